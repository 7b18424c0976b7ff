/*
 * A RecyclerView adapter that shows either invitation records or commission records in the same
 * row layout. The mode is switched by showType. The list is typed Any, so its elements must match
 * the mode: 1 expects InvitaionRecordBean and any other value expects YongJinBean. In invitation
 * mode a row shows a circular avatar, name, phone, date and a store-type label. In commission mode
 * the avatar and phone are hidden and the money is shown with a plus sign.
 */
package com.calvato.hedian.adapter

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
import com.calvato.mylibrary.bean.InvitaionRecordBean
import com.calvato.mylibrary.bean.YongJinBean

class InvitationRecordAdapter constructor(
    var context: Context,
    var lisData: ArrayList<Any>
) : RecyclerView.Adapter<InvitationRecordAdapter.ViewHolder>() {
    //1 邀请记录 其他 佣金记录
    internal var showType: Int = 1

    /**
     * This only stores the value. Rows that are already bound keep their old mode until the list
     * is rebound.
     */
    fun setShowType(showType: Int) {
        this.showType = showType
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.adapter_invitation_record_item_view, parent, false
            )
        )
    }

    override fun getItemCount(): Int {
        return lisData.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val `object` = lisData[position]
        var bnInfo: InvitaionRecordBean? = null
        var userInfo: YongJinBean? = null
        // The cast follows showType, so an element of the other type throws ClassCastException
        // here.
        if (showType == 1) {
            bnInfo = `object` as InvitaionRecordBean
        } else {
            userInfo = `object` as YongJinBean
        }

        if (showType == 1) {
            // Both branches set visibility explicitly, so a reused holder does not keep the other
            // mode's hidden or shown views.
            holder.ivHead?.visibility = View.VISIBLE
            holder.tvPhone?.visibility = View.VISIBLE

            // Glide crops the image to a circle and shows default_head while loading and when
            // loading fails.
            val requestOptions: RequestOptions =
                RequestOptions.bitmapTransform(CircleCrop()).placeholder(R.mipmap.default_head)
                    .error(R.mipmap.default_head)
            Glide.with(context)
                .load(bnInfo!!.hanterUrl)
                .apply(requestOptions).into(holder.ivHead!!)
            holder.tvName?.text = bnInfo.getName()
            holder.tvPhone?.text = bnInfo.phone
            holder.tvRiQi?.text = bnInfo.createTime

            // The userType codes 0–6 map to labels in tvMoney. Any other value sets no label on
            // this bind.
            when (bnInfo.userType) {
                0 -> {
                    holder.tvMoney?.text = "体验店"
                }

                1 -> {
                    holder.tvMoney?.text = "钻石店"
                }

                2 -> {
                    holder.tvMoney?.text = "盟主"
                }

                3 -> {
                    holder.tvMoney?.text = "运营中心"
                }

                4 -> {
                    holder.tvMoney?.text = "城市合伙人"
                }

                5 -> {
                    holder.tvMoney?.text = "已注册-未开店"
                }

                6 -> {
                    holder.tvMoney?.text = "未注册"
                }


            }

        } else {
            holder.ivHead?.visibility = View.GONE
            holder.tvPhone?.visibility = View.GONE

            holder.tvName?.text = userInfo!!.commissionDesc
            holder.tvRiQi?.text = userInfo!!.createAt
            // The money is concatenated after a plus sign, so a money of 12.5 shows as +12.5.
            holder.tvMoney?.text = "+" + userInfo.money
        }
    }


    /**
     * Views are found once per holder and stay nullable, so every binding access uses ?. except
     * the avatar handed to Glide.
     */
    class ViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var ivHead: ImageView? = itemView.findViewById(R.id.iv_head_img)
        var tvName: TextView? = itemView.findViewById(R.id.tvName)
        var tvPhone: TextView? = itemView.findViewById(R.id.tvPhone)
        var tvRiQi: TextView? = itemView.findViewById(R.id.tvRiQi)
        var tvMoney: TextView? = itemView.findViewById(R.id.tvMoney)

    }


}
