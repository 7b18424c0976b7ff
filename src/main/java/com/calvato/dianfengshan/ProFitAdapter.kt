/*
 * Shows LeagueIncomeBean income records as RecyclerView rows containing the order number, the
 * creation time and a signed amount. ViewHolder looks up the three TextViews once per inflated
 * row, and onBindViewHolder fills them from the bean at the given position.
 */
package com.calvato.dianfengshan

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.calvato.hedian.R
import com.calvato.mylibrary.MyParms
import com.calvato.mylibrary.bean.LeagueIncomeBean

import java.text.DecimalFormat
import java.util.ArrayList

/**
 * 收益适配器
 */
class ProFitAdapter : RecyclerView.Adapter<ProFitAdapter.ViewHolder> {
    /**
     * Held by reference, so a caller that changes the list must notify the adapter before rows
     * update.
     */
    var listData: ArrayList<LeagueIncomeBean>

    constructor(listData: ArrayList<LeagueIncomeBean>) :
            super() {
        this.listData = listData
    }

    override fun onCreateViewHolder(p0: ViewGroup, p1: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(p0.context).inflate(R.layout.adapter_profit_item_view, p0, false)
        )
    }

    override fun getItemCount(): Int {
        return listData.size
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, p1: Int) {
        val bean = listData.get(p1)
        viewHolder.tvYLtype?.text = bean.orderNo
        viewHolder.tvYLRiQi?.text = bean.createTime
        // A DecimalFormat is built from MyParms.POINT_COUNT on every bind, and the plus sign is
        // prepended as literal text rather than produced by the pattern.
        viewHolder.tvYLmoney?.text = "+" + DecimalFormat(MyParms.POINT_COUNT).format(bean.income)
    }

    class ViewHolder : RecyclerView.ViewHolder {
        var tvYLtype: TextView? = null
        var tvYLRiQi: TextView? = null
        var tvYLmoney: TextView? = null

        constructor(itemView: View) : super(itemView) {
            tvYLtype = itemView.findViewById<TextView>(R.id.tvYLtype)
            tvYLRiQi = itemView.findViewById<TextView>(R.id.tvYLRiQi)
            tvYLmoney = itemView.findViewById<TextView>(R.id.tvYLmoney)
        }
    }
}
