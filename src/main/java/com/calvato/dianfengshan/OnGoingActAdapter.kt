/*
 * Binds a list of OnGoingBean activity records into card rows of a RecyclerView, and marks every
 * row as in progress or ended according to one adapter-wide showType. onCreateViewHolder inflates
 * the item layout, and ViewHolder looks up its child views once, so onBindViewHolder only writes
 * text, visibility and images into those cached references. While binding, the bean's activityType
 * string picks the type label and decides which secondary block is visible. Type "6" swaps the
 * date line for the coupon counter block. A listener registered through setAdapterClickListener
 * receives card clicks along with the bound position, showType and activityType.
 */
package com.calvato.dianfengshan

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.calvato.hedian.R
import com.calvato.mylibrary.bean.OnGoingBean
import com.calvato.mylibrary.iml.onAdappterListener

/**
 * 活动列表适配器
 */
class OnGoingActAdapter : RecyclerView.Adapter<OnGoingActAdapter.ViewHolder> {
    /**
     * The adapter reads this list by position in getItemCount and onBindViewHolder and never
     * observes it, so a caller that changes it must notify the adapter before rows redraw.
     */
    var listData: List<OnGoingBean>
    /**
     * Used only as the Glide request scope when loading row images.
     */
    var context: Context
    /**
     * Only the value 2 means in progress; any other value, including the constructor default of 1,
     * gives every row the ended styling.
     */
    var showType: Int// 2 在进行的，其他为已结束的

    /**
     * Callers that omit showType get 1, which renders all rows as ended.
     */
    constructor(context: Context, listData: List<OnGoingBean>, showType: Int = 1) {
        this.context = context
        this.listData = listData
        this.showType = showType
    }

    //item点击事件监听器
    internal var listener: onAdappterListener? = null

    //提供set方法
    fun setAdapterClickListener(listener: onAdappterListener) {
        this.listener = listener
    }

    /**
     * p1 is the view type, which is unused because every row shares one layout; passing false for
     * attachToRoot lets RecyclerView attach the view while the parent still supplies layout
     * params.
     */
    override fun onCreateViewHolder(p0: ViewGroup, p1: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(p0.context)
                .inflate(R.layout.adapter_ongoingact_item_view, p0, false)
        )
    }

    override fun getItemCount(): Int {
        return listData.size
    }

    /**
     * The status text comes from showType rather than from the bean, so every row in one adapter
     * shows the same status, and ended rows are drawn at half opacity.
     */
    override fun onBindViewHolder(viewHolder: ViewHolder, p1: Int) {
        if (showType != 2) {
            viewHolder.llLay?.alpha = 0.5f
            viewHolder.tvStatus?.text = "已结束"
        } else {
            viewHolder.tvStatus?.text = "进行中"
        }
        // p1 stays below getItemCount, so it indexes listData directly.
        val bean = listData[p1]
        // The loading image serves as both placeholder and error image, so a failed activityImg
        // load leaves the loading image showing.
        Glide
            .with(context)
            .load(bean.activityImg)
            .placeholder(R.mipmap.loading)
            .error(R.mipmap.loading)
            .into(viewHolder.ivImg!!)
        viewHolder?.tvTitle?.setText(bean.activityTitle)

        // Each branch sets the visibility of both tvActRiQi and llyhqLay because recycled holders
        // keep whatever the previous binding left. Type "0" hides both, "6" shows the coupon
        // counts instead of the date, and the rest show activityDate.
        when (bean.activityType) {
            "0" -> {
                viewHolder?.tvActType?.text = "暂无"
                viewHolder?.tvActRiQi?.visibility = View.GONE
                viewHolder?.llyhqLay?.visibility = View.GONE
            }
            "1" -> {
                viewHolder?.tvActType?.text = "特权卡"
                viewHolder?.tvActRiQi?.visibility = View.VISIBLE
                viewHolder?.tvActRiQi?.text = bean.activityDate
                viewHolder?.llyhqLay?.visibility = View.GONE
            }
            "2" -> {
                viewHolder?.tvActType?.text = "商圈联盟"
                viewHolder?.tvActRiQi?.visibility = View.VISIBLE
                viewHolder?.tvActRiQi?.text = bean.activityDate
                viewHolder?.llyhqLay?.visibility = View.GONE
            }
            "3" -> {
                viewHolder?.tvActType?.text = "码上营销"
                viewHolder?.tvActRiQi?.visibility = View.VISIBLE
                viewHolder?.tvActRiQi?.text = bean.activityDate
                viewHolder?.llyhqLay?.visibility = View.GONE

            }
            "4" -> {
                viewHolder?.tvActType?.text = "会员裂变"
                viewHolder?.tvActRiQi?.visibility = View.VISIBLE
                viewHolder?.tvActRiQi?.text = bean.activityDate
                viewHolder?.llyhqLay?.visibility = View.GONE
            }
            "5" -> {
                viewHolder?.tvActType?.text = "大转盘"
                viewHolder?.tvActRiQi?.visibility = View.VISIBLE
                viewHolder?.tvActRiQi?.text = bean.activityDate
                viewHolder?.llyhqLay?.visibility = View.GONE
            }
            "6" -> {
                viewHolder?.tvActType?.text = "优惠券"
                viewHolder?.tvActRiQi?.visibility = View.GONE
                viewHolder?.llyhqLay?.visibility = View.VISIBLE
                // For example, toDayCount 3 and zongCount 40 produce 今日领券3 and 总领券40.
                viewHolder?.tvDayCount?.text = String.format("今日领券%s", bean.toDayCount)
                viewHolder?.tvCount?.text = String.format("总领券%s", bean.zongCount)
            }
            "7" -> {
                viewHolder?.tvActType?.text = "店铺分销"
                viewHolder?.tvActRiQi?.visibility = View.VISIBLE
                viewHolder?.tvActRiQi?.text = bean.activityDate
                viewHolder?.llyhqLay?.visibility = View.GONE
            }
            "8" -> {
                viewHolder?.tvActType?.text = "储值管理"
                viewHolder?.tvActRiQi?.visibility = View.VISIBLE
                viewHolder?.tvActRiQi?.text = bean.activityDate
                viewHolder?.llyhqLay?.visibility = View.GONE
            }
            "9" -> {
                viewHolder?.tvActType?.text = "推荐有礼"
                viewHolder?.tvActRiQi?.visibility = View.VISIBLE
                viewHolder?.tvActRiQi?.text = bean.activityDate
                viewHolder?.llyhqLay?.visibility = View.GONE
            }
            "10" -> {
                viewHolder?.tvActType?.text = "一键发圈"
                viewHolder?.tvActRiQi?.visibility = View.VISIBLE
                viewHolder?.tvActRiQi?.text = bean.activityDate
                viewHolder?.llyhqLay?.visibility = View.GONE
            }

            "11" -> {
                viewHolder?.tvActType?.text = "积分营销"
                viewHolder?.tvActRiQi?.visibility = View.VISIBLE
                viewHolder?.tvActRiQi?.text = bean.activityDate
                viewHolder?.llyhqLay?.visibility = View.GONE
            }
        }

        // A new click listener replaces the one from the row's previous binding on every bind. p1
        // and bean are captured here, so the callback reports the position as of this bind. The
        // last argument is always null.
        viewHolder.llLay?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (listener != null) {
                    listener?.onAdappterViewClick(p1, showType, bean.activityType, null)
                }
            }
        })
    }

    /**
     * findViewById returns null when an id is missing from the layout, which is why these fields
     * are nullable and binding reaches them through ?. calls.
     */
    class ViewHolder : RecyclerView.ViewHolder {
        var llLay: CardView? = null
        var ivImg: ImageView? = null
        var tvTitle: TextView? = null
        var tvStatus: TextView? = null
        var tvActType: TextView? = null
        var tvDayCount: TextView? = null
        var tvCount: TextView? = null
        var llyhqLay: LinearLayout? = null
        var tvActRiQi: TextView? = null

        constructor(itemView: View) : super(itemView) {
            llLay = itemView.findViewById<CardView>(R.id.llLay)
            ivImg = itemView.findViewById<ImageView>(R.id.ivImg)
            tvTitle = itemView.findViewById<TextView>(R.id.tvTitle)
            tvStatus = itemView.findViewById<TextView>(R.id.tvStatus)
            tvActType = itemView.findViewById<TextView>(R.id.tvActType)
            tvDayCount = itemView.findViewById<TextView>(R.id.tvDayCount)
            tvCount = itemView.findViewById<TextView>(R.id.tvCount)
            llyhqLay = itemView.findViewById<LinearLayout>(R.id.llyhqLay)
            tvActRiQi = itemView.findViewById<TextView>(R.id.tvActRiQi)
        }
    }
}
