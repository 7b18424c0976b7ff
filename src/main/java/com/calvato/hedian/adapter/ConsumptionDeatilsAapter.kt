/*
 * Renders a two-level list of records: each outer row shows a date and hosts its own nested
 * RecyclerView listing that date's card records. The outer onBindViewHolder builds a fresh
 * MemDeaInnerAdadper per row from the row's leagueCardRecords, passing it the listener stored
 * through setOnAdapter and the row position. The listener is copied into each inner adapter at
 * bind time, so setOnAdapter must be called before rows are bound for their inner adapters to
 * receive it.
 */
package com.calvato.hedian.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.NonNull
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calvato.hedian.R
import com.calvato.mylibrary.bean.RecordUserBean
import com.calvato.mylibrary.iml.onAdappterListener

class ConsumptionDeatilsAapter(var context: Context, var listData: ArrayList<RecordUserBean>) : RecyclerView.Adapter<ConsumptionDeatilsAapter.MemDeaViewHolder>() {
    override fun onCreateViewHolder(@NonNull parent: ViewGroup, viewType: Int): MemDeaViewHolder {
        return MemDeaViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.adapter_memdea_child_item_view, parent, false))
    }

    class MemDeaViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var rcMemDeaAdapterList: RecyclerView?
        var tvMemDeaInnerRiQi: TextView?

        init {
            rcMemDeaAdapterList = itemView.findViewById(R.id.rcMemDeaAdapterList)
            tvMemDeaInnerRiQi = itemView.findViewById(R.id.tvMemDeaInnerRiQi)
        }
    }

    override fun getItemCount(): Int {
        return listData!!.size
    }


    override fun onBindViewHolder(@NonNull holder: MemDeaViewHolder, position: Int) {
        val bean = listData[position]
        // A null date shows the fixed placeholder text instead of leaving the view blank or
        // keeping a recycled row's date.
        holder.tvMemDeaInnerRiQi?.text = if (bean.date == null) "无" else bean.date
        // The inner list is configured only when records exist. A null or empty list skips the
        // whole block and clears the inner list's adapter.
        if (bean.leagueCardRecords != null && bean.leagueCardRecords.size > 0) {
            val linearLayoutManager = LinearLayoutManager(context)
            val itemDecoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
            // A new inner adapter is created on every bind, so a row scrolled back into view
            // rebuilds its nested list from the current bean.
            val adadper = MemDeaInnerAdadper(context, listener, position, bean.leagueCardRecords)


            holder.rcMemDeaAdapterList?.run {
                // Holders are recycled, so without this count check every rebind would add another
                // divider and the spacing would keep growing.
                if (holder.rcMemDeaAdapterList?.itemDecorationCount == 0) {
                    holder.rcMemDeaAdapterList?.addItemDecoration(itemDecoration)
                }
                setHasFixedSize(true)
                // Nested scrolling is turned off so the outer list, not the inner one, handles the
                // scroll gesture.
                isNestedScrollingEnabled = false
                layoutManager = linearLayoutManager
                adapter = adadper
            }
        } else {
            holder.rcMemDeaAdapterList?.adapter = null
        }
    }

    /**
     * Stays null until setOnAdapter is called; each inner adapter gets whatever value is here when
     * its row is bound.
     */
    internal var listener: onAdappterListener? = null

    fun setOnAdapter(listener: onAdappterListener) {
        this.listener = listener
    }


    class MemDeaInnerAdadper constructor(var context: Context, var listener: onAdappterListener?, var postion: Int, var listData: List<RecordUserBean.LeagueCardRecordsBean>) : RecyclerView.Adapter<MemDeaInnerAdadper.OrderHolder>() {
        override fun onCreateViewHolder(@NonNull parent: ViewGroup, viewType: Int): OrderHolder {

            return OrderHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.adapter_consumption_details_item_view, parent, false)
            )
        }


        override fun getItemCount(): Int {
            return listData!!.size
        }

        override fun onBindViewHolder(holder: OrderHolder, childPosition: Int) {

            val bean = listData[childPosition]

            // The amount is inserted with %s, so it appears as that value's own string form.
            holder.tvName?.text = String.format("购买联盟卡%s元", bean.amount)
            holder.tvRiqi?.text = bean.createTime
        }


        class OrderHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var tvName: TextView? = null;
            var tvRiqi: TextView? = null;

            init {
                tvName = itemView.findViewById(R.id.tvName);
                tvRiqi = itemView.findViewById(R.id.tvRiqi);
            }

        }

    }


}
