/*
 * Shows a two-level list in which each outer row displays a date and holds a nested vertical
 * RecyclerView of customer entries for that date. On every bind the outer adapter builds a new
 * MemDeaInnerAdadper over the bean's customerDetail list, handing it the current listener and the
 * outer position. Inner rows show a round avatar, name, phone, coupon count and spend amount, and
 * a tap reports both positions to the listener. setOnAdapter must run before rows are bound,
 * because each inner adapter keeps the listener value it was given when it was built.
 */
package com.calvato.hedian.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.calvato.hedian.R
import com.calvato.mylibrary.bean.CustomerDetailBean
import com.calvato.mylibrary.iml.onAdappterListener

class CustomeDeatilsAapter(
    var context: Context,
    var listData: ArrayList<CustomerDetailBean>
) :
    RecyclerView.Adapter<CustomeDeatilsAapter.MemDeaViewHolder>() {
    /**
     * Kept only to pass to inner adapters; this outer adapter never calls it itself.
     */
    internal var listener: onAdappterListener? = null
    fun setOnAdapter(listener: onAdappterListener) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MemDeaViewHolder {
        return MemDeaViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.adapter_memdea_child_item_view,
                parent,
                false
            )
        )
    }

    override fun getItemCount(): Int {
        return listData.size
    }

    override fun onBindViewHolder(holder: MemDeaViewHolder, position: Int) {
        val bean = listData[position]
        // A null date shows the fallback text "无" instead of leaving the previous bind's text in a
        // recycled holder.
        holder.tvMemDeaInnerRiQi?.let {
            it.text = (bean.date ?: "无")
        }

        // The inner list is set up only when the day has at least one detail entry; null or empty
        // clears it.
        if (bean.customerDetail != null && bean.customerDetail!!.size > 0) {
            // A fresh layout manager and inner adapter are made on every bind, so a recycled
            // holder never keeps another day's entries or positions.
            val lineaLayoutManager = LinearLayoutManager(context)
            val deFautLineDecoration =
                DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
            val orderChildAdapter = MemDeaInnerAdadper(
                context,
                listener,
                position,
                bean.customerDetail!!
            )
            // Only add the divider once, since holders are recycled
            if (holder.rcMemDeaAdapterList?.itemDecorationCount == 0) {
                holder.rcMemDeaAdapterList?.addItemDecoration(deFautLineDecoration)
            }
            holder.rcMemDeaAdapterList?.run {
                setHasFixedSize(true)
                // Nested scrolling is off so the inner list stays still and the outer list does
                // all the scrolling.
                isNestedScrollingEnabled = false
                layoutManager = lineaLayoutManager
                adapter = orderChildAdapter
            }

        } else {
            // Clearing the adapter keeps a recycled holder from still showing the entries of the
            // date it showed before.
            holder.rcMemDeaAdapterList?.adapter = null
        }
    }


    class MemDeaViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var rcMemDeaAdapterList: RecyclerView? =
            itemView.findViewById(R.id.rcMemDeaAdapterList)
        var tvMemDeaInnerRiQi: TextView? = itemView.findViewById(R.id.tvMemDeaInnerRiQi)
    }


    /**
     * postion is the outer row index fixed at construction; it is only read when reporting a
     * click.
     */
    class MemDeaInnerAdadper(
        var context: Context,
        var listener: onAdappterListener?,
        var postion: Int,
        var listData: List<CustomerDetailBean.CustomerDetailBean_2>
    ) :
        RecyclerView.Adapter<MemDeaInnerAdadper.OrderHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OrderHolder {
            return OrderHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.adapter_customer_details_item_view,
                    parent,
                    false
                )
            )
        }

        override fun getItemCount(): Int {
            return listData.size
        }

        override fun onBindViewHolder(holder: OrderHolder, childPosition: Int) {
            val bean_ = listData[childPosition]

            // The same default image serves as placeholder and error image, so a failing avatar
            // load still shows a head. The !! throws if the inflated layout has no ivHead view.
            Glide.with(context).load(bean_.avatarUrl).apply(
                RequestOptions.bitmapTransform(
                    CircleCrop()
                )
            ).placeholder(
                R.mipmap.default_head
            ).error(R.mipmap.default_head).into(holder.ivHead!!)
            holder.tvName?.text = bean_.nickName
            holder.tvPhone?.text = bean_.phone
            holder.tvLqCount?.text = "领券数量:${bean_.getCouponNum}"
            holder.tvXfMoney?.text = "消费金额¥:${bean_.consumAmount}"
            // A tap passes (outer position, inner position), and the last two arguments are always
            // null here. For example, the third customer on the second date reports (1, 2).
            holder.rLInnerLay?.setOnClickListener {
                listener?.onAdappterViewClick(postion, childPosition, null, null)

            }
        }

        class OrderHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            /**
             * Each field is null when its id is missing from the layout, and the safe calls above
             * then skip that view.
             */
            var rLInnerLay: RelativeLayout? = itemView.findViewById(R.id.rLInnerLay)
            var ivHead: ImageView? = itemView.findViewById(R.id.ivHead)
            var tvName: TextView? = itemView.findViewById(R.id.tvName)
            var tvPhone: TextView? = itemView.findViewById(R.id.tvPhone)
            var tvLqCount: TextView? = itemView.findViewById(R.id.tvLqCount)
            var tvXfMoney: TextView? = itemView.findViewById(R.id.tvXfMoney)
        }
    }
}
