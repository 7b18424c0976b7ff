/*
 * Shows a form for adding a new delivery address, or for editing one passed in through the intent,
 * and saves it to the server. initView fills the fields from the incoming AddressBean, and the
 * region picker writes province, city and district into that same bean. The save button validates
 * the form, copies the text fields into the bean and sends it as a JSON add or update request. The
 * result comes back through the RequestResultListener callbacks, which hide the loading dialog and
 * then either return RESULT_OK to the caller or show an error toast.
 */
package com.my.giftmall.activity

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.alibaba.fastjson.JSONObject
import com.lljjcoder.Interface.OnCityItemClickListener
import com.lljjcoder.bean.CityBean
import com.lljjcoder.bean.DistrictBean
import com.lljjcoder.bean.ProvinceBean
import com.lljjcoder.style.cityjd.JDCityConfig
import com.lljjcoder.style.cityjd.JDCityPicker
import com.my.giftmall.R
import com.calvato.mylibrary.MyParms
import com.calvato.mylibrary.base.BaseActivity
import com.calvato.mylibrary.bean.AddressBean
import com.calvato.mylibrary.iml.RequestResultListener
import com.calvato.mylibrary.tools.HttpRequest
import com.calvato.mylibrary.tools.SPUtils

class AddAddrActivity:BaseActivity(), View.OnClickListener, RequestResultListener{
    @Volatile
    var addressBean:AddressBean? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_addr_view)
        initView()
        initView()
        initListener()
    }

    override fun initView(){
        try {
            // If the extra is absent, the cast throws and the catch below swallows it. The form
            // then stays empty, which is how a new address starts.
            addressBean = intent.getSerializableExtra("pubic_flag") as AddressBean
            if(addressBean!=null){
                findViewById<EditText>(R.id.etName).setText(addressBean?.userName)
                findViewById<EditText>(R.id.etPhone).setText(addressBean?.userPhone)
                // Uses the same "province-city-area" format the picker writes, so a prefilled
                // region passes the save check without reopening the picker.
                findViewById<TextView>(R.id.tvChooseAddree).setText("${addressBean?.province}-${addressBean?.city}-${addressBean?.area}")
                findViewById<EditText>(R.id.etAddressInfo).setText(addressBean?.addrs)
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    override fun initListener(){
        findViewById<FrameLayout>(R.id.backBtn).setOnClickListener(this@AddAddrActivity)
        findViewById<RelativeLayout>(R.id.rlChooseLay).setOnClickListener(this@AddAddrActivity)
        findViewById<Button>(R.id.saveBtn).setOnClickListener(this@AddAddrActivity)
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.backBtn -> finish()
            R.id.rlChooseLay -> selectAddress()
            R.id.saveBtn -> {
                // Fields are read and trimmed only at save time, so whitespace-only input counts
                // as empty. The checks stop at the first missing field and show a toast for it.
                var name:String = findViewById<EditText>(R.id.etName).editableText.toString().trim()
                var phone:String = findViewById<EditText>(R.id.etPhone).editableText.toString().trim()
                var areaInfo:String = findViewById<TextView>(R.id.tvChooseAddree).text.toString().trim()
                var addrInfo:String = findViewById<EditText>(R.id.etAddressInfo).editableText.toString().trim()
                if(TextUtils.isEmpty(name)){
                    Toast.makeText(this, "请输入姓名", Toast.LENGTH_SHORT).show()
                    return
                }else if(TextUtils.isEmpty(phone)){
                    Toast.makeText(this, "请输入电话号码", Toast.LENGTH_SHORT).show()
                    return
                }else if(TextUtils.isEmpty(areaInfo) || areaInfo == "请选择地址"){
                    Toast.makeText(this, "请选择省市区", Toast.LENGTH_SHORT).show()
                    return
                }else if(TextUtils.isEmpty(addrInfo)){
                    Toast.makeText(this, "请输入详细地址", Toast.LENGTH_SHORT).show()
                    return
                }
                // Only these three values come from the text fields. The region ids and names were
                // already set on the bean by initView or the picker.
                addressBean?.userName = name
                addressBean?.userPhone = phone
                addressBean?.addrs = addrInfo
                // A bean without an id is a new address; otherwise update the existing one
                if(addressBean?.id?:0 ==0) {
                    // The stored uid, or "0" if none is saved, becomes the occupant of a new
                    // address, and moudelType is fixed to "2".
                    val uid:String = SPUtils.getSpUtils().get(this, "uid","0") as String
                    addressBean?.moudelType = "2"
                    addressBean?.occupant = uid
                    HttpRequest.getHttpRequest().postJsonRequest(2, "mobile/giftTakeOver/add", addressBean!!, this@AddAddrActivity)
                }else{
                    HttpRequest.getHttpRequest().putJsonRequest(2, "mobile/giftTakeOver/update", addressBean!!, this@AddAddrActivity)
                }
                MyParms.getMaps().clear()
                // The dialog is shown after the request is sent, and each of the three callbacks
                // below dismisses it.
                showLoadDialog()
            }
        }
    }

    /**
     * Callbacks may arrive off the main thread, so all view work is posted with runOnUiThread. On
     * add or update, the caller gets RESULT_OK with the original intent and this screen closes;
     * any other action only hides the dialog.
     */
    override fun requestSuccess(action: String, body: JSONObject?) {
        runOnUiThread {
            disLoadDialog()
            when(action){
                "mobile/giftTakeOver/add", "mobile/giftTakeOver/update" -> {
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
            }
        }
    }

    override fun requestFailureData(action: String, body: JSONObject?) {
        runOnUiThread {
            disLoadDialog()
            // When body is null, toString on the nullable chain yields the text "null", and that
            // is what the toast shows.
            Toast.makeText(this, body?.getString("error_message").toString(),Toast.LENGTH_SHORT).show()
        }
    }

    override fun requestFault(action: String, mistake: String) {
        runOnUiThread {
            disLoadDialog()
            Toast.makeText(this, mistake,Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Builds a fresh picker on each tap and limits it to the province, city and district levels.
     */
    private fun selectAddress(){
        var cityPicker:JDCityPicker = JDCityPicker()
        cityPicker.init(this)
        val jdCityConfig = JDCityConfig.Builder().build()
        jdCityConfig.showType = JDCityConfig.ShowType.PRO_CITY_DIS
        cityPicker.setConfig(jdCityConfig)
        cityPicker.setOnCityItemClickListener(object : OnCityItemClickListener() {
            override fun onSelected(province: ProvinceBean?, city: CityBean?, district: DistrictBean?) {
                super.onSelected(province, city, district)
                // Creates the bean when none came in, so a brand-new address has an object to
                // fill. Both branches copy ids and names in the same way.
                if(addressBean == null){
                    addressBean = AddressBean()
                    addressBean?.provinceid = province?.id
                    addressBean?.cityid = city?.id
                    addressBean?.areaid = district?.id
                    addressBean?.province = province?.name
                    addressBean?.city = city?.name
                    addressBean?.area = district?.name
                }else{
                    addressBean?.provinceid = province?.id
                    addressBean?.cityid = city?.id
                    addressBean?.areaid = district?.id
                    addressBean?.province = province?.name
                    addressBean?.city = city?.name
                    addressBean?.area = district?.name
                }
                // For example, picking province P, city C and district D shows "P-C-D", the format
                // that the save check and initView rely on.
                findViewById<TextView>(R.id.tvChooseAddree).setText("${province?.name}-${city?.name}-${district?.name}")
            }
        })
        cityPicker.showCityPicker()
    }
}
