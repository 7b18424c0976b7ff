/*
 * Binds SuCaiBean items into cards showing the first image, the content and the createTime, and
 * routes three per-row buttons to one onAdappterListener. The first callback argument is an action
 * code: 1 is edit with the row position, 2 is delete with the position and the id as a String, and
 * 3 is share with only the id String. The receiver must branch on the code before reading the
 * other arguments, because their order and types differ per code.
 */
package com.calvato.hedian.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.calvato.hedian.R
import com.calvato.mylibrary.bean.SuCaiBean
import com.calvato.mylibrary.iml.onAdappterListener

import java.util.ArrayList

/**
 * 小圈适配器
 */
class CircleListAdapter(
    var context: Context,
    var listData: ArrayList<SuCaiBean>
) : RecyclerView.Adapter<CircleListAdapter.ViewHolder>() {
    /**
     * Stays null until setAdapterClickListener is called, and the safe calls ignore taps before
     * then.
     */
    internal var listener: onAdappterListener? = null
    fun setAdapterClickListener(listener: onAdappterListener) {
        this.listener = listener

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(
            R.layout.adapter_circle_item_view, parent, false
        )
        return ViewHolder(
            itemView
        )
    }

    override fun getItemCount(): Int {
        return listData.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        var bean = listData[position]
        val context =context
        var imgUrl = ""
        val imgs = bean.imgs
        // Only the first entry of imgs is loaded. The size check keeps an empty list from failing
        // on index 0.
        if (imgs != null && imgs.size > 0) {
            imgUrl = imgs[0]
        }

        Glide.with(context).load(imgUrl)
            .placeholder(R.mipmap.loading)
            .error(R.mipmap.loading)
            .into(holder.ivImg!!)
        holder.tvName?.text = bean.content
        holder.tvRiQi?.text = bean.createTime
        //跳转到详情修改
        holder.eitBtn?.setOnClickListener {
            //点击编辑
            listener?.onAdappterViewClick(1, position, null, null)
        }
        //删除素材
        holder.delBtn?.setOnClickListener {
            // Code 2 carries the position captured when the row was bound, plus the id converted
            // to a String.
            listener?.onAdappterViewClick(2, position, bean.id.toString() + "", null)
        }
        //点击分享素材
        holder.rlShareLay?.setOnClickListener {
            // Unlike codes 1 and 2, the id String is the second argument here and no position is
            // sent.
            listener?.onAdappterViewClick(3, bean.id.toString() + "", null, null)
        }

    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var ivImg: ImageView? = null
        var tvName: TextView? = null
        var tvRiQi: TextView? = null
        var eitBtn: Button? = null
        var delBtn: Button? = null
        var rlShareLay: RelativeLayout? = null

        init {
            ivImg = itemView.findViewById(R.id.ivImg)
            tvName = itemView.findViewById(R.id.tvName)
            tvRiQi = itemView.findViewById(R.id.tvRiQi)
            eitBtn = itemView.findViewById(R.id.eitBtn)
            delBtn = itemView.findViewById(R.id.etDelBtn)
            rlShareLay = itemView.findViewById(R.id.rlShareLay)

        }
    }
}
