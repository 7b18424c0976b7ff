/*
 * Feeds a RecyclerView from a list of store beans. It inflates one item layout per row and binds
 * the name, fan count and sales count into it. Each bind picks a background, text colors and
 * button look from the bean's review and storeType strings. The row's button forwards its position
 * to a listener registered through setAdapterClickListener, and clicks do nothing while that
 * listener is null.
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
import com.calvato.mylibrary.bean.StoreItemBean
import com.calvato.mylibrary.iml.onAdappterListener
import com.calvato.mylibrary.widget.CircleImageView

/**
 * Each bind reads storeList by index, so changes to the list only show once the caller notifies
 * the adapter.
 */
class SwitchShopAdapter(var context: Context, var storeList: ArrayList<StoreItemBean>) : RecyclerView.Adapter<SwitchShopAdapter.ViewHolder>() {
    internal var listener: onAdappterListener? = null

    fun setAdapterClickListener(listener: onAdappterListener) {
        this.listener = listener
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself; parent is still
        // passed so the root's layout params resolve against it.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_switch_shop_item_view, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return storeList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvShopName?.setText(storeList[position].name)
        // A null fan or sales value shows as 0, e.g. fan = null gives 粉丝总数：0.
        holder.tvIntegralCount?.setText("粉丝总数：${storeList[position].fan?:0}")
        holder.tvShopSaleCount?.setText("累积销售：${storeList[position].sales?:0}")
        // The position is stored on the button so the click lambda can read it back from the
        // clicked view's tag.
        holder.shopSwitchBtn?.tag = position
        // Holders are recycled, so clearing the handler means a row that matches no branch below
        // gets no click handler instead of one left over from an earlier row.
        holder.shopSwitchBtn?.setOnClickListener(null)
        // The item style depends on the review status and, for reviewed stores, on the store type
        if ("1" == storeList[position].review) {

            // Both storeType branches use the same button drawable and white texts; they differ
            // only in background image and button text color.
            if ("1" == storeList[position].storeType) {

                holder.llLay?.background = context.resources.getDrawable(R.mipmap.ti_yan_store)
                holder.tvShopName?.setText(storeList[position].name)
                // The !! is only evaluated when tvShopName is non-null, because the safe call
                // skips the whole setTextColor call, argument included, when the view is missing.
                holder.tvShopName?.setTextColor(holder.tvShopName?.context!!.resources.getColor(R.color.white))
                holder.tvIntegralCount?.setText("粉丝总数：${storeList[position].fan?:0}")
                holder.tvIntegralCount?.setTextColor(holder.tvIntegralCount?.context!!.resources.getColor(R.color.white))
                holder.tvShopSaleCount?.setText("累积销售：${storeList[position].sales?:0}")
                holder.tvShopSaleCount?.setTextColor(holder.tvShopSaleCount?.context!!.resources.getColor(R.color.white))

                holder.shopSwitchBtn?.tag = position
                holder.shopSwitchBtn?.setTextColor(holder.shopSwitchBtn?.context!!.resources.getColor(R.color.deep_lan))
                holder.shopSwitchBtn?.background = holder.shopSwitchBtn?.context!!.resources.getDrawable(R.drawable.jin_to_dan_jin_shape)
                holder.shopSwitchBtn?.setOnClickListener {
                    // The listener receives the row position and three nulls.
                    listener?.onAdappterViewClick(it.tag as Int, null, null, null)
                }
            } else if ("2" == storeList[position].storeType) {
                holder.llLay?.background = context.resources.getDrawable(R.mipmap.zhuan_shi_store)
                holder.tvShopName?.setText(storeList[position].name)
                holder.tvShopName?.setTextColor(holder.tvShopName?.context!!.resources.getColor(R.color.white))
                holder.tvIntegralCount?.setText("粉丝总数：${storeList[position].fan?:0}")
                holder.tvIntegralCount?.setTextColor(holder.tvIntegralCount?.context!!.resources.getColor(R.color.white))
                holder.tvShopSaleCount?.setText("累积销售：${storeList[position].sales?:0}")
                holder.tvShopSaleCount?.setTextColor(holder.tvShopSaleCount?.context!!.resources.getColor(R.color.white))

                holder.shopSwitchBtn?.tag = position
                holder.shopSwitchBtn?.setTextColor(holder.shopSwitchBtn?.context!!.resources.getColor(R.color.black))
                holder.shopSwitchBtn?.background = holder.shopSwitchBtn?.context!!.resources.getDrawable(R.drawable.jin_to_dan_jin_shape)

                holder.shopSwitchBtn?.setOnClickListener {
                    listener?.onAdappterViewClick(it.tag as Int, null, null, null)
                }
            }


        } else if ("2" == storeList[position].review || "3" == storeList[position].review) {
            // Both of these review values share one style: dark name text, grey counts and a
            // white-text button.
            holder.llLay?.background = context.resources.getDrawable(R.mipmap.apply_ing_store)
            holder.tvShopName?.setText(storeList[position].name)
            holder.tvShopName?.setTextColor(holder.tvShopName?.context!!.resources.getColor(R.color.black))
            holder.tvIntegralCount?.setText("粉丝总数：${storeList[position].fan?:0}")
            holder.tvIntegralCount?.setTextColor(holder.tvIntegralCount?.context!!.resources.getColor(R.color.zhong_hui))
            holder.tvShopSaleCount?.setText("累积销售：${storeList[position].sales?:0}")
            holder.tvShopSaleCount?.setTextColor(holder.tvShopSaleCount?.context!!.resources.getColor(R.color.zhong_hui))

            holder.shopSwitchBtn?.tag = position
            holder.shopSwitchBtn?.setTextColor(holder.shopSwitchBtn?.context!!.resources.getColor(R.color.white))
            holder.shopSwitchBtn?.background = holder.shopSwitchBtn?.context!!.resources.getDrawable(R.drawable.orange_to_hui_15_shape)
            holder.shopSwitchBtn?.setOnClickListener {
                listener?.onAdappterViewClick(it.tag as Int, null, null, null)
            }
        }


    }

    /**
     * Looks up each child view once when the holder is created; an id missing from the layout
     * leaves its field null, and the bind code's safe calls then skip that view.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var shopPersonImg: CircleImageView? = null
        var tvShopName: TextView? = null
        var tvIntegralCount: TextView? = null
        var tvShopSaleCount: TextView? = null
        var shopSwitchBtn: Button? = null
        var llLay: RelativeLayout? = null

        init {

            shopPersonImg = itemView.findViewById(R.id.shopPersonImg)
            tvShopName = itemView.findViewById(R.id.tvShopName)
            tvIntegralCount = itemView.findViewById(R.id.tvIntegralCount)
            tvShopSaleCount = itemView.findViewById(R.id.tvShopSaleCount)
            shopSwitchBtn = itemView.findViewById(R.id.shopSwitchBtn)
            llLay = itemView.findViewById(R.id.llLay)

        }

    }
}
