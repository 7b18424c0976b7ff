/*
 * Shows each element of list as one image row from adapter_image_item_view. Elements are typed Any
 * and passed to Glide's load as they are, so what they may hold depends on what Glide accepts.
 * R.mipmap.loading is shown while an image loads or if it fails.
 */
package com.my.giftmall.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.my.giftmall.R

/**
 * 描述：图片展示RecyclerView适配器
 */
class ImgAdapter(var context: Context, var list: List<Any>) : RecyclerView.Adapter<ImgAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parmes: ViewGroup, viewType: Int): ImgAdapter.ViewHolder {
        val view = LayoutInflater.from(parmes.context).inflate(R.layout.adapter_image_item_view, parmes, false)
        return ImgAdapter.ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The !! throws if the row layout lacks ivShowImage.
        Glide.with(context).load(list[position]).error(R.mipmap.loading).placeholder(R.mipmap.loading).into(holder.ivShowImage!!)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var ivShowImage: ImageView? = itemView.findViewById(R.id.ivShowImage)
    }
}
