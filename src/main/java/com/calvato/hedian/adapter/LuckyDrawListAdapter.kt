/*
 * Lists LuckyRecordBean entries, showing avatar, nickname, phone, time, draw count and share
 * count, in a RecyclerView. When showType is 1, each row shows a button that reports its row to
 * the registered onAdappterListener. The ViewHolder finds its views once, and onBindViewHolder
 * loads the avatar through Glide with a circular crop and fills the texts. A click is delivered
 * only if setAdapterClickListener has been called first; with no listener set, clicks do nothing.
 */
package com.calvato.hedian.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.calvato.hedian.R
import com.calvato.mylibrary.bean.LuckyRecordBean
import com.calvato.mylibrary.iml.onAdappterListener

/**
 * showType defaults to 1, the mode with the button visible; any other value hides the button.
 */
class LuckyDrawListAdapter(var context: Context, var listData: ArrayList<LuckyRecordBean>, var showType: Int = 1) : RecyclerView.Adapter<LuckyDrawListAdapter.ViewHolder>() {

    /**
     * Stays null until setAdapterClickListener is called. It is read only inside the button's
     * click handler, so it may still be set after rows are bound.
     */
    internal var listener: onAdappterListener? = null;

    public fun setAdapterClickListener(listener: onAdappterListener) {
        this.listener = listener;
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        var view: View = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_lucky_draw_item_view, parent, false)
        return ViewHolder(view)

    }

    override fun getItemCount(): Int {
        return listData.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = listData[position]

        // The default head image is shown while loading and on failure. The !! means a layout
        // without ivHead throws at this call.
        Glide.with(context)
            .load(bean.avatar_url)
            .apply(RequestOptions.bitmapTransform(CircleCrop()))
            .placeholder(R.mipmap.default_head)
            .error(R.mipmap.default_head)
            .into(holder.ivHead!!)

        holder.tvName?.let {
            it.setText(bean.nick_name)
        }
        holder.tvPhone?.let {
            it.setText(bean.phone)
        }
        holder.tvRiQi?.let {
            it.setText(bean.create_time)
        }
        holder.tvSmokeCount?.let {
            // A lotteryCount of 3 gives the draw-count label with 3 in it; the share count on the
            // next line is formatted the same way.
            it.setText(String.format("已抽%s次", bean.lotteryCount))
        }
        holder.tvForwardCount?.let {
            it.setText(String.format("已转发%s次", bean.shareCount))
        }

      if (showType==1){
          holder.addBtn?.let {
              it.visibility=View.VISIBLE
              // The handler captures position and bean at bind time. It passes phone and openid,
              // with null as the last argument.
              it.setOnClickListener{
                  listener?.onAdappterViewClick(position,bean.phone,bean.openid,null)
              }
          }
      }else{
          // GONE rather than INVISIBLE, so the hidden button takes no space in the row.
          holder.addBtn?.let {
              it.visibility=View.GONE
          }
      }

    }


    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var ivHead: ImageView? = itemView.findViewById(R.id.ivHead)

        var tvName: TextView? = itemView.findViewById(R.id.tvName)
        var tvPhone: TextView? = itemView.findViewById(R.id.tvPhone)
        var tvRiQi: TextView? = itemView.findViewById(R.id.tvRiQi)
        var tvSmokeCount: TextView? = itemView.findViewById(R.id.tvSmokeCount)
        var tvForwardCount: TextView? = itemView.findViewById(R.id.tvForwardCount)
        var addBtn: Button? = itemView.findViewById(R.id.addBtn)

    }
}
