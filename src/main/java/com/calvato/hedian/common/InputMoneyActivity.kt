/*
 * Collects a payment amount from an on-screen keypad and posts it for a write-off. Key presses
 * pass through spStrAppend, which checks the whole buffer after each character and removes the
 * newest one if it breaks a rule, and etMoney shows the result. sureBtn parses the buffer and
 * sends the code, storeId and writeOffAmount parameters to Api/Platform/scanCodeWriteoffLog with
 * this activity as listener, then shows a loading dialog. Each callback dismisses that dialog on
 * the UI thread and toasts error_message or the fault text, and success also closes the screen.
 */
package com.calvato.hedian.common

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast

import com.alibaba.fastjson.JSONObject
import com.calvato.hedian.R
import com.calvato.mylibrary.MyParms
import com.calvato.mylibrary.base.BaseActivity
import com.calvato.mylibrary.iml.RequestResultListener
import com.calvato.mylibrary.tools.HttpRequest
import com.calvato.mylibrary.tools.SPUtils

class InputMoneyActivity : BaseActivity(), View.OnClickListener, RequestResultListener {

    /**
     * Holds the pubic_flag intent extra, which is sent as the code parameter. If the extra is
     * absent it stays null and the concatenation ""+codeStr sends the text null.
     */
    @Volatile
    var codeStr: String?=null

    /**
     * Holds the typed digits and at most one point. spStrAppend grows it, delBtn trims it, and
     * etMoney is refreshed after each accepted change.
     */
    @Volatile
    var spStr: StringBuffer = StringBuffer()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_input_money_view)
        initData()
        initListener()
    }

    override fun initData() {
        codeStr = intent.getStringExtra("pubic_flag")
    }

    override fun initListener() {
        findViewById<FrameLayout>(R.id.flBack).setOnClickListener(this)
        findViewById<Button>(R.id.oneBtn).setOnClickListener(this)
        findViewById<Button>(R.id.twoBtn).setOnClickListener(this)
        findViewById<Button>(R.id.threeBtn).setOnClickListener(this)
        findViewById<Button>(R.id.fourBtn).setOnClickListener(this)
        findViewById<Button>(R.id.fiveBtn).setOnClickListener(this)
        findViewById<Button>(R.id.sixBtn).setOnClickListener(this)
        findViewById<Button>(R.id.sevenBtn).setOnClickListener(this)
        findViewById<Button>(R.id.eightBtn).setOnClickListener(this)
        findViewById<Button>(R.id.nineBtn).setOnClickListener(this)
        findViewById<Button>(R.id.pointBtn).setOnClickListener(this)
        findViewById<Button>(R.id.zeroBtn).setOnClickListener(this)
        findViewById<ImageButton>(R.id.delBtn).setOnClickListener(this)
        findViewById<Button>(R.id.sureBtn).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.flBack->{
                finish()
            }
            R.id.oneBtn->{
                spStrAppend("1")
            }
            R.id.twoBtn->{
                spStrAppend("2")
            }
            R.id.threeBtn->{
                spStrAppend("3")
            }
            R.id.fourBtn->{
                spStrAppend("4")
            }
            R.id.fiveBtn->{
                spStrAppend("5")
            }
            R.id.sixBtn->{
                spStrAppend("6")
            }
            R.id.sevenBtn->{
                spStrAppend("7")
            }
            R.id.eightBtn->{
                spStrAppend("8")
            }
            R.id.nineBtn->{
                spStrAppend("9")
            }
            R.id.pointBtn->{
                spStrAppend(".")
            }
            R.id.zeroBtn->{
                spStrAppend("0")
            }
            R.id.delBtn->{
                // On an empty buffer delete only prompts for an amount. Otherwise the last
                // character goes and the display is refreshed, even when it becomes empty.
                if(spStr.length > 0){
                    spStr.deleteCharAt(spStr.length-1)
                    findViewById<TextView>(R.id.etMoney).setText(spStr.toString())
                }else{
                    val toast: Toast = Toast.makeText(this, "请输入收款金额", Toast.LENGTH_SHORT)
                    toast.show();
                }
            }
            R.id.sureBtn->{
                if(spStr.length == 0){
                    val toast: Toast = Toast.makeText(this, "请输入收款金额", Toast.LENGTH_SHORT)
                    toast.show();
                    return
                }else{
                    // The buffer is parsed here. For example 12.50 becomes 12.5 and is sent as
                    // writeOffAmount 12.5, and 5. parses to 5.0. Inputs such as 0 or 0. parse to
                    // 0.0 and are rejected by the check below.
                    var daofuPrice = spStr.toString().toDouble()
                    if(daofuPrice <= 0){
                        val toast: Toast = Toast.makeText(this, "请输入收款金额", Toast.LENGTH_SHORT)
                        toast.show();
                        return
                    }
                    // store_id is read from SPUtils with an empty default. The loading dialog
                    // opened after the post is dismissed by whichever result callback runs.
                    MyParms.maps.put("code",""+codeStr)
                    MyParms.maps.put("storeId",""+SPUtils.spUtils.get(this, "store_id",""))
                    MyParms.maps.put("writeOffAmount",""+daofuPrice)
                    HttpRequest.httpRequest.postRequestKVP(2,"Api/Platform/scanCodeWriteoffLog", MyParms.maps,this)
                    showLoadDialog()
                }
            }
        }
    }

    /**
     * Appends one key and then checks the whole buffer. Each failing rule shows an input-error
     * toast and removes only the character just appended, so the text typed before it stays.
     */
    fun spStrAppend(value:String){
        spStr.append(value)
        // A point cannot come first: typing . on an empty buffer adds it and then removes it
        // again.
        if(spStr.length == 1 && '.'.equals(spStr[0],false)){
            val toast: Toast = Toast.makeText(this, "输入有误，请重新输入", Toast.LENGTH_SHORT)
            toast.show();
            spStr.deleteCharAt(spStr.length-1)
            return
        }
        // A leading zero may only be followed by a point: 0 then 5 gives 05, which falls back to
        // 0, while 0. stays. This is checked only at length two, so 10 passes.
        if(spStr.length == 2 && '0'.equals(spStr[0],false) && !('.'.equals(spStr[1],false))){
            val toast: Toast = Toast.makeText(this, "输入有误，请重新输入", Toast.LENGTH_SHORT)
            toast.show();
            spStr.deleteCharAt(spStr.length-1)
            return
        }
        // From three characters on, the points are counted and a second one is removed; 1.2
        // followed by . gives 1.2. and returns to 1.2. Shorter buffers cannot hold two points
        // because a leading point is already rejected.
        if(spStr.length >= 3){
            var ss = 0
            for ( s in spStr){
                if('.'.equals(s,false)){
                    ss++;
                }
            }
            if(ss > 1){
                val toast: Toast = Toast.makeText(this, "输入有误，请重新输入", Toast.LENGTH_SHORT)
                toast.show();
                spStr.deleteCharAt(spStr.length-1)
                return
            }
        }
        if(spStr.length > 0){
            findViewById<TextView>(R.id.etMoney).setText(spStr.toString())
        }
    }


    /**
     * 网络请求回调
     */
    override fun requestSuccess(action: String, body: JSONObject?) {
        (this as Activity).runOnUiThread(object : Runnable {
            override fun run() {
                disLoadDialog()
                // On success the body's error_message is still what gets toasted, shown as null if
                // it is missing, and then the screen closes.
                var msga: String? = body?.getString("error_message")
                when(action){
                    "Api/Platform/scanCodeWriteoffLog"->{
                        val toast: Toast = Toast.makeText(this@InputMoneyActivity, msga.toString(), Toast.LENGTH_SHORT)
                        toast.show();
                        finish()
                    }
                }

            }
        })
    }

    override fun requestFailureData(action: String, body: JSONObject?) {
        (this as Activity).runOnUiThread(object : Runnable {
            override fun run() {
                // Failure keeps the screen open with the buffer unchanged, so the same amount can
                // be confirmed again.
                disLoadDialog()
                var msga: String? = body?.getString("error_message")
                val toast: Toast = Toast.makeText(this@InputMoneyActivity, msga.toString(), Toast.LENGTH_SHORT)
                toast.show();
            }
        })
    }

    override fun requestFault(action: String, mistake: String) {
        (this as Activity).runOnUiThread(object : Runnable {
            override fun run() {
                disLoadDialog()
                val toast: Toast = Toast.makeText(this@InputMoneyActivity, mistake.toString(), Toast.LENGTH_SHORT)
                toast.show();
            }
        })
    }
}
