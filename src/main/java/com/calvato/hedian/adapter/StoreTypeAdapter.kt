/*
 * Lists shop categories as checkbox rows, where the row at index choosePosition is drawn checked
 * and has ivChoose shown. A tap only reports the row index to the listener. The adapter does not
 * move the check itself, so the caller must call setCheckItem and then refresh the list.
 */
package com.calvato.hedian.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.calvato.hedian.R
import com.calvato.mylibrary.bean.ShopCategoryBean
import com.calvato.mylibrary.iml.onAdappterListener

//分类的适配器的数据
class StoreTypeAdapter(var listCategory: ArrayList<ShopCategoryBean>) : RecyclerView.Adapter<StoreTypeAdapter.ViewHolder>() {
    internal var listener: onAdappterListener? = null
    /**
     * The value -1 matches no position, so no row is checked until setCheckItem is called.
     */
    internal var choosePosition: Int = -1

    fun setAdapterClickListener(listener: onAdappterListener) {
        this.listener = listener
    }

    fun setCheckItem(choosePosition: Int) {
        this.choosePosition = choosePosition
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_store_type_item_view, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return listCategory.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.cbBox?.text = listCategory.get(position).categoryName
        // Both branches set the checkbox and the icon, so a recycled row never keeps the state of
        // the item it showed before.
        if (position == choosePosition) {
            holder.cbBox?.isChecked = true
            holder.ivChoose?.visibility = View.VISIBLE
        } else {
            holder.cbBox?.isChecked = false
            holder.ivChoose?.visibility = View.GONE
        }
        // The position is stored as the view tag on each bind and read back on click. The other
        // three listener arguments are always null.
        holder.rlLay?.tag = position
        holder.rlLay?.setOnClickListener {
            val position = it.tag as Int
            listener?.onAdappterViewClick(position, null, null, null)
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var cbBox: CheckBox? = itemView.findViewById(R.id.cbBox)
        var ivChoose: ImageView? = itemView.findViewById(R.id.ivChoose)
        var rlLay: RelativeLayout? = itemView.findViewById(R.id.rlLay)
    }
}
