/*
 * Shows CardBean entries by name as single-choice rows. choosePosition, set through setCheckItem,
 * decides which row has its CheckBox checked and its indicator image visible. Each row's
 * RelativeLayout carries its own position as a tag. A tap reads that tag back and passes it to the
 * listener, which decides what becomes selected.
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
import com.calvato.mylibrary.bean.CardBean
import com.calvato.mylibrary.iml.onAdappterListener

class CardTypeAdapter(var listCard: ArrayList<CardBean>) :
    RecyclerView.Adapter<CardTypeAdapter.ViewHolder>() {

    internal var listener: onAdappterListener? = null
    /**
     * -1 matches no row index, so at first nothing is checked.
     */
    internal var choosePosition: Int = -1

    fun setAdapterClickListener(listener: onAdappterListener) {
        this.listener = listener
    }

    /**
     * Only stores the index; rows show it on their next bind.
     */
    fun setCheckItem(choosePosition: Int) {
        this.choosePosition = choosePosition
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.adapter_store_type_item_view, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return listCard.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.cbBox?.setText(listCard.get(position).name)
        // Both states are reset in each branch so that a reused holder does not keep another row's
        // check mark or indicator.
        if (position == choosePosition) {
            holder.cbBox?.isChecked = true
            holder.ivChoose?.visibility = View.VISIBLE
        } else {
            holder.cbBox?.isChecked = false
            holder.ivChoose?.visibility = View.GONE
        }
        // The tag is rewritten on every bind, so a recycled holder reports its current position.
        // For example, a holder first bound to row 0 and later reused for row 7 makes the click
        // send 7.
        holder.rlLay?.tag = position
        holder.rlLay?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (listener != null) {
                    // The cast holds because the tag is set to an Int just before this listener is
                    // attached; the other three arguments are null.
                    listener?.onAdappterViewClick(v.tag as Int, null, null, null)
                }
            }
        })
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var cbBox: CheckBox? = itemView.findViewById<CheckBox>(R.id.cbBox)
        var ivChoose = itemView.findViewById<ImageView>(R.id.ivChoose)
        var rlLay = itemView.findViewById<RelativeLayout>(R.id.rlLay)
    }
}
