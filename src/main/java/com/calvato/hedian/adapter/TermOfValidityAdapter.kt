/*
 * Lists term-of-validity options as checkable rows and marks at most one of them as chosen. The
 * caller picks the chosen index with setCheckItem and learns which row was tapped through the
 * listener. choosePosition starts at -1, so no row is checked until an index is set.
 */
package com.calvato.hedian.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import com.calvato.hedian.R
import com.calvato.mylibrary.iml.onAdappterListener

import java.util.ArrayList

class TermOfValidityAdapter(var listDate: ArrayList<String>) :
    RecyclerView.Adapter<TermOfValidityAdapter.ViewHolder>() {

    internal var listener: onAdappterListener? = null

    fun setAdapterClickListener(listener: onAdappterListener) {
        this.listener = listener
    }

    internal var choosePosition = -1

    /**
     * This only stores the index, and rows change on their next bind, so the caller must refresh
     * the adapter after calling it.
     */
    fun setCheckItem(choosePosition: Int){
        this.choosePosition = choosePosition
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.adapter_store_type_item_view, parent, false)
        return ViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return listDate.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {


        holder.cbBox?.setText(listDate[position])

        // Both branches set the check state and the icon, so a recycled row never keeps the
        // marking of the row it showed before.
        if (position == choosePosition){
            holder.cbBox?.isChecked = true
            holder.ivChoose?.visibility = View.VISIBLE
        }else{
            holder.cbBox?.isChecked = false
            holder.ivChoose?.visibility = View.GONE
        }

        holder.rlLay?.let {
            // The position is stored in the view's tag and read back on click, so the listener
            // receives only the index and nulls for the other arguments.
            it.tag = position
            it.setOnClickListener {
                listener?.onAdappterViewClick(it.tag as Int , null ,null,null)
            }
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var cbBox = itemView.findViewById<CheckBox?>(R.id.cbBox)
        var ivChoose = itemView.findViewById<ImageView?>(R.id.ivChoose)
        var rlLay = itemView.findViewById<RelativeLayout?>(R.id.rlLay)
    }
}
