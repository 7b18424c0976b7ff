/*
 * Binds a list of ManageComBean cards into RecyclerView rows that show name, type, advertising
 * text, validity dates and two prices, falling back to "无" or "0" when a field is null. When
 * showType is 1 each row also shows a check box. Any other value hides it. Row events go to the
 * single onAdappterListener set through setAdapterClickListener: action code 1 for the details
 * button and code 2, with the new checked state, for the check box. The check box is bound from
 * bean.isChecked, but its listener only forwards the change, so updating the bean is up to the
 * receiver.
 */
package com.calvato.dianfengshan

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.calvato.hedian.R
import com.calvato.mylibrary.bean.ManageComBean
import com.calvato.mylibrary.iml.onAdappterListener

import java.util.ArrayList

/**
 * 联合购买 卡 容器
 * showType 1表示是选择卡  2表示的是展示卡的优惠
 */
class ChooseUnionCardAdapter(
    var showType: Int = 1,
    var listCard: ArrayList<ManageComBean>
) : RecyclerView.Adapter<ChooseUnionCardAdapter.ViewHolder>() {
    /**
     * Stays null until setAdapterClickListener is called, and every click is ignored while it is
     * null.
     */
    internal var listener: onAdappterListener? = null


    fun setAdapterClickListener(listener: onAdappterListener) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_choose_union_card_item_view, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return listCard.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = listCard[position]
        // Only the value 1 shows the check box. Every other showType value falls to the hidden
        // branch.
        if (1 == showType) {
            holder.cbChoose?.run {
                visibility = View.VISIBLE
                // Removes the listener a recycled holder kept from its previous row, so setting
                // isChecked for the new bean does not report a change for the old position.
                setOnCheckedChangeListener(null)
                isChecked = bean.isChecked
                text = if (bean.isChecked) "已选择" else "选择"
            }
        } else {
            holder.cbChoose?.run {
                visibility = View.GONE
            }
        }
        holder.tvCardName?.run {
            text = bean.name ?: "无"
        }
        holder.tvCardType?.run {
            text = bean.typeName ?: "无"
        }
        holder.tvCardAdv?.run {
            text = bean.advertise ?: "无"
        }
        val time1 = bean.startTime
        val time2 = bean.endTime
        // 只显示日期部分
        val showTime1 = if (TextUtils.isEmpty(time1)) {
            "无"
        } else {
            // TextUtils.isEmpty is true for both null and "", so this branch only sees non-empty
            // text. It keeps what precedes the first space, dropping a trailing time part, and a
            // value with no space is shown whole.
            time1!!.split(" ")[0]
        }
        val showTime2 = if (TextUtils.isEmpty(time2)) {
            "无"
        } else {
            time2!!.split(" ")[0]
        }
        holder.tvCardTime?.run {
            // Each side falls back on its own, so a card with only an end time shows "无" before
            // the dash.
            text = "使用有效期：${showTime1}-${showTime2}"
        }
        holder.tvPriceOne?.run {
            text = bean.price ?: "0"
        }
        holder.tvPriceTwo?.run {
            text = bean.setPrice ?: "0"
        }
        holder.seeDeaBtn?.run {
            setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    val adapterLis = listener
                    if (null != adapterLis) {
                        // Action code 1 carries no extra arguments. The position is the one
                        // captured when this row was bound.
                        adapterLis.onAdappterViewClick(position, 1, null, null)
                    }
                }
            })
        }
        holder.cbChoose?.run {
            // Attached after isChecked was set above, so binding the row does not itself trigger a
            // callback.
            setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                    if (isChecked) {
                        buttonView.text = "已选择"
                    } else {
                        buttonView.text = "选择"
                    }
                    val adapterLis = listener
                    // Action code 2 passes the new checked state as the third argument.
                    adapterLis?.onAdappterViewClick(position, 2, isChecked, null)
                }
            })
        }
    }

    /**
     * Looks up each view once per holder. A missing id leaves that field null, and the ?.run calls
     * in onBindViewHolder then skip it.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvCardName: TextView? = itemView.findViewById(R.id.tvCardName)
        var tvCardType: TextView? = itemView.findViewById(R.id.tvCardType)
        var tvCardAdv: TextView? = itemView.findViewById(R.id.tvCardAdv)
        var tvCardTime: TextView? = itemView.findViewById(R.id.tvCardTime)
        var tvPriceOne: TextView? = itemView.findViewById(R.id.tvPriceOne)
        var tvPriceTwo: TextView? = itemView.findViewById(R.id.tvPriceTwo)
        var seeDeaBtn: Button? = itemView.findViewById(R.id.seeDeaBtn)
        var cbChoose: CheckBox? = itemView.findViewById(R.id.cbChoose)
    }
}
