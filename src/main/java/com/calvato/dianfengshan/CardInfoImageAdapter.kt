/*
 * Shows a list of card images, one ImageView per CardImgBean, filled by Glide from the entry's
 * imgUrl. Glide takes the context passed to the constructor, and no placeholder or error drawable
 * is set, so a failed or slow load leaves the view without an image from this adapter. The list is
 * read directly, so the owner must notify the adapter after changing it.
 */
package com.calvato.dianfengshan

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.calvato.hedian.R
import com.calvato.mylibrary.bean.CardInfoBean
import com.calvato.mylibrary.iml.onAdappterListener

class CardInfoImageAdapter(context: Context,listImge:ArrayList<CardInfoBean.CardImgBean>) :RecyclerView.Adapter<CardInfoImageAdapter.ViewHolder>(){
    var context=context
    /**
     * getItemCount and onBindViewHolder both read this list, so its size fixes the row count.
     */
    var listImge=listImge
    internal var listener: onAdappterListener? = null
    fun setAdapterClickListener(listener: onAdappterListener){
        this.listener=listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.adapter_card_info_image_item_view,parent,false))
    }

    override fun getItemCount(): Int {
        return listImge.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val request: RequestBuilder<Drawable> =
            Glide.with(context).load(listImge[position].imgUrl)
        // The !! throws if the inflated layout lacks an ImageView with this id.
        request.into(holder.ivHuoDong!!)
    }


    class ViewHolder(itemView: View):RecyclerView.ViewHolder(itemView){
        var ivHuoDong=itemView.findViewById<ImageView>(R.id.ivHuoDong)
    }
}
