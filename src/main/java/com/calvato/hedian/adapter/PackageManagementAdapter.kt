/*
 * Turns a list of PackageBean entries into RecyclerView rows showing the name, the price with a
 * currency sign and a promotion line. Each bind connects the delete and edit buttons to the
 * listener as codes 1 and 2, together with the row position.
 */
package com.calvato.hedian.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.calvato.hedian.R
import com.calvato.mylibrary.bean.PackageBean
import com.calvato.mylibrary.iml.onAdappterListener

class PackageManagementAdapter(var context: Context, var listData: ArrayList<PackageBean>) : RecyclerView.Adapter<PackageManagementAdapter.ViewHolder>() {
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var tvName: TextView? = view.findViewById(R.id.tvName)
        var tvPrice: TextView? = view.findViewById(R.id.tvPrice)
        var tvAct: TextView? = view.findViewById(R.id.tvAct)
        var tvDel: TextView? = view.findViewById(R.id.tvDel)
        var tvEdit: TextView? = view.findViewById(R.id.tvEdit)
    }

    internal var listener: onAdappterListener? = null
    fun setAdapterClickListener(listener: onAdappterListener) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Inflates from the adapter's own context and passes false for attach, so RecyclerView
        // adds the view itself.
        val mView = LayoutInflater.from(context).inflate(R.layout.adapter_package_management_item_view, parent, false)
        return ViewHolder(mView)
    }

    override fun getItemCount(): Int {
        return listData.size
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        var bean = listData[position]
        holder.tvName?.text = bean.name
        holder.tvPrice?.text = "¥" + bean.money
        // Only activity 1 shows the promotion, so money 100 and activityMoney 20 give 充100送20.
        // Other values clear the text so a reused row drops its old promotion.
        if (1 == bean.activity) {
            var activityMoney = bean.activityMoney
            holder.tvAct?.text = String.format("充%s送%s", bean.money, activityMoney)
        } else {
            holder.tvAct?.text = ""
        }



        // Both handlers are replaced on every bind and report the position passed in, while
        // listener?. ignores taps until a listener is set.
        holder.tvDel?.setOnClickListener {
            listener?.onAdappterViewClick(position, 1, null, null)
        }

        holder.tvEdit?.setOnClickListener {
            listener?.onAdappterViewClick(position, 2, null, null)
        }


    }
}
