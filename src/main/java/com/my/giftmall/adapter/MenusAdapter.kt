/*
 * Shows menu entries in a RecyclerView, each with a name and an image that Glide loads from the
 * entry's imgUrl. Tapping a row's container reports the position, a fixed type code 1 and the
 * entry's id to the listener registered with setAdapterClickListener. If no listener is set, taps
 * do nothing.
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
import com.calvato.mylibrary.bean.MenuBean
import com.calvato.mylibrary.iml.onAdappterListener

class MenusAdapter(
    var  context: Context,
    var  listDatas: ArrayList<MenuBean>
    ): RecyclerView.Adapter<MenusAdapter.ViewHolder>() {
    internal var listener:onAdappterListener?=null
    fun setAdapterClickListener(listener:onAdappterListener){
        this.listener=listener;
    }
    class ViewHolder(itemView: View):RecyclerView.ViewHolder(itemView){
        var ivMenus:ImageView?=null
        var tvMenus:TextView?=null
        var llLay:LinearLayout?=null
        init {
            ivMenus=itemView.findViewById(R.id.ivMenus)
            tvMenus=itemView.findViewById(R.id.tvMenus)
            llLay=itemView.findViewById(R.id.llLay)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view= LayoutInflater.from(parent.context).inflate(R.layout.adapter_meuns_item_view,parent,false)
        return  ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return listDatas.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean:MenuBean=listDatas.get(position)
        holder.tvMenus?.text=listDatas.get(position).name
        // Placeholder and error use the same image, so a failed or missing URL looks the same as
        // one that is still loading.
        Glide.with(context).load(bean.imgUrl).placeholder(R.mipmap.znsb).error(R.mipmap.znsb).into(holder.ivMenus!!)
        // A new click listener replaces the previous one on each bind, capturing this bind's
        // position and bean.
        holder.llLay?.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View) {
                // The listener is read at click time, so one set after binding still receives the
                // event.
                listener?.onAdappterViewClick(position,1,bean.id,null)
            }

        })
    }
}
