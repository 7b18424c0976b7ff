/*
 * Turns a list of LeagueCouponBean entries into RecyclerView rows, each showing a coupon's value
 * or goods name, its validity, its scope, a status badge and its claim and use counts. Rows are
 * inflated in onCreateViewHolder and refilled in onBindViewHolder from the bean at the given
 * position. Taps go to the listener given to setAdapterClickListener as (position, action code,
 * null, null). A row tap sends 2 when status is 3 and 3 otherwise, and the badge sends 1 only when
 * status is 1.
 */
package com.calvato.hedian.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.calvato.hedian.R
import com.calvato.mylibrary.bean.LeagueCouponBean
import com.calvato.mylibrary.iml.onAdappterListener

/**
 * getItemCount reads listData directly, so callers that change the list must notify the adapter
 * themselves.
 */
class MyLeagueAdapter(var context: Context, var listData: ArrayList<LeagueCouponBean>) : RecyclerView.Adapter<MyLeagueAdapter.ViewHolder>() {
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var llLay = itemView.findViewById<LinearLayout>(R.id.llLay)
        var tvTopFlag: TextView? = itemView.findViewById(R.id.tvTopFlag)
        var tvFold = itemView.findViewById<TextView>(R.id.tvFold)
        var tvFullUse = itemView.findViewById<TextView>(R.id.tvFullUse)
        var tvDate = itemView.findViewById<TextView>(R.id.tvDate)
        var tvType = itemView.findViewById<TextView>(R.id.tvType)
        var tvCardType = itemView.findViewById<TextView>(R.id.tvCardType)
        var tvInfo: TextView? = itemView.findViewById<TextView>(R.id.tvInfo)
    }

    /**
     * Stays null until setAdapterClickListener is called, and every tap handler goes through
     * listener?., so earlier taps do nothing.
     */
    internal var listener: onAdappterListener? = null
    fun setAdapterClickListener(listener: onAdappterListener) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val mView = LayoutInflater.from(parent.context).inflate(R.layout.adapter_my_league_item_view, parent, false)
        return ViewHolder(mView)
    }

    override fun getItemCount(): Int {
        return listData.size
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        //Type：券类型：1—代金券，2—折扣券，3—兑换券
        val bean = listData[position]
        // Types 1 and 2 differ only in the unit label. Values outside 1–3 set nothing here, so a
        // reused holder keeps whatever it showed last.
        when (bean.couponType) {
            1 -> {
                holder.tvTopFlag?.visibility = View.VISIBLE
                holder.tvTopFlag?.text = "元"
                // String concatenation turns discount into text whatever its type.
                holder.tvFold?.text = "" + bean.discount
                holder.tvFullUse?.text = String.format("满%s元可以用", bean.threshold)
            }
            2 -> {
                holder.tvTopFlag?.visibility = View.VISIBLE
                holder.tvTopFlag?.text = "折"
                holder.tvFold?.text = "" + bean.discount
                holder.tvFullUse?.text = String.format("满%s元可以用", bean.threshold)
            }
            3 -> {
                // Types 1 and 2 set this label back to VISIBLE, because a holder last bound to a
                // type 3 row would otherwise keep it hidden.
                holder.tvTopFlag?.visibility = View.GONE
                holder.tvFold?.text = "兑换券"
                holder.tvFullUse?.text = bean.goodsName ?: "暂无"
            }
        }

        // validType 1 shows a day count, so validDay 30 fills in 30. Any other value shows the
        // start~end range.
        if (1 == bean.validType) {
            holder.tvDate?.text = String.format("有效期：%s天", bean.validDay)
        } else {
            holder.tvDate?.text = String.format("有效期：%s~%s", bean.validStartTime, bean.validEndTime)
        }
        holder.tvType?.text = bean.sphereOfActivity

        // The row listener is replaced on every bind, so each row reports the action code for its
        // current status.
        when (bean.status) {
            3 -> {
                holder.llLay?.setOnClickListener {
                    listener?.onAdappterViewClick(position, 2, null, null)
                }
            }
            else -> {
                holder.llLay?.setOnClickListener {
                    listener?.onAdappterViewClick(position, 3, null, null)
                }
            }
        }


        // Removes any badge listener from an earlier bind before the status switch, so only status
        // 1 badges react to taps.
        holder.tvCardType?.setOnClickListener(null)
        // Setting the listener to null does not reset clickability, so this turns it off directly.
        holder.tvCardType?.isClickable = false
        when (bean.status) {
            1 -> {
                holder.tvCardType?.let {
                    it.text = "下架申请"
                    it.setTextColor(it.context.resources.getColor(R.color.deep_zs))
                    it.background = it.context.resources.getDrawable(R.drawable.zs_to_dan_btn_empty_20_shape)
                    it.setOnClickListener {
                        listener?.onAdappterViewClick(position, 1, null, null)
                    }
                }
            }
            // Status 2, 4 and any unknown status change only the text and colours and add no
            // listener.
            2 -> {
                holder.tvCardType?.let {
                    it.text = "待审核"
                    it.setTextColor(it.context.resources.getColor(R.color.deep_zs))
                    it.background = it.context.resources.getDrawable(R.drawable.zs_to_dan_btn_empty_20_shape)

                }
            }
            3 -> {
                holder.tvCardType?.let {
                    it.text = "驳回修改"
                    // Status 3 alone uses white text on the filled background drawable.
                    it.setTextColor(it.context.resources.getColor(R.color.white))
                    it.background = it.context.resources.getDrawable(R.drawable.zs_to_dan_btn_20_shape)
                }
            }
            4 -> {
                holder.tvCardType?.let {
                    it.text = "已下架"
                    it.setTextColor(it.context.resources.getColor(R.color.deep_zs))
                    it.background = it.context.resources.getDrawable(R.drawable.zs_to_dan_btn_empty_20_shape)

                }
            }
            else -> {
                holder.tvCardType?.let {
                    it.text = "下架审核"
                    it.setTextColor(it.context.resources.getColor(R.color.deep_zs))
                    it.background = it.context.resources.getDrawable(R.drawable.zs_to_dan_btn_empty_20_shape)
                }
            }
        }

        // The %s slots print receivedNum, usedNum and ratio through toString, whatever their
        // types.
        holder.tvInfo?.text = String.format("已领取:%s张  已使用:%s张  返佣：%s元", bean.receivedNum, bean.usedNum, bean.ratio)
    }
}
