/*
 * Shows privilege cards, one row per UnionBean with name, type, advantage, validity period and
 * price, plus a details button. A join button appears only for joinable cards. Validity is a day
 * count when combinationType is "3" and a start-to-end range otherwise. Taps reach the listener
 * with the row position and action 1 for join or 2 for details.
 */
package com.calvato.dianfengshan

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.calvato.hedian.R
import com.calvato.mylibrary.bean.UnionBean
import com.calvato.mylibrary.iml.onAdappterListener

import java.util.ArrayList

class MyPrivilegeCardAdapter(var privilegeList: ArrayList<UnionBean>) :
    RecyclerView.Adapter<MyPrivilegeCardAdapter.ViewHolder>() {
    internal var listener: onAdappterListener? = null
    fun setAdapterClickListener(listener: onAdappterListener) {
        this.listener = listener
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvCardName: TextView? = itemView.findViewById(R.id.tvCardName)  //卡名
        var tvCardType: TextView? = itemView.findViewById(R.id.tvCardType) //卡类型
        var tvCardAdv: TextView? = itemView.findViewById(R.id.tvCardAdv) //卡优势
        var tvCardTime: TextView? = itemView.findViewById(R.id.tvCardTime) //卡时间
        var tvCardPrice: TextView? = itemView.findViewById(R.id.tvCardPrice) //卡价格
        var seeDeaBtn: Button? = itemView.findViewById(R.id.seeDeaBtn) //查看详情
        var cardBtn: Button? = itemView.findViewById(R.id.cardBtn) //加入联盟
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyPrivilegeCardAdapter.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.adapter_my_privilege_card_item_view, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return privilegeList.size
    }

    override fun onBindViewHolder(holder: MyPrivilegeCardAdapter.ViewHolder, position: Int) {
        val data = privilegeList[position]
        // 卡名
        holder.tvCardName?.text = data.name

        holder.tvCardType?.text = data.typeName

        // 优势
        holder.tvCardAdv?.text = data.advertise

        // 时间
        if ("3".equals(data.combinationType)) {
            // The literal on the left makes the test false for a null combinationType, which sends
            // it to the date branch; a null days value shows 0 days.
            val days = data.days ?: "0"
            holder.tvCardTime?.text = String.format("使用有效期：%s天", days)
        } else {
            val strStart = data.startTime
            // Empty or null shows 无. Otherwise only the text before the first space is kept, so "D
            // 10:00:00" becomes "D", and a value without a space stays whole.
            val start: String = if (TextUtils.isEmpty(strStart)) "无" else strStart!!.split(" ").get(0)
            var strEnd = data.endTime
            val end: String =
                if (TextUtils.isEmpty(strEnd)) "无" else strEnd!!.split(" ").get(0)
            holder.tvCardTime?.text = "使用有效期：$start-$end"
        }

        // 价格
        holder.tvCardPrice?.text = data.price ?: "0"

        // Only join equal to 1 shows the button. Its visibility, text, colours and click handler
        // are all set here because a holder reused from a hidden row must be restored.
        if (1 == data.join) {
            // 可以加入联盟
            holder.cardBtn?.run {
                visibility = View.VISIBLE
                text = "加入联盟"
                setTextColor(context.resources.getColor(R.color.jin))
                background = context.resources.getDrawable(R.drawable.black_to_hui_cricle_five_bg)
                setOnClickListener {
                    listener?.onAdappterViewClick(position, 1, null, null)
                }
            }
        } else {
            // Hiding is needed on reuse too, or a holder last bound to a joinable card would keep
            // its visible button.
            holder.cardBtn?.visibility = View.GONE
        }

        holder.seeDeaBtn?.setOnClickListener {
            // Details are reported for every card, joinable or not.
            listener?.onAdappterViewClick(position, 2, null, null)
        }
    }
}
