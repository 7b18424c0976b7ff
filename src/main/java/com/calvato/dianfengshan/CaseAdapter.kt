/*
 * Binds a list of case article beans to RecyclerView rows, showing a title, a date, a view count
 * and an image in each row, and reports row taps to an optional listener. onCreateViewHolder
 * inflates the item layout, and ViewHolder looks up its views once per inflated row.
 * onBindViewHolder then fills those views from the bean that listDate holds at the given position.
 * getItemCount reads the same list, so the list must not change unless the adapter is notified.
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
import com.calvato.mylibrary.bean.CaseArticleBean
import com.calvato.mylibrary.iml.OnRecycleViewListener

import java.util.ArrayList

class CaseAdapter(var context: Context, var listDate: ArrayList<CaseArticleBean>
) : RecyclerView.Adapter<CaseAdapter.ViewHolder>() {

    /**
     * This stays null until setOnRecycleViewListener is called. It is read when a tap happens, not
     * at bind time, so a listener set after rows are bound still receives their taps.
     */
    internal var onRecycleViewListener: OnRecycleViewListener? = null

    fun setOnRecycleViewListener(onRecycleViewListener: OnRecycleViewListener) {
        this.onRecycleViewListener = onRecycleViewListener
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_case_item_view, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return listDate.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = listDate.get(position)

        if (holder.tvAnLiContent != null) {
            var materialTitle = bean.materialTitle
            // A missing field shows "无" instead of leaving text from the bean this recycled row
            // showed before.
            if (materialTitle == null) materialTitle = "无"
            holder.tvAnLiContent?.setText(materialTitle)
        }

        var createTime = bean.createTime
        if (createTime == null) createTime = "无"
        // Only the text before the first space is kept, so "yyyy-MM-dd HH:mm:ss" shows as
        // "yyyy-MM-dd". A value with no space is shown whole.
        if (holder.tvAnLiRiQi != null) {
            // show only the date part of "date time"
            holder.tvAnLiRiQi?.setText(
                if ("无" == createTime!!) "无" else createTime!!.split(" ")[0]
            )
        }

        if (holder.tvAnLiSeeCount != null) {
            var clickNum = bean.clickNum
            if (clickNum == null) clickNum = "无"
            holder.tvAnLiSeeCount?.setText(clickNum)
        }

        // The loading image shows while showImg loads and stays if the load fails. ivCase must
        // exist in the layout, or the !! below throws.
        val builder = Glide.with(context)
            .load(bean.showImg).error(R.mipmap.loading).placeholder(R.mipmap.loading)

        builder.into(holder.ivCase!!)

        if (holder.rlCaseLay != null) {
            holder.rlCaseLay?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    if (onRecycleViewListener != null) {
                        // The position is read at tap time, so the reported index follows inserts
                        // and removals made after binding. NO_POSITION, such as for a row being
                        // removed, is ignored. The listener receives null for its other two
                        // arguments.
                        val currentPosition = holder.adapterPosition
                        if (currentPosition != RecyclerView.NO_POSITION) {
                            onRecycleViewListener!!.onRecycleViewClick(currentPosition, null, null)
                        }
                    }
                }

            })
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvAnLiContent: TextView? = itemView.findViewById(R.id.tvAnLiContent)
        var tvAnLiRiQi: TextView? = itemView.findViewById(R.id.tvAnLiRiQi)
        var tvAnLiSeeCount: TextView? = itemView.findViewById(R.id.tvAnLiSeeCount)
        var rlCaseLay: LinearLayout? = itemView.findViewById(R.id.rlCaseLay)
        var ivCase: ImageView? = itemView.findViewById(R.id.ivCase)
    }
}
