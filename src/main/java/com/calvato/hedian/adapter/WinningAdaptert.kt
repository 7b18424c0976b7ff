/*
 * Shows prize grades in a RecyclerView, with each row giving a grade name and the number of
 * winning users. Tapping a row sends its position, name and uid to the listener set through
 * setAdapterClickListener. Without a listener, taps are ignored.
 */
package com.calvato.hedian.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.calvato.hedian.R
import com.calvato.mylibrary.bean.GradeBean
import com.calvato.mylibrary.iml.onAdappterListener

import java.util.ArrayList

class WinningAdaptert(
    var context: Context,
    var listData: ArrayList<GradeBean>
) : RecyclerView.Adapter<WinningAdaptert.ViewHolder>() {

    internal var listener : onAdappterListener ? =null

    fun setAdapterClickListener(listener: onAdappterListener){
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.adapter_winning_item_view, parent, false)
        return ViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return listData.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = listData[position]
        holder.tvTitle?.setText(bean.name)
        // The count fills %s in a text that means that many people won, so a countUser of 3 shows
        // as 3人中奖.
        holder.tvCount?.setText(String.format("%s人中奖",bean.countUser))

        holder.rlLay?.setOnClickListener {
            // The second and third listener arguments carry the grade name and uid, and the fourth
            // is always null.
            listener?.onAdappterViewClick(position ,bean.name,bean.uid,null)
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var rlLay = itemView.findViewById<RelativeLayout?>(R.id.rlLay)
        var tvTitle = itemView.findViewById<TextView>(R.id.tvTitle)
        var tvCount = itemView.findViewById<TextView>(com.my.giftmall.R.id.tvCount)

    }
}
