/*
 * Shows new stores from a list of MyUnionBean.XinStoreResponseBean in a RecyclerView, one row per
 * bean, with a round store image, the store name, the purchase date and the open status. Rows have
 * no click handling. Binding reads each bean by position and writes it straight into the views
 * that ViewHolder looks up once.
 */
package com.calvato.dianfengshan

import android.content.Context
import android.text.TextUtils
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
import com.calvato.mylibrary.bean.MyUnionBean

/**
 * context is used only for Glide image loading. The list is read directly, so changes to it appear
 * only after a notify call.
 */
class NewJoinStoreAdapter(
    var context: Context,
    var listUnJoin: ArrayList<MyUnionBean.XinStoreResponseBean>
) : RecyclerView.Adapter<NewJoinStoreAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.adapter_new_join_store_item_view, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return listUnJoin.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = listUnJoin[position]

        // The image is cropped to a circle, and default_head shows while loading and on failure. A
        // null storeImg is passed as an empty string, and binding throws NullPointerException if
        // the layout has no ivMemDeaHead.
        Glide.with(context)
            .load(bean.storeImg ?: "")
            .apply(RequestOptions.bitmapTransform(CircleCrop()))
            .placeholder(R.mipmap.default_head)
            .error(R.mipmap.default_head)
            .into(holder.ivMemDeaHead ?: throw NullPointerException())
        holder.tvMemName?.text = bean.storeName ?: "无"
        // Keeps only the text before the first space of storeBuyDate; an empty or null value shows
        // "无".
        holder.tvMemRiQi?.text =
            if (TextUtils.isEmpty(bean.storeBuyDate))
                "无"
            else
                bean.storeBuyDate!!.split(" ")[0]
        // Only presence matters: any non-empty storeType, whatever its value, counts as open.
        val storeType = bean.storeType ?: ""
        if (TextUtils.isEmpty(storeType)) {
            // 未开店
            holder.tvIsOpen?.text = "未开店"
        } else {
            // 显示已开店
            holder.tvIsOpen?.text = "已开店"
        }

    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var ivMemDeaHead: ImageView? = null
        var tvMemName: TextView? = null
        var tvMemRiQi: TextView? = null
        var tvIsOpen: TextView? = null

        init {
            ivMemDeaHead = itemView.findViewById(R.id.ivMemDeaHead)
            tvMemRiQi = itemView.findViewById(R.id.tvMemRiQi)
            tvMemName = itemView.findViewById(R.id.tvMemName)
            tvIsOpen = itemView.findViewById(R.id.tvIsOpen)
        }
    }
}
