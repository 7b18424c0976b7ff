/*
 * Shows a form for creating an alliance, checks it, and posts it to the server under the action
 * "insertAllianceInfo". A map screen started for result fills tvLongLati with a display name and
 * stores "latitude=longitude" in its tag. A three-level area picker fills tvChooseArea. On submit,
 * the fields are checked in order and written into the shared MyParms.maps before the request is
 * sent and the map is cleared. The request callbacks close the loading dialog on the main thread,
 * and only a successful "insertAllianceInfo" closes the screen.
 */
package com.calvato.hedian.activity.index.operation_center

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Toast

import com.alibaba.fastjson.JSONObject
import com.lljjcoder.Interface.OnCityItemClickListener
import com.lljjcoder.bean.CityBean
import com.lljjcoder.bean.DistrictBean
import com.lljjcoder.bean.ProvinceBean
import com.lljjcoder.style.cityjd.JDCityConfig
import com.lljjcoder.style.cityjd.JDCityPicker
import com.calvato.hedian.R
import com.calvato.hedian.common.ShowMapActivity
import com.calvato.mylibrary.MyParms
import com.calvato.mylibrary.base.BaseActivity
import com.calvato.mylibrary.iml.RequestResultListener
import com.calvato.mylibrary.tools.HttpRequest
import com.calvato.mylibrary.tools.SPUtils
import kotlinx.android.synthetic.main.activity_create_union_view.*

class CreatUnionActivity : BaseActivity(), View.OnClickListener, RequestResultListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_union_view)
        initListener()
    }

    override fun initListener() {
        flBack.setOnClickListener(this)
        rlChooseMap.setOnClickListener(this)
        rlChooseAddr.setOnClickListener(this)
        submitBtn.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.flBack -> finish()//返回

            R.id.rlChooseMap -> {//选择地址
                // Request code 1 is the only code onActivityResult accepts, so the two values must
                // stay in step.
                startActivityForResult(Intent(this, ShowMapActivity::class.java), 1)
            }

            R.id.submitBtn -> {
                //联盟负责人
                val principal = etPerson.editableText.toString().trim()
                //联系电话
                val phone = etPhone.editableText.toString().trim()
                //经纬度，格式为 "纬度=经度"
                val longitude = "${tvLongLati.tag ?: ""}"
                //区域
                val range = tvChooseArea.text
                //商圈名字
                val busName = etBusiName.editableText.toString().trim()
                //详细地址
                val address = edInfoAddr.editableText.toString().trim()
                //商圈介绍
                val groupIntro = etUnionIntro.editableText.toString().trim()
                //商圈规则
                val groupRule = etUnionRule.editableText.toString().trim()

                // Only the first failing check shows its message and stops the submit, so the
                // order of these branches decides which message the user sees.
                if (TextUtils.isEmpty(principal)) {
                    Toast.makeText(this, "联盟负责人不能为空", Toast.LENGTH_SHORT).show()
                    return
                } else if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(this, "联系电话不能为空", Toast.LENGTH_SHORT).show()
                    return
                } else if (TextUtils.isEmpty(longitude)) {
                    Toast.makeText(this, "商圈位置不能为空", Toast.LENGTH_SHORT).show()
                    return
                } else if ("请选择省、市、区、镇" == range) {
                    Toast.makeText(this, "省、市、区不能为空", Toast.LENGTH_SHORT).show()
                    return
                } else if (TextUtils.isEmpty(busName)) {
                    Toast.makeText(this, "商圈名字不能为空", Toast.LENGTH_SHORT).show()
                    return
                } else if (TextUtils.isEmpty(address)) {
                    Toast.makeText(this, "信息不能为空", Toast.LENGTH_SHORT).show()
                    return
                } else if (TextUtils.isEmpty(groupIntro)) {
                    Toast.makeText(this, "介绍联盟不能为空", Toast.LENGTH_SHORT).show()
                    return
                } else if (TextUtils.isEmpty(groupRule)) {
                    Toast.makeText(this, "联盟规则不能为空", Toast.LENGTH_SHORT).show()
                    return
                }
                MyParms.maps.put("name", "$busName")
                // The tag holds latitude before "=", so "30.5=114.3" gives latitude "30.5" and
                // longitude "114.3".
                MyParms.maps.put("latitude", "${longitude.split("=")[0]}")
                MyParms.maps.put("longitude", "${longitude.split("=")[1]}")
                // The picked area and the detailed address are joined with no separator, so
                // "A-B-C" and "X Road" become "A-B-CX Road".
                MyParms.maps.put("address", "$range$address")
                MyParms.maps.put("intro", "$groupIntro")
                MyParms.maps.put("ruleDesc", "$groupRule")
                // userId is the "phone" value stored in SPUtils, or an empty string if none is
                // stored.
                MyParms.maps.put("userId", "${SPUtils.spUtils.get(this, "phone", "")}")
                MyParms.maps.put("contact", "$principal")
                MyParms.maps.put("contactPhone", "$phone")
                MyParms.maps.put("range", "")
                // The action name passed here must match the branch in requestSuccess, or a
                // success will not close the screen.
                HttpRequest.httpRequest.postRequestKVP(1, "insertAllianceInfo", MyParms.maps, this)
                // The shared map is cleared right after the call so that this form's keys do not
                // carry into the next request that uses it.
                MyParms.maps.clear()
                // Every callback below calls disLoadDialog, so the dialog closes on success, on a
                // failure response and on a fault.
                showLoadDialog()
            }

            R.id.rlChooseAddr -> selectAddress()
        }
    }

    private fun selectAddress() {
        val jdCityPicker = JDCityPicker()
        jdCityPicker.init(this)
        val cityConfig = JDCityConfig.Builder().build()
        // Province, city and district levels match the three names joined in onSelected.
        cityConfig.setShowType(JDCityConfig.ShowType.PRO_CITY_DIS)
        jdCityPicker.setConfig(cityConfig)

        jdCityPicker.setOnCityItemClickListener(object : OnCityItemClickListener() {

            override fun onSelected(province: ProvinceBean?, city: CityBean?, district: DistrictBean?) {
                super.onSelected(province, city, district)
                // The result looks like "province-city-district" and is compared with the
                // placeholder text when the form is submitted.
                tvChooseArea.text = "${province?.name}-${city?.name}-${district?.name}"
            }

            // Cancelling leaves the area label unchanged.
            override fun onCancel() {
                super.onCancel()
            }
        })
        jdCityPicker.showCityPicker()
    }


    override fun requestSuccess(action: String, body: JSONObject?) {
        // The body runs through runOnUiThread so that the toast, the dialog and finish run on the
        // main thread, whichever thread calls back.
        runOnUiThread {
            disLoadDialog()
            when (action) {
                "insertAllianceInfo" -> {
                    Toast.makeText(this, "建盟成功", Toast.LENGTH_SHORT).show()
                    finish()
                }
            }
        }
    }

    override fun requestFailureData(action: String, body: JSONObject?) {
        runOnUiThread {
            disLoadDialog()
            // The message shown comes from the response's "error_message" field.
            val errMsg = body?.getString("error_message")
            Toast.makeText(this, "$errMsg", Toast.LENGTH_SHORT).show()

        }
    }

    override fun requestFault(action: String, mistake: String) {
        runOnUiThread {
            disLoadDialog()
            Toast.makeText(this, "$mistake", Toast.LENGTH_SHORT).show()
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results from other request codes, canceled results and results with no data are ignored.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
            val codedStr: String = data.getStringExtra("codedContent")!!
            // 第一段用于显示，后两段（纬度=经度）存入 tag 供提交使用
            val resultStr = codedStr.split("=")[1] + "=" + codedStr.split("=")[2]
            tvLongLati.text = codedStr.split("=")[0]
            tvLongLati.tag = resultStr
        }
    }


}
