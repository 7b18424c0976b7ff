/*
 * Lets the user create a stored-value package or edit an existing one, and sends the form to the
 * server. initView fills the form from an optional PackageBean extra, and that step decides
 * whether uid stays at -1. On save, onClick validates the fields and fills the shared
 * MyParms.maps. It posts to the add endpoint or the update endpoint depending on uid, then clears
 * the map and shows a loading dialog. The three RequestResultListener callbacks hop to the UI
 * thread, dismiss that dialog, show a toast, and close the screen only on success.
 */
package com.calvato.hedian.activity.stored_management

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Toast

import com.alibaba.fastjson.JSONObject
import com.calvato.hedian.R
import com.calvato.mylibrary.MyParms
import com.calvato.mylibrary.base.BaseActivity
import com.calvato.mylibrary.bean.PackageBean
import com.calvato.mylibrary.iml.RequestResultListener
import com.calvato.mylibrary.tools.HttpRequest
import com.calvato.mylibrary.tools.SPUtils
import kotlinx.android.synthetic.main.activity_add_package_view.*

class AddPackageActivity : BaseActivity(), View.OnClickListener, RequestResultListener {
    // Stays -1 when no PackageBean arrives, which sends a save to the add endpoint; otherwise it
    // holds the package's uid and sends the save to the update endpoint.
    @Volatile
    var uid: Int? = -1
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_package_view)
        initView()
        initListener()
    }


    override fun initView() {
        // If the extra is absent, the cast gives null and the form is left empty for a new
        // package.
        val packageBean = intent.getSerializableExtra("pubic_flag") as PackageBean?
        if (packageBean != null) {
            uid = packageBean.uid
            etName.setText(packageBean.name)
            etRechargePrice.setText(packageBean.money)
            // Only an activity flag of 1 turns the switch on and fills the activity price; any
            // other value leaves both as laid out.
            if (1 == packageBean.activity) {
                switchBtn.isChecked = true
                etActPrice.setText(packageBean.activityMoney)
            }

        }
    }

    override fun initListener() {
        flBack.setOnClickListener(this)
        saveBtn.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.flBack -> {
                finish()
            }
            R.id.saveBtn -> {
                var name = etName.editableText.toString().trim()
                var moneyR = etRechargePrice.editableText.toString().trim()
                var isOpenActivity = switchBtn.isChecked
                var activityPrice = etActPrice.editableText.toString().trim()
                if (TextUtils.isEmpty(name)) {
                    Toast.makeText(this, "请输入套餐名称", Toast.LENGTH_SHORT).show()
                    return
                }
                if (TextUtils.isEmpty(moneyR)) {
                    Toast.makeText(this, "请输入充值金额", Toast.LENGTH_SHORT).show()
                    return
                }
                // Prefixing with "" makes every map value a String.
                MyParms.maps.put("name", "" + name)
                MyParms.maps.put("money", "" + moneyR)
                if (isOpenActivity) {
                    if(TextUtils.isEmpty(activityPrice)){
                        Toast.makeText(this, "请输入活动金额", Toast.LENGTH_SHORT).show()
                        // Name and money are already in the shared map, so it is cleared here to
                        // keep them out of the next request.
                        MyParms.maps.clear()
                        return
                    }
                    MyParms.maps.put("activityMoney", "" + activityPrice)
                } else {
                    // With the switch off, activityMoney is sent as "0" even if a price was typed.
                    MyParms.maps.put("activityMoney", "" + 0)
                }

                // For example, switch off with "20" typed: the map already holds activityMoney
                // "0", but this check stops the save and clears the map.
                if (!TextUtils.isEmpty(activityPrice) && !isOpenActivity){
                    Toast.makeText(this, "请打开储值活动开关", Toast.LENGTH_SHORT).show()
                    MyParms.maps.clear()
                    return
                }
                MyParms.maps.put("storeId", "" + SPUtils.getSpUtils().get(this, "store_id", ""))
                // A new package sends the flag as "activity"; an edit sends it as "activityString"
                // plus the uid.
                if (uid == -1) {
                    MyParms.maps.put("activity", if (isOpenActivity) "1" else "0")
                    HttpRequest.getHttpRequest().postRequestKVP(
                        2,
                        "Api/Platform/addStoredValuePackage",
                        MyParms.maps,
                        this
                    )
                } else {
                    MyParms.maps.put("activityString", if (isOpenActivity) "1" else "0")
                    MyParms.maps.put("uid", "" + uid)
                    HttpRequest.getHttpRequest().postRequestKVP(
                        2,
                        "Api/Platform/updateStoredValuePackageByUid",
                        MyParms.maps,
                        this
                    )
                }
                // Clearing after the post means the next save starts from an empty map.
                MyParms.maps.clear()
                showLoadDialog()
            }
        }
    }

    // The action is the endpoint path passed to postRequestKVP; any other action only dismisses
    // the dialog.
    override fun requestSuccess(action: String, body: JSONObject?) {
        runOnUiThread {
            disLoadDialog()
            when (action) {
                "Api/Platform/addStoredValuePackage" -> {
                    Toast.makeText(this, "添加套餐成功", Toast.LENGTH_SHORT).show()
                    finish()
                }
                "Api/Platform/updateStoredValuePackageByUid" -> {
                    Toast.makeText(this, "修改套餐成功", Toast.LENGTH_SHORT).show()
                    finish()
                }
            }
        }
    }

    override fun requestFailureData(action: String, body: JSONObject?) {
        runOnUiThread {
            disLoadDialog()
            val string = body?.getString("error_message")
            // If body or error_message is null, the "" + prefix makes the toast show the text
            // "null".
            Toast.makeText(this, "" + string, Toast.LENGTH_SHORT).show()
        }
    }

    override fun requestFault(action: String, mistake: String) {
        runOnUiThread {
            disLoadDialog()
            Toast.makeText(this, "" + mistake, Toast.LENGTH_SHORT).show()
        }
    }

}
