/*
 * Shows LeagueShareIncomeBean records in a RecyclerView, one row per element of listDan, each
 * inflated from adapter_all_share_bus_money_item_view. ViewHolder finds the row's text views once,
 * and onBindViewHolder copies nickName, createTime and phone from the element at position into
 * them.
 */
package com.calvato.hedian.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.calvato.hedian.R
import com.calvato.mylibrary.bean.LeagueShareIncomeBean

class AllShareBusMoneyAdapter(var context: Context, var listDan: List<LeagueShareIncomeBean>) :
    RecyclerView.Adapter<AllShareBusMoneyAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.adapter_all_share_bus_money_item_view, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return listDan.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val listDanBean = listDan.get(position)
        // Values are assigned as they are, with no fallback, and a null value leaves the TextView
        // empty.
        holder.tvName?.text = listDanBean.nickName
        holder.tvRiQi?.text = listDanBean.createTime
        holder.tvPhone?.text=listDanBean.phone
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvName: TextView? = itemView.findViewById(R.id.tvName)
        var tvRiQi: TextView? = itemView.findViewById(R.id.tvRiQi)
        var tvPhone: TextView? = itemView.findViewById(R.id.tvPhone)
        var tvPurchaseType: TextView? = itemView.findViewById(R.id.tvPurchaseType)
    }
}
