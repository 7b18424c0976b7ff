/*
 * Shows a list of privilege cards in a RecyclerView, one row per PrivlegeCouponsBean. Each row
 * shows the card image, text fields and a status badge, and the card's status picks which of three
 * button bars is visible. Button taps are reported to an onAdappterListener as the row position
 * plus an action code. Each row also contains a nested InnerCardAapter for the card's coupons,
 * which is rebuilt every time the row is bound.
 */
package com.calvato.hedian.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.calvato.hedian.R
import com.calvato.mylibrary.bean.CouponssBean
import com.calvato.mylibrary.bean.PrivlegeCouponsBean
import com.calvato.mylibrary.iml.onAdappterListener
import java.util.ArrayList

class SeePrivilegeCardAapter(var context: Context, var listData: ArrayList<PrivlegeCouponsBean>) : RecyclerView.Adapter<SeePrivilegeCardAapter.ViewHolder>() {
    /**
     * Stays null until setAdapterClickListener is called. The click lambdas read this field at tap
     * time, so a listener set after rows are bound still receives clicks, and taps with no
     * listener do nothing.
     */
    internal var listener: onAdappterListener? = null

    fun setAdapterClickListener(listener: onAdappterListener) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.adapter_see_privilege_card_view, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return listData.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val bean = listData.get(position)
        // The image view is force-unwrapped, so unlike the other views the row layout must contain
        // ivCardImg. The same loading drawable is used while the image loads and when it fails.
        Glide.with(context).load(bean.cardImg).placeholder(R.mipmap.loading).error(R.mipmap.loading).into(holder.ivCardImg!!)
        holder.tvCardName?.text = bean.cardName
        val status = bean.status
        holder.tvCardStatus?.apply {
            //1审核中 2已上架 其他未上架
            text = if (status == 1) "审核中" else if (status == 2) "已上架" else "未上架"
            // Only status 2 gets the zs_20 background. Status 1 and every other value get hui_15.
            background = if (status == 2) context.resources.getDrawable(R.drawable.zs_20_shape) else {
                context.resources.getDrawable(R.drawable.hui_15_shape)
            }
        }
        holder.tvCardAd?.text = bean.slogan
        holder.tvCardType?.text = bean.cardTypeName
        holder.tvLsjPrice?.text = "零售价：￥${bean.retailPrice}"
        holder.tvJsjPrice?.text = "结算价：￥${bean.settlePrice}"
        holder.tvZzPrice?.text = "总值：￥${bean.totalPrice}"
        holder.tvYsCount?.text = "已售数量：${bean.quantitySold}"
        holder.tvHxCount?.text = "已核销次数：${bean.verificationNum}"
        // All three bars are set in every branch because holders are recycled, and a bar left
        // visible by an earlier row would otherwise stay visible. For example, status 3 shows only
        // llDownLineLay.
        if (status == 1) {
            holder.llOnLineLay?.visibility = View.GONE
            holder.llDownLineLay?.visibility = View.GONE
            holder.llIngLay?.visibility = View.VISIBLE
        } else if (status == 2) {
            holder.llOnLineLay?.visibility = View.VISIBLE
            holder.llDownLineLay?.visibility = View.GONE
            holder.llIngLay?.visibility = View.GONE
        } else {
            //未上架
            holder.llOnLineLay?.visibility = View.GONE
            holder.llDownLineLay?.visibility = View.VISIBLE
            holder.llIngLay?.visibility = View.GONE
        }
        // Action codes passed to the listener are 1 generate, 2 see, 3 down, 4 delete, 5 edit and
        // 6 apply. seeLineBtn and seeDownBtn both send 2, and generateLineBtn and generateIngBtn
        // both send 1. The position sent is the one given to this bind call.
        holder.generateLineBtn?.setOnClickListener { v -> if (listener != null) listener!!.onAdappterViewClick(position, 1, null, null) }
        holder.seeLineBtn?.setOnClickListener { v -> if (listener != null) listener!!.onAdappterViewClick(position, 2, null, null) }
        holder.downLineBtn?.setOnClickListener { v -> if (listener != null) listener!!.onAdappterViewClick(position, 3, null, null) }
        holder.delDownBtn?.setOnClickListener { v -> if (listener != null) listener!!.onAdappterViewClick(position, 4, null, null) }
        holder.editDownBtn?.setOnClickListener { v -> if (listener != null) listener!!.onAdappterViewClick(position, 5, null, null) }
        holder.seeDownBtn?.setOnClickListener { v -> if (listener != null) listener!!.onAdappterViewClick(position, 2, null, null) }
        holder.applyDownBtn?.setOnClickListener { v -> if (listener != null) listener!!.onAdappterViewClick(position, 6, null, null) }
        holder.generateIngBtn?.setOnClickListener { v -> if (listener != null) listener!!.onAdappterViewClick(position, 1, null, null) }
        //显示内层卡券功能
        val layoutManager = object:LinearLayoutManager(context){
            override fun canScrollHorizontally(): Boolean {
                return false
            }
        }
        // A null coupon list becomes an empty list, so the inner adapter shows zero rows instead
        // of failing.
        val couponss = bean.couponss?: arrayListOf<CouponssBean>()
        // A new inner adapter is made on every bind, so its showMore flag starts out false again
        // whenever this row is rebound.
        val aapter = InnerCardAapter(context, couponss)
        holder.rvList?.layoutManager = layoutManager
        holder.rvList?.adapter = aapter

        // The tap only sets showMore to true and tells the inner adapter to rebind all its rows.
        // Nothing in this adapter sets it back to false.
        holder.tvOpenStatus?.setOnClickListener {
            aapter.setAdapterShowMore(true)
            aapter.notifyDataSetChanged()
        }

    }

    /**
     * Every lookup is nullable. An id missing from the inflated layout gives null, and the safe
     * calls in onBindViewHolder then skip that widget.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var ivCardImg: ImageView? = view.findViewById(R.id.ivCardImg)
        var tvCardName: TextView? = view.findViewById(R.id.tvCardName)
        var tvCardStatus: TextView? = view.findViewById(R.id.tvCardStatus)
        var tvCardAd: TextView? = view.findViewById(R.id.tvCardAd)

        var tvCardType: TextView? = view.findViewById(R.id.tvCardType)
        var tvLsjPrice: TextView? = view.findViewById(R.id.tvLsjPrice)
        var tvJsjPrice: TextView? = view.findViewById(R.id.tvJsjPrice)
        var tvZzPrice: TextView? = view.findViewById(R.id.tvZzPrice)
        var tvYsCount: TextView? = view.findViewById(R.id.tvYsCount)
        var tvHxCount: TextView? = view.findViewById(R.id.tvHxCount)

        var rvList: RecyclerView? = view.findViewById(R.id.rvList)

        var generateLineBtn: Button? = view.findViewById(R.id.generateLineBtn)
        var seeLineBtn: Button? = view.findViewById(R.id.seeLineBtn)
        var downLineBtn: Button? = view.findViewById(R.id.downLineBtn)
        var delDownBtn: Button? = view.findViewById(R.id.delDownBtn)
        var editDownBtn: Button? = view.findViewById(R.id.editDownBtn)
        var seeDownBtn: Button? = view.findViewById(R.id.seeDownBtn)
        var applyDownBtn: Button? = view.findViewById(R.id.applyDownBtn)
        var generateIngBtn: Button? = view.findViewById(R.id.generateIngBtn)
        var applyIngBtn: Button? = view.findViewById(R.id.applyIngBtn)

        var llOnLineLay: LinearLayout? = view.findViewById(R.id.llOnLineLay)
        var llDownLineLay: LinearLayout? = view.findViewById(R.id.llDownLineLay)
        var llIngLay: LinearLayout? = view.findViewById(R.id.llIngLay)

        var tvOpenStatus:TextView? = view.findViewById(R.id.tvOpenStatus)
    }

    /**
     * Binds one row per CouponssBean. couponsType 1 or 2 uses one field layout, and every other
     * type uses a swapped layout for exchange coupons. showMore can only be changed through
     * setAdapterShowMore.
     */
    class InnerCardAapter(var context: Context, var listData: List<CouponssBean>) : RecyclerView.Adapter<InnerCardAapter.InnerViewHolder>() {

        internal var showMore:Boolean = false

        fun setAdapterShowMore(showMore:Boolean){
            this.showMore =showMore
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InnerViewHolder {
            val view = LayoutInflater.from(context).inflate(R.layout.adapter_inner_coupon_type_item_view, parent, false)
            return InnerViewHolder(view)
        }

        override fun getItemCount(): Int {
            return listData.size
        }

        override fun onBindViewHolder(holder: InnerViewHolder, position: Int) {
            val bean = listData.get(position)
            // limitReceive is shown after a multiplication sign, so 3 shows as ×3.
            holder.tvCount?.text = "×${bean.limitReceive}"
            holder.tvValue?.text = "价值:￥${bean.oneCost}"
            val couponsType = bean.couponsType
            // Type 1 is a cash voucher and type 2 a discount coupon. Any other value, including 0,
            // falls to the exchange coupon branch below.
            if (1 == couponsType || 2 == couponsType) {
                //代金券或者折扣券
                if (1 == couponsType) {
                    holder.tvCoupon?.text = "代金券"
                } else {
                    holder.tvCoupon?.text = "折扣券"
                }
                // Only a positive threshold prints the spend-minimum text. For example, threshold
                // 50 gives 满50元优惠, while zero or a negative value shows 无门槛 (no minimum).
                if (bean.threshold > 0) {
                    holder.tvFullUse?.text = String.format("满%s元优惠", bean.threshold)
                } else {
                    holder.tvFullUse?.text = "无门槛"
                }
                // validType 1 means validity is a number of days, so validDay 30 shows 有效期：30天.
                // Any other validType uses the start and end fields.
                if (bean.validType == 1) {
                    holder.tvDate?.text = String.format("有效期：%s天", bean.validDay)
                } else {
                    // Both ends must be non-empty for a range to be shown. If either is null or
                    // empty, the row shows 有效期：暂无 (none).
                    if (!TextUtils.isEmpty(bean.validStartTime) && !TextUtils.isEmpty(bean.validEndTime)) {
                        var startTime = bean.validStartTime
                        // A value containing a space keeps only the text before the first space,
                        // so a date-time string is cut to its date part. A value without a space
                        // is used unchanged.
                        if (startTime!!.contains(" ")) {
                            startTime = startTime.split(" ")[0]
                        }
                        var endTime = bean.validEndTime
                        if (endTime!!.contains(" ")) {
                            endTime = endTime.split(" ")[0]
                        }
                        holder.tvDate?.text = String.format("有效期：%s~%s", startTime, endTime)
                    } else {
                        holder.tvDate?.text = "有效期：暂无"
                    }
                }
                holder.tvType?.text = bean.sphereOfActivity

            } else {
                //兑换券
                holder.tvCoupon?.text = "兑换券"
                // The exchange layout swaps the fields. tvFullUse shows the goods name, tvDate
                // shows the scope text, and tvType shows the validity, which is the opposite of
                // the voucher branch.
                holder.tvFullUse?.text = bean.goodsName
                holder.tvDate?.text = bean.sphereOfActivity
                if (bean.validType == 1) {
                    holder.tvType?.text = String.format("有效期：%s天", bean.validDay)
                } else {
                    // Same validity rules as the voucher branch above, but written into tvType
                    // instead of tvDate.
                    if (!TextUtils.isEmpty(bean.validStartTime) && !TextUtils.isEmpty(bean.validEndTime)) {
                        var startTime = bean.validStartTime
                        if (startTime!!.contains(" ")) {
                            startTime = startTime.split(" ")[0]
                        }
                        var endTime = bean.validEndTime
                        if (endTime!!.contains(" ")) {
                            endTime = endTime.split(" ")[0]
                        }
                        holder.tvType?.text = String.format("有效期：%s~%s", startTime, endTime)
                    } else {
                        holder.tvType?.text ="有效期：暂无"
                    }
                }
            }
        }

        /**
         * Lookups are nullable in the same way as the outer ViewHolder.
         */
        class InnerViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            var tvCoupon: TextView? = view.findViewById(R.id.tvCoupon)
            /**
             * This id comes from the com.my.giftmall R class, not from the app's own R used by the
             * other lookups.
             */
            var tvCount: TextView? = view.findViewById(com.my.giftmall.R.id.tvCount)
            var tvValue: TextView? = view.findViewById(R.id.tvValue)
            var tvFullUse: TextView? = view.findViewById(R.id.tvFullUse)
            var tvDate: TextView? = view.findViewById(R.id.tvDate)
            var tvType: TextView? = view.findViewById(R.id.tvType)
        }

    }

}
