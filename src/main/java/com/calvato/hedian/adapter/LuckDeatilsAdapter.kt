/*
 * Shows a list of LuckyBottomBean entries as title-and-content rows in a RecyclerView. Each row
 * uses one inflated layout, and its two TextViews are found once in the ViewHolder.
 * onBindViewHolder fills them from listData at the given position, and getItemCount follows
 * listData's current size.
 */
package com.calvato.hedian.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.calvato.hedian.R
import com.calvato.mylibrary.bean.LuckyBottomBean

class LuckDeatilsAdapter(var context: Context, var listData: ArrayList<LuckyBottomBean>) : RecyclerView.Adapter<LuckDeatilsAdapter.ViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        var view: View = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_luck_details_item_view, parent, false)
        return ViewHolder(view)

    }

    override fun getItemCount(): Int {
        return listData.size
    }

    /**
     * Only the two text fields are set. A null-safe call skips any view that the layout lacks.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = listData[position]
        holder.tvTitle?.let {
            it.setText(bean.title)
        }
        holder.tvContent?.let {
            it.setText(bean.content)
        }

    }


    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvTitle: TextView? = itemView.findViewById(R.id.tvTitle)
        var tvContent: TextView? = itemView.findViewById(R.id.tvContent)
    }
}
