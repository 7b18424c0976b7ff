/*
 * Shows a list of UnionBean cards in a RecyclerView, filling name, type, advert, validity period
 * and price from each bean, and shows "无" or "0" wherever a field is null. Each row's button
 * reports its position to the listener passed to setAdapterClickListener. ViewHolder finds the row
 * views once, so binding only sets text.
 */
package com.calvato.dianfengshan

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calvato.hedian.R
import com.calvato.mylibrary.bean.UnionBean
import com.calvato.mylibrary.iml.onAdappterListener

class MyUnionCardAdapter(val unionList: ArrayList<UnionBean>) : RecyclerView.Adapter<MyUnionCardAdapter.ViewHolder>() {

    /**
     * Stays null until setAdapterClickListener is called; while it is null, button taps do
     * nothing.
     */
    internal var listener: onAdappterListener? = null

    fun setAdapterClickListener(listener: onAdappterListener) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_my_union_card_item_view, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return unionList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The click handler is replaced on every bind, so a recycled row reports the position it
        // now shows. Only the position is passed; the other three arguments are always null.
        holder.seeDeaBtn?.setOnClickListener {
            listener?.onAdappterViewClick(position, null, null, null)
        }
        val bean = unionList[position]
        holder.tvCardName?.text = bean.name ?: "无"
        holder.tvCardType?.text = bean.typeName ?: "无"
        holder.tvCardAdv?.text = bean.advertise ?: "无"

        // Combination type "3" shows a length in days, so days "30" gives "使用有效期：30天", and a null
        // days value shows 0.
        if ("3" == bean.combinationType) {
            val day = bean.days ?: "0"
            holder.tvCardTime?.text = String.format("使用有效期：%s天",day)
        } else {
            // Every other type shows a start-end range. Each time keeps only the text before its
            // first space, and an empty or null time shows "无".
            val startTme =
                if (TextUtils.isEmpty(bean.startTime)) "无" else bean.startTime!!.split(" ")[0]
            val endTime = if (TextUtils.isEmpty(bean.endTime)) "无" else bean.endTime!!.split(" ")[0]
            holder.tvCardTime?.text = "使用有效期：$startTme-$endTime"
        }
        holder.tvCardPrice?.text = bean.price ?: "0"
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvCardName: TextView? = null
        var tvCardType: TextView? = null
        var seeDeaBtn: Button? = null
        var tvCardAdv:TextView? = null
        var tvCardTime:TextView? = null
        var tvCardPrice:TextView? = null

        init {
            tvCardName = itemView.findViewById(R.id.tvCardName)
            tvCardType = itemView.findViewById(R.id.tvCardType)
            tvCardAdv = itemView.findViewById(R.id.tvCardAdv)
            tvCardTime = itemView.findViewById(R.id.tvCardTime)
            tvCardPrice = itemView.findViewById(R.id.tvCardPrice)
            seeDeaBtn = itemView.findViewById(R.id.seeDeaBtn)
        }
    }
}
