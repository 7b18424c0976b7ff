/*
 * Shows a list of AddressBean entries as rows with the contact's name and phone, the full address
 * and a marker showing whether the entry is the default. Clicks on four parts of a row go to one
 * listener as onAdappterViewClick calls, each with the row position, an action code from 1 to 4
 * and, for some actions, the id or the whole bean. showType and the listener are read only when
 * rows are bound. Setting them does not refresh rows already on screen.
 */
package com.my.giftmall.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.my.giftmall.R
import com.calvato.mylibrary.bean.AddressBean
import com.calvato.mylibrary.iml.onAdappterListener

import java.util.ArrayList

class AddressAdapter(
    var context:Context,
    var listData:ArrayList<AddressBean>
): RecyclerView.Adapter<AddressAdapter.ViewHolder>() {

    /**
     * Holds the single receiver for every row action. While it is null, taps are ignored.
     */
    internal var listener: onAdappterListener? = null //接口

    fun setAdapterClickListener(listener: onAdappterListener) {
        this.listener = listener
    }

    /**
     * A value of 2 turns on the per-row choose indicator. Any other value leaves that indicator's
     * visibility unchanged during binding.
     */
    internal var showType = 1



    fun setShowType(showType: Int) {
        this.showType = showType
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater
            .from(parent.context)
            .inflate(R.layout.adapter_address_item_view, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return listData.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = listData.get(position)
        holder.tvPerson?.text = bean.userName+" "+bean.userPhone
        // Null province, city or area become empty strings, and the parts are joined with no
        // separator. For example, "P", null, "A" and "X" display as "PAX".
        holder.tvAdddress?.text = (bean.province?:"")+(bean.city?:"")+(bean.area?:"")+bean.addrs

        // Action code 1 is the tap on the whole choose area. It sends only the position.
        holder.llChooseLay?.setOnClickListener {
            listener?.onAdappterViewClick(position, 1, null, null)
        }
        // Both icons are loaded on every bind so that the branch below can pick one.
        val drawable = context.resources.getDrawable(R.mipmap.address_true)
        val drawable2 = context.resources.getDrawable(R.mipmap.address_false)
        if (showType == 2){
            // In showType 2, the indicator is shown only for the bean flagged isClick. It is
            // hidden with GONE, so it takes up no space.
            holder.ivChoose?.visibility = if (bean.isClick) View.VISIBLE else View.GONE
        }
        holder.tvSetDefault?.setOnClickListener {
            listener?.onAdappterViewClick(position, 2, bean.id, null)
        }
        // Both branches set the left drawable, so a recycled row never keeps the previous
        // address's default marker.
        if (bean.isIsDefault){
            holder.tvSetDefault?.setCompoundDrawablesWithIntrinsicBounds(drawable,null,null,null)
        }else{
            holder.tvSetDefault?.setCompoundDrawablesWithIntrinsicBounds(drawable2,null,null,null)
        }
        holder.delBtn?.setOnClickListener {
            listener?.onAdappterViewClick(position, 3, bean.id, null)
        }
        holder.editBtn?.setOnClickListener {
            // Action code 4 (edit) passes the whole bean, while codes 2 and 3 pass only its id.
            listener?.onAdappterViewClick(position, 4, bean, null)
        }

    }


    /**
     * Looks up each row view once when the holder is created. Binding then reuses these
     * references, reaching them with safe calls.
     */
    class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView){
        var  llChooseLay = itemView.findViewById<LinearLayout>(R.id.llChooseLay)
        var  tvPerson = itemView.findViewById<TextView>(R.id.tvPerson)
        var  tvAdddress = itemView.findViewById<TextView>(R.id.tvAdddress)
        var  ivChoose = itemView.findViewById<ImageView>(R.id.ivChoose)
        var  tvSetDefault = itemView.findViewById<TextView>(R.id.tvSetDefault)
        var  delBtn = itemView.findViewById<TextView>(R.id.delBtn)
        var  editBtn = itemView.findViewById<TextView>(R.id.editBtn)
    }
}
