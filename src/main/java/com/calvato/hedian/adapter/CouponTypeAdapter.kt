/*
 * Binds a list of coupon beans into RecyclerView rows, each showing a type label, a receive limit,
 * a value, a goods or threshold line, validity, range and commission ratio. onCreateViewHolder
 * inflates each row, ViewHolder looks up its views once, and onBindViewHolder fills them for one
 * position. Delete and edit taps go to the listener given through setAdapterClickListener, with
 * action codes 1 and 2. If no listener is set, taps do nothing.
 */
package com.calvato.hedian.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.calvato.hedian.R
import com.calvato.mylibrary.bean.CouponssBean
import com.calvato.mylibrary.iml.onAdappterListener

class CouponTypeAdapter(var context: Context, var listDan: List<CouponssBean>) : RecyclerView.Adapter<CouponTypeAdapter.ViewHolder>() {

    /**
     * Nullable until setAdapterClickListener is called; the click handlers use a safe call, so
     * taps before then are dropped.
     */
    internal var listener: onAdappterListener? = null

    fun setAdapterClickListener(listener: onAdappterListener) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view=LayoutInflater.from(parent.context).inflate(R.layout.adapter_coupon_type_view,parent,false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
       return listDan.size
    }

    override fun onBindViewHolder(holder: ViewHolder, @SuppressLint("RecyclerView") position: Int) {
        val bean=listDan[position]
        val couponsType=bean.couponsType
        // Types 1 and 2 get their own labels; any other value, including 3 and unexpected ones,
        // falls through to the third label.
        if (1==couponsType){
                holder.tvName?.text="代金卷"
        }else if (2==couponsType){
            holder.tvName?.text="折扣卷"
        }else{
            holder.tvName?.text="兑换券"
        }
        // The receive limit is shown after a multiplication sign, so a limitReceive of 5 shows
        // "×5".
        holder.tvCount?.text = "×${bean.limitReceive}"
        holder.tvValue?.text = String.format("单券价值:￥%s", bean.oneCost)
        // Only type 3 shows goodsName here; every other type shows a spending-threshold line in
        // the same view instead.
        if (couponsType==3){
            holder.tvGoodsName?.text=bean.goodsName
            // validType 1 shows a count of days; any other value shows a start-end range built
            // from the two time strings.
            if (1==bean.validType){
                holder.tvRiqi?.text=String.format("有效期：%s天",bean.validDay)
            }else{
                if (!TextUtils.isEmpty(bean.validStartTime) && !TextUtils.isEmpty(bean.validEndTime)){
                    // Both times must be non-empty to get here; everything from the first space on
                    // is dropped, so "12 30" becomes "12", and a string without a space passes
                    // unchanged.
                    val startTime = if (bean.validStartTime!!.contains(" ")) bean.validStartTime!!.split(" ")[0] else bean.validStartTime
                    val endTime= if (bean.validEndTime!!.contains(" ")) bean.validEndTime!!.split(" ")[0] else bean.validEndTime
                    holder.tvRiqi?.text=String.format("有效期：%s-%s",startTime,endTime)
                }else{
                    holder.tvRiqi?.text="有效期：无"
                }
            }
            holder.tvRange?.text=bean.sphereOfActivity
            holder.tvRate?.visibility=View.VISIBLE
            // The percent sign is passed as an argument, so String.format does not read it as a
            // format specifier; a ratio of 8 shows "8%".
            holder.tvRate?.text=String.format("联盟返佣：%s%s",bean.ratio,"%")
        }else{
            // A threshold of 50 shows "满50元优惠"; zero or a negative value shows the no-threshold
            // text.
            if (bean.threshold>0){
                holder.tvGoodsName?.text=String.format("满%s元优惠",bean.threshold)
            }else{
                holder.tvGoodsName?.text="无门槛使用"
            }
            if (1==bean.validType){
                holder.tvRiqi?.text=String.format("有效期：%s天",bean.validDay)
            }else{
                if (!TextUtils.isEmpty(bean.validStartTime) && !TextUtils.isEmpty(bean.validEndTime)){
                    val startTime = if (bean.validStartTime!!.contains(" ")) bean.validStartTime!!.split(" ")[0] else bean.validStartTime
                    val endTime= if (bean.validEndTime!!.contains(" ")) bean.validEndTime!!.split(" ")[0] else bean.validEndTime
                    holder.tvRiqi?.text=String.format("有效期：%s-%s",startTime,endTime)
                }else{
                    holder.tvRiqi?.text="有效期：无"
                }
            }

            holder.tvRange?.text=bean.sphereOfActivity
            holder.tvRate?.visibility=View.VISIBLE
            holder.tvRate?.text=String.format("联盟返佣：%s%s",bean.ratio,"%")
        }
            // The position captured at bind time is sent with action code 1, and the last two
            // arguments are always null.
            holder.tvDel?.setOnClickListener { _:View->
                listener?.onAdappterViewClick(position,1, null, null)
            }

        // The edit tap sends the same captured position with action code 2.
        holder.tvEdit?.setOnClickListener {
            listener?.onAdappterViewClick(position,2,null,null)
        }



    }

    /**
     * Each view is looked up once per holder and stored as nullable; binding uses safe calls, so a
     * missing id leaves that field unset instead of throwing.
     */
    class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        var tvName: TextView?=itemView.findViewById(R.id.tvName)
        var tvCount: TextView?=itemView.findViewById(com.my.giftmall.R.id.tvCount)
        var tvValue: TextView?=itemView.findViewById(R.id.tvValue)
        var tvDel: TextView?=itemView.findViewById(R.id.tvDel)
        var tvEdit: TextView?=itemView.findViewById(R.id.tvEdit)
        var tvGoodsName:TextView?=itemView.findViewById(R.id.tvGoodsName)
        var tvRiqi:TextView?=itemView.findViewById(R.id.tvRiqi)
        var tvRange:TextView?=itemView.findViewById(R.id.tvRange)
        var tvRate:TextView?=itemView.findViewById(R.id.tvRate)
    }

}
