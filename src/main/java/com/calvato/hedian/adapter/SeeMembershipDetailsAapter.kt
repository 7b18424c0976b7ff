/*
 * Shows purchase records grouped by date in two levels of RecyclerView. Each outer row shows a
 * date and holds an inner list of that date's records. Binding an outer row builds a new inner
 * adapter for that row and passes it the row's position and the current listener. A tap on an
 * inner record then reports both the record's index and the row's index. The listener should be
 * set before rows are bound, since each inner adapter keeps the value it was given.
 */
package com.calvato.hedian.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.calvato.hedian.R
import com.calvato.mylibrary.bean.SeeMembershipDetailsBean
import com.calvato.mylibrary.iml.OnRecycleViewListener

class SeeMembershipDetailsAapter(var context: Context, var listData: ArrayList<SeeMembershipDetailsBean>) :
        RecyclerView.Adapter<SeeMembershipDetailsAapter.MemDeaViewHolder>() {
    /**
     * Read only when an outer row is bound and copied into that row's inner adapter, so replacing
     * it later reaches only rows bound after the change.
     */
    internal var listener: OnRecycleViewListener? = null

    fun setOnRecycleViewListener(listener: OnRecycleViewListener) {
        this.listener = listener
    }

    /**
     * Looks up the date label and nested list once per inflated row, so recycled rows reuse the
     * same views.
     */
    class MemDeaViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var rcMemDeaAdapterList: RecyclerView? = null
        var tvMemDeaInnerRiQi: TextView? = null

        init {
            rcMemDeaAdapterList = itemView.findViewById(R.id.rcMemDeaAdapterList)
            tvMemDeaInnerRiQi = itemView.findViewById(R.id.tvMemDeaInnerRiQi)
        }
    }

    // 内层数据的适配器
    class MemDeaInnerAdadper(var context: Context, var listener: OnRecycleViewListener?, var postion: Int, var listData: List<SeeMembershipDetailsBean.BuyCardResponseBean>) : RecyclerView.Adapter<MemDeaInnerAdadper.MemDeaInnerViewHolder>() {
        /**
         * Caches the avatar, name, date, price and phone views and the clickable container of one
         * record row.
         */
        class MemDeaInnerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var ivMemDeaInnerHead: ImageView? = null
            var tvMemDeaInnnerName: TextView? = null
            var tvMemDeaInnerYLRiQi: TextView? = null
            var tvMemDeaInnerMoney: TextView? = null
            var tvMemDeaInnerPhone: TextView? = null
            var rLMemDeaInnerLay: RelativeLayout? = null

            init {
                ivMemDeaInnerHead = itemView.findViewById(R.id.ivMemDeaInnerHead)
                tvMemDeaInnnerName = itemView.findViewById(R.id.tvMemDeaInnnerName)
                tvMemDeaInnerYLRiQi = itemView.findViewById(R.id.tvMemDeaInnerYLRiQi)

                tvMemDeaInnerMoney = itemView.findViewById(R.id.tvMemDeaInnerMoney)
                tvMemDeaInnerPhone = itemView.findViewById(R.id.tvMemDeaInnerPhone)
                rLMemDeaInnerLay = itemView.findViewById(R.id.rLMemDeaInnerLay)

            }
        }

        /**
         * Passing false lets the RecyclerView attach the view itself, while the parent still
         * supplies layout parameters.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MemDeaInnerViewHolder {
            val inflater = LayoutInflater.from(parent.context)
                var view = inflater.inflate(R.layout.adapter_memdea_inner_item_view, parent, false)
                return MemDeaInnerViewHolder(view)
        }

        override fun getItemCount(): Int {
            return listData.size
        }

        /**
         * A tap on the third record of the second date group calls onRecycleViewClick(2, 1, null),
         * where the second index comes from the postion given at construction.
         */
        override fun onBindViewHolder(holder: MemDeaInnerViewHolder, childPosition: Int) {
            if (null != holder.rLMemDeaInnerLay) {
                holder.rLMemDeaInnerLay?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        // 点击childPosition  进行详情
                        if (null != listener) {
                            listener!!.onRecycleViewClick(childPosition, postion, null)
                        }

                    }
                })

            }

            var bean = listData.get(childPosition)
            if (null != holder.tvMemDeaInnnerName) {
                holder.tvMemDeaInnnerName?.setText(if (null != bean.name) bean.name else "无")
            }
            // A missing buyDate is shown as "无".
            var riQi = if (null != bean.buyDate) bean.buyDate!! else "无"
            if (null != holder.tvMemDeaInnerYLRiQi) {
                holder.tvMemDeaInnerYLRiQi?.setText(if ("无".equals(riQi)) "无" else riQi)
            }
            if (null != holder.tvMemDeaInnerMoney) {
                // Only the part after "¥" is chosen: a price of 12.5 shows "¥12.5", and a null
                // price shows "¥0.0".
                holder.tvMemDeaInnerMoney?.setText("¥" + if (null != bean.price) "" + bean.price else 0.0)
            }
            var phone = bean.phone
            if (null != holder.tvMemDeaInnerPhone) {
                // A null phone shows "无".
                holder.tvMemDeaInnerPhone?.setText("" + if (null != phone) phone else "无")
            }
            //加载头像
            Glide.with(context).load(bean.img)
                    .apply(RequestOptions.bitmapTransform(CircleCrop()))
                    .placeholder(R.mipmap.default_head)
                    .error(R.mipmap.default_head)
                    .into(holder.ivMemDeaInnerHead!!)


        }


    }

    /**
     * Outer rows use a separate layout that holds the date label and the nested list.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MemDeaViewHolder {
        var inflater = LayoutInflater.from(parent.context)
        var view = inflater.inflate(R.layout.adapter_memdea_child_item_view, parent, false)

        return MemDeaViewHolder(view)
    }

    override fun getItemCount(): Int {
        return listData.size
    }




    override fun onBindViewHolder(holder: MemDeaViewHolder, position: Int) {
        // A new layout manager is made on each bind, because one instance cannot serve more than
        // one RecyclerView at a time.
        var layoutManager = LinearLayoutManager(context)

        var itemDecoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)

        var bean = listData.get(position)
        var list = bean.buyCardResponse
        if (null != holder.tvMemDeaInnerRiQi) {
            holder.tvMemDeaInnerRiQi?.setText(if (null != bean.dateTime) bean.dateTime else "无")
        }

        // When buyCardResponse is null or empty, the inner list's adapter is cleared and no
        // layout manager or divider is set.
        if (null != list && list.size > 0) {
            // The outer position is stored in the inner adapter so clicks can say which date group
            // they came from.
            var innerAdapter = MemDeaInnerAdadper(context, listener, position, list)
            if (null != holder.rcMemDeaAdapterList) {
                // Holders are recycled, so adding the divider on every bind would stack one more
                // divider on the same inner list each time.
                if (holder.rcMemDeaAdapterList?.itemDecorationCount == 0) {
                    holder.rcMemDeaAdapterList?.addItemDecoration(itemDecoration)
                }
                holder.rcMemDeaAdapterList?.setLayoutManager(layoutManager)
                holder.rcMemDeaAdapterList?.setAdapter(innerAdapter)
            }
        } else {
            // A recycled holder would otherwise keep showing the records of the row it last
            // displayed.
            holder.rcMemDeaAdapterList?.setAdapter(null)
        }
    }
}
