/*
 * Binds a list of LeagueStoreBean stores into RecyclerView rows, one row per list entry.
 * ViewHolder looks up the row views once, and onBindViewHolder fills them from the bean at that
 * position. It loads the picture through Glide and formats the income. Taps are forwarded to the
 * listener given to setAdapterClickListener, with a code that tells which view was tapped.
 */
package com.calvato.dianfengshan

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.calvato.hedian.R
import com.calvato.mylibrary.MyParms
import com.calvato.mylibrary.bean.LeagueStoreBean
import com.calvato.mylibrary.iml.onAdappterListener
import java.text.DecimalFormat

class BusinessDisShopAdapter(
    var context: Context,
    var listDate: ArrayList<LeagueStoreBean>
) : RecyclerView.Adapter<BusinessDisShopAdapter.ViewHolder>() {

    /**
     * Stays null until setAdapterClickListener is called, so taps before that are dropped by the
     * safe calls in onBindViewHolder.
     */
    internal var listener: onAdappterListener? = null


    /**
     * 设置点击监听器
     *
     * @param listener 点击事件
     */
    fun setAdapterClickListener(listener: onAdappterListener) {
        this.listener = listener
    }

    /**
     * Finds each child view once per inflated row so binding does not repeat findViewById; a field
     * is null if the layout lacks that id.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvWx: TextView? = itemView.findViewById(R.id.tvWx)//取消关注
        var llContentLay: LinearLayout? = itemView.findViewById(R.id.llContentLay)//属性布局
        var ivImg: ImageView? = itemView.findViewById(R.id.ivImg)//门店图片
        var tvCardType: TextView? = itemView.findViewById(R.id.tvCardType)//行业
        var tvName: TextView? = itemView.findViewById(R.id.tvName)//门店名称
        var tvPhone: TextView? = itemView.findViewById(R.id.tvPhone)//门店电话
        var tvSyMoney: TextView? = itemView.findViewById(R.id.tvSyMoney)//收益金额
        var tvRiQi: TextView? = itemView.findViewById(R.id.tvRiQi)//日期
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_business_dis_shop_view, parent, false)
        return ViewHolder(view)
    }


    override fun getItemCount(): Int {
        return listDate.size
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The loading image shows both while the picture loads and when loading fails, including
        // for a null pictureUrl; ivImg must exist or the !! throws.
        val bean = listDate[position]
        // 加载门店头像图片
        Glide.with(context).load(bean?.pictureUrl)
            .placeholder(R.mipmap.loading)
            .error(R.mipmap.loading)
            .into(holder.ivImg!!)
        // A null or empty sortName hides the industry label with GONE so it takes no space; the
        // VISIBLE branch restores recycled rows that an earlier item hid.
        if (TextUtils.isEmpty(bean?.sortName)) {
            holder.tvCardType?.visibility = View.GONE
        } else {
            holder.tvCardType?.visibility = View.VISIBLE
            holder.tvCardType?.text = bean?.sortName
        }
        //店铺名称
        holder?.tvName?.text = bean?.storeName
        //店铺电话
        holder?.tvPhone?.text = bean?.phone
        // 店铺收益
        holder?.tvSyMoney?.text = "收益金额:¥${DecimalFormat(MyParms.POINT_COUNT).format(bean?.storeIncome)}"
        //店铺注册日期
        holder?.tvRiQi?.text = "加入时间:${bean?.createTime}"
        // Code 1 marks a tap on the content area and code 2 a tap on tvWx; the position passed is
        // the index captured when this row was bound.
        holder?.llContentLay?.setOnClickListener {
            listener?.onAdappterViewClick(position, 1, null, null)
        }
        holder?.tvWx?.setOnClickListener {
            listener?.onAdappterViewClick(position, 2, null, null)
        }
    }
}
