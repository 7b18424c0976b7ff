/*
 * Binds each LuckyRecordBean in listData to one row of the lucky grade list. Each row shows a
 * circle-cropped avatar loaded through Glide, with the default head image as both placeholder and
 * error image, plus the nickname, phone, creation time and a formatted lottery count. listData is
 * read by index on every bind.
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
import com.calvato.mylibrary.bean.LuckyRecordBean

class LuckyGradeAdapter(
    var context: Context,
    var listData:ArrayList<LuckyRecordBean>
):RecyclerView.Adapter<LuckyGradeAdapter.ViewHolder>(){
    override fun onCreateViewHolder(parent: ViewGroup, viewType:
    Int): ViewHolder {
        // The parent is passed only for layout params, and attachToRoot is false because
        // RecyclerView attaches the row view itself.
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.adapter_lucky_grade_item_view,parent,false)
        )
    }

    override fun getItemCount(): Int {
      return listData.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
       val bean= listData[position]
       // 用户头像
       Glide.with(context)
           .load(bean.avatar_url)
           .apply(RequestOptions.bitmapTransform(CircleCrop()))
           .placeholder(R.mipmap.default_head)
           .error(R.mipmap.default_head)
           .into(
               holder.ivHead!!
           )
       holder.tvName?.text=bean.nick_name
       holder.tvPhone?.text=bean.phone
       holder.tvRiQi?.text=bean.create_time
       // The count is inserted at %s using the default locale, so a lotteryCount of 3 yields the
       // template text with 3 in place of %s.
       holder.tvSmokeCount?.text="已抽%s次".format(bean.lotteryCount)
    }

    /**
     * The views are looked up once per inflated row so that later binds reuse them, and each field
     * is null if its id is absent from the layout.
     */
    class ViewHolder(itemView: View):RecyclerView.ViewHolder(itemView){
        // 用户头像
        var ivHead: ImageView? = itemView.findViewById(R.id.ivHead)
        var tvName: TextView? = itemView.findViewById(R.id.tvName)
        var tvPhone:TextView? = itemView.findViewById(R.id.tvPhone)
        var tvRiQi: TextView? = itemView.findViewById(R.id.tvRiQi)
        var tvSmokeCount:TextView? = itemView.findViewById(R.id.tvSmokeCount)
    }
}
