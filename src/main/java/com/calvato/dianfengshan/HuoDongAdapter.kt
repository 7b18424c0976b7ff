/*
 * Lists ActivitiesBean entries as cards with an image, title, participant count and category
 * label, and reports taps on a card to an onAdappterListener. Images load through Glide with the
 * adapter's context and fall back to a loading image when a load fails. A tap passes action code 2
 * together with the raw activityType string, so the listener can branch on the category without
 * reading the list itself. Until setAdapterClickListener is called, card taps are ignored.
 */
package com.calvato.dianfengshan

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.calvato.hedian.R
import com.calvato.mylibrary.bean.ActivitiesBean
import com.calvato.mylibrary.iml.onAdappterListener

class HuoDongAdapter(var context: Context,var listActivities: ArrayList<ActivitiesBean>) : RecyclerView.Adapter<HuoDongAdapter.ViewHolder>() {
    internal var listener: onAdappterListener?=null

    fun setAdapterClickListener(listener: onAdappterListener){
        this.listener=listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.adapter_huodong_item_view, parent, false))
    }

    override fun getItemCount(): Int {
        return listActivities.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Glide ties the request to the target ImageView. When a recycled row is rebound, loading
        // into the same view replaces the earlier request for it.
        Glide.with(context)
                .load(listActivities[position].activityImg)
                .error(R.mipmap.loading)
                .into(holder.ivHuoImg!!)
        holder.tvHuoTitle?.text=listActivities[position].activityTitle
        // The participant count follows the label, so activityNum 12 shows "参与人数：12".
        holder.tvHuoMemCount?.text="参与人数："+listActivities[position].activityNum
        //1.特权卡；2.商圈联盟；3.码上营销；4.会员裂变
        val activityType=listActivities[position].activityType
        // Type codes "1" to "4" map to the four categories in the comment above; any other value
        // clears the label.
        if ("1"==activityType){
            holder.tvHuoType?.text="类别：特权卡"
        }else if ("2"==activityType){
            holder.tvHuoType?.text="类别：商圈联盟"
        }else if ("3"==activityType){
            holder.tvHuoType?.text="类别：码上营销"
        }else if ("4"==activityType){
            holder.tvHuoType?.text="类别：会员裂变"
        }else{
            // Clearing the text stops a recycled row from keeping the previous row's category.
            holder.tvHuoType?.text=""
        }
        holder.llHuoLay?.setOnClickListener {
            // Sends action code 2 with activityType as the third argument, and the fourth argument
            // is always null here.
            listener?.onAdappterViewClick(position, 2,listActivities[position].activityType,null)
        }

    }

    /**
     * Holds each card's views, found once per inflated layout; any id missing from the layout
     * gives a null field.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        var ivHuoImg= itemView.findViewById(R.id.ivHuoImg)as ImageView?
        var tvHuoTitle= itemView.findViewById(R.id.tvHuoTitle)as TextView?
        var tvHuoType= itemView.findViewById(R.id.tvHuoType)as TextView?
        var tvHuoMemCount= itemView.findViewById(R.id.tvHuoMemCount)as TextView?
        var tvHuoTime= itemView.findViewById(R.id.tvHuoTime)as TextView?
        var llHuoLay= itemView.findViewById(R.id.llHuoLay)as LinearLayout?
    }
}
