/*
 * Shows a list of UserBean members as rows with a round avatar, name, role tag, phone, formatted
 * date and store status, and reports row taps to an onAdappterListener. The caller supplies the
 * context and list and registers the listener with setAdapterClickListener. RecyclerView then
 * calls onCreateViewHolder and onBindViewHolder for each row. Each tap sends the row position, a
 * status code and the member's phone.
 */
package com.calvato.hedian.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.calvato.hedian.R
import com.calvato.mylibrary.bean.UserBean
import com.calvato.mylibrary.iml.onAdappterListener
import com.calvato.mylibrary.tools.PublicTools

class SeeBusinessMemAdapter(var context: Context,
                            var listData: ArrayList<UserBean>) :
    RecyclerView.Adapter<SeeBusinessMemAdapter.ViewHolder>() {
    /**
     * Stays null until setAdapterClickListener is called; every click handler uses a safe call, so
     * taps before that do nothing.
     */
    internal var listener: onAdappterListener? = null

    fun setAdapterClickListener(listener: onAdappterListener) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_see_business_item_view, parent, false)

        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return listData.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = listData[position]

        // The default head image is shown while loading and if loading fails; the `!!` throws if
        // the layout has no ivHead view.
        Glide.with(context)
            .load(bean.hanterUrl)
            .apply(RequestOptions.bitmapTransform(CircleCrop()))
            .placeholder(R.mipmap.default_head)
            .error(R.mipmap.default_head)
            ?.into(holder.ivHead!!)

        holder.tvName?.text = bean.name
        // Types 1 and 4 hide the tag, and 2 and 3 show a labelled tag on the same shaped
        // background; any other value leaves the tag as it was.
        when (bean.userType) {
            1 -> holder.tvStyle?.visibility = View.GONE
            2 ->
                holder.tvStyle?.let {
                    it.text = "盟主"
                    it.setBackgroundDrawable( it.context.resources.getDrawable(R.drawable.zs_5_circle_shape))
                    it.visibility = View.VISIBLE
                }
            3 ->
                holder.tvStyle?.let {
                    it.text = "运营中心"
                    it.setBackgroundDrawable( it.context.resources.getDrawable(R.drawable.zs_5_circle_shape))
                    it.visibility = View.VISIBLE
                }
            4 -> holder.tvStyle?.visibility = View.GONE
        }
        val phone = bean.phone
        holder.tvPhone?.text = phone
        // Concatenating with an empty string turns the formatter's result into text.
        holder.tvRiQi?.text = "" + PublicTools.getTools().dataFormat(bean.createTime)

        // The store flag picks the click code: 2 for an opened store and 1 otherwise. The row's
        // listener is replaced on every bind, so a recycled row never keeps the previous member's
        // handler.
        if (bean.isWhetherStore) {
            holder.tvStatus?.text = "已开店"
            holder.tvGive?.visibility = View.GONE
            holder.tvSeeDeatils?.visibility = View.VISIBLE
            holder.rLLay?.setOnClickListener(object :View.OnClickListener{
                override fun onClick(view: View) {
                    // The position is fixed at bind time, so it is the row's index when it was
                    // last bound.
                    listener?.onAdappterViewClick(position, 2, bean.phone, null)
                }
            })
        } else {
            holder.tvStatus?.text = "未开店"
            holder.tvGive?.visibility = View.VISIBLE
            holder.tvSeeDeatils?.visibility = View.GONE
            holder.rLLay?.setOnClickListener(object :View.OnClickListener{
                override fun onClick(view: View) {
                    listener?.onAdappterViewClick(position, 1, bean.phone, null)
                }
            })
        }
        // No phone means the member has not registered yet
        if (TextUtils.isEmpty(phone)) {
            // This block runs after the store block, so for an empty phone it overrides the status
            // text and replaces the click code with -1; tvSeeDeatils keeps whatever the store
            // block set.
            holder.tvStatus?.text = "未注册"
            holder.tvPhone?.visibility = View.GONE
            holder.tvGive?.visibility = View.GONE
            holder.rLLay?.setOnClickListener(object :View.OnClickListener{
                override fun onClick(view: View) {
                    listener?.onAdappterViewClick(position, -1, bean.phone, null)
                }
            })
        } else {
            // Restores the phone view, which an earlier bind of this recycled holder may have
            // hidden.
            holder.tvPhone?.visibility = View.VISIBLE
        }
    }

    /**
     * Looks up every child view once when the holder is created; a missing id gives null, which
     * the safe calls in onBindViewHolder skip.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var ivHead: ImageView? = itemView.findViewById(R.id.ivHead)
        var tvName: TextView? = itemView.findViewById(R.id.tvName)
        var tvStyle: TextView? = itemView.findViewById(R.id.tvStyle)
        var tvStatus: TextView? = itemView.findViewById(R.id.tvStatus)
        var tvPhone: TextView? = itemView.findViewById(R.id.tvPhone)
        var tvRiQi: TextView? = itemView.findViewById(R.id.tvRiQi)
        var tvSeeDeatils: TextView? = itemView.findViewById(R.id.tvSeeDeatils)
        var tvGive: TextView? = itemView.findViewById(R.id.tvGive)
        var rLLay: RelativeLayout? = itemView.findViewById(R.id.rLLay)
    }
}
