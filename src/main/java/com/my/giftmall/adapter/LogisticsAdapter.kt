/*
 * Renders logistics tracking entries in a RecyclerView as a vertical timeline. onCreateViewHolder
 * inflates one row layout, and its ViewHolder looks up the row's views once. onBindViewHolder then
 * fills in the status text and time. It picks the status icon from the entry text and shows or
 * hides the connector lines above and below the icon based on the row's position and the list
 * size. The listener stored through setAdapterClickListener is not called anywhere in this class.
 */
package com.my.giftmall.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.my.giftmall.R
import com.calvato.mylibrary.bean.LogisticsBean
import com.calvato.mylibrary.iml.onAdappterListener

/**
 * getItemCount and onBindViewHolder both read listData directly, so the caller must notify the
 * adapter after changing the list.
 */
class LogisticsAdapter(
    var  context: Context,
    var  listData:ArrayList<LogisticsBean>
    ): RecyclerView.Adapter<LogisticsAdapter.ViewHolder>() {
    internal var listener:onAdappterListener?=null
    fun setAdapterClickListener(listener:onAdappterListener){
        this.listener=listener
    }
    /**
     * Views are found once per inflated row, so recycled rows skip findViewById. A missing id
     * leaves its field null, and the ?. calls then skip that view.
     */
    class ViewHolder(itemView: View):RecyclerView.ViewHolder(itemView){
        var  tvTime:TextView?=null
        var  ivStatus:ImageView?=null
        var  ivLineTop:ImageView?=null
        var  ivLineBottom:ImageView?=null
        var  tStatusInfo:TextView?=null
        init {
            tvTime=itemView.findViewById(R.id.tvTime)
            ivStatus=itemView.findViewById(R.id.ivStatus)
            ivLineTop=itemView.findViewById(R.id.ivLineTop)
            ivLineBottom=itemView.findViewById(R.id.ivLineBottom)
            tStatusInfo=itemView.findViewById(R.id.tStatusInfo)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view= LayoutInflater.from(parent.context).inflate(R.layout.adapter_logistics_item_view,parent,false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return listData.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        var bean=listData.get(position)
        var str=bean.context;
        // A null context becomes an empty string, so the contains check below cannot fail and a
        // reused row's old text is cleared.
        if (str==null){
            str="";
        }
        holder.tStatusInfo?.setText(str)
        holder.tvTime?.setText(bean.time)
        // a delivered ("signed for") entry gets the received icon
        if (str.contains("已签收")){
            holder.ivStatus?.setImageDrawable(context.resources.getDrawable(R.mipmap.shou))
        }else{
            // Both branches set an icon because a recycled holder would otherwise keep the
            // previous row's icon.
            holder.ivStatus?.setImageDrawable(context.resources.getDrawable(R.drawable.nine_hui_shape))
        }
        // The first row hides its top line, the last row hides its bottom line, middle rows show
        // both, and a single row hides both. For example, with 4 entries, row 0 hides its top
        // line, rows 1 and 2 show both lines, and row 3 hides its bottom line.
        if (listData.size==1){
            holder.ivLineTop?.visibility= View.INVISIBLE
            holder.ivLineBottom?.visibility= View.INVISIBLE
        }else if (listData.size==2){
            if (position==0){
                holder.ivLineTop?.visibility= View.INVISIBLE
                holder.ivLineBottom?.visibility= View.VISIBLE
            }else{
                holder.ivLineTop?.visibility= View.VISIBLE
                holder.ivLineBottom?.visibility= View.INVISIBLE
            }
        }else{
            if (position==0){
                holder.ivLineTop?.visibility= View.INVISIBLE
                holder.ivLineBottom?.visibility= View.VISIBLE
            }else if (position==listData.size-1){
                holder.ivLineTop?.visibility= View.VISIBLE
                holder.ivLineBottom?.visibility= View.INVISIBLE
            }else{
                holder.ivLineTop?.visibility= View.VISIBLE
                holder.ivLineBottom?.visibility= View.VISIBLE
            }
        }
    }
}
