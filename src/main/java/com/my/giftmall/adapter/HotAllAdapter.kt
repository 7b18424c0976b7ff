/*
 * Lists HotBean items as rows from adapter_list_item_view, each showing an image, the describe
 * text and two prices prefixed with the yuan sign. ViewHolder looks up the row's views once when
 * it is created, and onBindViewHolder fills them from listData at the given position. A click on
 * rlLay calls the listener set through setAdapterClickListener with the position, the value 3 and
 * two null arguments.
 */
package com.my.giftmall.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.my.giftmall.R
import com.calvato.mylibrary.bean.HotBean
import com.calvato.mylibrary.iml.onAdappterListener

import java.util.ArrayList

class HotAllAdapter(var context: Context, var listData: ArrayList<HotBean>) : RecyclerView.Adapter<HotAllAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var ivMoBanImg: ImageView? = itemView.findViewById(R.id.ivMoBanImg)
        var tvTitle: TextView? = itemView.findViewById(R.id.tvTitle)
        var tvOneTypeTwo: TextView? = itemView.findViewById(R.id.tvOneTypeTwo)
        var tvTwoTypeTwo: TextView? = itemView.findViewById(R.id.tvTwoTypeTwo)
        var rlLay: RelativeLayout? = itemView.findViewById(R.id.rlLay)
    }

    /**
     * Null until setAdapterClickListener is called; until then taps are ignored by the ?. call.
     */
    internal var listener: onAdappterListener? = null

    fun setAdapterClickListener(listener: onAdappterListener) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HotAllAdapter.ViewHolder {
        // Passing parent with attachToRoot false lets the XML layout params apply, while
        // RecyclerView itself adds the view.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_list_item_view, parent ,false)
        return HotAllAdapter.ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return listData.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = listData[position]
        Glide.with(context).load(bean.goodsImg).placeholder(R.mipmap.loading).error(R.mipmap.loading).into(holder.ivMoBanImg!!)
        holder.tvTitle?.text = bean.describe
        holder.tvOneTypeTwo?.text = "¥" + bean.exprePrice
        holder.tvTwoTypeTwo?.text = "¥" + bean.diamondPrice

        holder.rlLay?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View) {
                listener?.onAdappterViewClick(position, 3, null, null)
            }
        })
    }
}
