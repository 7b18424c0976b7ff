/*
 * Shows stored-value records in a RecyclerView, one row per StoredValueBean in listData.
 * onCreateViewHolder inflates the row layout, and ViewHolder looks up the row's views once.
 * onBindViewHolder fills those views from the bean at the given position and wires the row's two
 * buttons to the listener. Taps reach the caller only after setAdapterClickListener has been
 * called; until then the safe calls turn every tap into a no-op.
 */
package com.calvato.hedian.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.calvato.hedian.R
import com.calvato.mylibrary.bean.StoredValueBean
import com.calvato.mylibrary.iml.onAdappterListener

import java.util.ArrayList

class StoreValueAdapter(
    var context: Context,
    var listData: ArrayList<StoredValueBean>
) :
    RecyclerView.Adapter<StoreValueAdapter.ViewHolder>() {

    internal var listener: onAdappterListener? = null

    fun setAdapterClickListener(listener: onAdappterListener) {
        this.listener = listener
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.adapter_store_value_item_view, parent, false)
        return ViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return listData.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = listData.get(position)
        // The avatar is cropped to a circle, and default_head is shown while the image loads and
        // when the load fails. ivHead is dereferenced with !!, so the row layout must contain a
        // view with the ivHead id.
        val bitmapTransform: RequestOptions =
            RequestOptions.bitmapTransform(CircleCrop())
        Glide.with(context).load(bean.svr_img)
            .apply(bitmapTransform)
            .placeholder(R.mipmap.default_head)
            .error(R.mipmap.default_head)
            .into(holder.ivHead!!)
        holder.tvName?.text = bean.svr_name
        holder.tvPhone?.text = bean.svr_phone
        holder.tvRiQi?.text = bean.create_time
        // String interpolation turns svr_amount into whatever its toString gives, so the amount
        // needs no formatting before it is shown.
        holder.tvMoney?.text = "${bean.svr_amount}"
        // Both buttons report the row position, an action code and the bean. The code is 1 for
        // deduction and 2 for recharge, and the fourth argument is always null.
        holder.deductionBtn?.setOnClickListener {
            listener?.onAdappterViewClick(position, 1, bean, null)
        }

        holder.rechargeBtn?.setOnClickListener {
            listener?.onAdappterViewClick(position, 2, bean, null)
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var ivHead = itemView.findViewById<ImageView?>(R.id.ivHead)
        var tvName = itemView.findViewById<TextView?>(R.id.tvName)
        var tvPhone = itemView.findViewById<TextView?>(R.id.tvPhone)
        var tvRiQi = itemView.findViewById<TextView?>(R.id.tvRiQi)
        var tvMoney = itemView.findViewById<TextView?>(R.id.tvMoney)
        var deductionBtn = itemView.findViewById<Button?>(R.id.deductionBtn)
        var rechargeBtn = itemView.findViewById<Button?>(R.id.rechargeBtn)
    }
}
