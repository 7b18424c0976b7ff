/*
 * Shows a list of DistributionListBean records as rows of a RecyclerView, one row for each list
 * entry. onCreateViewHolder inflates the row layout, and the ViewHolder looks up its views once.
 * onBindViewHolder then fills those views from the bean at the given position. The avatar is
 * loaded with Glide as a circle crop, with a default head image shown if the load fails.
 */
package com.calvato.dianfengshan

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.calvato.hedian.R
import com.calvato.mylibrary.bean.DistributionListBean
import com.calvato.mylibrary.iml.onAdappterListener
import com.calvato.mylibrary.tools.PublicTools

class DistributionListAdapter : RecyclerView.Adapter<DistributionListAdapter.ViewHolder> {

    internal var listener: onAdappterListener? = null
    var context:Context
    /**
     * This is the same ArrayList the caller passed in, not a copy. getItemCount and
     * onBindViewHolder read it directly, so a caller that changes the list must notify the
     * adapter.
     */
    var listMember:ArrayList<DistributionListBean>

    constructor(context: Context, listMember: ArrayList<DistributionListBean>) : super() {
        this.context = context
        this.listMember = listMember
    }

    fun setAdapterClickListener(listener: onAdappterListener) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        var view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_distribution_list_item_view,parent,false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return listMember.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        var bean = listMember.get(position)
        // The !! on ivHead throws if the inflated layout has no view with that id. The text fields
        // below are set through ?. instead, so each is skipped when it is missing.
        Glide.with(context).load((bean.avatarUrl.toString() +"").trim()). //先配置一些option
            apply(RequestOptions.bitmapTransform(CircleCrop())).error(R.mipmap.default_head).into(holder.ivHead!!)
        holder.tvName?.text = bean.nickName
        holder.tvRiQi?.text = PublicTools.getTools().dataFormat(bean.createTime)+""
        holder.tvPhone?.text = bean.phone
        // Appending an empty string turns the number into its text form for the TextView.
        holder.tvMoney?.text = bean.surplusCommission.toString()+""
    }


    class ViewHolder : RecyclerView.ViewHolder {
        /**
         * Each field is null when the row layout lacks the matching id.
         */
        var ivHead:ImageView?
        var tvName:TextView?
        var tvPhone:TextView?
        var tvRiQi:TextView?
        var tvMoney:TextView?

        constructor(itemView: View) :super(itemView) {
            ivHead = itemView.findViewById(R.id.ivHead)
            tvName = itemView.findViewById(R.id.tvName)
            tvPhone = itemView.findViewById(R.id.tvPhone)
            tvRiQi = itemView.findViewById(R.id.tvRiQi)
            tvMoney = itemView.findViewById(R.id.tvMoney)
        }
    }
}
