/*
 * Shows recent sales as rows with a round avatar, name, date and formatted amount. The list holds
 * untyped items, and classType decides which bean each item is cast to and which of its fields
 * fill the row. showType only controls whether the count text is visible. Each item in the list
 * must be the type that matches classType. For a classType other than 1, 2 or 3, only the count
 * visibility is set on bind.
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
import com.calvato.mylibrary.MyParms
import com.calvato.mylibrary.bean.CodeMarketingBean
import com.calvato.mylibrary.bean.PrivilegeBean
import com.calvato.mylibrary.bean.SaleListBean

import java.text.DecimalFormat

/**
 * 最近销售
 */
class SaleListAdapter(
    var context: Context,
    var showType: Int = 1,
    var listDan: List<Any>,
    var classType: Int
) :
    RecyclerView.Adapter<SaleListAdapter.ViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.adapter_sale_list_item_view, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return listDan.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // A showType of 1 shows tvCount, and any other value hides it with GONE so it takes no
        // space. This is set on every bind because holders are recycled.
        if (1 == showType) {
            holder.tvCount?.visibility = View.VISIBLE
        } else {
            holder.tvCount?.visibility = View.GONE
        }
        if (1 == classType) {
            // The cast throws ClassCastException if the item is not a
            // PrivilegeBean.BuyCardResponseBean, so the list type must match classType 1.
            val bean = listDan[position] as PrivilegeBean.BuyCardResponseBean
            // CircleCrop makes the avatar round, and default_head shows both while loading and
            // when the load fails. The !! throws if the inflated layout has no ivHead.
            Glide.with(context).load(bean.img)
                .apply(RequestOptions.bitmapTransform(CircleCrop()))
                .placeholder(R.mipmap.default_head)
                .error(R.mipmap.default_head)
                .into(holder.ivHead!!)
            holder.tvName?.text = bean.name
            holder.tvRiQi?.text = bean.buyDate
            // The price is formatted with the DecimalFormat pattern MyParms.POINT_COUNT, and the
            // "" prefix turns the result into a String.
            holder.tvMoney?.text = "" + DecimalFormat(MyParms.POINT_COUNT).format(bean.price)
        } else if (2 == classType) {
            val bean = listDan[position] as CodeMarketingBean
            Glide.with(context).load(bean.headUrl)
                .apply(RequestOptions.bitmapTransform(CircleCrop()))
                .placeholder(R.mipmap.default_head)
                .error(R.mipmap.default_head)
                .into(holder.ivHead!!)
            // A null name shows "无". A null createTime shows an empty string here but "无" in the
            // classType 3 branch.
            holder.tvName?.text = bean.name ?: "无"
            holder.tvRiQi?.text = bean.createTime ?: ""
            holder.tvMoney?.text = "" + DecimalFormat(MyParms.POINT_COUNT).format(bean.payAmount)
        } else if (3 == classType) {
            val bean = listDan[position] as SaleListBean

            Glide.with(context).load(bean.avatarUrl)
                .apply(RequestOptions.bitmapTransform(CircleCrop()))
                .placeholder(R.mipmap.default_head)
                .error(R.mipmap.default_head)
                .into(holder.ivHead!!)
            holder.tvName?.text = bean.nickName ?: "无"
            holder.tvRiQi?.text = bean.createTime ?: "无"
            holder.tvMoney?.text = "" + DecimalFormat(MyParms.POINT_COUNT).format(bean.amount)
        }


    }

    /**
     * Each view is looked up once per holder and then reused on every rebind. The fields are
     * nullable because findViewById returns null when an id is absent from the layout.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var ivHead: ImageView? = itemView.findViewById(R.id.ivHead)
        var tvName: TextView? = itemView.findViewById(R.id.tvName)
        var tvRiQi: TextView? = itemView.findViewById(R.id.tvRiQi)
        var tvCount: TextView? = itemView.findViewById(R.id.tvCount)
        var tvMoney: TextView? = itemView.findViewById(R.id.tvMoney)
    }
}
