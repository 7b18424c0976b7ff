/*
 * Shows members in a RecyclerView, one row each with a circular avatar, name, creation time and
 * count, filled by position from listMember in onBindViewHolder. Taps on a row's detail area go to
 * the listener given through setAdapterClickListener.
 */
package com.calvato.dianfengshan

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.calvato.hedian.R
import com.calvato.mylibrary.bean.MemberBean
import com.calvato.mylibrary.iml.onAdappterListener

import java.util.ArrayList

class MemberManagerAdapter(var context: Context, var listMember: ArrayList<MemberBean>) : RecyclerView.Adapter<MemberManagerAdapter.ViewHolder>() {

    /**
     * Stays null until setAdapterClickListener is called; taps before then do nothing because of
     * the safe call.
     */
    internal var listener: onAdappterListener? = null
    fun setAdapterClickListener(listener: onAdappterListener) {
        this.listener = listener
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var ivHead: ImageView? = itemView.findViewById(R.id.ivHead)
        var tvMemName: TextView? = itemView.findViewById(R.id.tvMemName)
        var tvMemRiQi: TextView? = itemView.findViewById(R.id.tvMemRiQi)
        var tvMemCount: TextView? = itemView.findViewById(R.id.tvMemCount)
        var rLMemDeaInnerLay: RelativeLayout? = itemView.findViewById(R.id.rLMemDeaInnerLay)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MemberManagerAdapter.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_mem_manage_item_view, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return listMember.size
    }

    override fun onBindViewHolder(holder: MemberManagerAdapter.ViewHolder, position: Int) {
        val userBean = listMember[position]

        // Concatenating with an empty string gives a String whatever headUrl holds, and trim
        // strips surrounding spaces. Glide crops the image to a circle and shows default_head if
        // loading fails.
        var headUrl = "" + userBean.headUrl
        Glide.with(context).load(headUrl.trim()).apply(RequestOptions.bitmapTransform(CircleCrop()))
            .error(R.mipmap.default_head).into(holder.ivHead!!)

        holder.tvMemName?.setText(userBean.userName)
        holder.tvMemRiQi?.setText("" + userBean.createTime)
        holder.tvMemCount?.setText(userBean.countNum)
        // 查看详情
        holder.rLMemDeaInnerLay?.run {

            // The position is stored on the view at each bind, so a recycled holder reports the
            // row it now shows.
            tag = position
            setOnClickListener {
                listener?.run {
                    // Reads the index back from the clicked view's tag, shadowing the bind
                    // parameter; only the position is passed on.
                    val position = it.tag as Int

                    onAdappterViewClick(position, null, null, null)
                }
            }
        }

    }
}
