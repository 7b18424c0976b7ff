/*
 * Backs a RecyclerView list of stores the user can select, with one row per ClassStoreBean in
 * listDate. onCreateViewHolder inflates the row layout, and ViewHolder looks up its views once.
 * onBindViewHolder then fills in the picture, the names, the store-type badge and the select
 * button for the bean at that position. A button tap does not change the selection here; it only
 * reports the position and the wanted new state to the listener set through
 * setAdapterClickListener. The owner must update the bean and rebind the row for the label to
 * change.
 */
package com.calvato.dianfengshan

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.calvato.hedian.R
import com.calvato.mylibrary.bean.ClassStoreBean
import com.calvato.mylibrary.iml.onAdappterListener

class SetStoreClassAdapter(
    var context: Context,
    var listDate: ArrayList<ClassStoreBean>
) : RecyclerView.Adapter<SetStoreClassAdapter.ViewHolder>() {

    //接口变量
    internal var listener: onAdappterListener? = null

    /**
     * This can be called before or after binding, because each click reads listener at tap time;
     * until it is set, taps do nothing.
     */
    public fun setAdapterClickListener(listener: onAdappterListener) {
        this.listener = listener
    }

    /**
     * Each view is looked up as nullable, so a layout without one of these ids leaves that field
     * null and the bind step skips it.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var rlContentLay: RelativeLayout? =
            itemView.findViewById(R.id.rlContentLay)
        var ivImg: ImageView? = itemView.findViewById(R.id.ivImg)
        var tvName: TextView? = itemView.findViewById(R.id.tvName)
        var ivStoreImg: ImageView? = itemView.findViewById(R.id.ivStoreImg)
        var tvStoreType: TextView? = itemView.findViewById(R.id.tvStoreType)
        var tvStoreName: TextView? = itemView.findViewById(R.id.tvStoreName)
        var chooseBtn: Button? = itemView.findViewById(R.id.chooseBtn)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(
                    com.calvato.hedian.R.layout.adapter_set_store_class_item_view,
                    parent,
                    false
                )
        )
    }

    override fun getItemCount(): Int {
        return listDate.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = listDate.get(position)
        // ivImg is the only view used without a null check, so the inflated layout must contain
        // it; the loading image shows both while the picture loads and when loading fails.
        Glide.with(context)
            .load(bean.pictureUr)
            .placeholder(R.mipmap.loading)
            .error(R.mipmap.loading)
            .into(holder.ivImg!!)

        if (holder.tvName != null) {
            holder.tvName!!.setText(
                bean?.storeName
            )
        }

        if (holder.tvStoreName != null) {
            holder.tvStoreName!!.setText(
                bean?.nickName
            )
        }

        // storeType 1 gets the first icon, label and colour, and any other value, for example 0 or
        // 2, falls through to the second style. Both branches set icon, text and colour, so a
        // recycled row never keeps the previous store's badge.
        if (bean.storeType == 1) {
            if (holder.ivStoreImg != null) {
                holder.ivStoreImg!!.setImageResource(R.mipmap.tyd_vip)
            }

            if (holder.tvStoreType != null) {
                holder.tvStoreType!!.setText("体验店")
                holder.tvStoreType!!.setTextColor(
                    holder.tvStoreType!!.context.resources.getColor(R.color.hui_lan)
                )
            }
        } else {
            if (holder.ivStoreImg != null) {
                holder.ivStoreImg!!.setImageResource(R.mipmap.zsd_vip)
            }

            if (holder.tvStoreType != null) {
                holder.tvStoreType!!.setText("钻石店")
                holder.tvStoreType!!.setTextColor(
                    holder.tvStoreType!!.context.resources.getColor(R.color.jin_deep)
                )
            }
        }

        if (holder.chooseBtn != null) {
            holder.chooseBtn!!.setText(
                if (bean.isChecked) "已选择" else "选择"
            )
            // The listener receives the position bound here and the opposite of the current
            // isChecked, so an unselected row sends true; the adapter itself leaves isChecked
            // unchanged.
            holder.chooseBtn!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (listener != null) {
                        listener!!.onAdappterViewClick(
                            position,
                            !bean.isChecked,
                            null,
                            null
                        )
                    }
                }

            })
        }
    }

}
