/*
 * Loads a store's marketing settings from the server, shows them as switches and posts the edited
 * switches back. Each request fills the shared MyParms.maps, posts it under an action name, clears
 * it and shows a loading dialog. Results return through the RequestResultListener callbacks, which
 * switch to the UI thread, dismiss the dialog and branch on that same action name. For every open
 * flag, 0 means the switch is checked and 1 means unchecked, in both directions. The coupon button
 * first fetches the store's coupons and then opens the chooser with their ids.
 */
package com.calvato.hedian.tools

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Toast

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.calvato.hedian.R
import com.calvato.hedian.activity.integral.SettingIntegralActivity
import com.calvato.mylibrary.MyParms
import com.calvato.mylibrary.base.BaseActivity
import com.calvato.mylibrary.iml.RequestResultListener
import com.calvato.mylibrary.tools.HttpRequest
import com.calvato.mylibrary.tools.SPUtils
import kotlinx.android.synthetic.main.activity_member_fission_set_up_activities_view.*

@Suppress("UNUSED_VARIABLE", "DEPRECATION")
class MemberFissionSetUpActivitiesActivity : BaseActivity(), View.OnClickListener, RequestResultListener {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_member_fission_set_up_activities_view)
        initRequest()
        initView()
        initListener()
    }

    // Called from onCreate with the default true, so the dialog appears right after the settings
    // request is posted, and the success or failure callback dismisses it.
    fun initRequest(isLoading: Boolean = true) {
        MyParms.maps.put("storeId", "${SPUtils.getSpUtils().get(this, "store_id", "")}")
        HttpRequest.getHttpRequest().postRequestKVP(1, "findBstoreMarketingSetInfo", MyParms.maps, this)
        // The map is shared across requests, so it is cleared straight after posting so the next
        // request starts empty.
        MyParms.maps.clear()
        if (isLoading)
            showLoadDialog()
    }

    override fun initView() {
        // Shows the closed state until the settings response arrives and sets the real state.
        tvSwitchStatus.text =
                SPUtils.getSpUtils().setStrColor("积分营销活动当前状态：关闭", 11, 13, resources.getColor(R.color.rad))
    }

    override fun initListener() {
        flBack.setOnClickListener(this)
        chooseCardBtn.setOnClickListener(this)
        chooseCouponBtn.setOnClickListener(this)
        saveEditBtn.setOnClickListener(this)
        jiFenBtn.setOnClickListener(this)
    }

    override fun onClick(v: View?) {

        when (v?.id) {
            R.id.flBack
            -> {
                finish()
            }
            R.id.jiFenBtn
            -> {
                startActivity(Intent(this, SettingIntegralActivity::class.java))

            }
            R.id.chooseCardBtn
            -> { //专属卡选择

                startActivity(Intent(this, ChoosePrivilegeListCardActivity::class.java))
            }
            R.id.chooseCouponBtn
            -> { //优惠券选择

                // The coupon list is fetched before the chooser opens, and its ids are passed
                // along in requestSuccess.
                MyParms.maps.put("storeId", "${SPUtils.getSpUtils().get(this, "store_id", "")}")
                HttpRequest.getHttpRequest().postRequestKVP(2, "Api/Platform/findMarketingCouponList", MyParms.maps, this)
                MyParms.maps.clear()
                showLoadDialog()

            }
            R.id.saveEditBtn -> {

                MyParms.maps.put("storeId", "${SPUtils.getSpUtils().get(this, "store_id", "")}")
                // Inverts each switch into the server's flag. For example, a checked actSwitch is
                // sent as "0" and an unchecked one as "1".
                MyParms.maps.put("openCodeMarketing", "${if (actSwitch.isChecked) "0" else "1"}")
                MyParms.maps.put("openLbMember", "${if (memCardSwitch.isChecked) "0" else "1"}")
                MyParms.maps.put("openCard", "${if (privilegeUnionSwitch.isChecked) "0" else "1"}")
                MyParms.maps.put("openCoupon", "${if (couponSwitch.isChecked) "0" else "1"}")
                HttpRequest.getHttpRequest().postRequestKVP(1, "updateBstoreMarketingInfo", MyParms.maps, this)
                MyParms.maps.clear()
                showLoadDialog()
            }
        }
    }

    override fun requestSuccess(action: String, body: JSONObject?) {
        runOnUiThread {

            disLoadDialog()
            when (action) {
                "findBstoreMarketingSetInfo"
                -> {
                    // data is null when the array is missing or empty. The ?: defaults below then
                    // apply: each open flag becomes 1 (unchecked) and startDistributionJF becomes
                    // 0 (closed label).
                    var data = body?.getJSONArray("data")?.takeIf { it.size > 0 }?.getJSONObject(0)

                    var openCodeMarketing = data?.getIntValue("openCodeMarketing") ?: 1

                    var openLbMember = data?.getIntValue("openLbMember") ?: 1

                    var openCoupon = data?.getIntValue("openCoupon") ?: 1

                    var openCard = data?.getIntValue("openCard") ?: 1
                    var startDistributionJF = data?.getIntValue("startDistributionJF") ?: 0
                    actSwitch.isChecked = openCodeMarketing == 0
                    // Only the value 1 shows the open label; any other value shows closed.
                    if (1 == startDistributionJF) {
                        tvSwitchStatus.text =
                                SPUtils.getSpUtils().setStrColor("积分营销活动当前状态：开启", 11, 13, resources.getColor(R.color.rad))
                    } else {
                        tvSwitchStatus.text =
                                SPUtils.getSpUtils().setStrColor("积分营销活动当前状态：关闭", 11, 13, resources.getColor(R.color.rad))
                    }
                    memCardSwitch.isChecked = openLbMember == 0

                    privilegeUnionSwitch.isChecked = openCard == 0

                    couponSwitch.isChecked = openCoupon == 0
                }
                "updateBstoreMarketingInfo"
                -> {
                    // The screen closes only after the server confirms the save; a failure keeps
                    // it open with the edits.
                    Toast.makeText(this, "提交成功", Toast.LENGTH_SHORT).show()
                    finish()

                }
                "Api/Platform/findMarketingCouponList"
                -> {
                    var res = body?.getJSONArray("data")

                    var contentList = ArrayList<String>()

                    // When data is missing or empty, contentList stays empty and the chooser still
                    // opens, with "[]" as the extra.
                    if (!TextUtils.isEmpty("$res") && res != null && res!!.size > 0) {

                        res?.forEach {

                            // Each element is cast to JSONObject, so a non-object element throws
                            // here. A missing couponId is added as the text "null".
                            contentList.add("${(it as JSONObject).getString("couponId")}")

                        }

                    }

                    startActivity(Intent(this, ChooseCouponActivity::class.java)
                            .putExtra("pubic_flag", "${JSON.toJSONString(contentList)}"))
                }

            }
        }
    }

    override fun requestFailureData(action: String, body: JSONObject?) {
        runOnUiThread {

            disLoadDialog()
            // If body is null or has no error_message, the toast shows "null".
            Toast.makeText(this, "${body?.getString("error_message")}", Toast.LENGTH_SHORT).show()
        }

    }

    override fun requestFault(action: String, mistake: String) {
        runOnUiThread {

            disLoadDialog()
            // Reached when no usable response came back; the raw mistake text is shown as is.
            Toast.makeText(this, "$mistake", Toast.LENGTH_SHORT).show()
        }

    }

}
