/*
 * Shows a list of HotBean items in a RecyclerView, each row inflated from adapter_hot_item_view
 * with a Glide-loaded image and two prices prefixed with the yuan sign. onCreateViewHolder
 * inflates a row and caches its views in ViewHolder, and onBindViewHolder reads the bean at the
 * row's position and fills those views. Clicking a row's llLay passes the position to the listener
 * set through setAdapterClickListener, with 2 as the second argument; if no listener was set, the
 * click does nothing.
 */
package com.my.giftmall.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.my.giftmall.R
import com.calvato.mylibrary.bean.HotBean
import com.calvato.mylibrary.iml.onAdappterListener

import java.util.ArrayList

class HotAdapter(var context: Context, var listData: ArrayList<HotBean>) : RecyclerView.Adapter<HotAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var ivMenus: ImageView? = itemView.findViewById(R.id.ivMenus)
        var tvOneTypeOne: TextView? = itemView.findViewById(R.id.tvOneTypeOne)
        var tvOneTypeTwo: TextView? = itemView.findViewById(R.id.tvOneTypeTwo)
        var tvTwoTypeOne: TextView? = itemView.findViewById(R.id.tvTwoTypeOne)
        var tvTwoTypeTwo: TextView? = itemView.findViewById(R.id.tvTwoTypeTwo)
        var llLay: LinearLayout? = itemView.findViewById(R.id.llLay)
    }

    /**
     * Stays null until setAdapterClickListener runs; calls go through ?. so a null listener just
     * drops clicks.
     */
    internal var listener: onAdappterListener? = null

    fun setAdapterClickListener(listener: onAdappterListener) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HotAdapter.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_hot_item_view, parent ,false)
        return HotAdapter.ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return listData.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = listData[position]
        // The !! throws if the inflated layout has no ivMenus view; placeholder and error both
        // show R.mipmap.loading.
        Glide.with(context).load(bean.goodsImg).placeholder(R.mipmap.loading).error(R.mipmap.loading).into(holder.ivMenus!!)
        holder.tvOneTypeTwo?.text = "¥" + bean.exprePrice
        holder.tvTwoTypeTwo?.text = "¥" + bean.diamondPrice

        holder.llLay?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View) {
                listener?.onAdappterViewClick(position, 2, null, null)
            }
        })
    }
}
