/*
 * Shows a list of orders in a RecyclerView, one row per order, with shop, product image and name,
 * SKU name, quantity, total amount, a status label and up to two action buttons picked by the
 * order's status code. onCreateViewHolder inflates the row layout, the ViewHolder looks up its
 * child views once, and onBindViewHolder fills them for each position. Every click goes to a
 * single onAdappterListener as the row position plus an integer action code, with null in the last
 * two arguments; the adapter performs no action itself. Clicks do nothing while no listener is
 * set.
 */
package com.my.giftmall.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.my.giftmall.R
import com.calvato.mylibrary.bean.OrderBean
import com.calvato.mylibrary.iml.onAdappterListener

/**
 * listData is read live by getItemCount and onBindViewHolder, so after changing or replacing it
 * the caller has to notify the adapter for the RecyclerView to redraw.
 */
class OrderAdapter(
    var context: Context,
    var listData: ArrayList<OrderBean>) : RecyclerView.Adapter<OrderAdapter.ViewHolder>() {

    /**
     * Read inside each click lambda when the click happens, not when the row is bound, so a
     * listener set after binding still gets clicks from rows already on screen.
     */
    internal var listener: onAdappterListener? = null

    /**
     * Replaces any earlier listener; only one receiver is kept at a time.
     */
    fun setAdapterClickListener(listener: onAdappterListener){
        this.listener=listener
    }

    /**
     * Holds the views of one recycled row so that binding does not search the view tree again for
     * every position.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**状态*/
        var tvTransactionType: TextView? = null

        /**店铺名称*/
        var tvStoreName: TextView? = null

        /**商品图片*/
        var ivGoodsImg: ImageView? = null

        /**商品名称*/
        var tvGoodsName: TextView? = null

        /**商品类型*/
        var tvGoodsType: TextView? = null

        /**商品数量*/
        var tvGoodsCount: TextView? = null

        /**价格*/
        var tvPrice: TextView? = null

        /**操作一*/
        var btnOne: TextView? = null

        /**操作二*/
        var btnTwo: TextView? = null

        /**itme点击*/
        var llLay: LinearLayout? = null

        /**按钮布局*/
        var llBtnLay: LinearLayout? = null

        /**
         * Each lookup gives null if the inflated layout has no view with that id; onBindViewHolder
         * then skips that view through ?. except the image, which it dereferences with !!.
         */
        init {
            tvTransactionType = itemView.findViewById(R.id.tvTransactionType)
            tvStoreName = itemView.findViewById(R.id.tvStoreName)
            ivGoodsImg = itemView.findViewById(R.id.ivGoodsImg)
            tvGoodsName = itemView.findViewById(R.id.tvGoodsName)
            tvGoodsType = itemView.findViewById(R.id.tvGoodsType)
            tvGoodsCount = itemView.findViewById(R.id.tvGoodsCount)
            tvPrice = itemView.findViewById(R.id.tvPrice)
            btnOne = itemView.findViewById(R.id.btnOne)
            btnTwo = itemView.findViewById(R.id.btnTwo)
            llLay = itemView.findViewById(R.id.llLay)
            llBtnLay = itemView.findViewById(R.id.llBtnLay)
        }
    }

    /**
     * attachToRoot is false because RecyclerView adds the row itself; passing parent still lets
     * the row's layout params be resolved against the list.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.adapter_order_item_view, parent, false)
        )
    }

    /**
     * An empty list gives 0 rows and onBindViewHolder is never called.
     */
    override fun getItemCount(): Int {
        return listData.size
    }

    /**
     * Rows are recycled, so every branch below sets the button row's visibility, and most also set
     * each button's visibility, to clear what an earlier order left on the same holder.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // position comes from RecyclerView and is always within 0 until listData.size at bind
        // time.
        val entityBean = listData[position]

        //店铺名称
        holder.tvStoreName?.text = entityBean.shopName
        // The image comes from the nested skuGiftVo, which may be null; the same loading drawable
        // is shown while loading and when the load fails. The !! throws if the layout lacks
        // ivGoodsImg.
        Glide.with(context)
            .load(entityBean.skuGiftVo?.img)
            .placeholder(R.mipmap.loading)
            .error(R.mipmap.loading)
            .into(holder.ivGoodsImg!!)
        //商品名称
        holder.tvGoodsName?.text = entityBean.goodsName
        //商品类型
        holder.tvGoodsType?.text = entityBean.skuGiftVo?.skuName
        //商品数量
        holder.tvGoodsCount?.text = "×" + entityBean.num
        //价格
        holder.tvPrice?.text = "" + entityBean.totalAmount
        //订单状态 10待付款 20待发货 30待收货 40待评价 50售后 60交易成功 70交易关闭
        //点击回调的第二个参数为操作类型
        when(entityBean.orderStatus){
            // Unpaid order: btnOne sends code 3, btnTwo sends code 4, and a tap on the row sends
            // code 10.
            10 -> {
                //按钮 显示/隐藏
                holder.llBtnLay?.visibility = View.VISIBLE
                //状态
                holder.tvTransactionType?.text = "待付款"
                //颜色
                holder.tvTransactionType?.let { it.setTextColor(it.context.resources.getColor(R.color.rad)) }
                //待付款部分状态 显示/隐藏
                //按钮状态
                holder.btnOne?.let {
                    // Every branch that shows a button also sets its text, background, text colour
                    // and click handler, because a recycled button may still carry another
                    // status's styling and handler.
                    it.text = "关闭订单"
                    //显示/ 隐藏
                    it.visibility = View.VISIBLE
                    //按钮背景
                    it.background =
                        it.context.resources.getDrawable(R.drawable.white_to_hui_15_circle_shape)
                    //按钮字体颜色
                    it.setTextColor(it.context.resources.getColor(R.color.hui_nine))
                    // setOnClickListener replaces the handler from an earlier bind, so one button
                    // never sends two codes.
                    it.setOnClickListener{
                        listener?.onAdappterViewClick(position, 3,null,null)
                    }
                }
                // btnTwo uses the filled background with white text, unlike the grey outlined
                // btnOne.
                holder.btnTwo?.let {
                    it.text = "付款"
                    it.visibility = View.VISIBLE
                    it.background =
                        it.context.resources.getDrawable(R.drawable.violet_to_hui_15_shape)
                    it.setTextColor(it.context.resources.getColor(R.color.white))
                    it.setOnClickListener {
                        listener?.onAdappterViewClick(position, 4,null,null)
                    }
                }
                //点击item
                holder.llLay?.setOnClickListener{
                    // The position passed is the one captured when this row was bound.
                    listener?.onAdappterViewClick(position, 10,null,null)
                }
            }
            // Awaiting shipment: btnOne is hidden and btnTwo alone sends code 5.
            20 -> {
                //按钮 显示/隐藏
                holder.llBtnLay?.visibility = View.VISIBLE
                //状态
                holder.tvTransactionType?.text = "待发货"
                //颜色
                holder.tvTransactionType?.let { it.setTextColor(it.context.resources.getColor(R.color.rad)) }
                //按钮状态
                holder.btnOne?.let {
                    // GONE rather than INVISIBLE, so btnOne takes no space and btnTwo moves into
                    // its place.
                    it.visibility = View.GONE
                }
                holder.btnTwo?.let {
                    it.text = "申请售后"
                    it.visibility = View.VISIBLE
                    it.background =
                        it.context.resources.getDrawable(R.drawable.white_to_hui_15_circle_shape)
                    it.setTextColor(it.context.resources.getColor(R.color.hui_nine))
                    it.setOnClickListener {
                        listener?.onAdappterViewClick(position, 5,null,null)
                    }
                }
                //点击item
                holder.llLay?.setOnClickListener{
                    // The row tap here sends 13, a different code from the other statuses.
                    listener?.onAdappterViewClick(position, 13,null,null)
                }
            }
            // Awaiting receipt: btnOne sends 5, the same code btnTwo sends in status 20, and
            // btnTwo sends 6.
            30 -> {
                //按钮 显示/隐藏
                holder.llBtnLay?.visibility = View.VISIBLE
                //状态
                holder.tvTransactionType?.text = "待收货"
                //颜色
                holder.tvTransactionType?.let { it.setTextColor(it.context.resources.getColor(R.color.rad)) }
                //按钮状态
                holder.btnOne?.let {
                    //申请售后
                    it.text = "申请售后"
                    it.visibility = View.VISIBLE
                    it.background =
                        it.context.resources.getDrawable(R.drawable.white_to_hui_15_circle_shape)
                    it.setTextColor(it.context.resources.getColor(R.color.hui_nine))
                    // Sharing code 5 with status 20 lets the listener handle this action the same
                    // way from either status.
                    it.setOnClickListener {
                        listener?.onAdappterViewClick(position, 5,null,null)
                    }
                }
                holder.btnTwo?.let {
                    it.text = "确认收货"
                    it.visibility = View.VISIBLE
                    it.background =
                        it.context.resources.getDrawable(R.drawable.violet_to_hui_15_circle_shape)
                    it.setTextColor(it.context.resources.getColor(R.color.deep_zs))
                    // The row tap for this status sends 11.
                    it.setOnClickListener {
                        listener?.onAdappterViewClick(position, 6,null,null)
                    }
                }
                //点击item
                holder.llLay?.setOnClickListener{
                    listener?.onAdappterViewClick(position, 11,null,null)
                }
            }
            // Awaiting review: btnOne sends 2 and btnTwo sends 7, and the row tap sends 12.
            40 -> {
                //按钮 显示/隐藏
                holder.llBtnLay?.visibility = View.VISIBLE
                //状态
                holder.tvTransactionType?.text = "待评价"
                //颜色
                holder.tvTransactionType?.let { it.setTextColor(it.context.resources.getColor(R.color.rad)) }
                //按钮状态
                holder.btnOne?.let {
                    it.text = "再次购买"
                    it.visibility = View.VISIBLE
                    it.background =
                        it.context.resources.getDrawable(R.drawable.violet_to_hui_15_shape)
                    it.setTextColor(it.context.resources.getColor(R.color.white))
                    it.setOnClickListener {
                        // Code 2 is also sent by btnTwo in status 60, so both statuses report the
                        // same action.
                        listener?.onAdappterViewClick(position, 2,null,null)
                    }
                }
                holder.btnTwo?.let {
                    it.text = "评价"
                    it.visibility = View.VISIBLE
                    it.background =
                        it.context.resources.getDrawable(R.drawable.white_to_hui_15_circle_shape)
                    it.setTextColor(it.context.resources.getColor(R.color.hui_nine))
                    it.setOnClickListener {
                        listener?.onAdappterViewClick(position, 7,null,null)
                    }
                }
                //点击item
                holder.llLay?.setOnClickListener{
                    listener?.onAdappterViewClick(position, 12,null,null)
                }
            }
            // After-sales: btnOne is hidden, btnTwo sends 8 and the row tap sends 14.
            50 -> {
                //按钮 显示/隐藏
                holder.llBtnLay?.visibility = View.VISIBLE
                //状态
                holder.tvTransactionType?.text = "售后处理"
                //颜色
                holder.tvTransactionType?.let { it.setTextColor(it.context.resources.getColor(R.color.rad)) }
                //按钮状态
                holder.btnOne?.let {
                    // Without this, a recycled holder last bound to status 10, 30, 40 or 60 would
                    // still show its btnOne here.
                    it.visibility = View.GONE
                }
                holder.btnTwo?.let {
                    it.text = "查看"
                    it.visibility = View.VISIBLE
                    it.background =
                        it.context.resources.getDrawable(R.drawable.white_to_hui_15_circle_shape)
                    it.setTextColor(it.context.resources.getColor(R.color.hui_nine))
                    it.setOnClickListener {
                        listener?.onAdappterViewClick(position, 8,null,null)
                    }
                }
                //点击item
                holder.llLay?.setOnClickListener{
                    listener?.onAdappterViewClick(position, 14,null,null)
                }
            }
            // Completed: the only branch that colours the status label black instead of the
            // red-named colour; btnOne sends 1, btnTwo sends 2, and the row tap sends 9.
            60 -> {
                //按钮 显示/隐藏
                holder.llBtnLay?.visibility = View.VISIBLE
                //状态
                holder.tvTransactionType?.text = "交易成功"
                //颜色
                holder.tvTransactionType?.let { it.setTextColor(it.context.resources.getColor(R.color.black)) }
                //按钮状态
                holder.btnOne?.let {
                    it.text = "删除订单"
                    it.visibility = View.VISIBLE
                    it.background =
                        it.context.resources.getDrawable(R.drawable.white_to_hui_15_circle_shape)
                    it.setTextColor(it.context.resources.getColor(R.color.hui_nine))
                    it.setOnClickListener {
                        listener?.onAdappterViewClick(position, 1,null,null)
                    }
                }
                holder.btnTwo?.let {
                    it.text = "再次购买"
                    it.visibility = View.VISIBLE
                    it.background =
                        it.context.resources.getDrawable(R.drawable.violet_to_hui_15_shape)
                    it.setTextColor(it.context.resources.getColor(R.color.white))
                    it.setOnClickListener {
                        listener?.onAdappterViewClick(position, 2,null,null)
                    }
                }
                //点击item
                holder.llLay?.setOnClickListener{
                        // The row tap listener is set in every known status, so a recycled row
                        // never keeps a code from an earlier order.
                        listener?.onAdappterViewClick(position, 9,null,null)
                }
            }
            // Closed: the whole button row is hidden, so btnOne and btnTwo are not touched and
            // keep whatever an earlier bind gave them, out of sight.
            70 -> {
                //按钮 显示/隐藏
                holder.llBtnLay?.visibility = View.GONE
                //状态
                holder.tvTransactionType?.text = "已关闭"
                //颜色
                holder.tvTransactionType?.let { it.setTextColor(it.context.resources.getColor(R.color.rad)) }
                //点击item
                holder.llLay?.setOnClickListener{
                    // For closed orders only the row tap can notify the listener, with code 15.
                    listener?.onAdappterViewClick(position, 15,null,null)
                }
            }
            else -> {
                //按钮 显示/隐藏
                holder.llBtnLay?.visibility = View.GONE
            }
        }
    }
}
