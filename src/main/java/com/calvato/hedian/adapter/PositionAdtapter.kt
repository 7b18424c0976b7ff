/*
 * Shows a list of AMap PoiItem results, one row per item with its title and snippet, and
 * highlights the row whose index equals choosePosition. A click on a row sends that row's index to
 * the registered onAdappterListener. The caller then moves the highlight with setChoosePosition.
 * That call only stores the index, so rows repaint only when they are bound again.
 */
package com.calvato.hedian.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.amap.api.services.core.PoiItem
import com.calvato.hedian.R
import com.calvato.mylibrary.iml.onAdappterListener

import java.util.ArrayList

class PositionAdtapter(var context: Context, var listPosition: ArrayList<PoiItem>) : RecyclerView.Adapter<PositionAdtapter.ViewHoler>() {

    /**
     * Starts at 0, so the first row is highlighted before any choice is made; an index outside the
     * list highlights no row.
     */
    internal var choosePosition = 0
    internal var listener: onAdappterListener? = null

    fun setAdapterClickListener(listener: onAdappterListener) {
        this.listener = listener
    }

    /**
     * Calling it with no argument resets the highlight to the first row.
     */
    fun setChoosePosition(po: Int = 0) {
        this.choosePosition = po
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHoler {
        return ViewHoler(LayoutInflater.from(parent.context).inflate(R.layout.adapter_position_item_view, parent, false))
    }

    override fun getItemCount(): Int {
        return listPosition.size
    }

    override fun onBindViewHolder(holder: ViewHoler, position: Int) {
        // Both branches set a colour because a recycled holder keeps the background from its last
        // bind.
        if (choosePosition == position) {
            holder.llChooseLay?.setBackgroundColor(context.resources.getColor(R.color.qian_hui))
        } else {
            holder.llChooseLay?.setBackgroundColor(context.resources.getColor(R.color.white))
        }
        holder.tvPosition?.text = listPosition[position].title
        holder.tvRegion?.text = listPosition[position].snippet
        // The tag holds the index from this bind, and the click handler reads it back from the
        // clicked view.
        holder.llChooseLay?.tag = position
        holder.llChooseLay?.setOnClickListener {
            // Only the index is passed and the other three arguments are null; with no listener
            // set, the click does nothing.
            listener?.onAdappterViewClick(it.tag as Int, null, null, null)
        }
    }

    class ViewHoler(view: View) : RecyclerView.ViewHolder(view) {
        var tvPosition: TextView? = view.findViewById(R.id.tvPosition)
        var tvRegion: TextView? = view.findViewById(R.id.tvRegion)
        var llChooseLay: LinearLayout? = view.findViewById(R.id.llChooseLay)
    }

}
