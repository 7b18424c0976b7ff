/*
 * Shows the cards that can be chosen, each row with an image, a type label, a name, a price and
 * selection buttons. Every tap is forwarded to one onAdappterListener as (position, action code,
 * value, null). A cardType of 1 gives the label "特权卡" and action code 1, and any other value gives
 * "联盟卡" and code 2. A selected value of 1 hides chooseOneBtn and shows llBtnLay with the sort
 * number; any other value does the reverse. The click handlers capture the position at bind time,
 * so the adapter must be notified of list changes so that rows are rebound with current positions.
 */
package com.calvato.dianfengshan

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.calvato.hedian.R
import com.calvato.mylibrary.bean.ChooseBlendCardBean
import com.calvato.mylibrary.iml.onAdappterListener

import java.util.ArrayList

/**
 * 主要是选择特权卡适配器。
 */

class ChoosePrivilegeCardAdapter (var context: Context, var listDate: ArrayList<ChooseBlendCardBean>) : RecyclerView.Adapter<ChoosePrivilegeCardAdapter.ViewHolder>() {

    /**
     * This stays null until setAdapterClickListener is called. Each handler checks it at tap time,
     * so taps made before a listener is set are dropped.
     */
    internal var listener: onAdappterListener?=null
    fun setAdapterClickListener(listener: onAdappterListener) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_choose_privilege_card_item_upgrade_view, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return listDate.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = listDate.get(position)

        // Both the placeholder and the error image are the loading image. ivImg must exist in the
        // layout, or the !! throws.
        val builder = Glide.with(context).load(bean.cardImg).placeholder(R.mipmap.loading).error(R.mipmap.loading)
        builder.into(holder.ivImg!!)
        // Only cardType 1 selects this branch; 0, 2 or any other value falls to the "联盟卡" branch
        // with code 2.
        if (bean.cardType == 1) {

            if (holder.tvCardType != null) {
                holder.tvCardType?.setText("特权卡")
            }

            if (holder.llContentLay != null) {
                holder.llContentLay?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        if (listener != null) {
                            // position is the value captured at bind time, not
                            // holder.adapterPosition. It is only correct while the list has not
                            // shifted since this row was last bound.
                            listener!!.onAdappterViewClick(position, 1, null, null)
                        }
                    }
                })
            }
        } else {
            if (holder.tvCardType != null) {
                holder.tvCardType?.setText("联盟卡")
            }
            if (holder.llContentLay != null) {
                holder.llContentLay?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        if (listener != null) {
                            listener!!.onAdappterViewClick(position, 2, null, null)
                        }
                    }
                })
            }
        }
        if (holder.tvCardName != null) {
            var name = bean.name
            if (name == null) name = "无"
            holder.tvCardName?.setText(name)
        }

        if (holder.tvCardPrice != null) {
            holder.tvCardPrice?.setText("¥" + bean.price)
        }

        // Both branches set the visibility of both views, so a recycled row never keeps the button
        // state of the item it showed before.
        if (bean.selected == 1) {
            if (holder.chooseOneBtn != null) {
                holder.chooseOneBtn?.setVisibility(View.GONE)
            }
            if (holder.llBtnLay != null) {
                holder.llBtnLay?.setVisibility(View.VISIBLE)
            }
            if (holder.sortBtn != null) {
                // The sort text is set only for selected cards. An unselected row keeps whatever
                // text sortBtn had, but llBtnLay is hidden in that case.
                holder.sortBtn?.setText("排序：" + bean.sort)
            }
        }else {
            if (holder.chooseOneBtn != null) {
                holder.chooseOneBtn?.setVisibility(View.VISIBLE)
            }
            if (holder.llBtnLay != null) {
                holder.llBtnLay?.setVisibility(View.GONE)
            }
        }

        // Both choose buttons send action code 3. The third argument tells them apart: 1 comes
        // from chooseOneBtn and 0 from chooseTwoBtn.
        if (holder.chooseOneBtn != null) {
            holder.chooseOneBtn?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    if (listener != null) {
                        listener!!.onAdappterViewClick(position, 3, 1, null)
                    }
                }
            })
        }
        if (holder.chooseTwoBtn != null) {
            holder.chooseTwoBtn?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    if (listener != null) {
                        listener!!.onAdappterViewClick(position, 3, 0, null)
                    }
                }
            })
        }

        if (holder.sortBtn != null) {
            // The sort button sends action code 4 with no extra value. The listener is expected to
            // look up the card by position.
            holder.sortBtn?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    if (listener != null) {
                        listener!!.onAdappterViewClick(position, 4, null, null)
                    }
                }

            })
        }
    }

    /**
     * Views are looked up once when a row is inflated. Every field is nullable and guarded when
     * used, except ivImg, which the bind code dereferences with !!.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var llContentLay: LinearLayout? = itemView.findViewById(R.id.llContentLay)
        var ivImg: ImageView? = itemView.findViewById(R.id.ivImg)
        var tvCardType: TextView? = itemView.findViewById(R.id.tvCardType)
        var tvCardName: TextView? = itemView.findViewById(R.id.tvCardName)
        var tvCardTime: TextView? = itemView.findViewById(R.id.tvCardTime)
        var tvCardPrice: TextView? = itemView.findViewById(R.id.tvCardPrice)
        var chooseOneBtn: Button? = itemView.findViewById(R.id.chooseOneBtn)
        var chooseTwoBtn: Button? = itemView.findViewById(R.id.chooseTwoBtn)
        var sortBtn: Button? = itemView.findViewById(R.id.sortBtn)
        var llBtnLay: LinearLayout? = itemView.findViewById(R.id.llBtnLay)
    }
}
