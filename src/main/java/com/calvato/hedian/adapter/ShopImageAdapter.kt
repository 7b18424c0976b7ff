/*
 * Shows shop images, where an Int entry stands for an "upload" tile and other entries are image
 * sources loaded with Glide. Taps go to an OnRecycleViewListener together with the position and an
 * action code: 1 for tapping the upload tile and 2 for tapping delete. Which rule is used depends
 * on the list size. Below 10 entries, an Int is drawn as the upload tile and anything else as an
 * image. At 10 or more entries, only String entries are drawn.
 */
package com.calvato.hedian.adapter

import android.content.Context
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.calvato.hedian.R
import com.calvato.mylibrary.iml.OnRecycleViewListener

class ShopImageAdapter(
    var context: Context,
    var list: List<Any>
) :
    RecyclerView.Adapter<ShopImageAdapter.ViewHolder>() {
    internal var listener: OnRecycleViewListener? = null
    val isAndroidQ = Build.VERSION.SDK_INT >= 29

    fun setOnRecycleClickListener(listener: OnRecycleViewListener) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parmes: ViewGroup, p1: Int): ViewHolder {
        val view =
            LayoutInflater.from(parmes.context)
                .inflate(R.layout.adapter_shop_image_item_view, parmes, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(
        holder: ViewHolder,
        position: Int
    ) {
        // Recycled holders keep their old click listener. This line clears it so that only an
        // upload tile gets a tap handler again below.
        holder.ivShowImage?.setOnClickListener(null)
        // With 9 entries, an Int at position 8 becomes the upload tile and its delete icon is
        // hidden. With 10 entries, a non-String entry gets no image change and no delete-icon
        // visibility change in this bind.
        if (list.size < 10) {
            if (list[position] is Int) {
                holder.ivShowImage?.setImageResource(R.mipmap.upload)
                holder.ivShowImage?.setOnClickListener {
                    listener?.onRecycleViewClick(position, 1, null)
                }
                holder.ivDel?.visibility = View.GONE
            } else {
                // Concatenating with "" turns any non-Int entry into its string form before Glide
                // loads it.
                Glide.with(context).load("" + list[position]).into(holder.ivShowImage!!)
                holder.ivDel?.visibility = View.VISIBLE
            }
        } else {
            if (list[position] is String) {
                Glide.with(context).load(list[position] as String).into(holder.ivShowImage!!)
                holder.ivDel?.visibility = View.VISIBLE
            }
        }
        // The delete handler is attached at every position, including the upload tile whose icon
        // is hidden. It reports code 2 with the position captured at bind time.
        holder.ivDel?.setOnClickListener {
            listener?.onRecycleViewClick(position, 2, null)
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var ivShowImage: ImageView? = null
        var ivDel: ImageView? = null

        init {
            ivShowImage = itemView.findViewById(R.id.ivShowImage)
            ivDel = itemView.findViewById(R.id.ivDel)
        }
    }
}
