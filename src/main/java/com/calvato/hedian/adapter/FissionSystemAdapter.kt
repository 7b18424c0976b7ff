/*
 * A RecyclerView adapter that shows one row per store grade from a list of
 * FissionSystemBean.StoreGradeBean. Each row is inflated from one layout, and its four views are
 * looked up once in the ViewHolder. onBindViewHolder then fills the row with the grade name, a
 * condition line, a benefit line and the monthly coupon day. The benefit line's wording is chosen
 * from the pair of typeOne and typeTwo codes.
 */
package com.calvato.hedian.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.calvato.hedian.R
import com.calvato.mylibrary.bean.FissionSystemBean

/**
 * listDate is kept by reference and read directly for the count and for binding, with no copy made
 * here.
 */
class FissionSystemAdapter  constructor(var context: Context
,var listDate: ArrayList<FissionSystemBean.StoreGradeBean>) :
    RecyclerView.Adapter<FissionSystemAdapter.ViewHolder>(){



    /**
     * Inflation is given the parent so layout params resolve, but attachToRoot is false because
     * RecyclerView attaches the row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(context).inflate(
                R.layout.adapter_fission_system_item_view, parent, false
            )
        )
    }

    override fun getItemCount(): Int {

        return listDate.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = listDate[position]
        holder.tvMemGrade?.text = bean.name
        // condition: "暂无", "0" (领取激活) or the number of invitations
        val condition = bean.condition
        // "暂无" is shown as is and "0" becomes 领取激活. Any other value is treated as an invitation
        // count, so "5" gives 获得条件：邀请5人.
        if ("暂无" == condition) {
            holder.tvOne?.text = String.format("获得条件：%s", "暂无")
        } else if ("0" == condition) {
            holder.tvOne?.text = String.format("获得条件：%s", "领取激活")
        } else {
            holder.tvOne?.text = String.format("获得条件：邀请%s人", condition)
        }
        val typeOne = bean.typeOne
        val typeTwo = bean.typeTwo
        // typeOne picks the first coupon (value gradeA, count gradeC) and typeTwo the second
        // (gradeA1, gradeC1). "0" means none, "1" a 折 coupon and "2" a 元 coupon. Any pair outside
        // 0–2 matches no branch, and tvTwo keeps whatever text it already had.
        if ("0" == typeOne && "0" == typeTwo) {
            holder.tvTwo?.text = String.format("所享权益：%s", "暂无")
        }else if ("0" == typeOne && "1" == typeTwo) {
            holder.tvTwo?.text = String.format(
                "所享权益：%s折券×%s张/月",
                bean.gradeA1,
                bean.gradeC1
            )
        } else if ("0" == typeOne && "2" == typeTwo) {
            holder.tvTwo?.text = String.format(
                "所享权益：%s元券×%s张/月",
                bean.gradeA1,
                bean.gradeC1
            )
        } else if ("1" == typeOne && "0" == typeTwo) {
            holder.tvTwo?.text = String.format(
                "所享权益：%s折券×%s张/月",
                bean.gradeA,
                bean.gradeC
            )
        } else if ("1" == typeOne && "1" == typeTwo) {
            // With typeOne "1", typeTwo "1", gradeA 8, gradeC 2, gradeA1 9 and gradeC1 1, this
            // gives 所享权益：8折券×2张/月  9折券×1张/月.
            holder.tvTwo?.text = String.format(
                "所享权益：%s折券×%s张/月  %s折券×%s张/月",
                bean.gradeA,
                bean.gradeC,
                bean.gradeA1,
                bean.gradeC1
            )
        } else if ("1" == typeOne && "2" == typeTwo) {
            holder.tvTwo?.text = String.format(
                "所享权益：%s折券×%s张/月  %s元券×%s张/月",
                bean.gradeA,
                bean.gradeC,
                bean.gradeA1,
                bean.gradeC1
            )
        } else if ("2" == typeOne && "0" == typeTwo) {
            holder.tvTwo?.text =
                String.format("所享权益：%s元券×%s张/月", bean.gradeA, bean.gradeC)
        } else if ("2" == typeOne && "1" == typeTwo) {
            holder.tvTwo?.text = String.format(
                "所享权益：%s元券×%s张/月  %s折券×%s张/月",
                bean.gradeA,
                bean.gradeC,
                bean.gradeA1,
                bean.gradeC1
            )
        } else if ("2" == typeOne && "2" == typeTwo) {
            holder.tvTwo?.text = String.format(
                "所享权益：%s元券×%s张/月  %s元券×%s张/月",
                bean.gradeA,
                bean.gradeC,
                bean.gradeA1,
                bean.gradeC1
            )
        }
        // The day-of-month text is always set, so "15" gives 每月15号自动发券.
        holder.tvThree?.text = String.format("每月%s号自动发券", bean.couponCreditDate)
    }


    /**
     * The fields are nullable, and binding uses ?. on each one, so a view id that is absent from
     * the layout is simply skipped.
     */
    class ViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvMemGrade: TextView? = itemView.findViewById(R.id.tvMemGrade)
        var tvOne: TextView? = itemView.findViewById(R.id.tvOne)
        var tvTwo: TextView? = itemView.findViewById(R.id.tvTwo)
        var tvThree: TextView? = itemView.findViewById(R.id.tvThree)


    }

}
