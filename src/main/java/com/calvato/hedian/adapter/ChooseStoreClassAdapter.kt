/*
 * Shows LeagueSortBean entries as checkbox rows with a single selection. The selection lives in
 * choosePosition rather than in the beans, and each bind derives the check state and the ivChoose
 * icon from it. A tap only reports the row index through the listener, so the caller decides the
 * new selection and passes it back through setCheckItem.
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
import com.calvato.mylibrary.bean.LeagueSortBean
import com.calvato.mylibrary.iml.onAdappterListener

import java.util.ArrayList

class ChooseStoreClassAdapter(
    var listCard: ArrayList<LeagueSortBean>
) : RecyclerView.Adapter<ChooseStoreClassAdapter.ViewHolder>() {
    internal var listener: onAdappterListener? = null
    /**
     * -1 matches no position, so no row starts checked.
     */
    internal var choosePosition: Int = -1

    fun setAdapterClickListener(listener: onAdappterListener) {
        this.listener = listener
    }

    /**
     * Only stores the index. Rows show it when they are next bound, so the caller must also ask
     * the RecyclerView to rebind.
     */
    fun setCheckItem(choosePosition: Int) {
        this.choosePosition = choosePosition
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(
            R.layout.adapter_store_type_item_view,
            parent, false
        )
        return ViewHolder(
            itemView
        )
    }

    override fun getItemCount(): Int {
        return listCard.size
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var cbBox: CheckBox? = null
        var ivChoose: ImageView? = null
        var rlLay: RelativeLayout? = null

        init {
            cbBox = itemView.findViewById(R.id.cbBox)
            ivChoose = itemView.findViewById(R.id.ivChoose)
            rlLay = itemView.findViewById(R.id.rlLay)
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.cbBox?.text = listCard[position].sortName
        // Both branches are needed because holders are recycled. Without them, a reused row would
        // keep the previous row's check and icon.
        if (position == choosePosition) {
            holder.cbBox?.isChecked = true
            holder.ivChoose?.visibility = View.VISIBLE
        } else {
            holder.cbBox?.isChecked = false
            holder.ivChoose?.visibility = View.GONE
        }
        // The tag is overwritten on every bind and read back in the click handler. The click
        // therefore reports the index of this view's latest bind.
        holder.rlLay?.tag = position
        holder.rlLay?.setOnClickListener {
            listener?.onAdappterViewClick(it.tag as Int, null, null, null)
        }

    }
}
