/*
 * Lists ShareCircleBean records in a RecyclerView, one fixed layout per row, taken straight from
 * listData by position. Each bound row shows the sharer's head image, name, user value and
 * creation time.
 */
package com.calvato.hedian.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.calvato.hedian.R
import com.calvato.mylibrary.bean.ShareCircleBean
import com.calvato.mylibrary.iml.onAdappterListener

class ShareCircleListAdapter(var context: Context, var listData: ArrayList<ShareCircleBean>) : RecyclerView.Adapter<ShareCircleListAdapter.ViewHolder>() {

    internal var listener: onAdappterListener? = null

    fun setAdapterClickListener(listener: onAdappterListener) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Inflates with the parent's context, while image loading uses the context passed to the
        // constructor.
        var view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_share_circle_item_view, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return listData.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        var data = listData.get(position)
        // Loads the head image uncropped, with default_head as placeholder and on error; the !!
        // throws if the layout lacks ivImg.
        Glide.with(context)
                .load(data.shareHeadImg)
                .placeholder(R.mipmap.default_head)
                .error(R.mipmap.default_head)
                .into(holder.ivImg!!)
        holder.tvName?.text = data.shareName
        // The phone line shows shareUser.
        holder.tvPhone?.text = data.shareUser
        holder.tvRiqi?.text = data.createTime
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Lookups return null when an id is absent from the layout, and binding then skips those
         * TextViews.
         */
        var ivImg = itemView?.findViewById<ImageView>(R.id.ivImg)
        var tvName = itemView?.findViewById<TextView>(R.id.tvName)
        var tvPhone = itemView?.findViewById<TextView>(R.id.tvPhone)
        var tvRiqi = itemView?.findViewById<TextView>(R.id.tvRiqi)
    }
}
