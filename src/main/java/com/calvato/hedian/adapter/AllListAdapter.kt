/*
 * Shows one RecyclerView list whose rows come from one of three bean types, chosen by classData:
 * PrivilegeBean.BuyCardResponseBean for 1, CodeMarketingBean for 2 and MemberBean for 3. A second
 * flag, showType, picks which of the two row sections in adapter_all_list_item_view is visible.
 * onBindViewHolder first applies the showType visibility, then casts the element at position to
 * the type classData names and fills avatar, name, date and either an amount or a member count.
 * Every element of listDan must match the type for classData, or the cast throws
 * ClassCastException.
 */
package com.calvato.hedian.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.calvato.hedian.R
import com.calvato.mylibrary.MyParms
import com.calvato.mylibrary.bean.CodeMarketingBean
import com.calvato.mylibrary.bean.MemberBean
import com.calvato.mylibrary.bean.PrivilegeBean

import java.text.DecimalFormat

/**
 * listDan is typed List<Any> because its element type depends on classData. Both flags are var, so
 * a change takes effect on the next bind.
 */
class AllListAdapter(
    var context: Context,
    var showType: Int,
    var listDan: List<Any>,
    var classData:Int
) :
    RecyclerView.Adapter<AllListAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_all_list_item_view, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return listDan.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // showType 1 shows llContainLayOne, while 2 and 3 show llContentLayTwo, and 3 also hides
        // tvCount. Any other value sets no visibility, so the row keeps whatever the layout or a
        // previous bind left.
        if (1 == showType) {
            holder.llContainLayOne?.visibility = View.VISIBLE
            holder.llContentLayTwo?.visibility = View.GONE
        } else if (2 == showType) {
            holder.llContainLayOne?.visibility = View.GONE
            holder.llContentLayTwo?.visibility = View.VISIBLE
        } else if (3 == showType) {
            holder.llContainLayOne?.visibility = View.GONE
            holder.llContentLayTwo?.visibility = View.VISIBLE
            holder.tvCount?.visibility = View.GONE
        }
        //1购卡 2购物 3联盟商家购卡
        if (1 == classData) {
            val listDanBean = listDan.get(position) as PrivilegeBean.BuyCardResponseBean
            // Glide loads the image into ivHead cropped to a circle, with default_head shown while
            // loading and on error. ivHead!! throws if the layout has no R.id.ivHead.
            Glide.with(context).load(listDanBean.img).apply(RequestOptions.bitmapTransform(CircleCrop()))
                .placeholder(R.mipmap.default_head)
                .error(R.mipmap.default_head)
                .into(holder.ivHead!!)

            // A null name or date falls back to the fixed text "无".
            holder.tvName?.text = listDanBean.name ?: "无"
            holder.tvRiQi?.text = listDanBean.buyDate ?: "无"
            // price is formatted with a DecimalFormat built from the MyParms.POINT_COUNT pattern,
            // so the digits shown follow that pattern. A new formatter is created on each bind.
            holder.tvMoney?.text = "${DecimalFormat(MyParms.POINT_COUNT).format(listDanBean.price)}"
        } else if (2 == classData) {
            val listDanBean = listDan.get(position) as CodeMarketingBean
            Glide.with(context).load(listDanBean.headUrl).placeholder(R.mipmap.default_head)
                .apply(RequestOptions.bitmapTransform(CircleCrop()))
                .error(R.mipmap.default_head).into(holder.ivHead!!)
            holder.tvName?.text = listDanBean.name ?: "无"
            holder.tvRiQi?.text = listDanBean.createTime ?: "无"
            // payAmount is formatted the same way as price in the card branch.
            holder.tvMoney?.text = "${DecimalFormat(MyParms.POINT_COUNT).format(listDanBean.payAmount)}"
        }else if (3 == classData) {
            val listDanBean = listDan.get(position) as MemberBean
            Glide.with(context).load(listDanBean.headUrl).apply(RequestOptions.bitmapTransform(CircleCrop()))
                .placeholder(R.mipmap.default_head)
                .error(R.mipmap.default_head)
                .into(holder.ivHead!!)
            holder.tvName?.text = listDanBean.userName ?: "无"
            holder.tvRiQi?.text = listDanBean.createTime ?: "无"
            // Member rows show countNum, or "0" when it is null, and do not write tvMoney.
            holder.tvMemCount?.text=listDanBean.countNum?:"0"
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var ivHead: ImageView? = itemView.findViewById(R.id.ivHead)
        var tvName: TextView? = itemView.findViewById(R.id.tvName)
        var tvRiQi: TextView? = itemView.findViewById(R.id.tvRiQi)

        var tvMemCount:TextView?=itemView.findViewById(R.id.tvMemCount)
        /**
         * These two layouts are the alternative row sections that showType toggles.
         */
        var llContainLayOne: LinearLayout? = itemView.findViewById(R.id.llContainLayOne)
        var llContentLayTwo: LinearLayout? = itemView.findViewById(R.id.llContentLayTwo)
        var tvCount: TextView? = itemView.findViewById(R.id.tvCount)
        var tvMoney: TextView? = itemView.findViewById(R.id.tvMoney)
    }
}
