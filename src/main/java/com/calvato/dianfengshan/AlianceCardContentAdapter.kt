/*
 * Fills a RecyclerView with one row per alliance card in listCard, showing the store name, the
 * remaining count and a nested list of the card's text lines. For each row, onBindViewHolder
 * converts the card's CardWordBean items into CardInfoBean.CardWordBean items and hands them to a
 * fresh CardInfoTextAdapter on the row's inner RecyclerView. ViewHolder looks up the three views
 * once per inflated row, and each bind reuses them.
 */
package com.calvato.dianfengshan

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.calvato.hedian.R
import com.calvato.mylibrary.bean.AlianceCardInfoBean
import com.calvato.mylibrary.bean.CardInfoBean
import com.calvato.mylibrary.iml.onAdappterListener

class AlianceCardContentAdapter(
    var context: Context,
    var listCard: ArrayList<AlianceCardInfoBean.CardListBean>
) :
    RecyclerView.Adapter<AlianceCardContentAdapter.ViewHolder>() {
    internal var listener: onAdappterListener? = null
    fun setAdapterClickListener(listener: onAdappterListener) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.adapter_aliance_card_content_item_view, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        // The row count follows listCard directly, so changes to the list show only after the
        // caller notifies the adapter.
        return listCard.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = listCard[position];
        holder.tvStoreActName?.setText(bean.storeName)
        // A null nums shows as 0; for example, nums 3 gives "剩余：3次".
        holder.tvSurplusCount?.setText(
            String.format(
                "剩余：%s次",
                bean.nums ?: "0"
            )
        )

        var cardWord: List<AlianceCardInfoBean.CardListBean.CardWordBean>? = bean.cardWord;
        // A new list is built on every bind; for a null or empty cardWord it stays empty and the
        // inner list shows no rows.
        var list: ArrayList<CardInfoBean.CardWordBean> = arrayListOf();
        if (cardWord != null && cardWord.size > 0) {

            list.clear()
            // Each copy keeps only content and gets type "1"; the loop variable shadows the outer
            // bean.
            for (bean in cardWord) {
                var bean1: CardInfoBean.CardWordBean = CardInfoBean.CardWordBean();
                bean1.content = bean.content;
                bean1.type = "1";
                list.add(bean1);
            }
        }
        // A new layout manager and adapter replace whatever a recycled holder had, so no lines
        // from a previous card remain.
        var manager: LinearLayoutManager = LinearLayoutManager(context);
        var adapter: CardInfoTextAdapter = CardInfoTextAdapter(list);
        holder.rvList?.layoutManager = manager;
        holder.rvList?.adapter = adapter;


    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The fields are nullable: if an id is missing from the layout, the field stays null and
         * the safe calls in onBindViewHolder skip it.
         */
        var tvStoreActName: TextView? = null
        var tvSurplusCount: TextView? = null
        var rvList: RecyclerView? = null

        init {
            tvStoreActName = itemView.findViewById(R.id.tvStoreActName)
            tvSurplusCount = itemView.findViewById(R.id.tvSurplusCount)
            rvList = itemView.findViewById(R.id.rvList)
        }
    }
}
