/*
 * Shows one store's details: the store id and display name come from the launching intent, the
 * name titles the page, and one request to the store endpoint fills the rest. onCreate must run
 * initView before initRequest, because the request reads storeId. HttpRequest answers through the
 * three RequestResultListener callbacks, each of which hops to the UI thread and closes the
 * loading dialog opened after sending.
 */
package com.calvato.hedian.activity.business_circle

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.Glide
import com.calvato.hedian.R
import com.calvato.mylibrary.MyParms
import com.calvato.mylibrary.base.BaseActivity
import com.calvato.mylibrary.bean.StoreNewBean
import com.calvato.mylibrary.iml.RequestResultListener
import com.calvato.mylibrary.tools.HttpRequest

class BusinessStoreInfoActivity : BaseActivity(), View.OnClickListener, RequestResultListener {

    @Volatile
    var storeId: String? = null

    @Volatile
    var name: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_business_store_info_view)
        initView()
        initRequest()
        initListener()
    }

    override fun initView() {
        // A missing extra leaves storeId null, which initRequest then sends as the text "null".
        storeId = intent.getStringExtra("pubic_flag")
        name = intent.getStringExtra("pubic_other_flag")
        findViewById<TextView>(R.id.tvTile).text = name + "店铺资料"
    }

    fun initRequest() {
        // MyParms.maps is shared, so it is filled just before the call and cleared right after,
        // keeping this storeId out of later requests that use the same map.
        MyParms.maps["storeId"] = "" + storeId
        HttpRequest.getHttpRequest().getRequest(
            2,
            "mobile/operationcenter/getstore",
            MyParms.maps,
            this as RequestResultListener
        )
        MyParms.maps.clear()
        showLoadDialog()
    }

    override fun initListener() {
        findViewById<FrameLayout>(R.id.flBack).setOnClickListener(this)
    }

    /**
     * Only the back frame is registered in initListener, so a click on it closes the screen.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            com.my.giftmall.R.id.flBack -> {
                finish()
            }
        }
    }

    override fun requestSuccess(action: String, jo: JSONObject?) {
        runOnUiThread {
            disLoadDialog()
            when (action) {
                "mobile/operationcenter/getstore" -> {
                    // A null jo or a missing data object becomes the string "null" here, and the
                    // bean check below then leaves every view unchanged.
                    val storeBean: StoreNewBean? = JSON.parseObject(
                        jo?.getJSONObject("data").toString(),
                        StoreNewBean::class.java
                    )
                    if (storeBean != null) {
                        Glide.with(this).load(storeBean.img).placeholder(R.mipmap.default_head)
                            .error(R.mipmap.default_head)
                            .into(findViewById<ImageView>(R.id.ivStoreImg))
                        findViewById<TextView>(R.id.tvStoreName).text = storeBean.name
                        // Store type and detailed address sit in EditText fields, so they are set
                        // with setText rather than the text property.
                        findViewById<EditText>(R.id.tvStoreType).setText(storeBean.categoryName)
                        findViewById<TextView>(R.id.tvSimpleAddr).text = storeBean.provinces
                        findViewById<EditText>(R.id.tvAddrInfo).setText(storeBean.address)
                        findViewById<TextView>(R.id.tvPhone).text = storeBean.phone
                        findViewById<TextView>(R.id.tvServicePhone).text = storeBean.servicePhone
                    }
                }
            }
        }
    }

    override fun requestFailureData(action: String, jo: JSONObject?) {
        runOnUiThread {
            disLoadDialog()
            Toast.makeText(
                this@BusinessStoreInfoActivity,
                "" + jo?.getString("error_message"),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    override fun requestFault(action: String, mistake: String) {
        runOnUiThread {
            disLoadDialog()
            Toast.makeText(
                this@BusinessStoreInfoActivity,
                "" + mistake,
                Toast.LENGTH_SHORT
            ).show()
        }
    }
}
