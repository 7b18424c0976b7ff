/*
 * Binds coupon entries to card-style rows whose look and wording depend on the adapter-wide
 * showType and on each coupon's type and validity fields. showType 2 swaps the row background, and
 * only showTypes other than 1 and 2 show the delete view, whose click reports the row through the
 * listener set with setAdapterClickListener. Each bind reads one DistributiontTypeBean and fills
 * the fixed set of views that ViewHolder caches once at creation.
 */
package com.calvato.hedian.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calvato.hedian.R
import com.calvato.mylibrary.bean.DistributiontTypeBean
import com.calvato.mylibrary.iml.onAdappterListener
import com.calvato.mylibrary.tools.PublicTools

/**
 * showType defaults to 1, which hides the delete view and keeps the layout's own background.
 */
class CouponAdapter constructor(var context: Context, var showType: Int = 1, var listData: ArrayList<DistributiontTypeBean>) : RecyclerView.Adapter<CouponAdapter.ViewHolder>() {
    internal var listener: onAdappterListener? = null
    fun setAdapterClickListener(listener: onAdappterListener) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.adapter_coupon_item_view, parent, false))
    }


    override fun getItemCount(): Int {
        return listData.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (showType == 2) {
            holder.llLay?.background = context.resources.getDrawable(R.mipmap.discount_hui)

        }


        when (showType) {
            1, 2 -> holder.tvDel?.visibility = View.GONE
            else -> holder.tvDel?.visibility = View.VISIBLE


        }


        val b = listData[position]

        // couponsType 1 shows a fixed amount with fullPrice as the spending threshold, and type 2
        // shows a discount with threshold as the threshold. A threshold of exactly 0.0 gets the
        // no-threshold label; for example, fullPrice 50.0 fills the formatted text with 50.0.
        when (b.couponsType) {
            1 -> {
                holder.tvTopFlag?.text = "元"
                holder.tvFold?.text = b.discountPrice.toString() + ""
                val fullPrice = b.fullPrice
                if (fullPrice == 0.0) {
                    holder.tvFullUse?.text = "无门槛"
                } else {
                    holder.tvFullUse?.text = String.format("满%s元优惠", fullPrice)
                }
            }
            2 -> {
                holder.tvTopFlag?.text = "折"
                holder.tvFold?.text = b.discount.toString() + ""
                val threshold = b.threshold
                if (threshold == 0.0) {
                    holder.tvFullUse?.text = "无门槛"
                } else {
                    holder.tvFullUse?.text = String.format("满%s元优惠", threshold)
                }
            }
        }


        // validType 1 shows a count of days, and validType 2 shows the start and end times, each
        // formatted by PublicTools and joined with a tilde.
        when (b.validType) {
            1 -> holder.tvDate?.text = "有效期：" + b.validDay + "天"
            2 -> {
                val start = PublicTools.getTools().dataFormat(b.validStartTime)
                val end = PublicTools.getTools().dataFormat(b.validEndTime)
                holder.tvDate?.text = "有效期：" + start + "~" + end
            }
        }

        holder.tvType?.text = b.sphereOfActivity

        holder.tvLedCount?.text = String.format("已领券：%s张", b.useNum)
        holder.tvUseCount?.text = String.format("已使用：%s张", b.totalNum)

        // The flag passed to the listener is 0 when status is 1 and 1 for any other status; for
        // example, status 3 gives 1.
        val i = if (b.status == 1) 0 else 1
        holder.tvDel?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // position is the value captured at bind time, and the last argument is always
                // null for this callback.
                listener?.onAdappterViewClick(position, b.id, i, null)
            }
        })
    }


    class ViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var llLay: LinearLayout? = null;
        var tvTopFlag: TextView? = null;
        var tvFold: TextView? = null;
        var tvFullUse: TextView? = null;
        var tvDate: TextView? = null;
        var tvType: TextView? = null;
        var tvLedCount: TextView? = null;
        var tvUseCount: TextView? = null;
        var tvDel: TextView? = null

        init {
            llLay = itemView.findViewById(R.id.llLay)
            tvTopFlag = itemView.findViewById(R.id.tvTopFlag)
            tvFold = itemView.findViewById(R.id.tvFold)
            tvFullUse = itemView.findViewById(R.id.tvFullUse)
            tvDate = itemView.findViewById(R.id.tvDate)
            tvType = itemView.findViewById(R.id.tvType)
            tvLedCount = itemView.findViewById(R.id.tvLedCount)
            tvUseCount = itemView.findViewById(R.id.tvUseCount)
            tvDel = itemView.findViewById(R.id.tvDel)
        }

    }


}
