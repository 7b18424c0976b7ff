/*
 * Shows income records as a two-level list: each outer row is a group with a date label and a
 * nested RecyclerView that lists that group's income entries. The outer adapter builds a fresh
 * inner adapter on every bind and hands it the shared click listener and the outer row position,
 * so a tap on an inner row reports both indices. The inner adapter maps each entry's type code to
 * one of three row layouts and fills only the fields that layout holds. setOnRecycleViewListener
 * should be called before rows are bound, because each inner adapter keeps the listener it was
 * given.
 */
package com.calvato.hedian.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.calvato.hedian.R
import com.calvato.mylibrary.MyParms
import com.calvato.mylibrary.bean.ShouYiBean
import com.calvato.mylibrary.iml.OnRecycleViewListener
import java.text.DecimalFormat

class ShouYiAapter(var context: Context, var listData: ArrayList<ShouYiBean>) : RecyclerView.Adapter<ShouYiAapter.MemDeaViewHolder>() {

    /**
     * Copied into each inner adapter at bind time, so replacing it later only reaches groups that
     * are bound afterwards.
     */
    internal var listener: OnRecycleViewListener? = null

    fun setOnRecycleViewListener(listener: OnRecycleViewListener) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MemDeaViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_memdea_child_item_view, parent, false)
        return MemDeaViewHolder(view)
    }

    override fun getItemCount(): Int {
        return listData.size
    }

    /**
     * Shows the group's createTime, then wires the nested list for this group or clears it when
     * the group has no entries.
     */
    override fun onBindViewHolder(holder: MemDeaViewHolder, position: Int) {
        val shouYiBean = listData[position]
        val list = shouYiBean.incomeRequests

        val tvMemDeaInnerRiQi = holder.tvMemDeaInnerRiQi
        if (tvMemDeaInnerRiQi != null) {
            val time = shouYiBean.createTime
            // A null createTime shows the literal "无" instead of blank text.
            tvMemDeaInnerRiQi.text = time ?: "无"
        }
        // Only a non-null, non-empty incomeRequests list gets an inner adapter; an empty or null
        // list falls through to the else branch.
        if (list != null && list.size > 0) {
            val manager = LinearLayoutManager(context)
            val decoration = DividerItemDecoration(context, LinearLayoutManager.VERTICAL)
            val adadper = MemDeaInnerAdadper(context, listener, position, list)
            val rcMemDeaAdapterList = holder.rcMemDeaAdapterList
            if (rcMemDeaAdapterList != null) {
                // Recycled holders keep their decorations across binds, so this count check stops
                // a second divider from being stacked on each rebind.
                if (rcMemDeaAdapterList.itemDecorationCount == 0) {
                    rcMemDeaAdapterList.addItemDecoration(decoration)
                }
            }

            if (rcMemDeaAdapterList != null) {
                rcMemDeaAdapterList.setHasFixedSize(true)
                // Turning nested scrolling off leaves scrolling to the outer list, and the inner
                // list just lays out all of its rows.
                rcMemDeaAdapterList.isNestedScrollingEnabled = false
                // The layout manager and adapter are replaced on every bind, so a recycled holder
                // never keeps the previous group's inner state.
                rcMemDeaAdapterList.layoutManager = manager
                rcMemDeaAdapterList.adapter = adadper
            }

        } else {
            // Clearing the adapter stops a recycled holder from still showing the entries of the
            // group it held before.
            holder.rcMemDeaAdapterList?.adapter = null
        }

    }


    /**
     * Both views are nullable lookups, so the bind code checks each one before use.
     */
    class MemDeaViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var rcMemDeaAdapterList: RecyclerView? = itemView.findViewById(R.id.rcMemDeaAdapterList)
        var tvMemDeaInnerRiQi: TextView? = itemView.findViewById(R.id.tvMemDeaInnerRiQi)
    }

    class MemDeaInnerAdadper(
        var context: Context,
        var listener: OnRecycleViewListener?,
        var postion: Int,
        var listData: List<ShouYiBean.IncomeRequestsBean>
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * Maps the entry type to a view type. For example, type 100000 gives 1, type 10000 gives
         * 3, and any other value, such as 5, gives 2.
         */
        override fun getItemViewType(position: Int): Int {
            val state = listData[position].type
            return if (100000 == state) 1 else if (10000 == state) 3 else 2
        }

        /**
         * View type 1 inflates ShouKuanViewHolder's layout and 2 inflates OrderHolder's. Every
         * other value falls to HeXiaoHolder, which is the path that view type 3 takes.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            if (viewType == 1) {
                return ShouKuanViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.adapter_memdea_shou_kuan_item_view, parent, false))
            } else if (viewType == 2) {
                return OrderHolder(LayoutInflater.from(parent.context).inflate(R.layout.adapter_memdea_ding_dan_item_view, parent, false))
            } else {
                return HeXiaoHolder(LayoutInflater.from(parent.context).inflate(R.layout.adapter_write_off_record_view, parent, false))

            }

        }

        override fun getItemCount(): Int {
            return listData.size
        }

        /**
         * Picks the field set by the holder's class, which onCreateViewHolder chose from
         * getItemViewType, so an entry always binds with the layout made for its type.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, childPostion: Int) {

            val incomeRequestsBean = listData[childPostion]
            // 点击childPostion 查看详情: the inner row index first, then the outer row index
            holder.itemView.setOnClickListener { listener?.onRecycleViewClick(childPostion, postion, it) }
            if (holder is ShouKuanViewHolder) {
                val viewHolder = holder
                val tvName = viewHolder.tvName
                if (tvName != null) {
                    tvName.text = incomeRequestsBean.nickName
                }

                val tvRiQi = viewHolder.tvRiQi
                if (tvRiQi != null) {
                    tvRiQi.text = incomeRequestsBean.createTime
                }

                val tvShiMoney = viewHolder.tvShiMoney
                if (tvShiMoney != null) {
                    // Formats amount with the DecimalFormat pattern in MyParms.POINT_COUNT.
                    // tvYingMoney below gives settlePrice the same treatment under its own prefix.
                    tvShiMoney.text = "实收:+" + DecimalFormat(MyParms.POINT_COUNT).format(incomeRequestsBean.amount)
                }

                val tvYingMoney = viewHolder.tvYingMoney
                if (tvYingMoney != null) {
                    tvYingMoney.text = "应到:+" + DecimalFormat(MyParms.POINT_COUNT).format(incomeRequestsBean.settlePrice)
                }
            }
            else if (holder is OrderHolder) {
                val orderHolder = holder
                val tvOrderNum = orderHolder.tvOrderNum

                if (tvOrderNum != null) {
                    tvOrderNum.text = "订单编号：" + incomeRequestsBean.orderNo
                }

                // Loads the avatar with a circle crop and shows default_head while loading and on
                // failure. The order layout must contain ivHead, because the non-null assertion
                // throws if the lookup returned null.
                Glide.with(context)
                        .load(incomeRequestsBean.avatarUrl)//照片
                        .apply(RequestOptions.bitmapTransform(CircleCrop()))//圆形裁剪
                        .placeholder(R.mipmap.default_head)//加载中图片
                        .error(R.mipmap.default_head)//加载错误图片
                        .into(orderHolder.ivHead!!)//imageview

                val tvName = orderHolder.tvName
                if (tvName != null) {
                    tvName.text = incomeRequestsBean.nickName
                }

                val tvPhone = orderHolder.tvPhone
                if (tvPhone != null) {
                    tvPhone.text = incomeRequestsBean.phone
                }

                val tvRiQi = orderHolder.tvRiQi

                if (tvRiQi != null) {
                    tvRiQi.text = incomeRequestsBean.createTime
                }

                val tvCardName = orderHolder.tvCardName
                if (tvCardName != null) {
                    tvCardName.text = incomeRequestsBean.cardName
                }

                val tvShiPay = orderHolder.tvShiPay
                if (tvShiPay != null) {
                    // The paid amount and the settlement price both use the same POINT_COUNT
                    // pattern as the other row type, each under its own label.
                    tvShiPay.text = "支付￥" + DecimalFormat(MyParms.POINT_COUNT).format(incomeRequestsBean.amount)
                }

                val tvJieMoney = orderHolder.tvJieMoney
                if (tvJieMoney != null) {
                    tvJieMoney.text = "结算￥" + DecimalFormat(MyParms.POINT_COUNT).format(incomeRequestsBean.settlePrice)
                }
            } else if (holder is HeXiaoHolder) {
                val heXiaoHolder = holder
                val tvPhone = heXiaoHolder.tvPhone
                if (tvPhone != null) {
                    tvPhone.text = incomeRequestsBean.phone
                }

                val tvContent = heXiaoHolder.tvContent
                if (tvContent != null) {
                    // This row type has no separate name field, so nickName is shown in tvContent.
                    tvContent.text = incomeRequestsBean.nickName
                }

                val tvRiQi = heXiaoHolder.tvRiQi
                if (tvRiQi != null) {
                    tvRiQi.text = incomeRequestsBean.createTime
                }

            }

        }

        /**
         * Holds the views for view type 1, which shows the name, date, amount and settlePrice.
         */
        class ShouKuanViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var tvName: TextView? = itemView.findViewById(R.id.tvName)
            var tvRiQi: TextView? = itemView.findViewById(R.id.tvRiQi)
            var tvShiMoney: TextView? = itemView.findViewById(R.id.tvShiMoney)
            var tvYingMoney: TextView? = itemView.findViewById(R.id.tvYingMoney)
        }

        /**
         * Holds the views for view type 2, the only layout that shows an order number, an avatar
         * image and a card name.
         */
        class OrderHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

            var tvOrderNum: TextView? = itemView.findViewById(R.id.tvOrderNum)
            var ivHead: ImageView? = itemView.findViewById(R.id.ivHead)
            var tvName: TextView? = itemView.findViewById(R.id.tvName)
            var tvPhone: TextView? = itemView.findViewById(R.id.tvPhone)
            var tvRiQi: TextView? = itemView.findViewById(R.id.tvRiQi)
            var tvCardName: TextView? = itemView.findViewById(R.id.tvCardName)
            var tvShiPay: TextView? = itemView.findViewById(R.id.tvShiPay)
            var tvJieMoney: TextView? = itemView.findViewById(R.id.tvJieMoney)

        }


        /**
         * Holds the views for view type 3 and for any other value that onCreateViewHolder does not
         * match, which shows the phone, nickName and date.
         */
        class HeXiaoHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var tvPhone: TextView? = itemView.findViewById(R.id.tvPhone)
            var tvContent: TextView? = itemView.findViewById(R.id.tvContent)
            var tvRiQi: TextView? = itemView.findViewById(R.id.tvRiQi)
        }

    }


}
