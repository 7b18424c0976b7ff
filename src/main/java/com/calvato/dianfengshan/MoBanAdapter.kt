/*
 * Lists activity templates, each row showing an image, a title and how many merchants use it,
 * filled from listAct by position. A tap on the card or on its create button reports the same
 * event to the listener set through setAdapterClickListener: position, action 1 and the item's
 * materialClassify. The listener therefore cannot tell the two taps apart.
 */
package com.calvato.dianfengshan

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.calvato.hedian.R
import com.calvato.mylibrary.bean.HuoDongBean
import com.calvato.mylibrary.iml.onAdappterListener

import java.util.ArrayList

class MoBanAdapter(var context: Context, var listAct: ArrayList<HuoDongBean>) : RecyclerView.Adapter<MoBanAdapter.ViewHolder>() {

    /**
     * Null until setAdapterClickListener runs; earlier taps are dropped by the safe calls.
     */
    internal var listener: onAdappterListener? = null
    fun setAdapterClickListener(listener: onAdappterListener) {
        this.listener = listener
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var ivMoBanImg: ImageView? = itemView.findViewById(R.id.ivMoBanImg)
        var tvMoBanName: TextView? = itemView.findViewById(R.id.tvMoBanName)
        var tvMoBanTip: TextView? = itemView.findViewById(R.id.tvMoBanTip)
        var moBanCreatBtn: Button? = itemView.findViewById(R.id.moBanCreatBtn)
        var ivHotFlag: ImageView? = itemView.findViewById(R.id.ivHotFlag)
        var cvLay: CardView? = itemView.findViewById(R.id.cvLay)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_moban_item_view, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return listAct.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // Glide shows the loading image when anliImg fails to load; the !! requires ivMoBanImg in
        // the layout.
        Glide.with(context).load(listAct.get(position).anliImg).error(R.mipmap.loading)
            .into(holder.ivMoBanImg!!)
        holder.tvMoBanName?.setText(listAct.get(position).anliTile)
        // shareCount fills %s, so a count of 12 gives 已有12个商家正在使用.
        holder.tvMoBanTip?.setText(String.format("已有%s个商家正在使用", listAct.get(position).shareCount))

        // Each bind replaces the click handlers, so a reused holder never keeps an older row's
        // lambda.
        holder.cvLay?.setOnClickListener {
            listener?.onAdappterViewClick(position, 1, listAct.get(position).materialClassify, null)
        }
        holder.moBanCreatBtn?.setOnClickListener {
            listener?.onAdappterViewClick(position, 1, listAct.get(position).materialClassify, null)
        }
    }
}
