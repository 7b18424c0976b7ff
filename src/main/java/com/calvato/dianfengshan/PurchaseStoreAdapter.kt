/*
 * Shows PurchaseStoreBean entries in a RecyclerView, inflating one item view per entry and
 * forwarding taps on each row's purchase view to an optional onAdappterListener. Each row shows
 * the bean's giftPackageName and a quantity. The store-inventory count, set separately, decides
 * which of the two bean quantities that is.
 */
package com.calvato.dianfengshan

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.calvato.hedian.R
import com.calvato.mylibrary.bean.PurchaseStoreBean
import com.calvato.mylibrary.iml.onAdappterListener

import java.util.ArrayList

class PurchaseStoreAdapter(var listData: ArrayList<PurchaseStoreBean>):
    RecyclerView.Adapter<PurchaseStoreAdapter.ViewHolder>() {
    internal var listener:onAdappterListener?=null
    /**
     * Starts at -1, so every row shows nums until the setter stores a positive value. The setter
     * does not trigger a rebind, so rows already drawn keep their old count until RecyclerView
     * binds them again.
     */
    internal var remainingStoreInventory=-1//剩余门店库存数
    fun setAdapterClickListener(listener:onAdappterListener){
        this.listener=listener
    }
   fun setRemainingStoreInventory(remainingStoreInventory:Int){
        this.remainingStoreInventory=remainingStoreInventory
    }
    class ViewHolder(itemView: View):RecyclerView.ViewHolder(itemView){
        var storeImg:ImageView?=null
        var storeName:TextView?=null
        var tvDianStyle:TextView?=null
        var tvStoreCount:TextView?=null
        var tvPurchase:TextView?=null

        init {
            storeImg=itemView.findViewById(R.id.storeImg)
            storeName=itemView.findViewById(R.id.storeName)
            tvDianStyle=itemView.findViewById(R.id.tvDianStyle)
            tvStoreCount=itemView.findViewById(R.id.tvStoreCount)
            tvPurchase=itemView.findViewById(R.id.tvPurchase)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.adapter_purchase_store_item_view,parent,false))
    }

    override fun getItemCount(): Int {
      return listData.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
     val bean=listData.get(position)
        holder.storeName?.text=bean.giftPackageName
        // With the count at 0 or below, the row reads "×" followed by nums; with a count of 5, it
        // reads "×" followed by noNums.
        holder.tvStoreCount?.text="×"+if (remainingStoreInventory<=0){
            bean.nums
        }else{
            bean.noNums
        }
        holder.tvPurchase?.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // Only the bound position is reported; the other three arguments are always null.
                listener?.onAdappterViewClick(position,null,null,null)
            }

        })

    }
}
