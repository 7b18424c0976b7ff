/*
 * Fills a RecyclerView of icon-and-text rows from dataList, using one of two colour schemes chosen
 * by showType. onBindViewHolder first styles the row background and text colour from showType,
 * then sets the bean's drawable and text.
 */
package com.calvato.dianfengshan

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.calvato.hedian.R
import com.calvato.mylibrary.bean.StoreContentBean

class ShopContentAdapter(
    var context: Context,
    var dataList: ArrayList<StoreContentBean>
) : RecyclerView.Adapter<ShopContentAdapter.ViewHolder>() {

    internal var showType: Int = 1

    /**
     * This only stores the value; rows already on screen keep their old style until they are bound
     * again.
     */
    fun setShowType(showType: Int) {
        this.showType = showType
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var llLay: LinearLayout? = itemView.findViewById(R.id.llLay)
        var ivView: ImageView? = itemView.findViewById(R.id.ivView)
        var tvTxt: TextView? = itemView.findViewById(R.id.tvTxt)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(
                    com.calvato.hedian.R.layout.adapter_shop_content_item_view,
                    parent,
                    false
                )
        )
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // showType 1 picks the first background and text colour, and any other value, such as 0 or
        // 2, picks the second. Styling is reapplied on every bind so recycled rows don't carry
        // over the previous scheme.
        if (showType == 1) {
            if (holder.llLay != null) {
                holder.llLay!!.setBackground(context.resources.getDrawable(R.mipmap.vip_conent_item_bg))
            }

            if (holder.tvTxt != null) {
                holder.tvTxt!!.setTextColor(context.resources.getColor(R.color.new_jin_liang))
            }
        } else {
            if (holder.llLay != null) {
                holder.llLay!!.setBackground(context.resources.getDrawable(R.mipmap.tyd_conent_item_bg))
            }

            if (holder.tvTxt != null) {
                holder.tvTxt!!.setTextColor(context.resources.getColor(R.color.black))
            }
        }

        val bean = dataList.get(position)

        // bean.img is handed to the view as a ready drawable, with no separate loading step as in
        // the other adapters.
        if (holder.ivView != null) {
            holder.ivView!!.setImageDrawable(
                bean.img
            )
        }

        if (holder.tvTxt != null) {
            holder.tvTxt!!.setText(
                bean.txt
            )
        }
    }

}
