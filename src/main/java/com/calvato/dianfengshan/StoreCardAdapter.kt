/*
 * Shows each LeagueMyStroeBean in the list as a card in a RecyclerView and reports taps on a
 * card's buttons and title to one listener. onCreateViewHolder inflates adapter_store_card_view,
 * and ViewHolder looks up every child view once. onBindViewHolder then fills those views from the
 * bean at that position. The showType and listener fields are shared by all rows and read at bind
 * time and click time, so callers set them before the list binds or rebinds.
 */
package com.calvato.dianfengshan

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.calvato.hedian.R
import com.calvato.mylibrary.MyParms
import com.calvato.mylibrary.bean.LeagueMyStroeBean
import com.calvato.mylibrary.iml.onAdappterListener

import java.text.DecimalFormat

/**
 * The list is kept by reference and its size is read on every getItemCount call, so changes to it
 * appear only after the caller notifies the adapter.
 */
class StoreCardAdapter(var context: Context, var listAliance: ArrayList<LeagueMyStroeBean>) :
    RecyclerView.Adapter<StoreCardAdapter.ViewHolder>() {
    /**
     * Picks which action area a bound card shows: AROUND shows applyBtn, and ME shows llButtonLay
     * with its buttons.
     */
    enum class DataType {
        ME,
        AROUND,
    }
    /**
     * May stay null, and then every tap is ignored because each click handler calls it with ?.
     */
    internal var listener: onAdappterListener? = null
    internal var showType = DataType.ME
    fun setAdapterClickListener(listener: onAdappterListener) {
        this.listener = listener
    }

    /**
     * Only stores the value, so cards already on screen keep their old buttons until they are
     * bound again.
     */
    fun setShowType(showType: DataType) {
        this.showType = showType
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.adapter_store_card_view, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return listAliance.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        var bean = listAliance.get(position)
        // The !! is there because Glide needs a non-null target, so a layout without ivUnionImg or
        // ivHead throws here. While an image loads or after it fails, the placeholder is shown.
        Glide.with(context).load(bean.leagueUrl)
            .placeholder(R.mipmap.store_bg)
            .error(R.mipmap.store_bg).into(holder.ivUnionImg!!)
        Glide.with(context).load(bean.hanterUrl)
            .apply(RequestOptions.bitmapTransform(CircleCrop()))
            .placeholder(R.mipmap.default_head)
            .error(R.mipmap.default_head).into(holder.ivHead!!)
        holder.tvTitle?.text = bean.name
        // Both branches set visibility because holders are reused, and a recycled card could
        // otherwise keep a line hidden or shown from its earlier bean.
        if (bean.isMopen) {
            holder.tvRzInfo?.visibility = View.VISIBLE
            // Each %s gets the toString of an income field, so the number appears as that toString
            // gives it, with no rounding.
            holder.tvRzInfo?.text = String.format(
                "入驻商家结算方案：商圈%s元 入驻商家%s元",
                bean.mbusinessIncome.toString(),
                bean.mmerchantIncome.toString()
            )
        } else {
            holder.tvRzInfo?.visibility = View.GONE
        }
        if (bean.isWopen) {
            holder.tvShareInfo?.visibility = View.VISIBLE
            holder.tvShareInfo?.text = String.format(
                "全员分享结算方案：商圈%s元 分享者%s元",
                bean.wbusinessIncome.toString(),
                bean.wsharerIncome.toString()
            )
        } else {
            holder.tvShareInfo?.visibility = View.GONE
        }
        // The distance goes into %s unchanged, so values such as 1.23456 show in full before "km".
        holder.tvDistance?.text = String.format("%skm", bean.distance)

        // Every money field uses the same DecimalFormat pattern from MyParms.POINT_COUNT, with a
        // currency sign added in front.
        holder.tvZsyPrice?.text = ("\u00A5" + DecimalFormat(MyParms.POINT_COUNT).format(bean.totalIncome))
        holder.tvZzcPrice?.text = ("\u00A5" + DecimalFormat(MyParms.POINT_COUNT).format(bean.totalExpend))

        // Joining with an empty string turns the count into text.
        holder.tvRzsh?.text = "" + bean.merchantNum
        holder.tvKqsl?.text = "" + bean.couponNum
        holder.tvGksl?.text = "" + bean.customerNum
        holder.tvLsj?.text = "\u00A5" + DecimalFormat(MyParms.POINT_COUNT).format(bean.price)

        // Exactly one of applyBtn and llButtonLay is visible on each card.
        if (showType==DataType.AROUND){
            holder.applyBtn?.visibility=View.VISIBLE
            holder.llButtonLay?.visibility=View.GONE
        }else{
            holder.applyBtn?.visibility=View.GONE
            holder.llButtonLay?.visibility=View.VISIBLE
        }
        // The click codes are 1 for applyBtn, 2 for ylBtn, 3 for zqBtn and 4 for tvTitle. The
        // position passed is the one captured when this row was bound.
        holder.applyBtn?.setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                listener?.onAdappterViewClick(position,1,null,null)
            }
        })
        holder.ylBtn?.setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                listener?.onAdappterViewClick(position,2,null,null)
            }
        })
        holder.zqBtn?.setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                listener?.onAdappterViewClick(position,3,null,null)
            }
        })
        holder.tvTitle?.setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                listener?.onAdappterViewClick(position,4,null,null)
            }
        })
    }

    /**
     * Looks up each view once per holder so binding does no repeated searches. A missing id leaves
     * the field null.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvDistance = itemView.findViewById<TextView>(R.id.tvDistance)
        var ivUnionImg = itemView.findViewById<ImageView>(R.id.ivUnionImg)
        var ivHead = itemView.findViewById<ImageView>(R.id.ivHead)
        var tvTitle = itemView.findViewById<TextView>(R.id.tvTitle)
        var tvRzInfo = itemView.findViewById<TextView>(R.id.tvRzInfo)
        var tvShareInfo = itemView.findViewById<TextView>(R.id.tvShareInfo)
        var tvZsyPrice = itemView.findViewById<TextView>(R.id.tvZsyPrice)
        var tvZzcPrice = itemView.findViewById<TextView>(R.id.tvZzcPrice)
        var tvRzsh = itemView.findViewById<TextView>(R.id.tvRzsh)
        var tvKqsl = itemView.findViewById<TextView>(R.id.tvKqsl)
        var tvGksl = itemView.findViewById<TextView>(R.id.tvGksl)
        var tvLsj = itemView.findViewById<TextView>(R.id.tvLsj)
        var applyBtn = itemView.findViewById<Button>(R.id.applyBtn)
        var llButtonLay = itemView.findViewById<LinearLayout>(R.id.llButtonLay)
        var ylBtn = itemView.findViewById<Button>(R.id.ylBtn)
        var zqBtn = itemView.findViewById<Button>(R.id.zqBtn)
    }
}
