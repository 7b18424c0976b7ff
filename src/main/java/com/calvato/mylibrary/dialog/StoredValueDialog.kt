/*
 * Shows a centered dialog where an operator picks a user by an 11-digit phone number and enters an
 * amount, then hands both to an OnDialogListener. showType selects the labels and whether the
 * prefilled user block is shown, and a bean passed in prefills the avatar, name and phone. Each
 * 11-character edit of the phone field posts a user lookup, and requestSuccess fills the user
 * block and sets storedBean and isClick from the answer. onClick checks isClick and the inputs,
 * passes the copied bean or else the looked-up one to the listener, then dismisses. The text
 * watcher and the request callbacks both touch isClick and storedBean, and the callbacks move onto
 * the UI thread first.
 */
package com.calvato.mylibrary.dialog

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import android.view.WindowManager
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.calvato.mylibrary.MyParms
import com.calvato.mylibrary.R
import com.calvato.mylibrary.base.BaseDialog
import com.calvato.mylibrary.bean.StoredValueBean
import com.calvato.mylibrary.iml.OnDialogListener
import com.calvato.mylibrary.iml.RequestResultListener
import com.calvato.mylibrary.tools.HttpRequest
import org.jetbrains.anko.runOnUiThread

/**
 * showType defaults to 1. Values other than 1, 2 and 3 leave the titles as the layout sets them
 * but still size the window. The class is its own click listener and its own request result
 * listener, so lookup answers come back to requestSuccess here.
 */
class StoredValueDialog(context: Context, var showType: Int = 1,
                        var listener: OnDialogListener,
                        var storedValueBean: StoredValueBean?): BaseDialog(context, R.style.dialog),View.OnClickListener, RequestResultListener {

    init {
        // The passed bean is the list row's own. The dialog works on a copy, so a lookup or a
        // confirm for another phone does not rewrite the row.
        storedValueBean = storedValueBean?.let { JSON.parseObject(JSON.toJSONString(it), StoredValueBean::class.java) }
    }

    /**
     * Holds the user from the latest lookup that matched the typed phone. An edit to a phone other
     * than the shown user's clears it, and onClick uses it only when no bean was passed in.
     */
    @Volatile
    var storedBean: StoredValueBean? = null
    /**
     * Starts true, so confirming is allowed before any edit; an edit to another phone or an empty
     * lookup result for the typed phone sets it false, and only a later non-empty result sets it
     * back.
     */
    @Volatile
    var isClick: Boolean = true

    /**
     * initView runs before initListener, so the phone prefilled from the bean is set while no
     * TextWatcher is attached, and opening the dialog posts no lookup.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_stored_value_view)
        initView()
        initListener()
    }

    override fun initView() {
        // Types 1 and 2 differ only in their title texts; both prefill from the bean when one is
        // given and show the info block.
        when(showType) {
            1->{//扣减
                if (null != storedValueBean) {
                    // 用户头像
                    Glide.with(context)
                        .load(storedValueBean?.svr_img)
                        .apply(RequestOptions.bitmapTransform(CircleCrop()))
                        .placeholder(R.mipmap.default_head)
                        .error(R.mipmap.default_head)
                        .into(findViewById<ImageView>(R.id.ivHead))
                    // 用户名
                    findViewById<TextView>(R.id.tvName).text = storedValueBean?.svr_name ?: ""
                    // 用户电话
                    findViewById<TextView>(R.id.tvPhone).text = storedValueBean?.svr_phone ?: ""
                    findViewById<EditText>(R.id.etPhone).setText(storedValueBean?.svr_phone ?: "")
                }
                findViewById<TextView>(R.id.tvTitle).text = "需要扣减的用户手机号"
                findViewById<RelativeLayout>(R.id.rlInfoLay).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvEtTile).text = "请输入扣减金额"
            }
            2->{//充值
                if (null != storedValueBean) {
                    // 用户头像
                    Glide.with(context)
                        .load(storedValueBean?.svr_img)
                        .apply(RequestOptions.bitmapTransform(CircleCrop()))
                        .placeholder(R.mipmap.default_head)
                        .error(R.mipmap.default_head)
                        .into(findViewById<ImageView>(R.id.ivHead))
                    // 用户名
                    findViewById<TextView>(R.id.tvName).text = storedValueBean?.svr_name ?: ""
                    // 用户电话
                    findViewById<TextView>(R.id.tvPhone).text = storedValueBean?.svr_phone ?: ""
                    findViewById<EditText>(R.id.etPhone).setText(storedValueBean?.svr_phone ?: "")
                }
                findViewById<RelativeLayout>(R.id.rlInfoLay).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvTitle).text = "需要充值的用户手机号"
                findViewById<TextView>(R.id.tvEtTile).text = "输入充值储值金额数值"
            }
            3->{//储值
                // Type 3 hides the prefilled user block, so a user for it comes only from a lookup
                // into storedBean.
                findViewById<RelativeLayout>(R.id.rlInfoLay).visibility = View.GONE
                findViewById<TextView>(R.id.tvTitle).text = "充值用户手机号"
                findViewById<TextView>(R.id.tvEtTile).text = "输入储值金额数值"
            }
        }

        // Centers the dialog, stretches it to the screen width and lets its height follow the
        // content.
        val window: Window? = window
        val params: WindowManager.LayoutParams? = window?.attributes
        params?.gravity = Gravity.CENTER
        params?.width = ViewGroup.LayoutParams.MATCH_PARENT
        params?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window?.attributes = params
        setCanceledOnTouchOutside(true)
    }

    override fun initListener() {
        findViewById<Button>(R.id.sureBtn).setOnClickListener(this)
        findViewById<EditText>(R.id.etPhone).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Runs after every edit, including each single character, so the phone check below and
            // a lookup can happen many times while typing.
            override fun afterTextChanged(str: Editable?) {
                // Another phone than the shown user's blocks confirming until its lookup succeeds.
                if ("" + str != (storedBean ?: storedValueBean)?.svr_phone) {
                    isClick = false
                    storedBean = null
                }
                // Only a non-blank field of exactly 11 characters posts a lookup. Typing
                // 1380013800 (10 characters) posts nothing, and the eleventh digit posts one
                // request with that number as svrPhone.
                if (!str.isNullOrBlank() && str.length == 11) {
                    // MyParms.maps is shared. It is filled for this one request and cleared right
                    // after the call, so the key does not stay in it for a later request.
                    MyParms.maps["svrPhone"] = ""+str
                    HttpRequest.httpRequest.postRequestKVP(
                        2,
                        "Api/Platform/findOneWxUserInfo",MyParms.maps,this@StoredValueDialog)
                    MyParms.maps.clear()
                }
            }
        })
    }

    override fun onClick(v: View?) {
        when(v?.id) {
            R.id.sureBtn->{
                // This check comes before the phone and amount checks. A phone edited away from
                // the shown user's, even a short one, therefore gets the user-not-found toast
                // before the phone-format check is reached.
                if (!isClick) {
                    Toast.makeText(context, "该用户不存在！", Toast.LENGTH_SHORT).show()
                    return
                }
                // Read at click time; an edit to another phone blocks confirming until a new lookup
                // succeeds.
                val phone = findViewById<EditText>(R.id.etPhone).editableText.toString().trim()
                val money = findViewById<EditText>(R.id.etMoney).editableText.toString().trim()
                // An empty phone, a phone shorter than 11 characters or an empty amount each show
                // a toast and return, leaving the dialog open. The amount is passed on as the raw
                // trimmed string, with no numeric check here.
                if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(context, "请输入电话号码", Toast.LENGTH_SHORT).show()
                    return
                } else if (phone.length < 11) {
                    Toast.makeText(context, "电话号码有误！", Toast.LENGTH_SHORT).show()
                    return
                }
                if (TextUtils.isEmpty(money)) {
                    Toast.makeText(context, "请输入金额", Toast.LENGTH_SHORT).show()
                    return
                }
                // The copied bean wins over storedBean. requestSuccess writes each matched user's
                // image, name and phone into it, so after a successful lookup it holds that user.
                // storedBean is used only when no bean was passed in, and with neither the dialog
                // stays open.
                if (null != storedValueBean) {
                    storedValueBean?.svr_phone = phone
                    listener.onDialogListener(showType, storedValueBean,money)
                } else if (null != storedBean) {
                    storedBean?.svr_phone = phone
                    listener.onDialogListener(showType, storedBean,money)
                } else {
                    Toast.makeText(context, "该用户不存在！", Toast.LENGTH_SHORT).show()
                    return
                }
                // Dismisses only after the listener was called.
                dismiss()
            }
        }
    }

    /**
     * Hops to the UI thread through the context before reading the phone field or touching views.
     * Only the user lookup action is handled; other actions do nothing.
     */
    override fun requestSuccess(action: String, body: JSONObject?) {
        context.runOnUiThread {
            when(action) {
                "Api/Platform/findOneWxUserInfo"->{
                    val array = body?.getJSONArray("data")
                    // Lookups can answer out of order. A match for a number that is no longer
                    // typed, or a miss once the typed number's user is shown, is an older answer
                    // and is dropped.
                    val typed = findViewById<EditText>(R.id.etPhone).editableText.toString()
                    // A null or empty data array counts as a miss and goes to the unregistered
                    // branch.
                    if (null != array && array.size > 0) {
                        // For example, 13800138000 is typed and looked up, then 13900139000. The
                        // first answer's svr_phone no longer equals the field, so it is dropped,
                        // and only the second answer updates the dialog.
                        if (array.getJSONObject(0).getString("svr_phone") != typed) return@runOnUiThread
                        findViewById<TextView>(R.id.tvUnregistered).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.llInfoLay).visibility = View.VISIBLE
                        isClick = true
                        // The first element becomes storedBean; any later elements of the array
                        // are ignored.
                        storedBean = JSON.parseObject(array[0].toString(), StoredValueBean::class.java)
                        val headStr = storedBean?.svr_img
                        val nameStr = storedBean?.svr_name
                        val phoneStr = storedBean?.svr_phone
                        // Writes the match into the copied bean too, since onClick passes that
                        // bean whenever it exists.
                        storedValueBean?.svr_img = headStr
                        storedValueBean?.svr_name = nameStr
                        storedValueBean?.svr_phone = phoneStr
                        // 用户头像
                        Glide.with(context)
                            .load(headStr)
                            .apply(RequestOptions.bitmapTransform(CircleCrop()))
                            .placeholder(R.mipmap.default_head)
                            .error(R.mipmap.default_head)
                            .into(findViewById<ImageView>(R.id.ivHead))
                        // 用户名
                        findViewById<TextView>(R.id.tvName).text = nameStr
                        // 用户电话
                        findViewById<TextView>(R.id.tvPhone).text = phoneStr
                    } else if (storedBean?.svr_phone != typed) {
                        // Reached only when storedBean does not hold a match for the typed phone.
                        // After an edit storedBean is null, so a miss for the new number shows the
                        // unregistered notice, clears the user block and blocks confirming.
                        findViewById<TextView>(R.id.tvUnregistered).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.llInfoLay).visibility = View.GONE
                        isClick = false
                        // 用户头像
                        Glide.with(context)
                            .load("")
                            .error(R.mipmap.default_head)
                            .into(findViewById<ImageView>(R.id.ivHead))
                        // 用户名
                        findViewById<TextView>(R.id.tvName).text = ""
                        // 用户电话
                        findViewById<TextView>(R.id.tvPhone).text = ""
                    }
                }
            }
        }
    }

    /**
     * Shows the response's error_message as a short toast on the UI thread and leaves the lookup
     * state and isClick as they were.
     */
    override fun requestFailureData(action: String, body: JSONObject?) {
        context.runOnUiThread {
            val toast = Toast.makeText(this, body?.getString("error_message").toString(), Toast.LENGTH_SHORT)
            toast.show()
        }
    }

    /**
     * Shows the fault text as a short toast on the UI thread without changing isClick or
     * storedBean.
     */
    override fun requestFault(action: String, mistake: String) {
        context.runOnUiThread {
            val toast = Toast.makeText(this, mistake, Toast.LENGTH_SHORT)
            toast.show()
        }
    }

}
