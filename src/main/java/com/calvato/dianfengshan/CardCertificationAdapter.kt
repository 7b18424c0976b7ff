/*
 * Shows a store's coupons as a list, one row per LeagueCouponBean, with review-state controls.
 * Each bind loads the avatar with Glide and builds the validity, coupon-type and statistics texts
 * from the bean. It then sets status, colour and button visibility from showType, which applies to
 * every row at once. Taps on the two buttons report the bound position and an action code to the
 * listener given to setAdapterClickListener. Nothing here calls a notify method, so the owner must
 * refresh after changing listDate or showType.
 */
package com.calvato.dianfengshan

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.calvato.hedian.R
import com.calvato.mylibrary.MyParms
import com.calvato.mylibrary.bean.LeagueCouponBean
import com.calvato.mylibrary.iml.onAdappterListener

import java.text.DecimalFormat

class CardCertificationAdapter(context: Context,listDate:ArrayList<LeagueCouponBean>) :RecyclerView.Adapter<CardCertificationAdapter.ViewHolder>(){
    var context=context
    /**
     * getItemCount and onBindViewHolder read this list, so positions in click callbacks index into
     * it.
     */
    var listDate=listDate
    /**
     * While null, button taps do nothing, because both click handlers go through listener?.let.
     */
    internal var listener: onAdappterListener? = null
    /**
     * One state for the whole adapter, not per bean; it starts as DSH.
     */
    internal var showType:Type = Type.DSH
    enum class Type{
        DSH,//待审核
        YSH,//已审核
        YXJ//已下架
    }

    /**
     * Only stores the value; rows already on screen keep their old look until they are bound
     * again.
     */
    fun setShowType(showType:Type){
        this.showType=showType
    }

    fun setAdapterClickListener(listener: onAdappterListener){
        this.listener=listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.adapter_card_certification_item_view,parent,false))
    }

    override fun getItemCount(): Int {
        return listDate.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean=listDate[position]
        // The default head image appears while the avatar loads and stays if the load fails.
        val request: RequestBuilder<Drawable> =
            Glide.with(context).load(bean.avatarUrl)
                .placeholder(R.mipmap.default_head)
                .error(R.mipmap.default_head)
        request.into(holder.ivImg!!)
        holder.tvName?.text=bean.storeName
        // validType 1 means a length in days, e.g. validDay 30 gives "有效期：30天"; any other value
        // shows the start and end times as a range.
        if (bean.validType==1){
            holder.tvRiQi?.text= "有效期：%s天".format(bean.validDay)
        }else{
            holder.tvRiQi?.text= "有效期：%s~%s".format(bean.validStartTime,bean.validEndTime)
        }
        // Type 3 shows the goods name, while types 1 and 2 show the spending threshold; any other
        // value sets neither text, so a recycled row keeps what its previous binding wrote.
        when(bean.couponType){
            3 ->{
                holder.tvCardType?.text="兑换券"
                holder.tvCardAct?.text="（%s）".format(bean.goodsName)
            }
            1 ->{
                holder.tvCardType?.text="代金券"
                // A threshold of 50 gives "（满50元可用）"; zero or below shows the no-threshold label.
                if (bean.threshold>0){
                    holder.tvCardAct?.text="（满%s元可用）".format(bean.threshold)
                }else{
                    holder.tvCardAct?.text="（无门槛）"
                }
            }
            2 ->{
                holder.tvCardType?.text="折扣券"
                if (bean.threshold>0){
                    holder.tvCardAct?.text="（满%s元可用）".format(bean.threshold)
                }else{
                    holder.tvCardAct?.text="（无门槛）"
                }
            }
        }

        // Only income goes through DecimalFormat with the MyParms.POINT_COUNT pattern; the two
        // counts are inserted as they are.
        holder.tvUserStatus?.text="已领取：%s | 已使用：%s张 | 佣金收益：%s元".format(bean.receivedNum,bean.usedNum,DecimalFormat(MyParms.POINT_COUNT).format(bean.income))
        // Action code 1 is sent for this button and 2 for downBtn, with the position captured when
        // this row was bound.
        holder.examineBtn?.setOnClickListener {
            listener?.let {
                it.onAdappterViewClick(position, 1, null, null)
            }
        }
        holder.downBtn?.setOnClickListener {
            listener?.let {
                it.onAdappterViewClick(position, 2, null, null)
            }
        }
        // DSH shows only the examine button, YSH shows only the down button, and YXJ hides the
        // divider, the button frame and both buttons; every branch sets all four views, so
        // recycled rows never keep the previous state's layout.
        when(showType){
            Type.DSH -> {
                holder.viewLine?.visibility=View.VISIBLE
                holder.flLay?.visibility=View.VISIBLE
                holder.examineBtn?.visibility=View.VISIBLE
                holder.downBtn?.visibility=View.GONE
                holder.tvCardStatus?.text="待审核"
                holder.tvCardStatus?.setTextColor(holder.tvCardStatus!!.context.resources.getColor(R.color.rad))
            }
            Type.YSH -> {
                holder.viewLine?.visibility=View.VISIBLE
                holder.flLay?.visibility=View.VISIBLE
                holder.examineBtn?.visibility=View.GONE
                holder.downBtn?.visibility=View.VISIBLE
                holder.tvCardStatus?.text="已审核"
                holder.tvCardStatus?.setTextColor(holder.tvCardStatus!!.context.resources.getColor(R.color.deep_zs))
            }
            Type.YXJ -> {
                holder.viewLine?.visibility=View.GONE
                holder.flLay?.visibility=View.GONE
                holder.examineBtn?.visibility=View.GONE
                holder.downBtn?.visibility=View.GONE
                holder.tvCardStatus?.text="已下架"
                holder.tvCardStatus?.setTextColor(holder.tvCardStatus!!.context.resources.getColor(R.color.hui))
            }
        }
    }


    /**
     * Views are looked up once per holder, and findViewById gives null for an id missing from the
     * layout, which is why binding uses safe calls except for ivImg.
     */
    class ViewHolder(itemView: View):RecyclerView.ViewHolder(itemView){
        var ivImg=itemView.findViewById<ImageView>(R.id.ivImg)
        var tvName=itemView.findViewById<TextView>(R.id.tvName)
        var tvRiQi=itemView.findViewById<TextView>(R.id.tvRiQi)
        var tvCardType=itemView.findViewById<TextView>(R.id.tvCardType)
        var tvCardAct=itemView.findViewById<TextView>(R.id.tvCardAct)
        var tvThreshold=itemView.findViewById<TextView>(R.id.tvThreshold)
        var tvUserStatus=itemView.findViewById<TextView>(R.id.tvUserStatus)
        var tvCardStatus=itemView.findViewById<TextView>(R.id.tvCardStatus)
        var viewLine=itemView.findViewById<View>(R.id.viewLine)
        var examineBtn=itemView.findViewById<Button>(R.id.examineBtn)
        var downBtn=itemView.findViewById<Button>(R.id.downBtn)
        var flLay=itemView.findViewById<FrameLayout>(R.id.flLay)
    }
}
