/*
 * Renders ClerkBean entries as rows showing an avatar, the name, the phone and pwdMing, and
 * forwards delete and edit taps to onAdappterListener. Here the first callback argument is the row
 * position and the second is the action: 1 is delete with the uid as a String, and 2 is edit. This
 * is the reverse of the argument order CircleListAdapter uses. Each text field is set on every
 * bind, and a null value falls back to 无, so recycled rows get fresh text.
 */
package com.calvato.hedian.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.calvato.hedian.R
import com.calvato.mylibrary.bean.ClerkBean
import com.calvato.mylibrary.iml.onAdappterListener

import java.util.ArrayList

/**
 * 店员管理适配器
 */
class ClerkManagmentAdapter(
    var context: Context,
    var clerkList: ArrayList<ClerkBean>
) : RecyclerView.Adapter<ClerkManagmentAdapter.ViewHoler>() {
    internal var listener: onAdappterListener? = null
    fun setAdapterClickListener(listener: onAdappterListener) {
        this.listener = listener

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHoler {
        val itemView = LayoutInflater.from(parent.context).inflate(
            R.layout.adapter_clerk_management_item_view,
            parent, false
        )
        return ViewHoler(
            itemView
        )
    }

    override fun getItemCount(): Int {
        return clerkList.size
    }

    override fun onBindViewHolder(holder: ViewHoler, position: Int) {
        val context = context
        // The default_head image shows both while hanterUrl loads and when it fails. The !!
        // requires shopPersonImg in the layout.
        Glide.with(context)
            .load(clerkList[position].hanterUrl)
            .placeholder(R.mipmap.default_head).error(R.mipmap.default_head)
            .into(holder.shopPersonImg!!)
        holder.tvShopName?.text = clerkList[position].name ?: "无"
        // The null fallback sits inside the parentheses so the label is kept. For example, a null
        // phone displays 账号：无.
        holder.tvIntegralCount?.text = "账号：" + (clerkList[position].phone ?: "无")
        holder.tvShopSaleCount?.text = "密码：" + (clerkList[position].pwdMing ?: "无")
        //删除店员
        holder.delBtn?.setOnClickListener {
            // The position is the one captured at bind time. The uid is converted with toString
            // before it is passed.
            listener?.onAdappterViewClick(position, 1, clerkList[position].uid.toString() + "", null)

        }
        //编辑按钮
        holder.edBtn?.setOnClickListener {
            // Edit sends only the position and the action code 2, so the receiver looks the clerk
            // up in its own list.
            listener?.onAdappterViewClick(position, 2, null, null)
        }

    }

    class ViewHoler(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvShopName: TextView? = null
        var tvIntegralCount: TextView? = null
        var tvShopSaleCount: TextView? = null
        var delBtn: Button? = null
        var edBtn: Button? = null
        var shopPersonImg: ImageView? = null

        init {
            tvShopName = itemView.findViewById(R.id.tvShopName)
            tvIntegralCount = itemView.findViewById(R.id.tvIntegralCount)
            tvShopSaleCount = itemView.findViewById(R.id.tvShopSaleCount)
            delBtn = itemView.findViewById(R.id.etDelBtn)
            edBtn = itemView.findViewById(R.id.edBtn)
            shopPersonImg = itemView.findViewById(R.id.shopPersonImg)
        }
    }
}
