/*
 * Shows a row of picked images plus an upload tile in a RecyclerView. Entries are either image
 * sources that Glide loads or, per the check below, Int entries that draw the upload tile. Tapping
 * the upload tile reports type 1 and tapping a delete icon reports type 2, both with the row
 * position, to the listener set through setOnRecycleClickListener. isShowDel is stored by
 * setIsShowDel but not read in this class.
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
import com.calvato.mylibrary.iml.OnRecycleViewListener

class ShopImageAdapter(
    var  context: Context,
    var  list: List<Any>
    ): RecyclerView.Adapter<ShopImageAdapter.ViewHolder>() {
    internal var listener: OnRecycleViewListener?=null
    internal var  isShowDel:Boolean=true;
    fun setOnRecycleClickListener(listener: OnRecycleViewListener){
        this.listener=listener
    }
    fun setIsShowDel(isShow:Boolean){
        isShowDel=isShow
    }
    class  ViewHolder(itemView: View):RecyclerView.ViewHolder(itemView){
        var ivShowImage:ImageView?=null
        var ivDel:ImageView?=null
        init {
            ivShowImage=itemView.findViewById(R.id.ivShowImage)
            ivDel=itemView.findViewById(R.id.ivDel)
        }
    }

    override fun onCreateViewHolder(parmes: ViewGroup, viewType: Int): ViewHolder {
        val view= LayoutInflater.from(parmes.context).inflate(R.layout.adapter_shop_image_item_view,parmes,false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Below ten entries, rows can be upload tiles or images. At ten or more, only String
        // entries get an image and a visible delete icon here.
        if (list.size<10){
            // an Int entry stands for the upload button
            if(list.get(position) is Int){
                holder.ivShowImage?.setImageResource(R.mipmap.upload)
                holder.ivShowImage?.setOnClickListener(object :View.OnClickListener{
                    override fun onClick(view: View) {
                        listener?.onRecycleViewClick(position,1,null)
                    }

                })
                // Hiding the delete icon keeps the upload tile from being deleted, because a GONE
                // view receives no taps.
                holder.ivDel?.visibility= View.GONE
            }else{
                // Concatenating with an empty string passes the entry's string form to Glide, so a
                // String path goes through unchanged.
                Glide.with(context).load(""+list.get(position)).into(holder.ivShowImage!!)
                // Clears an upload click left on a recycled holder, so tapping an image does
                // nothing.
                holder.ivShowImage?.setOnClickListener(null)
                holder.ivDel?.visibility= View.VISIBLE
            }
        }else{
            if (list.get(position) is String){
                Glide.with(context).load(list.get(position) as String).into(holder.ivShowImage!!)
                holder.ivDel?.visibility= View.VISIBLE
            }
        }
        // Attached on every bind, including upload rows where the icon is hidden, and reports the
        // position from this bind.
        holder.ivDel?.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View) {
                listener?.onRecycleViewClick(position,2,null)
            }

        })
    }
}
