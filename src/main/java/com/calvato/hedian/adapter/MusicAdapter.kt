/*
 * Lists MusicBean entries as checkable rows in which only the row at choosePosition shows as
 * checked with its tick image visible, and the value -1 means no row is checked. Tapping a row
 * does not change the selection here; it only reports the row's position, id and description to
 * the listener. The selection changes only through setCheckItem.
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
import com.calvato.mylibrary.bean.MusicBean
import com.calvato.mylibrary.iml.onAdappterListener

class MusicAdapter(
    var listCard: ArrayList<MusicBean>
) : RecyclerView.Adapter<MusicAdapter.ViewHolder>() {

    internal var listener: onAdappterListener? = null
    /**
     * The starting value -1 matches no position, so no row is checked until setCheckItem is
     * called.
     */
    internal var choosePosition = -1;

    fun setAdapterClickListener(listener: onAdappterListener) {
        this.listener = listener
    }

    /**
     * No notify call is made here, so rows already on screen keep their old check state until they
     * are bound again.
     */
    fun setCheckItem(choosePosition: Int) {
        this.choosePosition = choosePosition
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(
        LayoutInflater.from(parent.context)
            .inflate(R.layout.adapter_store_type_item_view, parent, false)
    )

    override fun getItemCount(): Int {
        return listCard.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = listCard[position]
        holder.cbBox?.text = listCard[position].musicDesc
        // Both branches set the state because holders are recycled, and without the else branch a
        // reused row could stay checked.
        if (position == choosePosition) {
            holder.cbBox?.isChecked = true
            holder.ivChoose?.visibility = View.VISIBLE
        } else {
            holder.cbBox?.isChecked = false
            holder.ivChoose?.visibility = View.GONE
        }
        // The listener field is read when the click happens, so a listener set after binding still
        // receives taps.
        holder.rlLay?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // The last argument passed to the listener is always null from this adapter.
                listener?.onAdappterViewClick(position, bean.id, bean.musicDesc, null)
            }

        })
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var cbBox: CheckBox? = itemView.findViewById(R.id.cbBox)
        var rlLay: RelativeLayout? = itemView.findViewById(R.id.rlLay)
        var ivChoose: ImageView? = itemView.findViewById(R.id.ivChoose)
    }
}
