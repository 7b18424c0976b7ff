/*
 * Shows a list of text lines, one TextView per CardWordBean, each set to the bean's content on
 * bind. The adapter keeps the list it was given and reads it on every count and bind. It has no
 * per-row state, so recycled rows are fully overwritten by each binding.
 */
package com.calvato.dianfengshan

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.calvato.hedian.R
import com.calvato.mylibrary.bean.CardInfoBean
import com.calvato.mylibrary.iml.onAdappterListener

class CardInfoTextAdapter(listStr:ArrayList<CardInfoBean.CardWordBean>) :RecyclerView.Adapter<CardInfoTextAdapter.ViewHolder>(){
    var listStr=listStr
    internal var listener: onAdappterListener? = null
    fun setAdapterClickListener(listener: onAdappterListener){
        this.listener=listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.adapter_card_info_text_item_view,parent,false))
    }

    override fun getItemCount(): Int {
        return listStr.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The safe call skips the assignment if the layout has no view with this id.
        holder.tvHuoDong?.text=listStr[position].content
    }


    class ViewHolder(itemView: View):RecyclerView.ViewHolder(itemView){
        var tvHuoDong=itemView.findViewById<TextView>(R.id.tvHuoDong)
    }
}
