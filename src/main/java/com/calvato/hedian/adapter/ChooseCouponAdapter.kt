/*
 * Renders a list of CouponBean coupons; each row shows the amount, threshold, kind, validity
 * period and scope, plus a pair of buttons for choosing or unchoosing the coupon. onBindViewHolder
 * derives every text from the bean's type fields and reads isChoose to decide which of the two
 * buttons to show. Button presses go to the optional listener as the position with true or false.
 */
package com.calvato.hedian.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calvato.hedian.R
import com.calvato.mylibrary.bean.CouponBean
import com.calvato.mylibrary.iml.onAdappterListener

class ChooseCouponAdapter : RecyclerView.Adapter<ChooseCouponAdapter.ViewHolder> {

    var context: Context
    var listData: ArrayList<CouponBean>

    fun setAdapterClickListener(listener: onAdappterListener) {
        this.listener = listener
    }

    internal var listener: onAdappterListener? = null

    constructor(context: Context, listData: ArrayList<CouponBean>) {
        this.context = context
        this.listData = listData
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_choose_coupon_item_view, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return listData.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = listData[position]
        //判断是1：满减券
        if (bean?.couponsType == 1) {
            holder?.tvTopFlag?.text = "元"
            holder.tvFold?.text = "" + bean?.discountPrice
            holder.tvFullUse?.text = String.format("满%s元可以用", bean?.fullPrice)
        } else {
            holder?.tvTopFlag?.text = "折"
            holder.tvFold?.text = "" + bean?.discount
            holder.tvFullUse?.text = String.format("满%s元可以用", bean?.threshold)
        }
        //判断是分销券或者是普通券
        if (bean?.kindType == 2) { //分销券
            holder.tvCardType?.background = holder.tvCardType?.context?.resources?.getDrawable(R.drawable.zs_liang_20_shape)
            holder.tvCardType?.text = "分销券"
        } else {
            holder.tvCardType?.background = holder.tvCardType?.context?.resources?.getDrawable(R.drawable.zs_20_shape)
            holder.tvCardType?.text = "普通券"
        }
        //判断有效时长
        if (1 == bean?.validType) {
            holder.tvDate?.text = String.format("有效期：%s天", bean?.validDay)
        } else {
            holder.tvDate?.text = String.format("有效期：%s~%s", bean?.validStartTime, bean?.validEndTime)
        }
        holder.tvType?.text = bean?.sphereOfActivity
        // Both visibilities are set on every bind because a recycled row may still carry the other
        // state from a previous bean.
        if (bean.isChoose) {
            holder?.chooseOneBtn?.visibility = View.GONE
            holder?.chooseTwoBtn?.visibility = View.VISIBLE
        } else {
            holder?.chooseOneBtn?.visibility = View.VISIBLE
            holder?.chooseTwoBtn?.visibility = View.GONE
        }
        // chooseOneBtn reports true and chooseTwoBtn reports false, with the bound position;
        // isChoose is not changed here, so the buttons swap only after the bean is updated and the
        // row is rebound.
        holder.chooseOneBtn?.setOnClickListener { listener?.onAdappterViewClick(position, true, null, null) }
        holder?.chooseTwoBtn?.setOnClickListener { listener?.onAdappterViewClick(position, false, null, null) }
    }

    class ViewHolder : RecyclerView.ViewHolder {
        var tvTopFlag: TextView? = null
        var tvFold: TextView? = null
        var tvFullUse: TextView? = null
        var tvDate: TextView? = null
        var tvType: TextView? = null
        var tvCardType: TextView? = null
        var chooseOneBtn: Button? = null
        var chooseTwoBtn: Button? = null

        constructor(itemView: View) : super(itemView) {
            this.tvTopFlag = itemView.findViewById(R.id.tvTopFlag)
            this.tvFold = itemView.findViewById(R.id.tvFold)
            this.tvFullUse = itemView.findViewById(R.id.tvFullUse)
            this.tvDate = itemView.findViewById(R.id.tvDate)
            this.tvType = itemView.findViewById(R.id.tvType)
            this.tvCardType = itemView.findViewById(R.id.tvCardType)
            this.chooseOneBtn = itemView.findViewById(R.id.chooseOneBtn)
            this.chooseTwoBtn = itemView.findViewById(R.id.chooseTwoBtn)
        }
    }
}
