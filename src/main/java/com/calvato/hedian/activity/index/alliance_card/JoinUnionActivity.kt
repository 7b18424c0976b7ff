/*
 * Displays the card passed in the intent and submits a request to join the alliance named by the
 * aliance_id extra, with a settlement price the user types in. initData fills the card fields from
 * the UnionBean, and the submit button checks the price before calling initRequest. initRequest
 * sends the alliance id, store id, card id, exclusive flag and price through the shared
 * MyParms.maps. A successful postAllianceCardInfo response closes the screen, while failures only
 * hide the loading dialog and show a toast.
 */
package com.calvato.hedian.activity.index.alliance_card

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast

import com.alibaba.fastjson.JSONObject
import com.calvato.hedian.R
import com.calvato.mylibrary.MyParms
import com.calvato.mylibrary.base.BaseActivity
import com.calvato.mylibrary.bean.UnionBean
import com.calvato.mylibrary.iml.RequestResultListener
import com.calvato.mylibrary.tools.HttpRequest
import com.calvato.mylibrary.tools.SPUtils

class JoinUnionActivity : BaseActivity(), View.OnClickListener, RequestResultListener {
    var unionBean: UnionBean?=null
    var allianceId: String?=null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_join_union_view)
        initData()
        initListener()
    }

    override fun initData() {
        allianceId = intent.getStringExtra("aliance_id")
        // The extra is cast to UnionBean only when present. With no extra, the card fields keep
        // their layout values and initRequest refuses to submit.
        unionBean = if (null==intent.getSerializableExtra("pubic_flag")){ null }else{ intent.getSerializableExtra("pubic_flag")as UnionBean}
        if (null!=unionBean){
            findViewById<TextView>(R.id.tvCardName).text = unionBean?.name
            findViewById<TextView>(R.id.tvCardType).text = unionBean?.typeName
            findViewById<TextView>(R.id.tvCardAdv).text = unionBean?.advertise
            var startTime = unionBean?.startTime
            // Keeps only the text before the first space, so a value "A B" shows as "A"; a null or
            // empty time shows the placeholder instead.
            var startTimes =if (TextUtils.isEmpty(startTime)){ "无" }else{ startTime!!.split(" ")[0]}
            var endTime = unionBean?.endTime
            var endTimes =if (TextUtils.isEmpty(endTime)){ "无" }else{ endTime!!.split(" ")[0]}
            findViewById<TextView>(R.id.tvCardTime).text = "使用有效期："+startTimes+"-"+endTimes
            findViewById<TextView>(R.id.tvCardPrice).text = unionBean?.price
        }

    }

    override fun initListener() {
        findViewById<FrameLayout>(R.id.flBack).setOnClickListener(this)
        findViewById<Button>(R.id.submitApplyBtn).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.flBack->{
                finish()
            }
            R.id.submitApplyBtn->{
                var etPrice = findViewById<EditText>(R.id.etPrice)
                var price = etPrice.editableText.toString()
                // A price made only of spaces counts as empty, and initRequest sends the same
                // trimmed text.
                if (TextUtils.isEmpty(price.trim())) {
                    Toast.makeText(this, "联盟结算价不能为空", Toast.LENGTH_SHORT)
                        .show()
                }
                else{
                    initRequest()
                }
            }
        }
    }

    override fun requestSuccess(action: String, body: JSONObject?) {
        runOnUiThread {
            disLoadDialog()
            when(action){
                "postAllianceCardInfo"->{
                    Toast.makeText(this, "加盟成功", Toast.LENGTH_SHORT)
                        .show()
                    // Closing only on success lets the user correct the price and resubmit after a
                    // failed attempt.
                    finish()
                }
            }
        }
    }

    override fun requestFailureData(action: String, body: JSONObject?) {
        runOnUiThread {
            disLoadDialog()
            Toast.makeText(this,""+body?.getString("error_message"),Toast.LENGTH_SHORT).show()
        }
    }

    override fun requestFault(action: String, mistake: String) {
        runOnUiThread {
            disLoadDialog()
            Toast.makeText(this,""+mistake,Toast.LENGTH_SHORT).show()
        }
    }

    fun initRequest(){
        // Both the alliance id and the card must have arrived with the intent; otherwise nothing
        // is sent and a failure toast is shown.
        if (!TextUtils.isEmpty(allianceId)&&null!=unionBean){
            MyParms.maps.put("allianceId", allianceId.toString())
            // store_id is read from preferences with an empty default and sent as a string.
            MyParms.maps.put("storeId", SPUtils.spUtils.get(this, "store_id","").toString())
            MyParms.maps.put("pcid", unionBean?.cardId.toString())
            // exclusive: 2 when the privilege switch is on, otherwise 1
            MyParms.maps.put("exclusive", when(findViewById<Switch>(R.id.privilegeCardSwitch).isChecked){ true-> "2" else-> "1" }.toString())
            MyParms.maps.put("setPrice", findViewById<EditText>(R.id.etPrice).editableText.toString().trim())
            HttpRequest.httpRequest.postRequestKVP(1,"postAllianceCardInfo",MyParms.maps,this)
            // Cleared right after sending so later requests start from an empty shared map.
            MyParms.maps.clear()
            // The dialog is hidden by whichever of the three callbacks fires.
            showLoadDialog()
        }else{
            Toast.makeText(this, "加盟失败", Toast.LENGTH_SHORT)
                .show()
        }

    }
}
