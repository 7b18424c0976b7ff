/*
 * Renders a list of LeagueCouponBean records as RecyclerView rows. Each row's name, condition,
 * status and validity texts are chosen by switching on the bean's couponType, status and validType
 * codes. onCreateViewHolder inflates one row layout, and the ViewHolder looks up its four
 * TextViews once. onBindViewHolder then fills those views from the bean at the given position.
 */
package com.calvato.hedian.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.calvato.hedian.R
import com.calvato.mylibrary.bean.LeagueCouponBean

/**
 * getItemCount reads listDan's size directly, so after the list is replaced or changed the caller
 * must notify the adapter before rows are redrawn.
 */
class LeagueBondRecordAdapter(var context: Context, var listDan: List<LeagueCouponBean>) : RecyclerView.Adapter<LeagueBondRecordAdapter.ViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        var view: View = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_all_league_bond_record_item_view, parent, false)
        return ViewHolder(view)

    }

    override fun getItemCount(): Int {
        return listDan.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = listDan[position]

        // Types 1 and 2 share the threshold line and differ only in the name text. Type 3 shows
        // goodsName in place of a threshold. Any other code sets neither view.
        when (bean.couponType) {
            1 -> {
                holder.tvName?.let {
                    // %s formats the value through its string form. For example, a discount of 20
                    // produces the amount-voucher name with 20 in front of the suffix.
                    it.setText(String.format("%s元代金券", bean.discount))
                }
                holder.tvTiaoJian?.let {
                    it.setText(String.format("满%s元可用", bean.threshold))
                }
            }
            2 -> {
                holder.tvName?.let {
                    it.setText(String.format("%s折折扣券", bean.discount))
                }
                holder.tvTiaoJian?.let {
                    it.setText(String.format("满%s元可用", bean.threshold))
                }
            }
            3 -> {
                holder.tvName?.let {
                    it.setText(String.format("兑换券"))
                }
                holder.tvTiaoJian?.let {
                    it.setText(bean.goodsName)
                }
            }
        }

        // Codes 1 to 4 and 9999 each map to one fixed label. Any other value leaves tvStatus as it
        // was.
        when (bean.status) {
            1 -> {
                holder.tvStatus?.let {
                    holder.tvStatus?.setText("已上架")
                }
            }
            2 -> {
                holder.tvStatus?.let {
                    holder.tvStatus?.setText("审批中")
                }
            }
            3 -> {
                holder.tvStatus?.let {
                    holder.tvStatus?.setText("驳回修改")
                }
            }
            4 -> {
                holder.tvStatus?.let {
                    holder.tvStatus?.setText("已下架")
                }
            }
            9999 -> {
                holder.tvStatus?.let {
                    holder.tvStatus?.setText("删除")
                }
            }
        }
        // validType 1 shows a day count, so a validDay of 30 gives the label with 30 in it. Type 2
        // joins the start and end times with a tilde, exactly as the bean holds them.
        when (bean.validType) {
            1 -> {
                holder.tvEffective?.setText(String.format("有效期%s天", bean.validDay))
            }
            2 -> {
                holder.tvEffective?.setText(String.format("有效期:%s~%s", bean.validStartTime, bean.validEndTime))
            }
        }
    }


    /**
     * Views are looked up once per holder and typed nullable, so onBindViewHolder skips any view
     * that is missing from the layout by using safe calls.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvName: TextView? = itemView.findViewById(R.id.tvName)
        var tvTiaoJian: TextView? = itemView.findViewById(R.id.tvTiaoJian)
        var tvStatus: TextView? = itemView.findViewById(R.id.tvStatus)
        var tvEffective: TextView? = itemView.findViewById(R.id.tvEffective)

    }
}
