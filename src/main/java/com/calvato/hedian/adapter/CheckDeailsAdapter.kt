/*
 * Inflates adapter_check_details_item_view for a fixed number of rows and has no backing data;
 * each ViewHolder looks up its four TextViews once so they are ready for binding.
 */
package com.calvato.hedian.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calvato.hedian.R

class CheckDeailsAdapter :RecyclerView.Adapter<CheckDeailsAdapter.ViewHolder>(){

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.adapter_check_details_item_view,parent,false))
    }

    override fun getItemCount(): Int {
        // The count is a constant, so the list always shows five rows.
        return 5
    }

    override fun onBindViewHolder(holder: ViewHolder, postion: Int) {

    }

    /**
     * The fields stay nullable because findViewById returns null when an id is missing from the
     * inflated layout.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvCheckDeaTranCount: TextView? = null
        var tvCheckDeaIsTran: TextView? = null
        var tvCheckDeaRiQi: TextView? = null
        var tvCheckDeaMoney: TextView? = null
        init {
            tvCheckDeaTranCount = itemView.findViewById(R.id.tvCheckDeaTranCount)
            tvCheckDeaIsTran = itemView.findViewById(R.id.tvCheckDeaIsTran)
            tvCheckDeaRiQi = itemView.findViewById(R.id.tvCheckDeaRiQi)
            tvCheckDeaMoney = itemView.findViewById(R.id.tvCheckDeaMoney)
        }
    }
}
