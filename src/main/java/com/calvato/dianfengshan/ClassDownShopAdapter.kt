/*
 * Binds ClassStoreBean store entries into RecyclerView rows showing a picture loaded through
 * Glide, the store name, a nickname and a store-type badge with a coloured label. Only storeType 1
 * gets the tyd_vip badge with the hui_lan colour. Every other value gets zsd_vip with jin_deep.
 * Tapping a row's content layout reports the row position to the listener set through
 * setAdapterClickListener, with all action arguments null. The context passed in is used both for
 * Glide and for reading colours.
 */
package com.calvato.dianfengshan

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.calvato.hedian.R
import com.calvato.mylibrary.bean.ClassStoreBean
import com.calvato.mylibrary.iml.onAdappterListener

import java.util.ArrayList

class ClassDownShopAdapter(
    var context: Context,
    var listDate: ArrayList<ClassStoreBean>
) : RecyclerView.Adapter<ClassDownShopAdapter.ViewHolder>() {
    /**
     * While this is null, row taps are dropped.
     */
    internal var listener: onAdappterListener? = null


    fun setAdapterClickListener(listener: onAdappterListener) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_class_down_shop_view, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return listDate.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The layout must contain ivImg, because the Glide call below unwraps it with !! while the
        // other views are skipped when missing. Both the loading state and a failed load show
        // R.mipmap.loading.
        val bean = listDate[position]
        //加载图片
        Glide.with(context).load(bean.pictureUr)
            .placeholder(R.mipmap.loading).error(R.mipmap.loading).into(holder.ivImg!!)

        holder.tvName?.run {
            text = bean.storeName
        }
        holder.tvStoreName?.run {
            text = bean.nickName
        }
        // Both the badge and the label are set in each branch, so a recycled row never keeps the
        // previous store's type.
        if (bean.storeType == 1) {
            holder.ivStoreImg?.run {
                setImageResource(R.mipmap.tyd_vip)
            }
            holder.tvStoreType?.run {
                text = "体验店"
                setTextColor(context.resources.getColor(R.color.hui_lan))
            }
        } else {
            holder.ivStoreImg?.run {
                setImageResource(R.mipmap.zsd_vip)
            }
            holder.tvStoreType?.run {
                text = "钻石店"
                setTextColor(context.resources.getColor(R.color.jin_deep))
            }
        }
        holder.rlContentLay?.run {
            setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    val adapterLis = listener
                    if (null != adapterLis) {
                        // Only the position is meaningful here. The action code and both extra
                        // arguments are null, unlike the other adapters that pass code 1 or 2.
                        adapterLis.onAdappterViewClick(position, null, null, null)
                    }
                }
            })
        }

    }


    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Looked up by R.id.llContentLay and used only as the tap target for the whole row.
         */
        var rlContentLay: RelativeLayout? = itemView.findViewById(R.id.llContentLay)
        var ivImg: ImageView? = itemView.findViewById(R.id.ivImg)
        var tvName: TextView? = itemView.findViewById(R.id.tvName)
        var tvStoreName: TextView? = itemView.findViewById(R.id.tvStoreName)
        var ivStoreImg: ImageView? = itemView.findViewById(R.id.ivStoreImg)
        var tvStoreType: TextView? = itemView.findViewById(R.id.tvStoreType)
    }
}
