/*
 * Always shows exactly three evaluation rows, inflated from the item layout with no data source.
 * Binding leaves every view as the layout defines it, so all three rows look the same.
 */
package com.my.giftmall.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.my.giftmall.R

class EvaluationAdapter(
): RecyclerView.Adapter<EvaluationAdapter.ViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater
            .from(parent.context)
            .inflate(R.layout.adapter_evaluation_item_view, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        // The count is fixed at three, whatever data exists elsewhere.
        return 3
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {


    }



    /**
     * Holds the head image, name, date and content views. Binding does not write to any of them.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        var ivHead = itemView.findViewById<ImageView>(R.id.ivHead)
        var tvName = itemView.findViewById<TextView>(R.id.tvName)
        var tvRiqi = itemView.findViewById<TextView>(R.id.tvRiqi)
        var tvContent = itemView.findViewById<TextView>(R.id.tvContent)

    }
}
