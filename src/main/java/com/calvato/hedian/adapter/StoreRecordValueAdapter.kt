/*
 * Binds stored-value records into rows that show a labelled phone number, the creation time and
 * the amount. The label depends on showType: a value of 1 picks a prefix by svr_type, and any
 * other value gives every row the same use prefix.
 */
package com.calvato.hedian.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calvato.hedian.R
import com.calvato.mylibrary.bean.StoreUseBean

//储值记录的适配器
class StoreRecordValueAdapter(var context: Context, var listData: ArrayList<StoreUseBean>) : RecyclerView.Adapter<StoreRecordValueAdapter.ViewHolder>() {
    /**
     * setShowType only stores the value, so rows already bound keep their old label until the
     * adapter is refreshed.
     */
    internal var showType = 1

    fun setShowType(showType: Int) {
        this.showType = showType
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_store_record_value_item_view, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return listData.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = listData.get(position)
        if (showType == 1) {
            // Only types 0 and 2 have a label here. Other values get an empty name text.
            when (bean.svr_type) {
                0 -> {
                    // For example, svr_type 0 with phone 138 gives 充值-138.
                    holder.tvName?.text = "充值-" + bean.svr_phone
                }
                2 -> {
                    holder.tvName?.text = "扣减-" + bean.svr_phone
                }
                else -> {
                    holder.tvName?.text = ""
                }
            }
        } else {
            // In this mode svr_type is ignored.
            holder.tvName?.text = "使用-" + bean.svr_phone
        }
        holder.tvRiQi?.text = bean.create_time
        // svr_amount is shown as given, with no formatting.
        holder.tvMoney?.text = bean.svr_amount

    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvName: TextView? = itemView.findViewById(R.id.tvName)
        var tvRiQi: TextView? = itemView.findViewById(R.id.tvRiQi)
        var tvMoney: TextView? = itemView.findViewById(R.id.tvMoney)
    }
}
