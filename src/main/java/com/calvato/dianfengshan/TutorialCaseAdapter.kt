/*
 * Shows a list of TutorialCaseBean entries in a RecyclerView, with one adapter_case_item_view row
 * per entry. onCreateViewHolder inflates a row and its ViewHolder looks up the views once.
 * onBindViewHolder fills them from listDate at the given position and wires a click on rlCaseLay
 * to the listener set through setOnRecycleViewListener. listDate is read on each bind, so the
 * caller must notify the adapter before changes to it appear.
 */
package com.calvato.dianfengshan

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.calvato.hedian.R
import com.calvato.mylibrary.bean.TutorialCaseBean
import com.calvato.mylibrary.iml.OnRecycleViewListener
import com.calvato.mylibrary.tools.PublicTools

class TutorialCaseAdapter(var context:Context, var listDate:ArrayList<TutorialCaseBean>): RecyclerView.Adapter<TutorialCaseAdapter.ViewHolder>(){
    /**
     * Looks up the row's views once at creation, so rebinding a recycled row does not repeat
     * findViewById; a field stays null if the layout has no view with that id.
     */
    class ViewHolder(itemView: View):RecyclerView.ViewHolder(itemView){
        var ivCase:ImageView? = null
        var tvAnLiContent:TextView? = null
        var tvAnLiRiQi:TextView? = null
        var tvAnLiSeeCount:TextView? = null
        var rlCaseLay:LinearLayout? = null
        init {
            tvAnLiContent = itemView.findViewById(R.id.tvAnLiContent)
            tvAnLiRiQi = itemView.findViewById(R.id.tvAnLiRiQi)
            tvAnLiSeeCount = itemView.findViewById(R.id.tvAnLiSeeCount)
            rlCaseLay = itemView.findViewById(R.id.rlCaseLay)
            ivCase = itemView.findViewById(R.id.ivCase)
        }
    }

    /**
     * Stays null until setOnRecycleViewListener is called; until then row clicks do nothing
     * because the call below is null-safe.
     */
    internal var onRecycleViewListener: OnRecycleViewListener? = null
    fun setOnRecycleViewListener(onRecycleViewListener: OnRecycleViewListener){
        this.onRecycleViewListener = onRecycleViewListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_case_item_view,parent,false)
       return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return listDate.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = listDate[position]
        // A null materialTitle is shown as "无".
        holder.tvAnLiContent?.setText(bean.materialTitle?:"无")
        val createTime = bean.createTime
        holder.tvAnLiRiQi?.setText(""+PublicTools.getTools().dataFormat(createTime))
        holder.tvAnLiSeeCount?.setText(""+bean.clickNum)
        // Glide shows R.mipmap.loading while the image loads and also when loading fails.
        Glide.with(context).load(bean.showImg).error(R.mipmap.loading).placeholder(R.mipmap.loading).into(holder.ivCase!!)
        holder.rlCaseLay?.setOnClickListener {
            // Reports the bound position and the bean's id, with null as the third argument; the
            // listener field is read at click time, so a listener set after binding still receives
            // the click.
            onRecycleViewListener?.onRecycleViewClick(position,bean.id,null)
        }
    }
}
