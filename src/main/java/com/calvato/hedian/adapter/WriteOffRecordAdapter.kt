/*
 * Lists write-off records in a RecyclerView, one row per entry of listRecode, inflated from the
 * record row layout. Each ViewHolder looks up its row's views once, and onBindViewHolder fills the
 * phone, content and creation time for that position.
 */
package com.calvato.hedian.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.calvato.hedian.R
import com.calvato.mylibrary.bean.WriteRecordBean
import com.calvato.mylibrary.iml.onAdappterListener

import java.util.ArrayList

/**
 * The list is read live by getItemCount and onBindViewHolder, so the adapter shows whatever
 * listRecode holds at each call.
 */
class WriteOffRecordAdapter(var listRecode: ArrayList<WriteRecordBean>)
    : RecyclerView.Adapter<WriteOffRecordAdapter.ViewHolder>() {
    internal var listener: onAdappterListener? = null

    override fun onCreateViewHolder(prams: ViewGroup, viewType: Int): WriteOffRecordAdapter.ViewHolder {
        // Passing the parent with attachToRoot false gives the row the parent's layout params
        // while leaving RecyclerView to attach it.
        val view = LayoutInflater.from(prams.context).inflate(R.layout.adapter_write_off_record_view, prams, false)
        return ViewHolder(view)
    }

    override fun getItemCount() = listRecode.size

    fun setAdapterClickListener(listener: onAdappterListener) {
        this.listener = listener
    }

    override fun onBindViewHolder(holder: WriteOffRecordAdapter.ViewHolder, position: Int) {
        // Null fields become an empty string, so a recycled row never keeps text from the record
        // it showed before.
        holder.tvPhone?.text = listRecode[position].phone ?: ""
        holder.tvContent?.text = listRecode[position].content ?: ""
        holder.tvRiQi?.text = listRecode[position].createTime ?: ""
    }

    /**
     * Views are found once per holder; a missing id leaves the field null, and binding skips it
     * through the safe calls.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvName: TextView? = itemView?.findViewById(R.id.tvName)
        var tvPhone: TextView? = itemView?.findViewById(R.id.tvPhone)
        var tvContent: TextView? = itemView?.findViewById(R.id.tvContent)
        var tvRiQi: TextView? = itemView?.findViewById(R.id.tvRiQi)
        var llLay: LinearLayout? = itemView?.findViewById(R.id.llLay)
    }
}
