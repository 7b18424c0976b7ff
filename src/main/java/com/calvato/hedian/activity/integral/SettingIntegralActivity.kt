/*
 * Store screen for setting up points marketing: it loads the current config from the server, shows
 * it in the form, and posts changes back. Every request is built in the shared MyParms.maps, sent
 * through HttpRequest with this activity as the listener, and the map is cleared right after the
 * send. Answers come back in requestSuccess, keyed by the endpoint path. Turning the switch off
 * posts updateSwitch directly, while turning it on first checks the store's agreement record and
 * may go through the agreement dialog. The switch state lives in the IvSwitch view's tag ("1" on,
 * "0" off), which is set from the loaded config and flipped only after a switch-triggered
 * updateSwitch succeeds.
 */
package com.calvato.hedian.activity.integral

import android.os.Bundle
import android.text.InputType
import android.text.TextUtils
import android.text.method.DigitsKeyListener
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.jzxiang.pickerview.TimePickerDialog
import com.jzxiang.pickerview.data.Type
import com.jzxiang.pickerview.listener.OnDateSetListener
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.calvato.hedian.R
import com.calvato.mylibrary.MyParms
import com.calvato.mylibrary.base.BaseActivity
import com.calvato.mylibrary.bean.IntegralSettingBean
import com.calvato.mylibrary.dialog.OpenAgreementDialog
import com.calvato.mylibrary.dialog.RateDialog
import com.calvato.mylibrary.iml.OnDialogListener
import com.calvato.mylibrary.iml.RequestResultListener
import com.calvato.mylibrary.tools.HttpRequest
import com.calvato.mylibrary.tools.PublicTools
import com.calvato.mylibrary.tools.SPUtils

import java.util.Date

@Suppress("SENSELESS_COMPARISON")
class SettingIntegralActivity : BaseActivity(), View.OnClickListener, RadioGroup.OnCheckedChangeListener,
    OnRefreshListener, OnDateSetListener, OnDialogListener, RequestResultListener {
    /**
     * One picker dialog, built in initCalendar, serves both the start and end date rows; timeType
     * tells onDateSet which row the picked date goes to.
     */
    @Volatile
    var mDialogAll: TimePickerDialog? = null

    /**
     * True only while an updateSwitch request came from a tap on the switch. The updateSwitch
     * success handler flips the icon only then, so a rate change sent through the same endpoint
     * leaves the icon as it is.
     */
    @Volatile
    var isSwitch = false

    /**
     * 1 means the start-date row opened the picker; any other value (the end-date row sets 2)
     * sends the picked date to tvEndTime.
     */
    @Volatile
    var timeType = 1

    /**
     * Views and listeners are set up before initRequest, so the radio-group listener and the
     * switch view are ready when the config answer arrives.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting_integral_view)
        initView()
        initCalendar()
        initListener()
        initRequest()
    }

    /**
     * Loads the store's config, using the store id that SPUtils holds under store_id. isLoading is
     * false on pull-to-refresh, which already shows its own indicator, so no load dialog is
     * stacked over it.
     */
    fun initRequest(isLoading:Boolean = true) {
        MyParms.maps["storeId"] = "" + SPUtils.spUtils.get(this, "store_id", "")
        HttpRequest.httpRequest.getRequestSlash( 2, "v2_1/marketing/integralmarketing/getConfig", MyParms.maps, this)
        // The shared parameter map is emptied right after each send so its keys don't carry into
        // the next request.
        MyParms.maps.clear()
        if (isLoading){
            showLoadDialog()
        }
    }

    override fun initView() {
        // Fills the example line with a zero rate until the config arrives.
        setRate(0.0)

    }

    /**
     * Builds the example line for a given rate: the rate with a percent sign, and the points per
     * 100 yuan, which is the rate times ten cut to an Int. For example, 5.0 gives "5.0%" and 50
     * points, and 3.25 gives 32.
     */
    private fun setRate(value:Double) {
        val rateValue = "%s%s".format(value, "%")
        val set = (value * 10).toInt()
        val hint = "设置为%s时，客户支付%s元，获得积分%s".format(rateValue, "100", set)
        // The first range starts at 3, just past the three-character lead-in, and spans the rate
        // text. The second range covers the trailing points number, found by its length from the
        // end.
        findViewById<TextView>(R.id.tvShiLi).text = SPUtils.spUtils.setStrColor(hint, 3, 3 + rateValue.length, resources.getColor(R.color.rad),
            hint.length - "$set".length, hint.length, resources.getColor(R.color.rad))
    }

    /**
     * Fills the fee explanation lines from the loaded store rate (proportion) and the rate quoted
     * for the upgraded store (integralProportion). The upgrade lines are written only when
     * storeType is 1.
     */
    private fun setTextView(storeType:Int, proportion: Double, integralProportion:Double) {
        val rateValue = "%s%s".format(proportion, "%")
        val sign = "平台服务费=积分赠送数量*%s。".format(rateValue)
        // The range ends one short of the string's end, so the closing full stop after the rate
        // stays out of it.
        findViewById<TextView>(R.id.tvOne).text = SPUtils.spUtils.setStrColor(sign, sign.length - rateValue.length - 1,
            sign.length - 1, resources.getColor(R.color.rad))

        val hundred = "%s元".format(proportion)
        // Net amount left after 100 yuan paid, 10 yuan points cost and the fee. For example,
        // proportion 20.0 gives a fee text of "20.0元" and a net of "70.0元".
        val game = "%s元".format(100 - proportion - 10)
        val Instead = "分，那么商家实际到账金额=100元（支付金额）-10元（积分营销成本）-%s（平台收取服务费）=%s".format(hundred, game)
        val frontStr = "-"
        // The fee text sits right after the last minus sign in the sentence, so its range starts
        // one past lastIndexOf("-").
        val hundredRang = Instead.lastIndexOf(frontStr) + 1
        findViewById<TextView>(R.id.tvThree).text = SPUtils.spUtils.setStrColor(Instead, hundredRang,
            hundredRang + hundred.length, resources.getColor(R.color.rad),
            Instead.length - game.length, Instead.length, resources.getColor(R.color.rad))
        if (storeType == 1){
            val rateProportion = "%s%s".format(integralProportion, "%")
            val hregestraion = "想降低平台服务费？快去升级钻石店，只收%s".format(rateProportion)
            findViewById<TextView>(R.id.tvFour).text = SPUtils.spUtils.setStrColor(hregestraion, hregestraion.length -rateProportion.length,
                hregestraion.length, resources.getColor(R.color.rad))
            // Saving per 100 points between the two rates, e.g. 20.0 - 12.0 = 8.0.
            val ten = proportion - integralProportion
            val renTwo = "升级钻石店后，每赠送100积分，平台服务费将比体验店节省%s。送的多，节省越多！".format("${ten}元")
            // The first 省 in the sentence is the one just before the amount, so the range starts
            // one past it and covers only the number, leaving 元 out.
            val location = renTwo.indexOf("省")
            findViewById<TextView>(R.id.tvFive).text = SPUtils.spUtils.setStrColor(renTwo, location + 1,
                location + 1+("$ten").length , resources.getColor(R.color.rad))
            // The range 0..9 covers the whole nine-character link text.
            findViewById<TextView>(R.id.tvUpgrade).text = SPUtils.spUtils.setStrLine("点击这里立即去升级", 0, 9)

        }
    }

    /**
     * Built once with this activity as the callback; onDateSet receives the chosen day as
     * milliseconds.
     */
    private fun initCalendar() {
        mDialogAll = TimePickerDialog.Builder()
            .setCallBack(this)
            .setCancelStringId("取消")
            .setSureStringId("确认")
            .setTitleStringId("时间")
            .setCyclic(false)
            .setCurrentMillseconds(System.currentTimeMillis())
            .setThemeColor(resources.getColor(com.calvato.hedian.R.color.deep_zs))
            .setType(Type.YEAR_MONTH_DAY)
            .setWheelItemTextNormalColor(resources.getColor(com.calvato.hedian.R.color.timetimepicker_default_text_color))
            .setWheelItemTextSelectorColor(resources.getColor(com.calvato.hedian.R.color.black))
            .setWheelItemTextSize(12)
            .build()
    }

    override fun initListener() {
        // The default choice is checked before the listener is attached below, so this first check
        // does not run onCheckedChanged.
        findViewById<RadioGroup>(R.id.rgChoose).check(R.id.rbNoLimit)
        findViewById<Button>(R.id.editRateBtn).setOnClickListener(this)
        findViewById<FrameLayout>(R.id.flBack).setOnClickListener(this)
        findViewById<FrameLayout>(R.id.flBack).setOnClickListener(this)
        findViewById<TextView>(R.id.tvUpgrade).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.llStartTime).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.llEndTime).setOnClickListener(this)
        findViewById<ImageView>(R.id.IvSwitch).setOnClickListener(this)
        findViewById<Button>(R.id.saveBtn).setOnClickListener(this)
        findViewById<RadioGroup>(R.id.rgChoose).setOnCheckedChangeListener(this)
        findViewById<SmartRefreshLayout>(R.id.sRefresh).setOnRefreshListener(this)
    }

    /**
     * Reloads the config without the load dialog; each request callback ends the refresh state.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        initRequest(false)
    }

    override fun onDateSet(timePickerView: TimePickerDialog?, millseconds: Long) {
        val date = Date(millseconds)
        // This formatted text is what the save handler later strips of dashes and compares to
        // order the start and end dates.
        val times = PublicTools.tools.getTimes(date)
        if (1 == timeType) {
            findViewById<TextView>(R.id.tvStartTime).text = "$times"
        } else {
            findViewById<TextView>(R.id.tvEndTime).text = "$times"
        }
    }

    /**
     * Switches the validity input between three modes that match the activityPrescription codes
     * the save button sends: no limit (0), a number of days (1) and a date range (2).
     */
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        when (checkedId) {
            R.id.rbNoLimit -> {
                findViewById<LinearLayout>(R.id.llInputDayLay).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.llTimeLay).visibility = View.GONE
                findViewById<EditText>(R.id.etTime).visibility = View.VISIBLE
                findViewById<EditText>(R.id.etTime).setText("无期限")
                // In no-limit mode the field only shows its fixed text and cannot be focused or
                // edited.
                findViewById<EditText>(R.id.etTime).isFocusable = false
                findViewById<EditText>(R.id.etTime).isClickable = false
                findViewById<EditText>(R.id.etTime).isFocusableInTouchMode = false
                findViewById<EditText>(R.id.etTime).inputType = InputType.TYPE_CLASS_TEXT
            }
            R.id.rbInPutDay -> {
                findViewById<LinearLayout>(R.id.llInputDayLay).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.llTimeLay).visibility = View.GONE
                findViewById<EditText>(R.id.etTime).visibility = View.VISIBLE
                // Days mode clears the field and limits typing to the digits 0 to 9.
                findViewById<EditText>(R.id.etTime).setText("")
                findViewById<EditText>(R.id.etTime).isFocusable = true
                findViewById<EditText>(R.id.etTime).isClickable = true
                findViewById<EditText>(R.id.etTime).isFocusableInTouchMode = true
                findViewById<EditText>(R.id.etTime).keyListener = DigitsKeyListener.getInstance("0123456789")
            }
            R.id.rbTimeLay -> {
                findViewById<LinearLayout>(R.id.llInputDayLay).visibility = View.GONE
                findViewById<LinearLayout>(R.id.llTimeLay).visibility = View.VISIBLE
            }
        }
    }

    /**
     * Position 8 posts the store's agreement record; position 9 takes the new rate from data and
     * sends it through updateSwitch.
     */
    override fun onDialogListener( position: Int, data: Any?, data2: Any?) {
        when (position) {
            8 ->{
                MyParms.maps["storeId"] = "" + SPUtils.spUtils.get(this, "store_id", "")
                MyParms.maps["agreeOrNot"] = "true"
                MyParms.maps["content"] = "true"
                MyParms.maps["kindType"] = "2"
                // Its success handler then posts updateSwitch with startDistribution set to true.
                HttpRequest.httpRequest.postJsonRequest(2, "v2_1/buser/storeagree/add", MyParms.maps, this)
                MyParms.maps.clear()
                showLoadDialog()
            }
            9 -> {
                findViewById<EditText>(R.id.etRow).setText("$data")
                setRate(("$data").toDouble())
                val tag = "" + findViewById<ImageView>(R.id.IvSwitch).tag
                if (TextUtils.isEmpty(tag) || "null" == tag) {
                    Toast.makeText(this, "操作失败，请稍后重试！", Toast.LENGTH_SHORT).show()

                } else {
                    // The rate goes out through updateSwitch with the switch kept in its current
                    // state, so isSwitch is cleared to stop the success handler from flipping the
                    // icon.
                    isSwitch = false
                    //1==开启，0不开启
                    val oneProportion = findViewById<EditText>(R.id.etRow).text.toString().trim()
                    if (TextUtils.isEmpty(oneProportion)) {
                        Toast.makeText(this, "请输入让利比例！", Toast.LENGTH_SHORT).show()
                        return
                    }
                    // Sends true when the tag is "1" and false otherwise, which keeps the current
                    // state unchanged.
                    MyParms.maps["startDistribution"] = "${if ("1" == tag) true else false}"
                    MyParms.maps["oneProportion"] =  "" + oneProportion
                    MyParms.maps["storeId"] = "" + SPUtils.spUtils.get(this, "store_id", "")
                    HttpRequest.httpRequest.postJsonRequest( 2, "v2_1/marketing/integralmarketing/updateSwitch", MyParms.maps, this)
                    MyParms.maps.clear()
                    showLoadDialog()
                }
            }

        }

    }
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.flBack -> {
                finish()
            }
            R.id.IvSwitch -> {
                // Marks that the next updateSwitch success should flip the icon.
                isSwitch = true
                val tag = "" + findViewById<ImageView>(R.id.IvSwitch).tag
                // An empty or "null" tag means no config has set it yet, so no request is sent.
                if(TextUtils.isEmpty(tag)||"null"==tag){
                    Toast.makeText(this,"请稍后重试！",Toast.LENGTH_SHORT).show()
                }else{
                    //1==开启，0不开启
                    if ("1"==tag){
                        // Switch is on: turning it off posts updateSwitch with false straight
                        // away, with no agreement check.
                        val oneProportion = findViewById<EditText>(R.id.etRow).text.toString().trim()
                        if(TextUtils.isEmpty(oneProportion)){
                            Toast.makeText(this,"请输入让利比例！",Toast.LENGTH_SHORT).show()
                            return
                        }
                        MyParms.maps["startDistribution"]= "false"
                        MyParms.maps["oneProportion"] =  "" + oneProportion
                        MyParms.maps["storeId"] = "" + SPUtils.spUtils.get(this, "store_id", "")
                        HttpRequest.httpRequest.postJsonRequest( 2, "v2_1/marketing/integralmarketing/updateSwitch", MyParms.maps, this)
                        MyParms.maps.clear()
                        showLoadDialog()
                    }else{
                        // Switch is off: the store's agreement record is fetched first, and
                        // requestSuccess then either opens the agreement dialog or posts
                        // updateSwitch.
                        MyParms.maps["storeId"] = "" + SPUtils.spUtils.get(this, "store_id", "")
                        MyParms.maps["kindType"] = "2"
                        HttpRequest.httpRequest.getRequestSlash( 2, "v2_1/buser/storeagree/get", MyParms.maps, this)
                        MyParms.maps.clear()
                        showLoadDialog()
                    }
                }
            }
            R.id.saveBtn -> {//保存设置
                Toast.makeText(this,"保存设置",Toast.LENGTH_SHORT).show()

                val tag = findViewById<ImageView>(R.id.IvSwitch).tag
                val oneProportion = findViewById<EditText>(R.id.etRow).text.toString().trim()
                if(oneProportion.isEmpty()||oneProportion.isBlank()){
                    Toast.makeText(this,"请输入让利比例",Toast.LENGTH_SHORT).show()
                    return
                }
                // The checked radio button decides which validity fields are added. Each early
                // return inside these branches happens before that branch puts anything in the
                // map.
                when (findViewById<RadioGroup>(R.id.rgChoose).checkedRadioButtonId) {
                    R.id.rbNoLimit -> {
                        MyParms.maps["activityPrescription"] = "0"
                    }
                    R.id.rbInPutDay -> {
                        val days = findViewById<EditText>(R.id.etTime).text.toString().trim()
                        if(days.isEmpty()||days.isBlank()){
                            Toast.makeText(this,"请输入活动有效天数",Toast.LENGTH_SHORT).show()
                            return
                        }
                        MyParms.maps["days"] = "" + days
                        MyParms.maps["activityPrescription"] = "1"
                    }
                    R.id.rbTimeLay -> {
                        val startTime = findViewById<TextView>(R.id.tvStartTime).text.toString().trim()
                        val endTime = findViewById<TextView>(R.id.tvEndTime).text.toString().trim()
                        // The date rows show their placeholder text until a date is picked, so
                        // comparing against it detects a date that was never picked.
                        if(startTime == "请选择开始时间"){
                            Toast.makeText(this,"请选择开始时间",Toast.LENGTH_SHORT).show()
                            return
                        }
                        if(endTime == "请选择结束时间"){
                            Toast.makeText(this,"请选择结束时间",Toast.LENGTH_SHORT).show()
                            return
                        }
                        // Dashes are removed and the rest is read as an Int, so a later day gives
                        // a larger number. An end on the same day or earlier gives 0 or less and
                        // is rejected. toInt throws if anything other than digits remains.
                        val star = startTime.replace("-", "").toInt()
                        val end = endTime.replace("-", "").toInt()
                        val substring = (end - star)
                        if (substring <= 0) {
                            Toast.makeText(this, "请重新时间选择！", Toast.LENGTH_SHORT).show()
                            return
                        }
                        MyParms.maps["startTime"] = "" + startTime
                        MyParms.maps["endTime"] = "" + endTime
                        MyParms.maps["activityPrescription"] = "2"
                    }
                }
                val etThreshold = findViewById<EditText>(R.id.etThreshold).text.toString().trim()
                if(etThreshold.isEmpty()||etThreshold.isBlank()){
                    // By now the validity branch has filled the map, so it is cleared before
                    // returning to keep those keys out of the next request.
                    MyParms.maps.clear()
                    Toast.makeText(this,"请输入积分门槛",Toast.LENGTH_SHORT).show()
                    return
                }
                MyParms.maps["conditions"] = "" + etThreshold
                MyParms.maps["storeId"] = "" + SPUtils.spUtils.get(this, "store_id", "")
                MyParms.maps["storeId"] = "" + SPUtils.spUtils.get(this, "store_id", "")
                // On success the handler shows a toast and closes the screen.
                HttpRequest.httpRequest.postJsonRequest( 2, "v2_1/marketing/integralmarketing/updateConfig", MyParms.maps, this)
                MyParms.maps.clear()
                showLoadDialog()
            }
            R.id.tvUpgrade->{
                Toast.makeText(this,"去升级",Toast.LENGTH_SHORT).show()


            }
            R.id.llStartTime -> {
                timeType = 1
                // Both rows use the same dialog; timeType, set just before, decides where the
                // result lands.
                mDialogAll?.show(supportFragmentManager, "年_月_日")

            }
            R.id.llEndTime -> {
                timeType = 2
                mDialogAll?.show(supportFragmentManager, "年_月_日")

            }
            R.id.editRateBtn->{
                // The chosen rate comes back through onDialogListener with position 9.
                RateDialog(this,this).show()
            }
        }

    }

    /**
     * Answers are handled on the main thread because views are touched. For every action, the load
     * dialog and the refresh state are ended first.
     */
    override fun requestSuccess(action: String, body: JSONObject?) {
        runOnUiThread {
            disLoadDialog()
            findViewById<SmartRefreshLayout>(R.id.sRefresh).finishRefresh()
            when (action) {
                "v2_1/buser/storeagree/get" -> {
                    // No body, or no data key, is treated as no agreement on file, so the
                    // agreement dialog is shown instead of posting updateSwitch.
                    if (body == null || !body.containsKey("data")) {
                        OpenAgreementDialog(this, this).show()
                    }else{
                        val tag = "" + findViewById<ImageView>(R.id.IvSwitch).tag
                        if(TextUtils.isEmpty(tag)||"null"==tag){
                            Toast.makeText(this,"操作失败，请稍后重试！",Toast.LENGTH_SHORT).show()
                        }else{
                            val oneProportion = findViewById<EditText>(R.id.etRow).text.toString().trim()
                            if(TextUtils.isEmpty(oneProportion)){
                                Toast.makeText(this,"请输入让利比例！",Toast.LENGTH_SHORT).show()
                                // return@runOnUiThread leaves only this block; the load dialog was
                                // already dismissed above.
                                return@runOnUiThread
                            }
                            // Sends the opposite of the current state: on becomes off, and
                            // anything else becomes on.
                            if ("1"==tag){
                                MyParms.maps["startDistribution"] = "false"
                            }else{
                                MyParms.maps["startDistribution"] = "true"
                            }
                            MyParms.maps["oneProportion"] =  "" + oneProportion
                            MyParms.maps["storeId"] = "" + SPUtils.spUtils.get(this, "store_id", "")
                            HttpRequest.httpRequest.postJsonRequest( 2, "v2_1/marketing/integralmarketing/updateSwitch", MyParms.maps, this)
                            MyParms.maps.clear()
                            showLoadDialog()
                        }

                    }
                }
                "v2_1/buser/storeagree/add" -> {
                    val tag = "" + findViewById<ImageView>(R.id.IvSwitch).tag
                    if(TextUtils.isEmpty(tag)||"null"==tag){
                        Toast.makeText(this,"操作失败，请稍后重试！",Toast.LENGTH_SHORT).show()
                    }else{
                        //1==开启，0不开启
                        val oneProportion = findViewById<EditText>(R.id.etRow).text.toString().trim()
                        if(TextUtils.isEmpty(oneProportion)){
                            Toast.makeText(this,"请输入让利比例！",Toast.LENGTH_SHORT).show()
                            return@runOnUiThread
                        }
                        // This request always asks for on, whatever the tag holds; storeagree/add
                        // is posted only from position 8 of onDialogListener.
                        MyParms.maps["startDistribution"]= "true"
                        MyParms.maps["oneProportion"] =  "" + oneProportion
                        MyParms.maps["storeId"] = "" + SPUtils.spUtils.get(this, "store_id", "")
                        HttpRequest.httpRequest.postJsonRequest( 2, "v2_1/marketing/integralmarketing/updateSwitch", MyParms.maps, this)
                        MyParms.maps.clear()
                        showLoadDialog()
                    }

                }
                "v2_1/marketing/integralmarketing/getConfig" -> {
                    // The data object is turned back into text and parsed into
                    // IntegralSettingBean; a null result leaves the form as it is.
                    val parseObject = JSON.parseObject(body?.getJSONObject("data").toString(), IntegralSettingBean::class.java)
                    if (parseObject == null) {
                    } else {
                        // Tag "1" marks on and "0" marks off; every switch path reads this tag.
                        findViewById<ImageView>(R.id.IvSwitch).tag = if (!parseObject.isStartDistribution) "0" else "1"
                        findViewById<ImageView>(R.id.IvSwitch).setImageResource(if (parseObject.isStartDistribution) R.mipmap.switch_on else R.mipmap.switch_off)
                        findViewById<EditText>(R.id.etRow).setText("" + parseObject.oneProportion)
                        setRate(parseObject.oneProportion)

                        // These codes match the ones the save button sends. Checking a radio
                        // button runs onCheckedChanged when the selection changes, so the field
                        // text is set after the check to overwrite what that listener wrote; for
                        // example, days mode clears etTime.
                        when (parseObject.activityPrescription) {
                            0 -> {
                                findViewById<EditText>(R.id.etTime).visibility = View.VISIBLE
                                findViewById<LinearLayout>(R.id.llTimeLay).visibility = View.GONE
                                // rbNoLimit may already be checked, in which case the listener
                                // does not run, so the fixed text is also set here.
                                findViewById<RadioGroup>(R.id.rgChoose).check(R.id.rbNoLimit)
                                findViewById<EditText>(R.id.etTime).setText("无期限")
                            }
                            1 -> {
                                findViewById<EditText>(R.id.etTime).visibility = View.VISIBLE
                                findViewById<LinearLayout>(R.id.llTimeLay).visibility = View.GONE
                                findViewById<RadioGroup>(R.id.rgChoose).check(R.id.rbInPutDay)
                                findViewById<EditText>(R.id.etTime).setText("" + parseObject.days)

                            }
                            2 -> {
                                findViewById<EditText>(R.id.etTime).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.llTimeLay).visibility = View.VISIBLE
                                findViewById<RadioGroup>(R.id.rgChoose).check(R.id.rbTimeLay)
                                // Only the part before the first space is shown; !! throws if the
                                // server sent no start or end time.
                                findViewById<TextView>(R.id.tvStartTime).text = "${parseObject.startTime!!.split(" ")[0]}"
                                findViewById<TextView>(R.id.tvEndTime).text = "${parseObject.endTime!!.split(" ")[0]}"
                            }
                        }
                        findViewById<EditText>(R.id.etThreshold).setText("" + parseObject.conditions)
                        findViewById<TextView>(R.id.tvServiceRate).text = "${parseObject.storeProportion}%"
                        val storeType = parseObject.storeType
                        setTextView(storeType,parseObject.storeProportion,parseObject.integralProportion)
                        // storeType 1 shows the upgrade block and 2 hides it; any other value
                        // leaves its visibility unchanged.
                        when(storeType){
                            1->{
                                findViewById<LinearLayout>(R.id.llTydLay).visibility = View.VISIBLE
                            }
                            2->{
                                findViewById<LinearLayout>(R.id.llTydLay).visibility = View.GONE
                            }
                        }

                    }
                }
                "v2_1/marketing/integralmarketing/updateSwitch" -> {
                    // Only a tap on the switch sets isSwitch, so a rate update through this
                    // endpoint leaves the icon alone.
                    if(isSwitch){
                        val tag = "" + findViewById<ImageView>(R.id.IvSwitch).tag
                        if(TextUtils.isEmpty(tag)||"null"==tag){
                            return@runOnUiThread
                        }
                        // The server accepted the change, so the tag and the icon now flip to the
                        // new state.
                        if ("1"==tag){
                            findViewById<ImageView>(R.id.IvSwitch).tag = "0"
                            findViewById<ImageView>(R.id.IvSwitch).setImageResource(R.mipmap.switch_off)
                        }else{
                            findViewById<ImageView>(R.id.IvSwitch).tag = "1"
                            findViewById<ImageView>(R.id.IvSwitch).setImageResource(R.mipmap.switch_on)
                        }
                    }

                }
                "v2_1/marketing/integralmarketing/updateConfig"->{
                    Toast.makeText(this,"保存设置成功",Toast.LENGTH_SHORT).show()
                    finish()
                }

            }

        }
    }

    /**
     * Shows the server's error_message; if the body or the key is missing, the toast reads "null".
     */
    override fun requestFailureData(action: String, body: JSONObject?) {
        runOnUiThread {
            disLoadDialog()
            findViewById<SmartRefreshLayout>(R.id.sRefresh).finishRefresh()
            val errString = body?.getString("error_message")
            Toast.makeText(this, "$errString", Toast.LENGTH_SHORT).show()
        }

    }

    /**
     * Transport failure: mistake is shown as given, and the dialog and refresh state are ended as
     * in the other callbacks.
     */
    override fun requestFault(action: String, mistake: String) {
        runOnUiThread {
            disLoadDialog()
            findViewById<SmartRefreshLayout>(R.id.sRefresh).finishRefresh()
            Toast.makeText(this, "$mistake", Toast.LENGTH_SHORT).show()
        }
    }
}
