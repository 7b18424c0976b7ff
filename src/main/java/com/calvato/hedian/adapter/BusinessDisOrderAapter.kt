/*
 * Displays LeagueOrderBean entries grouped by date. Each outer row shows the date, or "无" when the
 * date is null, and hosts a nested RecyclerView that lists that date's leagueOrderRecords through
 * MemDeaInnerAdadper. On every bind with records, the outer adapter builds a new inner adapter and
 * layout manager. It adds a divider decoration only once per reused nested list. Inner rows show
 * each record's nickname, order number, phone and creation time, plus two amounts formatted with
 * the MyParms.POINT_COUNT pattern.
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
import com.calvato.mylibrary.MyParms
import com.calvato.mylibrary.bean.LeagueOrderBean
import com.calvato.mylibrary.iml.onAdappterListener

import java.text.DecimalFormat

/**
 * The context is handed to the inner adapters, layout managers and divider decorations created
 * during binding.
 */
class BusinessDisOrderAapter(var context: Context, var listData: ArrayList<LeagueOrderBean>)
    : RecyclerView.Adapter<BusinessDisOrderAapter.MemDeaViewHolder>() {
    internal var listener: onAdappterListener? = null

    fun setOnAdapter(listener: onAdappterListener) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MemDeaViewHolder {
        return MemDeaViewHolder(
            LayoutInflater.from(parent.context).run {
                inflate(R.layout.adapter_memdea_child_item_view, parent, false)
            }
        )
    }

    override fun getItemCount(): Int {
        return listData.size
    }

    override fun onBindViewHolder(holder: MemDeaViewHolder, position: Int) {
        var bean = listData.get(position)
        holder?.run {
            tvMemDeaInnerRiQi?.text = if (null == bean.date) "无" else bean.date
            // The nested list is configured only when the records list is non-null and has at
            // least one entry; otherwise the reused nested list is left empty.
            rcMemDeaAdapterList?.adapter = null
            // apply makes the records list the receiver, so size and the inner adapter's argument
            // both refer to it; a null list skips the block entirely.
            bean.leagueOrderRecords?.apply {
                if (size > 0) {
                    // A new manager is made for each bind because a LinearLayoutManager can be
                    // attached to only one RecyclerView at a time.
                    var manager = LinearLayoutManager(context)
                    var decoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
                    var adadper = MemDeaInnerAdadper(context, this)
                    rcMemDeaAdapterList?.run {
                        // The nested RecyclerView is reused across many binds, and
                        // addItemDecoration adds another divider on each call; the count check
                        // keeps them from stacking.
                        if (getItemDecorationCount() == 0) {
                            addItemDecoration(decoration)
                        }
                        setHasFixedSize(true)
                        // With nested scrolling off, scroll gestures go to the outer list rather
                        // than being shared with the inner one.
                        setNestedScrollingEnabled(false)
                        layoutManager = manager
                        // Each bind replaces the inner adapter, so the nested list always shows
                        // the records of the outer row's current date.
                        adapter = adadper
                    }
                }
            }

        }

    }

    class MemDeaViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var rcMemDeaAdapterList = itemView.findViewById<RecyclerView>(R.id.rcMemDeaAdapterList)
        var tvMemDeaInnerRiQi = itemView.findViewById<TextView>(R.id.tvMemDeaInnerRiQi)
    }

    /**
     * The inner adapter binds the records of one date. It takes a read-only List and has no click
     * handling.
     */
    class MemDeaInnerAdadper(var context: Context, var listData: List<LeagueOrderBean.LeagueOrderRecordsBean>)
        : RecyclerView.Adapter<MemDeaInnerAdadper.OrderHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OrderHolder {
            return OrderHolder(
                LayoutInflater.from(parent.context).run {
                    inflate(R.layout.adapter_businss_dis_order_item_view, parent, false)
                }
            )
        }

        override fun getItemCount(): Int {
            return listData.size
        }

        override fun onBindViewHolder(holder: OrderHolder, childPosition: Int) {
            var bean = listData.get(childPosition)
            holder?.run {
                tvName?.text = bean.nickName
                tvType?.text = bean.orderNo
                tvPhone?.text = bean.phone
                tvRiqi?.text = bean.createTime
                // A new DecimalFormat is built for each amount from the MyParms.POINT_COUNT
                // pattern. realIncome follows the 实付: label here, and receivable follows the 分账:
                // label on the next line.
                tvSsMoney?.text = "实付:" + DecimalFormat(MyParms.POINT_COUNT).format(bean.realIncome)
                tvYdMoney?.text = "分账:" + DecimalFormat(MyParms.POINT_COUNT).format(bean.receivable)
            }
        }

        /**
         * Each view is looked up once per holder, so binding only has to set text.
         */
        class OrderHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var tvName = itemView.findViewById<TextView>(R.id.tvName)
            var tvType = itemView.findViewById<TextView>(R.id.tvType)
            var tvPhone = itemView.findViewById<TextView>(R.id.tvPhone)
            var tvRiqi = itemView.findViewById<TextView>(R.id.tvRiqi)
            var tvSsMoney = itemView.findViewById<TextView>(R.id.tvSsMoney)
            var tvYdMoney = itemView.findViewById<TextView>(R.id.tvYdMoney)
        }

    }
}
