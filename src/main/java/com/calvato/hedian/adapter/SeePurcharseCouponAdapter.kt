/*
 * Shows one of three record lists in a RecyclerView from an untyped list: group-buy orders, a
 * share ranking, or coupon redemptions. The mode is set once for the whole adapter through
 * setViewType, not per item, so every row gets the same layout. getItemViewType turns the mode
 * into the codes 1, 2 or 3. onCreateViewHolder inflates the matching layout and holder, and
 * onBindViewHolder casts each item to the bean class for that holder. So setViewType must be
 * called before rows are laid out, and dataList must hold only the bean class for that mode.
 */
package com.calvato.hedian.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.calvato.hedian.R
import com.calvato.mylibrary.bean.SaleListBean
import com.calvato.mylibrary.bean.ShareNameListBean
import com.calvato.mylibrary.bean.UserCouponBean

class SeePurcharseCouponAdapter(var context: Context, var dataList: ArrayList<Any>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    enum class ViewType {
        VIEW_PURCHASE, //团购
        VIEW_SHARE, //分享
        VIEW_USER //卡券核销
    }

    /**
     * Stays null until setViewType is called; null falls through to the group-buy code 1.
     */
    internal var viewType: ViewType? = null

    /**
     * Does not notify the adapter, so rows already on screen keep their old layout until the
     * adapter is refreshed.
     */
    fun setViewType(viewType: ViewType) {
        this.viewType = viewType
    }

    /**
     * Ignores position, so every row gets the same code; for example, VIEW_SHARE returns 2 for
     * positions 0, 1 and 5 alike.
     */
    override fun getItemViewType(position: Int): Int {
        if (this.viewType == ViewType.VIEW_PURCHASE) {//团购
            return 1
        } else if (this.viewType == ViewType.VIEW_SHARE) {//分享
            return 2
        } else if (this.viewType == ViewType.VIEW_USER) {//卡券核销
            return 3
        }
        return 1
    }

    /**
     * These codes must match those from getItemViewType; any other code falls back to the
     * group-buy layout and holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (1 == viewType) {//团购
            var view = LayoutInflater.from(context).inflate(R.layout.adapter_see_purchase_coupon_item_view, parent, false)
            return purchaseViewHolder(view)
        } else if (2 == viewType) {//分享
            var view = LayoutInflater.from(context).inflate(R.layout.adapter_see_purchase_share_item_view, parent, false)
            return shareViewHolder(view)
        } else if (3 == viewType) {//卡券核销
            var view = LayoutInflater.from(context).inflate(R.layout.adapter_see_purchase_use_item_view, parent, false)
            return useViewHolder(view)
        }
        var view = LayoutInflater.from(context).inflate(R.layout.adapter_see_purchase_coupon_item_view, parent, false)
        return purchaseViewHolder(view)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    /**
     * The holder's class decides which bean class dataList[position] is cast to; an item of
     * another class throws ClassCastException here.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is purchaseViewHolder) {
            var bean: SaleListBean = dataList[position] as SaleListBean
            // Loads the avatar cropped to a circle, with default_head shown while loading and on
            // failure; the !! throws if the layout has no ivHead.
            Glide.with(context)
                    .load(bean.avatarUrl)
                    .apply(RequestOptions.bitmapTransform(CircleCrop()))
                    .placeholder(R.mipmap.default_head)
                    .error(R.mipmap.default_head)
                    .into(holder.ivHead!!)
            holder.tvOrderNum?.text = "订单编号：${bean.orderNo}"
            holder.tvName?.text = bean.nickName
            holder.tvPhone?.text = bean.phone
            holder.tvRiQi?.text = bean.createTime
            holder.tvMoney?.text = "￥${bean.amount}"
        } else if (holder is shareViewHolder) {
            var bean: ShareNameListBean = dataList[position] as ShareNameListBean
            Glide.with(context)
                    .load(bean.avatarUrl)
                    .apply(RequestOptions.bitmapTransform(CircleCrop()))
                    .placeholder(R.mipmap.default_head)
                    .error(R.mipmap.default_head)
                    .into(holder.ivHead!!)
            holder.tvName?.text = bean.nickName
            // Only the first three positions get a rank label; for example, position 1 shows
            // "NO.2" and position 5 hides the label.
            if (position == 0) {
                holder.tvNun?.visibility = View.VISIBLE
                holder.tvNun?.text = "NO.1"
            } else if (position == 1) {
                holder.tvNun?.visibility = View.VISIBLE
                holder.tvNun?.text = "NO.2"
            } else if (position == 2) {
                holder.tvNun?.visibility = View.VISIBLE
                holder.tvNun?.text = "NO.3"
            } else {
                // GONE must be set here because a recycled holder may still show a label left
                // visible for an earlier top-three row.
                holder.tvNun?.visibility = View.GONE
            }
            holder.tvPhone?.text = bean.sharePhone
            holder.tvMoney?.text = "￥${bean.amount}"
        } else if (holder is useViewHolder) {
            var bean: UserCouponBean = dataList[position] as UserCouponBean
            Glide.with(context)
                    .load(bean.avatarUrl)
                    .apply(RequestOptions.bitmapTransform(CircleCrop()))
                    .placeholder(R.mipmap.default_head)
                    .error(R.mipmap.default_head)
                    .into(holder.ivHead!!)
            holder.tvName?.text = bean.nickName
            // The phone line shows the receive field of the bean.
            holder.tvPhone?.text = bean.receive
            holder.tvRiQi?.text = bean.createTime
            // couponsType 1 shows the discount as an amount in yuan, 2 as a 折 rate (discount 8
            // gives "8折"), and any other value is treated as an exchange coupon showing goodsName.
            if (1 == bean.couponsType) {
                holder.tvCardType?.text = "代金券"
                holder.tvContent?.text = "${bean.discount}元"
            } else if (2 == bean.couponsType) {
                holder.tvCardType?.text = "折扣券"
                holder.tvContent?.text = "${bean.discount}折"
            } else {
                holder.tvCardType?.text = "兑换券"
                holder.tvContent?.text = bean.goodsName
            }
        }
    }

    /**
     * 团购
     */
    class purchaseViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * findViewById gives null when the layout lacks an id, so each field is nullable and
         * binding skips missing TextViews through ?.
         */
        var tvOrderNum = view?.findViewById<TextView>(R.id.tvOrderNum)
        var ivHead = view?.findViewById<ImageView>(R.id.ivHead)
        var tvName = view?.findViewById<TextView>(R.id.tvName)
        var tvPhone = view?.findViewById<TextView>(R.id.tvPhone)
        var tvRiQi = view?.findViewById<TextView>(R.id.tvRiQi)
        var tvMoney = view?.findViewById<TextView>(R.id.tvMoney)
    }

    /**
     * 分享
     */
    class shareViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var tvNun = view?.findViewById<TextView>(R.id.tvNun)
        var ivHead = view?.findViewById<ImageView>(R.id.ivHead)
        var tvName = view?.findViewById<TextView>(R.id.tvName)
        var tvPhone = view?.findViewById<TextView>(R.id.tvPhone)
        var tvMoney = view?.findViewById<TextView>(R.id.tvMoney)
    }

    /**
     * 卡券核销
     */
    class useViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var ivHead = view?.findViewById<ImageView>(R.id.ivHead)
        var tvName = view?.findViewById<TextView>(R.id.tvName)
        var tvPhone = view?.findViewById<TextView>(R.id.tvPhone)
        var tvRiQi = view?.findViewById<TextView>(R.id.tvRiQi)
        var tvCardType = view?.findViewById<TextView>(R.id.tvCardType)
        var tvContent = view?.findViewById<TextView>(R.id.tvContent)
    }
}
