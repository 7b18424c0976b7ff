/*
 * Shows profit records grouped by date, where each outer row holds a date label and a nested
 * RecyclerView listing that record's wallet log entries whose money is above zero. Each bind of an
 * outer row builds a fresh MemDeaInnerAdadper and hands it the current listener and the outer
 * position. The inner adapter labels each entry with its description and prefixes the amount with
 * a minus or plus sign, chosen by that description.
 */
package com.calvato.hedian.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.calvato.hedian.R
import com.calvato.mylibrary.bean.ProfitItemBean
import com.calvato.mylibrary.iml.OnRecycleViewListener

import java.math.BigDecimal

class MemDeatAapter(
    var context: Context,
    var listData: ArrayList<ProfitItemBean>
) : RecyclerView.Adapter<MemDeatAapter.MemDeaViewHolder>() {

    /**
     * The listener is held here only to pass it to inner adapters, so a listener set later reaches
     * only the inner adapters created in binds after that.
     */
    internal var listener: OnRecycleViewListener? = null;

    fun setOnRecycleViewListener(listener: OnRecycleViewListener) {
        this.listener = listener
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): MemDeatAapter.MemDeaViewHolder {
        return MemDeaViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.adapter_memdea_child_item_view, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return listData.size
    }

    override fun onBindViewHolder(holder: MemDeatAapter.MemDeaViewHolder, position: Int) {
        // 布局管理器 分割线
        var manager = LinearLayoutManager(context)
        var divider = DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
        val bean = listData.get(position)
        //获取每一个盟主收益数据  过滤出大于0的数据
        var mengzhuWalletLogRequests = bean.mengzhuWalletLogRequests?.filter {
            it.money > 0
        }
        var phone = bean.dataTime
        // A missing dataTime shows the fallback text instead.
        holder.tvMemDeaInnerRiQi?.text = phone ?: "无"
        // The nested list is cleared first so that a recycled row does not keep showing an earlier
        // record's entries when this record has none after filtering.
        holder.rcMemDeaAdapterList?.adapter = null
        if (mengzhuWalletLogRequests != null) {
            if (mengzhuWalletLogRequests.size > 0) {
                // 拿去适配器 数据源
                var adadper = MemDeaInnerAdadper(context, listener, position,mengzhuWalletLogRequests)
                // The divider is added only when none exists, because rows are recycled and each
                // bind would otherwise stack one more divider.
                if (holder.rcMemDeaAdapterList?.itemDecorationCount == 0) {
                    holder.rcMemDeaAdapterList?.addItemDecoration(divider)
                }
                holder.rcMemDeaAdapterList?.layoutManager = manager
                holder.rcMemDeaAdapterList?.adapter = adadper
            }
        }
    }
    class MemDeaViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        // 日期
        var tvMemDeaInnerRiQi: TextView? = itemView.findViewById(R.id.tvMemDeaInnerRiQi)
        // 子rc
        var rcMemDeaAdapterList: RecyclerView? = itemView.findViewById(R.id.rcMemDeaAdapterList)
    }

    // 适配器list Rc
    class MemDeaInnerAdadper(
        var context: Context,
        var listener: OnRecycleViewListener?,
        var postion: Int,
        var listData: List<ProfitItemBean.MengzhuWalletLogRequestsBean>
    ) : RecyclerView.Adapter<MemDeaInnerAdadper.MemDeaInnerViewHolder>() {
        class MemDeaInnerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            // 摘要标题
            var tvMemDeaInnnerName: TextView? = itemView.findViewById(R.id.tvMemDeaInnnerName)
            // 摘要日期
            var tvMemDeaInnerYLRiQi: TextView? = itemView.findViewById(R.id.tvMemDeaInnerYLRiQi)
            // 收益金额
            var tvMemDeaInnerMoney: TextView? = itemView.findViewById(R.id.tvMemDeaInnerMoney)
            var rLMemDeaInnerLay: RelativeLayout? = itemView.findViewById(R.id.rLMemDeaInnerLay)
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): MemDeaInnerViewHolder {
            return MemDeaInnerViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.adapter_memdea_wallet_item_view, parent, false)
            )
        }

        override fun getItemCount(): Int {
            return listData.size
        }

        override fun onBindViewHolder(holder: MemDeaInnerViewHolder, childPosition: Int) {
            val bean = listData[childPosition]
            // 物品描述
            val commissionDesc = bean.commissionDesc?:"提现"
            holder.tvMemDeaInnnerName?.text = commissionDesc
            holder.tvMemDeaInnerYLRiQi?.text = bean.createAt
            // Any description containing the fallback text shows the amount with a minus sign, and
            // all others get a plus sign, so money 12 with a non-matching description displays
            // +12.
            val s = if (commissionDesc.contains("提现"))"-" else "+"
            // money
            holder.tvMemDeaInnerMoney?.text =
                "%s%s".format(s, BigDecimal(bean.money))
        }
    }
}
