/*
 * Shows MyCircleBean entries as rows of adapter_union_item_view, each with a name, three money
 * amounts, three counts and two buttons. The ViewHolder resolves the views once. onBindViewHolder
 * formats the bean's values into them and attaches click handlers that report the row position and
 * a button code to the listener set through setAdapterClickListener. Amounts are formatted with
 * DecimalFormat using the pattern MyParms.POINT_COUNT, while counts are appended to their labels
 * unformatted.
 */
package com.calvato.dianfengshan

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.calvato.hedian.R
import com.calvato.mylibrary.MyParms
import com.calvato.mylibrary.bean.MyCircleBean
import com.calvato.mylibrary.iml.onAdappterListener

import java.text.DecimalFormat

class UnionAdapter(var context:Context,
                   var listAlianceBean:ArrayList<MyCircleBean>): RecyclerView.Adapter<UnionAdapter.ViewHolder>(){

    /**
     * Caches the row's views at creation; an id missing from the layout leaves its field null, and
     * the null-safe calls in onBindViewHolder then skip that view.
     */
    class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView){
        var tvCardAddr:TextView? = null
        var tvUnionPrice:TextView? = null
        var tvLjPrice:TextView? = null
        var tvStoreCount:TextView? = null
        var tvCouponCount:TextView? = null
        var tvCustomCount:TextView? = null
        var tvYjPrice:TextView? = null
        var oneBtn:Button? = null
        var twoBtn:Button? = null
        init {
            tvCardAddr = itemView.findViewById(R.id.tvCardAddr)
            tvUnionPrice = itemView.findViewById(R.id.tvUnionPrice)
            tvLjPrice = itemView.findViewById(R.id.tvLjPrice)
            tvStoreCount = itemView.findViewById(R.id.tvStoreCount)
            tvCouponCount = itemView.findViewById(R.id.tvCouponCount)
            tvCustomCount = itemView.findViewById(R.id.tvCustomCount)
            tvYjPrice = itemView.findViewById(R.id.tvYjPrice)
            oneBtn = itemView.findViewById(R.id.oneBtn)
            twoBtn = itemView.findViewById(R.id.twoBtn)


        }
    }

     /**
      * Stays null until setAdapterClickListener is called; button clicks before that are dropped
      * by the null-safe call.
      */
     internal var listener: onAdappterListener? = null
    fun setAdapterClickListener(listener: onAdappterListener){
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_union_item_view,parent,false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return listAlianceBean.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = listAlianceBean[position]
        holder.tvCardAddr?.setText(bean.name?:"无")
        // A new DecimalFormat is built for each amount on every bind, and "¥" is put in front of
        // the formatted text.
        holder.tvUnionPrice?.setText("¥"+DecimalFormat(MyParms.POINT_COUNT).format(bean.price))
        holder.tvLjPrice?.setText("¥"+DecimalFormat(MyParms.POINT_COUNT).format(bean.totalSaleRoom))
        // The three counts are concatenated after their fixed labels without any number
        // formatting.
        holder.tvStoreCount?.setText("店铺数："+bean.storeNum)
        holder.tvCouponCount?.setText("卡券数："+bean.couponNum)
        holder.tvCustomCount?.setText("顾客数："+bean.customerNum)
        holder.tvYjPrice?.setText("佣金收益：¥"+DecimalFormat(MyParms.POINT_COUNT).format(bean.commission))

        // The second argument tells the buttons apart, 1 for oneBtn and 2 for twoBtn, and both
        // trailing arguments are null here; position is captured when the row is bound.
        holder.oneBtn?.setOnClickListener {
            listener?.onAdappterViewClick(position,1,null,null)
        }
        holder.twoBtn?.setOnClickListener {
            listener?.onAdappterViewClick(position,2,null,null)
        }
    }
}
