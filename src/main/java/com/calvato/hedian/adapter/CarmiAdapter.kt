/*
 * Shows a list of KaMiBean keys in two row layouts, chosen by each bean's useStatus. Status 0 rows
 * get the WeiViewHolder layout with two clickable actions, and all other rows get the YiViewHolder
 * layout with the key and its use time. getItemViewType picks the type, onCreateViewHolder
 * inflates the matching layout, and onBindViewHolder fills it after checking the holder's class.
 * Clicks go to the listener set through setAdapterClickListener, which is optional.
 */
package com.calvato.hedian.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calvato.hedian.R
import com.calvato.mylibrary.bean.KaMiBean
import com.calvato.mylibrary.iml.onAdappterListener

class CarmiAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder> {
    var context: Context
    /**
     * The adapter holds a reference to this list and reads it directly, so changes to it appear
     * only after the adapter is notified.
     */
    var listData: ArrayList<KaMiBean>
    fun setAdapterClickListener(listener: onAdappterListener) {
        this.listener = listener
    }

    internal var listener: onAdappterListener? = null

    constructor(context: Context, listData: ArrayList<KaMiBean>) {
        this.context = context
        this.listData = listData
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Only type 1 maps to the copy/forward layout; every other value, including 2, falls
        // through to the used layout.
        return if (1 == viewType) {
            val view: View = LayoutInflater.from(context).inflate(R.layout.adapter_car_mi_wei_view, parent, false)
            WeiViewHolder(view)
        } else {
            val view: View = LayoutInflater.from(context).inflate(R.layout.adapter_car_mi_yi_view, parent, false)
            YiViewHolder(view)
        }
    }

    override fun getItemCount(): Int {
        return listData?.size ?: 0
    }

    // Unused keys (useStatus 0) get the view with copy/forward actions
    override fun getItemViewType(position: Int): Int {
        // The elvis operator binds tighter than ==, so a null bean or status compares as 0 and
        // gets type 1.
        return if (listData?.get(position)?.useStatus ?: 0 == 0) {
            1
        } else {
            2
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemBean = listData.get(position)
        if (holder is WeiViewHolder) {
            holder?.tvCarMi?.text = itemBean.cdkey
            // The actions report code 1 for copy and 2 for forward, together with the bound
            // position; if no listener is set, the click does nothing.
            holder.tvCopy?.setOnClickListener { listener?.onAdappterViewClick(position, 1, null, null) }
            holder.tvZhuanFa?.setOnClickListener { listener?.onAdappterViewClick(position, 2, null, null) }
        } else if (holder is YiViewHolder) {
            val holder = holder as YiViewHolder
            holder.tvCarMi?.text = itemBean.cdkey
            holder.tvRiqi?.text = itemBean.useTime
        }
    }

    class WeiViewHolder : RecyclerView.ViewHolder {
        var tvCarMi: TextView? = null
        var tvCopy: TextView? = null
        var tvZhuanFa: TextView? = null

        constructor(view: View) : super(view) {
            this.tvCarMi = view.findViewById(R.id.tvCarMi)
            this.tvCopy = view.findViewById(R.id.tvCopy)
            this.tvZhuanFa = view.findViewById(R.id.tvZhuanFa)
        }
    }
    class YiViewHolder : RecyclerView.ViewHolder {
        var tvCarMi: TextView? = null
        var tvRiqi: TextView? = null

        constructor(view: View) : super(view) {
            this.tvCarMi = view.findViewById(R.id.tvCarMi)
            this.tvRiqi = view.findViewById(R.id.tvRiqi)
        }
    }
}
