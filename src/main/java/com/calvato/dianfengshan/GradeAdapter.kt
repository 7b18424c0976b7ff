/*
 * Shows a list of SetUpActBean level settings in a RecyclerView, one row per level, and passes
 * taps on each row's buttons to a single onAdappterListener. onBindViewHolder turns each bean's
 * grade, name, invite condition and two reward tiers into display text. The delete and edit
 * buttons report the row position with action code 1 or 2. Until setAdapterClickListener is
 * called, the listener is null and taps do nothing. listData is read directly, so changes to it
 * appear only after the usual RecyclerView notify calls.
 */
package com.calvato.dianfengshan

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.calvato.hedian.R
import com.calvato.mylibrary.bean.SetUpActBean
import com.calvato.mylibrary.iml.onAdappterListener

class GradeAdapter(var listData: ArrayList<SetUpActBean>) : RecyclerView.Adapter<GradeAdapter.ViewHolder>() {
    internal var listener: onAdappterListener? = null

    fun setAdapterClickListener(listener: onAdappterListener) {
        this.listener = listener
    }

    /**
     * Looks up every row view once per inflated layout; each field is nullable, so an id missing
     * from the layout leaves that field null and the bind code skips it through safe calls.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvGradeTip = itemView.findViewById(R.id.tvGradeTip) as TextView?
        var tvDel = itemView.findViewById(R.id.tvDel) as TextView?
        var tvEdit = itemView.findViewById(R.id.tvEdit) as TextView?
        var tvGrade = itemView.findViewById(R.id.tvGrade) as TextView?
        var tvCondition = itemView.findViewById(R.id.tvCondition) as TextView?
        var tvEquityOne = itemView.findViewById(R.id.tvEquityOne) as TextView?
        var tvEquityTwo = itemView.findViewById(R.id.tvEquityTwo) as TextView?
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.adapter_grade_item_view, parent, false))
    }

    override fun getItemCount(): Int {
        return listData.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        var bean = listData[position]
        // The grade is appended to the level label, so grade 3 shows as "等级3".
        val grade = bean.grade
        //等级序号
        holder.tvGradeTip?.text = "等级" + grade
        //等级名称
        holder.tvGrade?.text = bean.name ?: "无"
        //邀请人数
        val condition = bean.condition
        // A condition of "0" means the level is claimed to activate rather than earned by invites;
        // any other value is put into the invite text, so "5" gives "邀请5人".
        if ("0" == condition) {
            holder.tvCondition?.text = "领取激活"
        } else {
            holder.tvCondition?.text = String.format("邀请%s人", condition)
        }
        //一级奖励
        val typeOne = bean.typeOne
        // Type "1" formats a discount coupon and type "2" a cash coupon, both as value × count per
        // month from gradeA and gradeC. For example, type "2" with gradeA 10 and gradeC 3 gives
        // "10元券×3张/月". The "" + prefix turns each value into a String for %s.
        if ("0" == typeOne) {
            holder.tvEquityOne?.text = "暂无"
        } else if ("1" == typeOne) {
            holder.tvEquityOne?.text = String.format("%s折券×%s张/月", "" + bean.gradeA, "" + bean.gradeC)
        } else if ("2" == typeOne) {
            holder.tvEquityOne?.text = String.format("%s元券×%s张/月", "" + bean.gradeA, "" + bean.gradeC)
        }

        //二级奖励
        val typeTwo = bean.typeTwo
        // Same scheme as the first tier, but it reads gradeA1 and gradeC1.
        if ("0" == typeTwo) {
            holder.tvEquityTwo?.text = "暂无"
        } else if ("1" == typeTwo) {
            holder.tvEquityTwo?.text = String.format("%s折券×%s张/月", "" + bean.gradeA1, "" + bean.gradeC1)
        } else if ("2" == typeTwo) {
            holder.tvEquityTwo?.text = String.format("%s元券×%s张/月", "" + bean.gradeA1, "" + bean.gradeC1)
        }


        //前两个等级不显示删除按钮
        if (0 == position || 1 == position) {
            // Positions 0 and 1 never get a delete button, so the first two levels cannot be
            // removed through this list.
            holder.tvDel?.visibility = View.GONE
        } else {
            holder.tvDel?.visibility = View.VISIBLE
            // Reports action code 1 with the bound position, and the listener decides what
            // deleting does.
            holder.tvDel?.setOnClickListener {
                listener?.onAdappterViewClick(position, 1, null, null)
            }
        }
        //编辑
        holder.tvEdit?.setOnClickListener {
            // Edit taps report action code 2 for every row, including the first two.
            listener?.onAdappterViewClick(position, 2, null, null)
        }
    }
}
