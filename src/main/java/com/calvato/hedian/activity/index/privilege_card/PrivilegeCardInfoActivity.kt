/*
 * Reads one privilege card with a single cardAdmin/findPrivilegeCardDescOne request keyed by pcid,
 * and shows it in a header and two lists. Both lists and their adapters are made in initData
 * before the request goes out. The reply then replaces each list in place and notifies its
 * adapter. The shared MyParms.maps is filled, passed to the request and cleared, in that order.
 */
package com.calvato.hedian.activity.index.privilege_card

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.Glide
import com.calvato.dianfengshan.CardInfoImageAdapter
import com.calvato.dianfengshan.CardInfoTextAdapter
import com.calvato.hedian.R
import com.calvato.mylibrary.MyParms
import com.calvato.mylibrary.base.BaseActivity
import com.calvato.mylibrary.bean.CardInfoBean
import com.calvato.mylibrary.iml.RequestResultListener
import com.calvato.mylibrary.tools.HttpRequest

/**
 * Privilege-card detail: its main image, name, slogan and price, then its text lines and images.
 * "pubic_flag" carries the card id (pcid); the card is read with the same action the old card
 * list uses before editing.
 */
class PrivilegeCardInfoActivity : BaseActivity(), View.OnClickListener, RequestResultListener {
    /**
     * listImage and listWord are shared by reference with imageAdapter and textAdapter, which is
     * why they are refilled rather than replaced.
     */
    var listImage = ArrayList<CardInfoBean.CardImgBean>()
    var listWord = ArrayList<CardInfoBean.CardWordBean>()
    var imageAdapter: CardInfoImageAdapter? = null
    var textAdapter: CardInfoTextAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_privilege_card_info_view)
        initData()
        initListener()
        // initData has already run, so both adapters exist before the reply can fill the lists.
        MyParms.maps.put("pcid", "" + intent.getStringExtra("pubic_flag"))
        HttpRequest.getHttpRequest().postRequestKVP(2, "cardAdmin/findPrivilegeCardDescOne", MyParms.maps, this)
        MyParms.maps.clear()
        showLoadDialog()
    }

    override fun initData() {
        imageAdapter = CardInfoImageAdapter(this, listImage)
        // CardInfoTextAdapter is built from the list alone, without the activity.
        textAdapter = CardInfoTextAdapter(listWord)
        findViewById<RecyclerView>(R.id.rvImageList).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvImageList).adapter = imageAdapter
        findViewById<RecyclerView>(R.id.rvTextList).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvTextList).adapter = textAdapter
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
            // With no parsed card, the handler stops after closing the dialog, and the image,
            // texts and lists stay empty.
            val card = JSON.parseObject("${body?.getJSONObject("data")}", CardInfoBean::class.java) ?: return@runOnUiThread
            // Glide shows store_bg while the main image loads and in its place if loading fails.
            Glide.with(this).load(card.mainImg).placeholder(R.mipmap.store_bg).error(R.mipmap.store_bg)
                .into(findViewById<ImageView>(R.id.ivMainImg))
            findViewById<TextView>(R.id.tvCardName).text = card.name ?: "无"
            findViewById<TextView>(R.id.tvCardAdv).text = card.advertise ?: "无"
            // A null price shows as 0; for example, price 59 gives ￥59.
            findViewById<TextView>(R.id.tvCardPrice).text = "￥" + (card.price ?: "0")
            listImage.clear()
            // storeImages fills the image list and cardWord the text list. Each list is cleared
            // first so a later reply replaces it instead of appending.
            listImage.addAll(card.storeImages)
            imageAdapter?.notifyDataSetChanged()
            listWord.clear()
            listWord.addAll(card.cardWord)
            textAdapter?.notifyDataSetChanged()
        }
    }

    override fun requestFailureData(action: String, body: JSONObject?) {
        runOnUiThread {
            disLoadDialog()
            // Shows the server's error_message and leaves the header and lists unchanged.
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
