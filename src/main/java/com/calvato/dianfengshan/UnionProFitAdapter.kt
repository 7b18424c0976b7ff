/*
 * Lists MengzhuWalletLogRequestBean wallet log entries as rows of adapter_profit_item_view, each
 * showing a description, a date and a signed amount. The ViewHolder caches the three TextViews,
 * and onBindViewHolder fills them from listData. No click handling is set up.
 */
package com.calvato.dianfengshan

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.calvato.hedian.R
import com.calvato.mylibrary.MyParms
import com.calvato.mylibrary.bean.UnionWalletBean

import java.text.DecimalFormat

class UnionProFitAdapter(var listData:ArrayList<UnionWalletBean.MengzhuWalletLogRequestBean>):

    RecyclerView.Adapter<UnionProFitAdapter.ViewHolder>(){

    class ViewHolder(itemView: View):RecyclerView.ViewHolder(itemView) {
        var tvYLtype: TextView? = null
        var tvYLRiQi: TextView? = null
        var tvYLmoney: TextView? = null

        init {
            tvYLtype = itemView.findViewById(R.id.tvYLtype)
            tvYLRiQi = itemView.findViewById(R.id.tvYLRiQi)
            tvYLmoney = itemView.findViewById(R.id.tvYLmoney)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_profit_item_view,parent,false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return listData.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = listData[position]
        // A null commissionDesc falls back to "无"; the sign check below tests this fallback value.
        var commissionDesc = bean.commissionDesc?:"无"

        holder.tvYLtype?.setText(commissionDesc)
        // createAt is shown as given, or as "无" when it is null.
        holder.tvYLRiQi?.setText(bean.createAt?:"无")
        // A description containing "提现" gets a "-" prefix and any other description gets "+". For
        // example, a null description becomes "无" and its amount is shown with "+". The amount is
        // formatted with MyParms.POINT_COUNT.
        holder.tvYLmoney?.setText((if (commissionDesc.contains("提现"))"-" else "+")+DecimalFormat(MyParms.POINT_COUNT).format(bean.money))
    }
}
