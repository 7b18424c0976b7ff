/*
 * Shows menu categories as tiles, each with an image loaded by Glide and a name. Tapping a tile
 * passes its position and the bean's id to the listener. There is no action code in the call,
 * because a tile has only one kind of click.
 */
package com.my.giftmall.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.my.giftmall.R
import com.calvato.mylibrary.bean.MenuBean
import com.calvato.mylibrary.iml.onAdappterListener

import java.util.ArrayList

class ClassificationAdapter(
    var context:Context,
    var dataList:ArrayList<MenuBean>
): RecyclerView.Adapter<ClassificationAdapter.ViewHolder>() {
    /**
     * Stays null until setAdapterClickListener is called. Until then, tile taps do nothing.
     */
    internal var listener: onAdappterListener? = null //接口

    fun setAdapterClickListener(listener: onAdappterListener) {
        this.listener = listener
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater
            .from(parent.context)
            .inflate(R.layout.adapter_classification_item_view, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = dataList.get(position)
        // The loading image is shown both while the request runs and when it fails. The !! throws
        // if the layout has no ivImage view.
        Glide.with(context)
            .load(bean.imgUrl)
            .placeholder(R.mipmap.loading)
            .error(R.mipmap.loading)
            .into(holder.ivImage!!)
        holder.tvName?.text = bean.name
        holder.llLay?.setOnClickListener {
            // The second argument is null here, unlike the other adapters' numeric action codes.
            // The category id goes in the third slot.
            listener?.onAdappterViewClick(position,null,bean.id,null)
        }


    }



    /**
     * Caches the name, image and clickable frame views of one tile.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        var tvName = itemView.findViewById<TextView>(R.id.tvName)
        var ivImage = itemView.findViewById<ImageView>(R.id.ivImage)
        var llLay = itemView.findViewById<FrameLayout>(R.id.llLay)

    }
}
