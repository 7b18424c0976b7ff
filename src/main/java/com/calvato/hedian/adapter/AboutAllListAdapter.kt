/*
 * Shows JoinCouponBean records in a RecyclerView, one row per element of listData, each built from
 * adapter_about_all_list_item_view. onCreateViewHolder inflates a row, and ViewHolder looks up its
 * four text views once so later binds reuse them. onBindViewHolder reads the element at the given
 * position and fills name, phone, formatted date and a status label. listData is read on each
 * bind, so changes to it show only after the adapter is notified.
 */
package com.calvato.hedian.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.calvato.hedian.R
import com.calvato.mylibrary.bean.JoinCouponBean
import com.calvato.mylibrary.tools.PublicTools

class AboutAllListAdapter(var context: Context, var listData: ArrayList<JoinCouponBean>) :
    RecyclerView.Adapter<AboutAllListAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.adapter_about_all_list_item_view, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return listData.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val itemData = listData.get(position)
        holder.tvName?.setText(itemData.userName)
        holder.tvPhone?.setText(itemData.userPhone)
        // createTime goes through PublicTools.tools.dataFormat before it is shown.
        holder.tvData?.setText(PublicTools.tools.dataFormat(itemData.createTime))
        // Only couponsStatus 0 and 1 map to a label, and any other value leaves tvStatus as it
        // was.
        when (itemData.couponsStatus) {
            0 -> {
                holder.tvStatus?.setText("未使用")
            }
            1 -> {
                holder.tvStatus?.setText("已使用")
            }
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Each view is nullable and every use goes through ?., so a missing id in the layout skips
         * that field.
         */
        var tvName: TextView? = itemView.findViewById(R.id.tvName)
        var tvPhone: TextView? = itemView.findViewById(R.id.tvPhone)
        var tvStatus: TextView? = itemView.findViewById(R.id.tvStatus)
        var tvData: TextView? = itemView.findViewById(R.id.tvData)

    }
}
