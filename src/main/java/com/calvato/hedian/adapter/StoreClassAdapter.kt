/*
 * Shows store categories as rows with a name and a store count, and lets rows be dragged and
 * removed through the ItemTouchHelperAdapter callbacks, which change listData in place and notify
 * the RecyclerView. A shared showType switches every row between normal mode, where llLay is
 * shown, and editor mode, where ivMenu is shown instead. Row taps and switch changes go to the one
 * onAdappterListener with an action code and the row's current adapter position.
 */
package com.calvato.hedian.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calvato.hedian.R
import com.calvato.mylibrary.bean.LeagueSortsBean
import com.calvato.mylibrary.iml.ItemTouchHelperAdapter
import com.calvato.mylibrary.iml.onAdappterListener
import java.util.Collections

//店铺分类适配器
class StoreClassAdapter(var context: Context, var listData: ArrayList<LeagueSortsBean.LeagueSortBean>) : RecyclerView.Adapter<StoreClassAdapter.ViewHolder>(), ItemTouchHelperAdapter {
    internal var listener: onAdappterListener? = null
    enum class ShowType {
        NORMAL, EDITOR
    }

    /**
     * Changing it through setShowType does not notify the adapter, so the caller must refresh the
     * list for rows already bound to switch mode.
     */
    internal var showType = ShowType.NORMAL

    fun setShowType(showType: ShowType) {
        this.showType = showType
    }

    fun setOnAdapterListener(listener: onAdappterListener) {
        this.listener = listener
    }

    override fun onItemMove(fromPosition: Int, toPosition: Int) {
        // Swaps exactly the two entries, e.g. onItemMove(1, 2) on [A, B, C] gives [A, C, B], which
        // is the one-step move that notifyItemMoved then shows.
        Collections.swap(listData, fromPosition, toPosition)
        notifyItemMoved(fromPosition, toPosition)

    }

    override fun onItemDissmiss(position: Int) {
        // Removes the item from listData itself, and listData is the same ArrayList the caller
        // passed in, so the caller's list loses the item as well.
        listData.removeAt(position)
        notifyItemRemoved(position)
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_store_class_item_view, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return listData.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = listData.get(position)
        holder.tvName?.text = bean.sortName
        holder.tvCount?.text = "商家数量：" + bean.storeNum
        if (showType == ShowType.NORMAL) {
            holder.llLay?.visibility = View.VISIBLE
            holder.ivMenu?.visibility = View.GONE
        } else {
            holder.llLay?.visibility = View.GONE
            holder.ivMenu?.visibility = View.VISIBLE
        }
        // Row click reports code 2 with no extra values. The position is read when the row is
        // clicked.
        holder.rLLay?.setOnClickListener {
            val pos = holder.adapterPosition
            if (pos != RecyclerView.NO_POSITION) listener?.onAdappterViewClick(pos, 2, null, null)
        }
        // The old listener is cleared first, so setting isChecked on a recycled row does not
        // report a change for the item it showed before.
        holder.isOPenSwitch?.setOnCheckedChangeListener(null)
        holder.isOPenSwitch?.isChecked = bean.state == 1
        holder.isOPenSwitch?.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener{
            override fun onCheckedChanged(p0: CompoundButton?, p1: Boolean) {
                val pos = holder.adapterPosition
                // Code 1 carries the new checked state, and a bean whose state is 1 shows as
                // checked.
                if (pos != RecyclerView.NO_POSITION) listener?.onAdappterViewClick(pos, 1, p1, null)
            }
        })
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvName: TextView? = itemView.findViewById(R.id.tvName)
        var tvCount: TextView? = itemView.findViewById(R.id.tvCount)
        var ivMenu: ImageView? = itemView.findViewById(R.id.ivMenu)
        var rLLay: RelativeLayout? = itemView.findViewById(R.id.rLLay)
        var isOPenSwitch: Switch? = itemView.findViewById(R.id.isOPenSwitch)
        var llLay: LinearLayout? = itemView.findViewById(R.id.llLay)
    }
}
