/*
 * Binds RecommendRecordBean records into rows showing a circular avatar, the user's name and
 * phone, and type-dependent text. The adapter-wide showType picks the layout. Type 1 shows only
 * the creation time in tvOne. Any other type shows the date, the sku name and a label for
 * couponsStatus. Set showType before the rows bind, because changing it does not refresh visible
 * rows.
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
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.calvato.hedian.R
import com.calvato.mylibrary.bean.RecommendRecordBean

import java.util.ArrayList

class RecommendListAdapter(var context:Context,var listData:ArrayList<RecommendRecordBean>):RecyclerView.Adapter<RecommendListAdapter.ViewHolder>() {

    //展示类型 1不显示日期和兑换状态
    internal var showType=1

    /**
     * Only stores the value; rows already on screen keep their old layout until they are rebound.
     */
    fun setShowType(type:Int){
        this.showType=type
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.adapter_recommend_item_view,parent,false))
    }

    override fun getItemCount(): Int {
        return listData.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        var model=listData[position]

        // Glide crops the avatar to a circle and shows default_head while loading and on error;
        // the !! throws if the layout has no ivHead.
        Glide.with(context)
            .load(model.avatarUrl)
            .apply(RequestOptions.bitmapTransform(CircleCrop()))
            .placeholder(R.mipmap.default_head)
            .error(R.mipmap.default_head)
            .into(holder.ivHead!!)

        holder.tvName?.text=model.userName
        holder.tvPhone?.text=model.userPhone
        holder.tvOne?.text=model.skuName
        // For type 1, tvOne ends up with createTime, replacing the sku name set just above.
        if(showType==1){
            holder.tvRiQi?.visibility=View.GONE
            holder.tvOne?.text=model.createTime
            holder.tvTwo?.visibility=View.GONE
        }else{
            holder.tvRiQi?.visibility=View.VISIBLE
            holder.tvRiQi?.text=model.createTime
            holder.tvOne?.text=model.skuName
            when(model.couponsStatus){
                //0未兑换1已兑换
                0->{
                    // Each branch makes tvTwo visible again, since it may have been hidden while
                    // showType was 1.
                    holder.tvTwo?.visibility=View.VISIBLE
                    holder.tvTwo?.text="未兑换"
                }
                1->{
                    holder.tvTwo?.visibility=View.VISIBLE
                    holder.tvTwo?.text="已兑换"
                }
                else->{
                    holder.tvTwo?.visibility=View.VISIBLE
                    holder.tvTwo?.text="暂无"
                }
            }
        }
    }

    class ViewHolder(view: View):RecyclerView.ViewHolder(view){
        var ivHead:ImageView?=view.findViewById(R.id.ivHead)
        var tvName:TextView?=view.findViewById(R.id.tvName)
        var tvPhone:TextView?=view.findViewById(R.id.tvPhone)
        var tvRiQi:TextView?=view.findViewById(R.id.tvRiQi)
        var tvOne:TextView?=view.findViewById(R.id.tvOne)
        var tvTwo:TextView?=view.findViewById(R.id.tvTwo)
    }

}
