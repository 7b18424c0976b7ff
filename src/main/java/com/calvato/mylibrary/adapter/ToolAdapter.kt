/*
 * Binds a list of ToolBean entries to RecyclerView cards inflated from adapter_tool_item_view.
 * Each bound row fills its image, title, content and see text from its bean and styles its action
 * label by position. Clicks on the row layout go to the listener set through
 * setAdapterClickListener, which receives only the position.
 */
package com.calvato.mylibrary.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.calvato.mylibrary.R
import com.calvato.mylibrary.bean.ToolBean
import com.calvato.mylibrary.iml.onAdappterListener

import java.util.ArrayList

class ToolAdapter(var context: Context, var listData: ArrayList<ToolBean>) : RecyclerView.Adapter<ToolAdapter.ViewHolder>() {
    /**
     * Null until setAdapterClickListener is called, so clicks before that are dropped.
     */
    internal var listener: onAdappterListener? = null

    fun setAdapterClickListener(listener: onAdappterListener) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_tool_item_view, parent, false))
    }

    override fun getItemCount(): Int {
        return listData.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = listData[position]
        // Positions 11, 12 and 13 get the hui_15_shape background with the coming-soon text, and
        // all other positions get jin_15_shape with the create-now text. Both branches set both
        // properties, so a recycled holder never keeps the other state.
        when(position){
            11,12,13->{
                holder.tvCreat?.background=holder.tvCreat?.context?.resources?.getDrawable(R.drawable.hui_15_shape)
                holder.tvCreat?.text="即将上线"
            }
            else->{
                holder.tvCreat?.background=holder.tvCreat?.context?.resources?.getDrawable(R.drawable.jin_15_shape)
                holder.tvCreat?.text="立即创建"
            }
        }
        holder.ivImg?.setImageDrawable(bean.tootImg)
        holder.tvTitle?.text=bean.tootTitle
        holder.tvContent?.text=bean.tootContent
        holder.tvSee?.text=bean.tootSee
        holder.rlLay?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // The position is the one captured at bind time, and the three other arguments are
                // always null.
                listener?.onAdappterViewClick(position,null,null,null)
            }

        })

    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var ivImg: ImageView? = view.findViewById(R.id.ivImg)
        var tvTitle: TextView? = view.findViewById(R.id.tvTitle)
        var tvContent: TextView? = view.findViewById(R.id.tvContent)
        var tvSee: TextView? = view.findViewById(R.id.tvSee)
        var rlLay: RelativeLayout? = view.findViewById(R.id.rlLay)
        var tvCreat: TextView? = view.findViewById(R.id.tvCreat)
    }
}
