/*
 * Lists ProvinceBean names as checkbox rows with at most one selected row, marked by a checked box
 * and a visible ivChoose icon. Tapping a row's layout sends its index to the registered listener.
 * The caller sets the selection with setCheckItem, which takes effect when rows are bound again.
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
import com.calvato.mylibrary.bean.ProvinceBean
import com.calvato.mylibrary.iml.onAdappterListener

import java.util.ArrayList

class ProvinceAdapter(var listData:ArrayList<ProvinceBean>):RecyclerView.Adapter<ProvinceAdapter.ViewHolder>(){

    internal var listener:onAdappterListener?=null
    fun setAdapterClickListener(listener: onAdappterListener){
        this.listener=listener
    }
    /**
     * -1 matches no position, so no row starts selected.
     */
    internal var choosePosition =-1
    fun setCheckItem(po:Int){
        this.choosePosition=po
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.adapter_bank_item_view,parent,false))
    }

    override fun getItemCount(): Int {
        return listData.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        var model=listData[position]
        holder.cbBox?.text=model.name
        // Both branches reset the checkbox and icon, since a recycled holder carries state from
        // its previous row; for example, with choosePosition 2 only row 2 is checked.
        if(position==choosePosition){
            holder.cbBox?.isChecked=true
            holder.ivChoose?.visibility=View.VISIBLE
        }else{
            holder.cbBox?.isChecked=false
            holder.ivChoose?.visibility=View.GONE
        }
        // The lambda captures the position passed to this bind call.
        holder.rlLay?.setOnClickListener {
            listener?.onAdappterViewClick(position, null, null, null)
        }
    }



    class ViewHolder(view: View):RecyclerView.ViewHolder(view){
        var cbBox:CheckBox?=view.findViewById(R.id.cbBox)
        var ivChoose:ImageView?=view.findViewById(R.id.ivChoose)
        var rlLay:RelativeLayout?=view.findViewById(R.id.rlLay)
    }
}
