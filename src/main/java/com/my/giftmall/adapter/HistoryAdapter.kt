/*
 * Lists search entries as tappable text rows. Each tap reports the row position and the clickType
 * given at construction. Because of this, several lists can share one listener and tell their taps
 * apart by that value.
 */
package com.my.giftmall.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.my.giftmall.R
import com.calvato.mylibrary.bean.SearchBean
import com.calvato.mylibrary.iml.onAdappterListener

import java.util.ArrayList

/**
 * clickType is fixed for the adapter's lifetime and is sent unchanged with every tap. listData
 * supplies both the row count and each row's text.
 */
class HistoryAdapter(
    var clickType:Int,
    var listData:ArrayList<SearchBean>
): RecyclerView.Adapter<HistoryAdapter.ViewHolder>() {
    internal var listener: onAdappterListener? = null //接口

    fun setAdapterClickListener(listener: onAdappterListener) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater
            .from(parent.context)
            .inflate(R.layout.adapter_history_item_view, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return listData.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = listData.get(position)
        // Each row shows only the bean's text field.
        holder.tvShow?.setText(bean.text)

        holder.tvShow?.setOnClickListener {

            // Sends the position bound for this row, so the caller reads listData at that index to
            // find the tapped entry.
            listener?.onAdappterViewClick(position,clickType,null,null)
        }
    }


    class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView){
        var tvShow = itemView.findViewById<TextView>(R.id.tvShow)
    }
}
