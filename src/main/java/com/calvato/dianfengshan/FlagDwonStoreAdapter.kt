/*
 * Shows a list of ItsStoreBean stores as cards in a RecyclerView. onCreateViewHolder inflates the
 * card layout, and the ViewHolder finds its views once. onBindViewHolder fills them from the bean
 * at the given position: name, phone, fan and income counts, the expiry date with a renewal tip,
 * and a card style and button chosen from status and storeType. Clicks on the card button go to
 * the listener set through setAdapterClickListener, with the row position and an action code of 1
 * or 2.
 */
package com.calvato.dianfengshan

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.calvato.hedian.R
import com.calvato.mylibrary.bean.ItsStoreBean
import com.calvato.mylibrary.iml.onAdappterListener
import com.calvato.mylibrary.tools.PublicTools
import java.text.SimpleDateFormat
import java.util.Locale

class FlagDwonStoreAdapter: RecyclerView.Adapter<FlagDwonStoreAdapter.ViewHolder> {

    var listData : ArrayList<ItsStoreBean>
    /**
     * Null until setAdapterClickListener is called. The button clicks below call it through ?., so
     * a click before then does nothing.
     */
    internal var listener: onAdappterListener? = null
    var context:Context

    constructor(context:Context,listData: ArrayList<ItsStoreBean>){
        this.context = context
        this.listData = listData
    }

    fun setAdapterClickListener(listener: onAdappterListener) {
        this.listener = listener
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        var view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_flag_down_store_item_view,parent,false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return listData.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        var bean = listData.get(position)

        var shoreType = bean.storeType
        // Rows whose storeType is empty or null skip all binding below, and their content is
        // hidden, so a recycled holder shows nothing of the row it held before.
        holder.rlContentLay?.visibility = if (TextUtils.isEmpty(shoreType)) View.GONE else View.VISIBLE
        if(!TextUtils.isEmpty(shoreType)){
            // The Elvis fallback replaces only a null name or phone with "无"; an empty string is
            // shown as it is.
            holder.tvShoreName?.text = bean.storeName?:"无"
            holder.tvShorePhone?.text = bean.storePhone?:"无"
            // An empty or null fan count shows as 0, and the income count below is handled the
            // same way.
            holder.tvStarCount?.text = "粉丝总数：${if (TextUtils.isEmpty(bean.fanCount))
                "0" else bean.fanCount}"
            holder.tvProfitCount?.text = "累计收益：${ if (TextUtils.isEmpty(bean.incomeCount))
                "0" else bean.incomeCount}"
            var vailTime = "无"
            // Keeps only the part before the first space, so a "yyyy-MM-dd HH:mm:ss" value becomes
            // its yyyy-MM-dd date.
            if(!TextUtils.isEmpty(bean.dateTime))vailTime = bean.dateTime!!.split(" ")[0]
            if("无"!=vailTime){
                // With the dashes removed, the date parses as a yyyyMMdd number. Any other
                // character left in it makes parseInt throw NumberFormatException.
                var s1 = Integer.parseInt(vailTime.replace("-",""))
                // Today's date is brought into the same yyyyMMdd number form so the two can be
                // compared.
                var s2 = Integer.parseInt(PublicTools.getTools().geYearMonthDayTime().replace("-",""))
                // The days from today to the expiry date, counted between the two yyyyMMdd dates.
                val format = SimpleDateFormat("yyyyMMdd", Locale.getDefault())
                // Dividing the millisecond difference by one day and rounding keeps a whole count
                // when a clock change makes a day 23 or 25 hours long. For example, 25 hours gives
                // about 1.04, which rounds to 1. A past expiry date gives a negative count.
                var s3 = Math.round((format.parse("$s1").time - format.parse("$s2").time) / 86400000.0)
                // The tip is hidden only when 30 or more days remain. At 29 days, 0 days or any
                // negative count, it is shown.
                if(s3 >= 30 && s3 >0){ //续费
                    holder.tvTipRenew?.visibility = View.GONE
                }else{
                    holder.tvTipRenew?.visibility = View.VISIBLE
                }
            }else{
                // With no date, the tip is hidden and the label below shows 无.
                holder.tvTipRenew?.visibility = View.GONE
            }
            holder.tvValTime?.text = "店铺有效期：${vailTime}"
            var status = bean.status
            // Status "0" or "2" with storeType "1" or "2" gets the white-text card. Status "0" or
            // "2" with any other storeType gets the same card as every other status.
            when{
                ("0".equals(status) || "2".equals(status)) && ("1" == shoreType || "2" == shoreType) ->{
                    // The two inner branches set the same text colors, button text, button style
                    // and click handling. They differ only in the card background drawable.
                    when(shoreType){
                        "1"->{
                            holder.rlContentLay?.background = context.resources.getDrawable(R.mipmap.ti_yan_store)
                            holder.tvShoreName?.setTextColor(context.resources.getColor(R.color.white))
                            holder.tvStarCount?.setTextColor(context.resources.getColor(R.color.white))
                            holder.tvProfitCount?.setTextColor(context.resources.getColor(R.color.white))
                            holder.tvValTime?.setTextColor(context.resources.getColor(R.color.white))
                            // Status "0" labels the button 提醒续费 and sends action code 1 on click.
                            // Status "2" labels it 直接开通 and sends code 2.
                            holder.cardBtn?.text = if("0".equals(status)) "提醒续费" else "直接开通"
                            holder.cardBtn?.setTextColor(holder.cardBtn!!.context.resources.getColor(R.color.black))
                            holder.cardBtn?.background = (holder.cardBtn!!.context.resources.getDrawable(R.drawable.jin_to_dan_jin_shape))
                            // The lambda captures position and status from this bind, so the
                            // listener gets the index the row had when it was last bound.
                            holder.cardBtn?.setOnClickListener { listener?.onAdappterViewClick(position,if("0".equals(status)) 1 else 2,null,null) }
                        }
                        "2"->{
                            holder.rlContentLay?.background = context.resources.getDrawable(R.mipmap.zhuan_shi_store)
                            holder.tvShoreName?.setTextColor(context.resources.getColor(R.color.white))
                            holder.tvStarCount?.setTextColor(context.resources.getColor(R.color.white))
                            holder.tvProfitCount?.setTextColor(context.resources.getColor(R.color.white))
                            holder.tvValTime?.setTextColor(context.resources.getColor(R.color.white))
                            holder.cardBtn?.text = if("0".equals(status)) "提醒续费" else "直接开通"
                            holder.cardBtn?.setTextColor(holder.cardBtn!!.context.resources.getColor(R.color.black))
                            holder.cardBtn?.background = (holder.cardBtn!!.context.resources.getDrawable(R.drawable.jin_to_dan_jin_shape))
                            holder.cardBtn?.setOnClickListener { listener?.onAdappterViewClick(position,if("0".equals(status)) 1 else 2,null,null) }
                        }
                    }
                 }
                else->{
                     // Every other row gets the default card, with a black name, grey stats and a
                     // button that always reads 直接开通 and sends action code 2.
                     holder.rlContentLay?.background = context.resources.getDrawable(R.mipmap.apply_ing_store)
                     holder.tvShoreName?.setTextColor(context.resources.getColor(R.color.black))
                     holder.tvStarCount?.setTextColor(context.resources.getColor(R.color.hui))
                     holder.tvProfitCount?.setTextColor(context.resources.getColor(R.color.hui))
                     holder.tvValTime?.setTextColor(context.resources.getColor(R.color.hui))
                     holder.cardBtn?.text = "直接开通"
                     holder.cardBtn?.setTextColor(holder.cardBtn!!.context.resources.getColor(R.color.dan_jin))
                     holder.cardBtn?.background = (holder.cardBtn!!.context.resources.getDrawable(R.drawable.black_to_hui_cricle_bg))
                     holder.cardBtn?.setOnClickListener { listener?.onAdappterViewClick(position,2,null,null) }
                }
            }
        }

    }

    /**
     * Views are looked up once when the holder is created. A field is null if the card layout
     * lacks its id, and the ?. calls in onBindViewHolder then skip it.
     */
    class ViewHolder:RecyclerView.ViewHolder{
        var tvMemImg:ImageView?
        var tvShoreName:TextView?
        var tvShorePhone:TextView?
        var tvStarCount:TextView?
        var tvProfitCount:TextView?
        var tvValTime:TextView?
        var tvTipRenew:TextView?
        var cardBtn:Button?
         var rlContentLay:RelativeLayout?

        constructor(itemView: View):super(itemView) {
            tvMemImg = itemView.findViewById(R.id.tvMemImg)
            tvShoreName = itemView.findViewById(R.id.tvShoreName)
            tvShorePhone = itemView.findViewById(R.id.tvShorePhone)
            tvStarCount = itemView.findViewById(R.id.tvStarCount)
            tvProfitCount = itemView.findViewById(R.id.tvProfitCount)
            tvValTime = itemView.findViewById(R.id.tvValTime)
            tvTipRenew = itemView.findViewById(R.id.tvTipRenew)
            cardBtn = itemView.findViewById(R.id.cardBtn)
            rlContentLay = itemView.findViewById(R.id.rlContentLay)
        }
    }
}
