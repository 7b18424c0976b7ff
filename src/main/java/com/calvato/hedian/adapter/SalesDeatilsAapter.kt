/*
 * Lists sales day by day. Each outer row shows a date and, below it, a nested vertical list of
 * that day's store sales with nickname, phone and buy time. On every outer bind, a new inner
 * adapter is built from the row's list, the listener and the outer position. setOnAdapter must
 * therefore be called before rows bind for inner adapters to receive a non-null listener. Rows
 * with a null or empty sales list have their inner adapter cleared.
 */
package com.calvato.hedian.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.calvato.hedian.R
import com.calvato.mylibrary.bean.SaleDetailBean
import com.calvato.mylibrary.iml.onAdappterListener

import java.util.ArrayList

/**
 * 日销售单子
 */
class SalesDeatilsAapter(var context: Context, var listData: ArrayList<SaleDetailBean>) :
    RecyclerView.Adapter<SalesDeatilsAapter.MemDeaViewHolder>() {

    /**
     * Stays null until setOnAdapter is called. Inner adapters created before that call keep the
     * null.
     */
    internal var listener: onAdappterListener? = null

    fun setOnAdapter(listener: onAdappterListener) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MemDeaViewHolder {
        return MemDeaViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.adapter_memdea_child_item_view, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return listData.size
    }

    override fun onBindViewHolder(holder: MemDeaViewHolder, position: Int) {
        val bean = listData[position]
        holder.tvMemDeaInnerRiQi?.text = bean.date ?: "无"
        val adaperList = bean.leagueStoreSales
        // Only a non-null, non-empty list gets an inner adapter. The else branch clears the
        // adapter so a recycled row does not keep showing another day's sales.
        if (null != adaperList && adaperList.size > 0) {
            val manager = LinearLayoutManager(context)
            val line = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
            // A new layout manager and adapter are created on each bind. The adapter carries this
            // outer position, so for example row 2 passes 2.
            val adadper = MemDeaInnerAdadper(context, listener, position, adaperList)
            // The holder is recycled, so the divider is added only when none exists. Without this
            // check, every rebind would stack one more divider.
            if (holder.rcMemDeaAdapterList?.itemDecorationCount == 0) {
                holder.rcMemDeaAdapterList?.addItemDecoration(line)
            }
            holder.rcMemDeaAdapterList?.setHasFixedSize(true)
            // Nested scrolling is turned off so the inner list moves with the outer list instead
            // of scrolling on its own.
            holder.rcMemDeaAdapterList?.isNestedScrollingEnabled = false
            holder.rcMemDeaAdapterList?.layoutManager = manager
            holder.rcMemDeaAdapterList?.adapter = adadper

        } else {
            holder.rcMemDeaAdapterList?.adapter = null
        }
    }

    class MemDeaViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvMemDeaInnerRiQi: TextView? = itemView.findViewById(R.id.tvMemDeaInnerRiQi)
        var rcMemDeaAdapterList: RecyclerView? = itemView.findViewById(R.id.rcMemDeaAdapterList)
    }

    /**
     * Inner adapter for one day's store sales. It holds the listener and the outer row position
     * passed in by the outer bind.
     */
    class MemDeaInnerAdadper(
        var context: Context,
        var listener: onAdappterListener?,
        var postion: Int,
        var listData: List<SaleDetailBean.LeagueStoreSalesBean>
    ) :
        RecyclerView.Adapter<MemDeaInnerAdadper.OrderHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OrderHolder {
            return OrderHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.adapter_sales_details_item_view, parent, false)
            )
        }

        override fun getItemCount(): Int {
            return listData.size
        }

        /**
         * Sets nickname, phone and buy time straight from the bean, with no fallback text when a
         * value is null.
         */
        override fun onBindViewHolder(holder: OrderHolder, childPosition: Int) {
            val listBean = listData[childPosition]
            holder.tvName?.text = listBean.nickName
            holder.tvPhone?.text = listBean.phone
            holder.tvRiqi?.text = listBean.buyTime
        }

        class OrderHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var tvName: TextView? = itemView.findViewById(R.id.tvName)
            var tvRiqi: TextView? = itemView.findViewById(R.id.tvRiqi)
            var tvPhone: TextView? = itemView.findViewById(R.id.tvPhone)
            var tvSaleType: TextView? = itemView.findViewById(R.id.tvSaleType)
        }
    }
}
