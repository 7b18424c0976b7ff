/*
 * Shows members' points records, one IntegralBean per row, with avatar, nickname, phone, creation
 * time, paid amount and points received. Rows have no click handling, so the adapter only reads
 * listData and never changes it. The amount and the points are both formatted with the
 * DecimalFormat pattern in MyParms.POINT_COUNT.
 */
package com.calvato.dianfengshan

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.calvato.hedian.R
import com.calvato.mylibrary.MyParms
import com.calvato.mylibrary.bean.IntegralBean

import java.text.DecimalFormat

class IntegralMarketingAdapter(var context: Context,var listData: ArrayList<IntegralBean>) : RecyclerView.Adapter<IntegralMarketingAdapter.ViewHolder>() {
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        var ivHead=itemView.findViewById(R.id.ivHead)as ImageView?
        var tvMemName=itemView.findViewById(R.id.tvMemName)as TextView?
        var tvPhone=itemView.findViewById(R.id.tvPhone)as TextView?
        var tvMemRiQi=itemView.findViewById(R.id.tvMemRiQi)as TextView?
        var tvMoney=itemView.findViewById(R.id.tvMoney)as TextView?
        var tvJiFen=itemView.findViewById(R.id.tvJiFen)as TextView?
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.adapter_integral_item_view,parent,false))
    }

    override fun getItemCount(): Int {
        return listData.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        var bean=listData[position]
        // The avatar is cropped to a circle, and a failed load shows the default head image
        // instead.
        Glide.with(context).load(bean.avatarUrl).apply(RequestOptions.bitmapTransform(CircleCrop()))
                .error(R.mipmap.default_head).into(holder.ivHead!!)
        holder.tvMemName?.text=bean.nickName
        holder.tvPhone?.text=bean.phone
        holder.tvMemRiQi?.text=bean.createTime
        // A new DecimalFormat is built on each bind. payAmount and integral go through the same
        // pattern, so both follow the same digit rules.
        holder.tvMoney?.text=""+DecimalFormat(MyParms.POINT_COUNT).format(bean.payAmount)
        // The formatted points go into the received-points sentence, so a formatted "20" gives
        // "收到20个积分".
        holder.tvJiFen?.text=String.format("收到%s个积分",DecimalFormat(MyParms.POINT_COUNT).format(bean.integral))
    }
}
