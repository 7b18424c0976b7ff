/*
 * Shows a RecyclerView of store cards from storeList, styled by each TaStoreBean's type.
 * onCreateViewHolder inflates the card layout, and ViewHolder resolves its views as nullable
 * fields. onBindViewHolder writes the name, fan total and sales total, plus a background and text
 * colour. Tapping a card forwards the position, the constant 3 and the bean's storeId to the
 * listener registered with setAdapterClickListener; with no listener the tap is ignored.
 */
package com.calvato.dianfengshan

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.calvato.hedian.R
import com.calvato.mylibrary.bean.TaStoreBean
import com.calvato.mylibrary.iml.onAdappterListener
import com.calvato.mylibrary.widget.CircleImageView

class StoreAdapter (
    var context: Context,
    var storeList: ArrayList<TaStoreBean>
) : RecyclerView.Adapter<StoreAdapter.ViewHolder>() {

    //接口变量
    internal var listener: onAdappterListener? = null

    /**
     * The listener is read at click time, so registering it after rows are bound still takes
     * effect for later taps.
     */
    public fun setAdapterClickListener(listener: onAdappterListener) {
        this.listener = listener
    }

    /**
     * A field is null when the inflated layout lacks its id, and every use in onBindViewHolder
     * checks for that.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var shopPersonImg: CircleImageView? = itemView.findViewById(R.id.shopPersonImg)
        var tvShopName: TextView? = itemView.findViewById(R.id.tvShopName)
        var tvIntegralCount: TextView? = itemView.findViewById(R.id.tvIntegralCount)
        var tvShopSaleCount: TextView? = itemView.findViewById(R.id.tvShopSaleCount)
        var shopSwitchBtn: Button? = itemView.findViewById(R.id.shopSwitchBtn)
        var llLay: RelativeLayout? = itemView.findViewById(R.id.llLay)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.adapter_store_item_view, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return storeList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = storeList.get(position)
        // Types 1 and 2 differ only in the background image and both use white text, while any
        // other type, such as 0, goes to the last branch. Each branch sets every text and colour,
        // so a recycled card keeps nothing from the type it showed before.
        if (bean.type == 1) {
            if (holder.llLay != null) {
                holder.llLay!!.setBackground(context.resources.getDrawable(R.mipmap.ti_yan_store))
            }
            if (holder.tvShopName != null) {
                holder.tvShopName!!.setText( bean.name)
                holder.tvShopName!!.setTextColor(holder.tvShopName!!.context.resources.getColor(R.color.white))
            }

            if (holder.tvIntegralCount != null) {
                holder.tvIntegralCount!!.setText( "粉丝总数："+bean.totalEtc)
                holder.tvIntegralCount!!.setTextColor(holder.tvIntegralCount!!.context.resources.getColor(R.color.white))
            }

            if (holder.tvShopSaleCount != null) {
                holder.tvShopSaleCount!!.setText( "累积销售："+bean.totalSales)
                holder.tvShopSaleCount!!.setTextColor(holder.tvShopSaleCount!!.context.resources.getColor(R.color.white))
            }
        } else if (bean.type == 2) {
            if (holder.llLay != null) {
                holder.llLay!!.setBackground(context.resources.getDrawable(R.mipmap.zhuan_shi_store))
            }
            if (holder.tvShopName != null) {
                // storeList.get(position) is the same object as bean, so this reads the same name
                // as the first branch.
                holder.tvShopName!!.setText( storeList.get(position).name)
                holder.tvShopName!!.setTextColor(holder.tvShopName!!.context.resources.getColor(R.color.white))
            }

            if (holder.tvIntegralCount != null) {
                holder.tvIntegralCount!!.setText( "粉丝总数："+bean.totalEtc)
                holder.tvIntegralCount!!.setTextColor(holder.tvIntegralCount!!.context.resources.getColor(R.color.white))
            }

            if (holder.tvShopSaleCount != null) {
                holder.tvShopSaleCount!!.setText( "累积销售："+bean.totalSales)
                holder.tvShopSaleCount!!.setTextColor(holder.tvShopSaleCount!!.context.resources.getColor(R.color.white))
            }
        } else {
            // Any other type has no background, so its texts are dark.
            holder.llLay?.setBackground(null)
            holder.tvShopName?.setText(bean.name)
            holder.tvIntegralCount?.setText("粉丝总数："+bean.totalEtc)
            holder.tvShopSaleCount?.setText("累积销售："+bean.totalSales)
            // listOfNotNull drops missing views, so the colour loop needs no null checks.
            for (text in listOfNotNull(holder.tvShopName, holder.tvIntegralCount, holder.tvShopSaleCount)) {
                text.setTextColor(context.resources.getColor(R.color.black))
            }
        }

        if (holder.llLay != null) {
            holder.llLay!!.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    if (listener != null) {
                        // position is the one captured when this row was bound, and the fourth
                        // argument is always null here.
                        listener!!.onAdappterViewClick(position, 3, bean.storeId, null)
                    }
                }

            })
        }
    }

}
