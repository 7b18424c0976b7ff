/*
 * Loads one alliance card with a single findAllianceCardDescOne request sent from onCreate and
 * shows it when the reply arrives. The card id goes from the intent into the shared MyParms.maps,
 * which is cleared after sending. There is no refresh, so the screen shows only what that one
 * reply held.
 */
package com.calvato.hedian.activity.index.alliance_card

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.calvato.dianfengshan.AlianceCardContentAdapter
import com.calvato.hedian.R
import com.calvato.mylibrary.MyParms
import com.calvato.mylibrary.base.BaseActivity
import com.calvato.mylibrary.bean.AlianceCardInfoBean
import com.calvato.mylibrary.iml.RequestResultListener
import com.calvato.mylibrary.tools.HttpRequest

/**
 * Alliance-card detail: its name, slogan, price and stock, and one row per store whose privilege
 * card it bundles (what that store gives and how many times). "pubic_flag" carries the card id.
 */
class AlianceCardInfoActivity : BaseActivity(), View.OnClickListener, RequestResultListener {
    /**
     * Shared with contentAdapter by reference and refilled in place.
     */
    var listCard = ArrayList<AlianceCardInfoBean.CardListBean>()
    var contentAdapter: AlianceCardContentAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_aliance_card_info_view)
        initData()
        initListener()
        // initData has already run, so the adapter exists by the time the reply fills listCard.
        MyParms.maps.put("cardId", "" + intent.getStringExtra("pubic_flag"))
        HttpRequest.getHttpRequest().postRequestKVP(2, "Api/Platform/findAllianceCardDescOne", MyParms.maps, this)
        MyParms.maps.clear()
        showLoadDialog()
    }

    override fun initData() {
        contentAdapter = AlianceCardContentAdapter(this, listCard)
        findViewById<RecyclerView>(R.id.rvList).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvList).adapter = contentAdapter
    }

    override fun initListener() {
        findViewById<FrameLayout>(R.id.flBack).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.flBack -> finish()
        }
    }

    override fun requestSuccess(action: String, body: JSONObject?) {
        runOnUiThread {
            disLoadDialog()
            // With no parsed card, the handler stops after closing the dialog and the views keep
            // their layout defaults.
            val card = JSON.parseObject("${body?.getJSONObject("data")}", AlianceCardInfoBean::class.java) ?: return@runOnUiThread
            findViewById<TextView>(R.id.tvCardName).text = card.name ?: "无"
            findViewById<TextView>(R.id.tvCardAdv).text = card.advertise ?: "无"
            // A null price or stock shows as 0. For example, price 199 gives ￥199, and a missing
            // stock gives 库存：0.
            findViewById<TextView>(R.id.tvCardPrice).text = "￥" + (card.price ?: "0")
            findViewById<TextView>(R.id.tvStock).text = "库存：" + (card.stock ?: "0")
            listCard.clear()
            // Cleared before adding, so each reply replaces the store rows instead of appending to
            // them.
            listCard.addAll(card.cardList)
            contentAdapter?.notifyDataSetChanged()
        }
    }

    override fun requestFailureData(action: String, body: JSONObject?) {
        runOnUiThread {
            disLoadDialog()
            // Shows the server's error_message and leaves the views unchanged.
            Toast.makeText(this, "" + body?.getString("error_message"), Toast.LENGTH_SHORT).show()
        }
    }

    override fun requestFault(action: String, mistake: String) {
        runOnUiThread {
            disLoadDialog()
            Toast.makeText(this, mistake, Toast.LENGTH_SHORT).show()
        }
    }
}
