/*
 * Lists CommodityBean items in the shared adapter_list_item_view row layout, with the bean's img
 * loaded by Glide, goodName as the title, and exprePrice and diamondPrice each shown after a yuan
 * sign. ViewHolder caches the row's views once, and onBindViewHolder fills them from listData at
 * the bound position. Tapping rlLay sends that position and the value 3 to the listener given
 * through setAdapterClickListener.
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
import com.calvato.mylibrary.bean.CommodityBean
import com.calvato.mylibrary.iml.onAdappterListener

import java.util.ArrayList

/**
 * 描述：列表数据展示
 */
class ListAdapter(var context: Context, var listData: ArrayList<CommodityBean>) : RecyclerView.Adapter<ListAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var ivMoBanImg: ImageView? = itemView.findViewById(R.id.ivMoBanImg)
        var tvTitle: TextView? = itemView.findViewById(R.id.tvTitle)
        var tvOneTypeTwo: TextView? = itemView.findViewById(R.id.tvOneTypeTwo)
        var tvTwoTypeTwo: TextView? = itemView.findViewById(R.id.tvTwoTypeTwo)
        var rlLay: RelativeLayout? = itemView.findViewById(R.id.rlLay)
    }

    /**
     * Left null if setAdapterClickListener is never called; the ?. call then drops taps.
     */
    internal var listener: onAdappterListener? = null

    fun setAdapterClickListener(listener: onAdappterListener) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ListAdapter.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_list_item_view, parent ,false)
        return ListAdapter.ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return listData.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = listData[position]
        // The !! throws an exception if the row has no ivMoBanImg; the loading image is shown both
        // while waiting and on error.
        Glide.with(context).load(bean.img).placeholder(R.mipmap.loading).error(R.mipmap.loading).into(holder.ivMoBanImg!!)
        holder.tvTitle?.text = bean.goodName
        holder.tvOneTypeTwo?.text = "¥" + bean.exprePrice
        holder.tvTwoTypeTwo?.text = "¥" + bean.diamondPrice

        holder.rlLay?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View) {
                listener?.onAdappterViewClick(position, 3, null, null)
            }
        })
    }
}
