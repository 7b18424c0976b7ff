/*
 * Shows one store's figures inside a league and lets the user change its category and blacklist
 * switch. The store id, league id and title come from the launching Intent, and the detail request
 * fills the views. Category and switch state are kept as view tags, which updataStatus reads to
 * post an update. The category picker returns through onActivityResult under request code 666.
 * Every request fills the shared MyParms.maps just before the call and clears it right after.
 * Server callbacks hop to the UI thread and close the loading dialog and refresh spinner before
 * handling the action.
 */
package com.calvato.hedian.activity.index.operation_center

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.calvato.hedian.R
import com.calvato.mylibrary.MyParms
import com.calvato.mylibrary.base.BaseActivity
import com.calvato.mylibrary.bean.StoreDetailBean
import com.calvato.mylibrary.iml.RequestResultListener
import com.calvato.mylibrary.tools.HttpRequest
import kotlinx.android.synthetic.main.activity_buisnesss_shop_deatils_view.*
import java.text.DecimalFormat

class BuisnessShopDeatilsActivity : BaseActivity(), View.OnClickListener, OnRefreshListener, RequestResultListener {

    @Volatile
    var id: Int = 0//联盟id
    @Volatile
    var storeId: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_buisnesss_shop_deatils_view)
        initView()
        initListener()
        initRequest()
    }

    override fun initView() {
        // The store id comes from "pubic_flag" and the league id from "pubic_other_flag". A
        // missing extra leaves the value at 0.
        storeId=intent.getIntExtra("pubic_flag",0)
        id=intent.getIntExtra("pubic_other_flag",0)
        var flagFf=intent.getStringExtra("pubic_params")
        tvTitle.text=flagFf
    }

    /**
     * Pull-to-refresh passes false so that only the refresh spinner shows, not the loading dialog
     * as well.
     */
    fun initRequest(isLoading:Boolean = true) {
        MyParms.maps["leagueId"]=id
        MyParms.maps["storeId"]=storeId
        HttpRequest.getHttpRequest().getRequestSlash(2,"v2_1/marketing/league/store/detail",MyParms.maps,this)
        // Clearing stops these keys from leaking into the next request that fills the shared map.
        MyParms.maps.clear()
        if(isLoading){ showLoadDialog() }
    }

    override fun initListener() {
        flBack.setOnClickListener(this)
        rlOneLay.setOnClickListener(this)
        rlChooseType.setOnClickListener(this)
        isSwitch.setOnClickListener(this)
        sRefresh.setOnRefreshListener(this)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        initRequest(false)
    }


    override fun onClick(v: View?) {
        when (v?.id) {
            com.my.giftmall.R.id.flBack -> {
                finish()
            }
            // The chosen category comes back under request code 666 and is handled in
            // onActivityResult.
            R.id.rlChooseType -> {
               var intent=Intent(this@BuisnessShopDeatilsActivity,StoreClassActivity::class.java)
                intent.putExtra("pubic_flag",id)
                startActivityForResult(intent,666)
            }
            R.id.rlOneLay -> {
               var intent= Intent(this@BuisnessShopDeatilsActivity,SalesDetailsActivity::class.java)
                intent.putExtra("pubic_flag",id)
                intent.putExtra("pubic_params",storeId)
                startActivity(intent)
            }
            R.id.isSwitch -> {
               // A true openFlag makes updataStatus send the opposite of the current switch tag. A
               // category change sets it false, which resends the current state.
               openFlag=true
                updataStatus()
            }
        }
    }

    @Volatile var openFlag=false
    private fun updataStatus(){
       var switchNow="${isSwitch.tag}"
       var categoryT="${tvChooseCardType.tag}"
        // A string template turns a null tag into "null", so both empty and "null" mean not yet
        // set. The update is then blocked with a toast asking the user to set a store category
        // first.
        if(TextUtils.isEmpty(switchNow)||"null"==switchNow||TextUtils.isEmpty(categoryT)||"null"==categoryT){
            Toast.makeText(this@BuisnessShopDeatilsActivity,"请先设置店铺分类",Toast.LENGTH_SHORT).show()
            return
        }
        if(openFlag){
            // For example, tag "0" (off) sends 1 and tag "1" sends 0. The switch image is not
            // changed here; it only changes when the update response arrives.
            MyParms.maps["isBlackList"]= if("0"==switchNow)1 else 0
        }else{
            MyParms.maps["isBlackList"]=switchNow.toInt()
        }
        MyParms.maps["leagueId"]=id
        // toInt throws if the tag is not numeric. The tag is set from sortId or from the part of
        // the picker result before "=".
        MyParms.maps["sortId"]=categoryT.toInt()
        MyParms.maps["storeId"]=storeId
        HttpRequest.getHttpRequest().postJsonRequest(2,"v2_1/marketing/league/store/update",MyParms.maps,this)
        MyParms.maps.clear()
        showLoadDialog()
    }

    @SuppressLint("SetTextI18n")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (Activity.RESULT_OK == resultCode && requestCode == 666) {
            val allianceId = data?.getStringExtra("aliance_id")
            if (allianceId != null) {
                // The picker result has the form "sortId=sortName", so "5=Food" sets tag "5" and
                // text "Food". A value without "=" is ignored.
                if (TextUtils.isEmpty(allianceId) || !allianceId.contains("=")) {
                    return
                }
                val aimList = allianceId.split("=")
                tvChooseCardType.text = aimList[1]
                tvChooseCardType.setTag("" + aimList[0])
                // Resending with openFlag false keeps the blacklist state as it is and changes
                // only sortId.
                openFlag=false
               updataStatus()
            }
        }
    }

    override fun requestSuccess(action: String, body: JSONObject?) {
        runOnUiThread{
            disLoadDialog()
            finishRefresh()
            when(action){
                "v2_1/marketing/league/store/detail"->{
                    var dataJson=body?.getJSONObject("data").toString()
                    var storeDetail=JSON.parseObject(dataJson,StoreDetailBean::class.java)
                    // If parsing yields null, the views keep their earlier values.
                    storeDetail?.let {
                        tvOneXssl.text="${it.saleNum}"
                        tvOneSysl.text="${it.usedNum}"
                        // Income is formatted with the MyParms.POINT_COUNT pattern and prefixed
                        // with the yuan sign.
                        tvOneYjsy.text="¥"+DecimalFormat(MyParms.POINT_COUNT).format(it.income)
                        tvMenCount.text="${it.recommendNum}"+"人"
                        // An empty or "null" sort name clears the tag, so updataStatus refuses to
                        // run until a category is picked.
                        if(TextUtils.isEmpty(it.sortName)||"null"==it.sortName){
                            tvChooseCardType.text="无"
                            tvChooseCardType.setTag("")
                        }else{
                            tvChooseCardType.text=(it.sortName ?: "无")
                            tvChooseCardType.setTag("" + it.sortId)
                        }
                        // The tag "1"/"0" mirrors the image and is the value updataStatus reads.
                        if(it.isBlackList){
                            isSwitch.setImageResource(R.mipmap.switch_on)
                            isSwitch.setTag("1")
                        }else{
                            isSwitch.setImageResource(R.mipmap.switch_off)
                            isSwitch.setTag("0")
                        }
                    }
                }
                "v2_1/marketing/league/store/update"->{
                    var jsonObject=body?.getJSONObject("data")
                    // A missing data object or field falls back to false, which shows the switch
                    // as off.
                    var isBlackList=jsonObject?.getBooleanValue("isBlackList")?:false
                    if(isBlackList){
                        isSwitch.setImageResource(R.mipmap.switch_on)
                        isSwitch.setTag("1")
                    }else{
                        isSwitch.setImageResource(R.mipmap.switch_off)
                        isSwitch.setTag("0")
                    }
                }
            }
        }
    }

    override fun requestFailureData(action: String, body: JSONObject?) {
        runOnUiThread{
            disLoadDialog()
            finishRefresh()
            // If there is no body or no error_message, the toast shows the text "null".
            var message=body?.getString("error_message")
            Toast.makeText(this@BuisnessShopDeatilsActivity,"$message",Toast.LENGTH_SHORT).show()
        }
    }

    override fun requestFault(action: String, mistake: String) {
        runOnUiThread{
            disLoadDialog()
            finishRefresh()
            Toast.makeText(this@BuisnessShopDeatilsActivity,"$mistake",Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Called on every response path, so the spinner stops whether or not a pull started it.
     */
    fun finishRefresh(){sRefresh.finishRefresh()}
}
