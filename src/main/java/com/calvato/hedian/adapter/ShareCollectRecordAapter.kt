/*
 * Shows purchase records from shares as a two-level list. Each outer row shows a date group's
 * heading and a nested vertical RecyclerView of that group's entries. On every bind, the outer
 * adapter builds a new MemDeaInnerAdadper from the group's leagueShareBuys, the current listener
 * and the outer position. Each inner row loads a round avatar with Glide and fills in name, phone,
 * time and a purchase-status label taken from state.
 */
package com.calvato.hedian.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.calvato.hedian.R
import com.calvato.mylibrary.bean.LeagueLShareBean
import com.calvato.mylibrary.iml.onAdappterListener

/**
 *
 *  按日期分组的分享购买记录
 */

class ShareCollectRecordAapter(
    var context: Context,
    var listData: ArrayList<LeagueLShareBean>
) : RecyclerView.Adapter<ShareCollectRecordAapter.MemDeaViewHolder>() {

    /**
     * Each inner adapter receives this reference when it is constructed during a bind. A listener
     * set after rows are bound only reaches them once they are bound again.
     */
    internal var listener: onAdappterListener? = null
    fun setOnAdapter(listener: onAdappterListener) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MemDeaViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_memdea_child_item_view, parent, false)
        return MemDeaViewHolder(view)
    }

    override fun getItemCount(): Int {
        return listData.size
    }

    /**
     * Each bind builds a new inner adapter from the group's leagueShareBuys. If that list is null
     * or empty, the inner RecyclerView's adapter is cleared.
     */
    override fun onBindViewHolder(holder: MemDeaViewHolder, position: Int) {
        val bean = listData[position]
        // A null date shows "无" instead of an empty heading.
        holder.tvMemDeaInnerRiQi?.text = bean.date ?: "无"
        val listInnerData = bean.leagueShareBuys
        if (listInnerData != null && listInnerData.size > 0) {
            val manager = LinearLayoutManager(context)
            val decoration = DividerItemDecoration(context, LinearLayoutManager.VERTICAL)
            val dadper = MemDeaInnerAdadper(context, listener, position, listInnerData)
            // A recycled row keeps its RecyclerView and that view's decorations. Without this
            // count check, every rebind would add another divider, and the lines would stack.
            if (holder.rcMemDeaAdapterList?.itemDecorationCount == 0) {
                holder.rcMemDeaAdapterList?.addItemDecoration(decoration)
            }
            holder.rcMemDeaAdapterList?.setHasFixedSize(true)
            // Nested scrolling is turned off so that the inner list does not scroll on its own
            // inside the outer list.
            holder.rcMemDeaAdapterList?.isNestedScrollingEnabled = false
            holder.rcMemDeaAdapterList?.layoutManager = manager
            holder.rcMemDeaAdapterList?.adapter = dadper
        } else {
            // Removing the adapter stops a recycled row from still showing the entries of the
            // group it showed before.
            holder.rcMemDeaAdapterList?.adapter = null
        }
    }

    class MemDeaViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var rcMemDeaAdapterList: RecyclerView? = null
        var tvMemDeaInnerRiQi: TextView? = null
        init {
            rcMemDeaAdapterList = itemView.findViewById(R.id.rcMemDeaAdapterList)
            tvMemDeaInnerRiQi = itemView.findViewById(R.id.tvMemDeaInnerRiQi)
        }
    }

    /**
     * Holds the listener and the outer row index exactly as passed in by the outer adapter's bind.
     */
    class MemDeaInnerAdadper(var context: Context, var listener: onAdappterListener?, var postion: Int, var listData: List<LeagueLShareBean.LeagueShareBuysBean>) : RecyclerView.Adapter<MemDeaInnerAdadper.OrderHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OrderHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_share_collect_record_inner_item_view, parent, false)
            return OrderHolder(view)
        }

        override fun getItemCount(): Int {
            return listData.size
        }

        override fun onBindViewHolder(holder: OrderHolder, childPosition: Int) {
            val bean = listData[childPosition]
            // CircleCrop crops the avatar to a circle. default_head is shown while loading and
            // again if the load fails.
            Glide.with(context).load(bean.avatarUrl)
                .apply(RequestOptions.bitmapTransform(CircleCrop())).placeholder(R.mipmap.default_head).error(R.mipmap.default_head).into(holder.ivHead!!)
            holder.tvName?.text = bean.nickName
            holder.tvPhone?.text = bean.phone
            holder.tvRiQi?.text = bean.createTime
            val state = bean.state
            // Only state 1 ("未购买") and state 2 ("已购买") set the label. For any other value, this
            // bind leaves the label as it was.
            when (state) {
                1 -> {
                    holder.tvPurchaseStatus?.text = "未购买"
                }
                2 -> {
                    holder.tvPurchaseStatus?.text = "已购买"
                }
            }
        }

        class OrderHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var ivHead: ImageView? = null
            var tvName: TextView? = null
            var tvPhone: TextView? = null
            var tvRiQi: TextView? = null
            var tvPurchaseStatus: TextView? = null

            init {
                ivHead = itemView.findViewById(R.id.ivHead)
                tvName = itemView.findViewById(R.id.tvName)
                tvPhone = itemView.findViewById(R.id.tvPhone)
                tvRiQi = itemView.findViewById(R.id.tvRiQi)
                tvPurchaseStatus = itemView.findViewById(R.id.tvPurchaseStatus)
            }
        }
    }
}
