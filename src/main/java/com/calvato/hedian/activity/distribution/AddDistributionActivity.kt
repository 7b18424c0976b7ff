/*
 * Lets a user set up a store coupon as either a discount or a fixed amount, with a validity of a
 * day count or a start-to-end range, and posts it to mobile/distribution/addcoupon. Text watchers
 * copy each input into preview labels as it is typed. The radio groups swap labels, hints and
 * which validity inputs are visible. One date picker serves both date rows, and timeType, set by
 * the click that opened it, decides which label the picked date fills. On submit, onClick checks
 * the fields in order, stops with a Toast at the first empty one and writes the request parameters
 * into the shared MyParms map; the network callbacks then close the loading dialog and either
 * finish the screen or show the error text.
 */
package com.calvato.hedian.activity.distribution

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast

import com.alibaba.fastjson.JSONObject
import com.jzxiang.pickerview.TimePickerDialog
import com.jzxiang.pickerview.data.Type
import com.jzxiang.pickerview.listener.OnDateSetListener
import com.calvato.hedian.R
import com.calvato.mylibrary.MyParms
import com.calvato.mylibrary.base.BaseActivity
import com.calvato.mylibrary.iml.RequestResultListener
import com.calvato.mylibrary.tools.HttpRequest
import com.calvato.mylibrary.tools.PublicTools
import com.calvato.mylibrary.tools.SPUtils

import java.util.Date

/**
 * The activity is its own click, radio, network-result and date-set listener, so each callback
 * below picks its work by view id, group id or action path.
 */
class AddDistributionActivity : BaseActivity(), View.OnClickListener, RadioGroup.OnCheckedChangeListener, RequestResultListener, OnDateSetListener {

    // 1 = picking the start date, 2 = picking the end date
    @Volatile var timeType: Int = 1
    /**
     * Built once in initCalendar and shown by both the start and end rows; because of the ?. call,
     * a click before it is built shows nothing.
     */
    @Volatile var mDialogAll: TimePickerDialog? = null

    /**
     * The order matters: the picker is built before initListener attaches the click handlers, so
     * no date row can be tapped while mDialogAll is still null.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_distribution_view)
        initView()
        initCalendar()
        initData()
        initListener()
    }

    /**
     * These default checks run before initListener registers onCheckedChanged, so they do not
     * trigger it; the labels and visibility for the default modes are whatever the layout already
     * sets.
     */
    override fun initView() {
        val rgChoose = findViewById(R.id.rgChoose) as RadioGroup
        rgChoose.check(R.id.rbFold)
        val rgChooseTime = findViewById(R.id.rgChooseTime) as RadioGroup
        rgChooseTime.check(R.id.rbFixDate)
    }

    override fun initData() {

    }

    /**
     * Each preview watcher below reacts only after editing finishes (afterTextChanged); the before
     * and on callbacks are left empty.
     */
    override fun initListener() {
        val flLeft = findViewById(R.id.flLeft) as FrameLayout
        flLeft.setOnClickListener(this)
        val flRight = findViewById(R.id.flRight) as FrameLayout
        flRight.setOnClickListener(this)
        val submitBtn = findViewById(R.id.submitBtn) as Button
        submitBtn.setOnClickListener(this)
        val llStartTime = findViewById(R.id.llStartTime) as LinearLayout
        llStartTime.setOnClickListener(this)
        val llEndTime = findViewById(R.id.llEndTime) as LinearLayout
        llEndTime.setOnClickListener(this)

        val rgChoose = findViewById(R.id.rgChoose) as RadioGroup
        rgChoose.setOnCheckedChangeListener(this)
        val rgChooseTime = findViewById(R.id.rgChooseTime) as RadioGroup
        rgChooseTime.setOnCheckedChangeListener(this)

        //优惠信息
        // 折扣
        val etFold = findViewById(R.id.etFold) as EditText
        // Blank or empty input leaves tvFold showing its last value; any other text is copied as
        // typed.
        etFold.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (s.isNullOrEmpty() || s.isNullOrBlank()){

                }else{
                    val tvFold = findViewById(R.id.tvFold) as TextView
                    tvFold.text = s
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        // 使用门槛
        val etThreshold = findViewById(R.id.etThreshold) as EditText
        // Empty input shows the no-threshold wording; otherwise the value goes into the template,
        // so typing 50 shows 满50元可以用.
        etThreshold.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (s.isNullOrEmpty() || s.isNullOrBlank()){
                    val tvFullUse = findViewById(R.id.tvFullUse) as TextView
                    tvFullUse.text = "无门槛"
                }else{
                    val tvFullUse = findViewById(R.id.tvFullUse) as TextView
                    tvFullUse.text = String.format("满%s元可以用",s)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        // 范围
        val etRange = findViewById(R.id.etRange) as EditText
        // When left blank, the scope preview falls back to the store-wide wording instead of going
        // empty.
        etRange.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (s.isNullOrEmpty() || s.isNullOrBlank()){
                    val tvType = findViewById(R.id.tvType) as TextView
                    tvType.text = "全店通用"
                }else{
                    val tvType = findViewById(R.id.tvType) as TextView
                    tvType.text = s
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        // 时间
        val etTime = findViewById(R.id.etTime) as EditText
        // Typing 7 shows 有效期：7天 and a blank field shows 0 days; onDateSet also writes tvDate, so
        // whichever of the two ran last sets the preview.
        etTime.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (s.isNullOrEmpty() || s.isNullOrBlank()){
                    val tvDate = findViewById(R.id.tvDate) as TextView
                    tvDate.text = "有效期：0天"

                }else{
                    val tvDate = findViewById(R.id.tvDate) as TextView
                    tvDate.text = String.format("有效期：%s天",s)
                }

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
    }

    /**
     * The outer when picks the radio group; the inner when picks the button that is now checked.
     */
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        when(group?.id){
            R.id.rgChoose->{
                when(checkedId){
                    // etFold is shared by both coupon kinds; only its unit, label and hint change
                    // here, and onClick reads rgChoose again to decide which request key the text
                    // becomes.
                    R.id.rbFold->{
                        val tvTopFlag = findViewById(R.id.tvTopFlag) as TextView
                        tvTopFlag.text = "折"
                        val tvOne = findViewById(R.id.tvOne) as TextView
                        tvOne.text = "折扣："
                        val etFold = findViewById(R.id.etFold) as EditText
                        etFold.hint = "请输入折扣"
                    }
                    R.id.rbPrice->{
                        val tvTopFlag = findViewById(R.id.tvTopFlag) as TextView
                        tvTopFlag.text = "元"
                        val tvOne = findViewById(R.id.tvOne) as TextView
                        tvOne.text = "优惠金额："
                        val etFold = findViewById(R.id.etFold) as EditText
                        etFold.hint = "请输入优惠金额"
                    }
                    else->{}
                }
            }
            R.id.rgChooseTime->{
                when(checkedId){
                    // A fixed range hides the day-count field and shows the start and end rows;
                    // submit reads only the inputs of the checked mode.
                    R.id.rbFixTime->{
                        val etTime = findViewById(R.id.etTime) as EditText
                        etTime.visibility =View.GONE
                        val llTimeLay = findViewById(R.id.llTimeLay) as LinearLayout
                        llTimeLay.visibility =View.VISIBLE
                    }
                    R.id.rbFixDate->{
                        val etTime = findViewById(R.id.etTime) as EditText
                        etTime.visibility =View.VISIBLE
                        val llTimeLay = findViewById(R.id.llTimeLay) as LinearLayout
                        llTimeLay.visibility =View.GONE
                    }
                }
            }
            else->{}
        }
    }

    /**
     * Handles navigation, opening the date picker and submitting the form.
     */
    override fun onClick(v: View?) {
        when(v?.id){
            R.id.flLeft->{
                finish()
            }
            R.id.llStartTime->{
                // timeType must be set before show, because onDateSet reads it to decide which
                // label gets the picked date.
                timeType = 1
                mDialogAll?.show(getSupportFragmentManager(), "年_月_日")
            }
            R.id.llEndTime->{
                timeType = 2
                mDialogAll?.show(getSupportFragmentManager(), "年_月_日")
            }
            R.id.submitBtn->{
                // 数据初始化
                MyParms.getMaps().clear()
                //是否新用户可领
                val newSwitchBtn = findViewById(R.id.newSwitchBtn) as Switch
                // The Switch state is sent as the string "true" or "false".
                val isFrist = newSwitchBtn.isChecked
                MyParms.getMaps()["newCustomerOnOff"] = ""+isFrist
                //优惠券开关
                val phoneSwitchBtn = findViewById(R.id.phoneSwitchBtn) as Switch
                val isPhone = phoneSwitchBtn.isChecked
                MyParms.getMaps()["couponsOnOff"] = ""+isPhone

                // 优惠券设置
                val rgChoose = findViewById(R.id.rgChoose) as RadioGroup
                // Both fields are read and trimmed once, then used by whichever coupon branch
                // runs, so text made only of spaces counts as empty.
                val checkChooseId = rgChoose.checkedRadioButtonId
                val etFold = findViewById(R.id.etFold) as EditText
                var etFoldStr = etFold.editableText.toString()
                etFoldStr = etFoldStr.trim()
                val etThreshold = findViewById(R.id.etThreshold) as EditText
                var etThresholdStr = etThreshold.editableText.toString()
                etThresholdStr = etThresholdStr.trim()

                // A discount sends couponsType "2" with the keys discount and threshold; the
                // amount branch sends "1" with discountPrice and fullPrice. Both branches require
                // a threshold.
                if (checkChooseId == R.id.rbFold){ // 是折扣
                    if (TextUtils.isEmpty(etFoldStr)){
                        Toast.makeText(this,"请输入折扣",Toast.LENGTH_SHORT).show()
                        return
                    }else{
                        MyParms.getMaps()["couponsType"] = "2"
                        MyParms.getMaps()["discount"] = ""+etFoldStr
                    }
                    if (!TextUtils.isEmpty(etThresholdStr)){
                        MyParms.getMaps()["threshold"] = ""+etThresholdStr
                    }else{
                        Toast.makeText(this,"请输入使用门槛",Toast.LENGTH_SHORT).show()
                        return
                    }
                }else{ // 是金额
                    // Any checked id other than rbFold, including -1 when nothing is checked,
                    // takes this amount branch.
                    if (TextUtils.isEmpty(etFoldStr)){
                        Toast.makeText(this,"请输入优惠金额",Toast.LENGTH_SHORT).show()
                        return
                    }else{
                        MyParms.getMaps()["couponsType"] = "1"
                        MyParms.getMaps()["discountPrice"] = ""+etFoldStr
                    }
                    if (!TextUtils.isEmpty(etThresholdStr)){
                        MyParms.getMaps()["fullPrice"] = ""+etThresholdStr
                    }else{
                        Toast.makeText(this,"请输入使用门槛",Toast.LENGTH_SHORT).show()
                        return
                    }
                }

                val etRange = findViewById(R.id.etRange) as EditText
                var etRangeStr = etRange.editableText.toString()
                etRangeStr = etRangeStr.trim()
                // The scope is required here even though its preview accepts blank input.
                if (!TextUtils.isEmpty(etRangeStr)){
                    MyParms.getMaps()["sphereOfActivity"] = ""+etRangeStr
                }else{
                    Toast.makeText(this,"请输入使用范围",Toast.LENGTH_SHORT).show()
                    return
                }

                // 有效期设置
                val rgChooseTime = findViewById(R.id.rgChooseTime) as RadioGroup
                // The validity mode sets validType: "1" sends a day count and "2" sends the start
                // and end timestamps.
                when(rgChooseTime.checkedRadioButtonId){
                    R.id.rbFixDate->{ // 固定天数
                        val etTime = findViewById(R.id.etTime) as EditText
                        var etTimeStr = etTime.editableText.toString()
                        etTimeStr = etTimeStr.trim()
                        if (!TextUtils.isEmpty(etTimeStr)){
                            MyParms.getMaps()["validType"] = "1"
                            MyParms.getMaps()["validDay"] = ""+etTimeStr
                        }else{
                            Toast.makeText(this,"请输入天数",Toast.LENGTH_SHORT).show()
                            return
                        }
                    }
                    R.id.rbFixTime->{ //固定时间
                        val tvStartTime = findViewById(R.id.tvStartTime) as TextView
                        var tvStartTimeStr = tvStartTime.text.toString()
                        tvStartTimeStr = tvStartTimeStr.trim()

                        val tvEndTime = findViewById(R.id.tvEndTime) as TextView
                        var tvEndTimeStr = tvEndTime.text.toString()
                        tvEndTimeStr = tvEndTimeStr.trim()

                        // The label still shows its placeholder until a date is picked, so
                        // matching the placeholder text means no start date was chosen.
                        if ("请选择开始时间".equals(tvStartTimeStr)){
                            Toast.makeText(this,"请选择开始时间",Toast.LENGTH_SHORT).show()
                            return
                        }

                        if ("请选择结束时间".equals(tvEndTimeStr)){
                            Toast.makeText(this,"请选择结束时间",Toast.LENGTH_SHORT).show()
                            return
                        }

                        // After the dashes are removed, the label text is parsed as an Int. This
                        // works for digit groups joined by dashes in a fixed order; text with
                        // other characters would make valueOf throw NumberFormatException.
                        val s1 = Integer.valueOf(tvStartTimeStr.replace("-",""))
                        val s2 = Integer.valueOf(tvEndTimeStr.replace("-",""))
                        val days = s2 - s1
                        // An end equal to or before the start gives zero or less and is rejected.
                        if (days <= 0){
                            Toast.makeText(this,"请重新时间选择！",Toast.LENGTH_SHORT).show()
                            return
                        }

                        // Only the converted values from date2TimeStamp are sent, not the label
                        // text.
                        val validStartTime: String = PublicTools.getTools().date2TimeStamp(tvStartTimeStr)
                        val validEndTime: String = PublicTools.getTools().date2TimeStamp(tvEndTimeStr)

                        MyParms.getMaps()["validType"] = "2"
                        MyParms.getMaps()["validStartTime"] = ""+validStartTime
                        MyParms.getMaps()["validEndTime"] = ""+validEndTime

                    }
                    else->{}
                }

                // The value is joined to "" to make it a string; a null result would become the
                // text "null".
                val storeId: Any? = SPUtils.getSpUtils().get(this, "store_id" ,"")
                MyParms.getMaps()["storeId"] = ""+storeId

                // The path given here is the action that requestSuccess matches when it decides to
                // finish the screen.
                HttpRequest.getHttpRequest().postJsonRequest(2,
                        "mobile/distribution/addcoupon",
                        MyParms.getMaps(),this)
                // MyParms.getMaps() is shared. Clearing it right after queuing the post leaves the
                // next submit starting from an empty map. An early return above skips this, so
                // each submit also clears the map before writing its keys.
                MyParms.getMaps().clear()
                // The loading dialog opens only after every check has passed, and each of the
                // three result callbacks closes it.
                showLoadDialog()
            }
            else->{}
        }
    }

    /**
     * Formats the picked time with getTimes and writes it into the start or end label, chosen by
     * timeType. The tvDate preview becomes "start~end" only once the other end's label no longer
     * shows its placeholder.
     */
    override fun onDateSet(timePickerView: TimePickerDialog?, millseconds: Long) {
        val date = Date(millseconds)
        val times = PublicTools.getTools().getTimes(date)
        if (1 == timeType){
            val tvStartTime = findViewById(R.id.tvStartTime) as TextView
            tvStartTime.text = ""+times

            val tvEndTime = findViewById(R.id.tvEndTime) as TextView
            var tvEndTimeStr = tvEndTime.text.toString()
            tvEndTimeStr = tvEndTimeStr.trim()

            if (!"请选择结束时间".equals(tvEndTimeStr)){
                val tvDate = findViewById(R.id.tvDate) as TextView
                tvDate.text = "有效期："+times+"~"+tvEndTimeStr
            }
        }else{
            val tvEndTime = findViewById(R.id.tvEndTime) as TextView
            tvEndTime.text = ""+times

            val tvStartTime = findViewById(R.id.tvStartTime) as TextView
            var tvStartTimeStr = tvStartTime.text.toString()
            tvStartTimeStr = tvStartTimeStr.trim()

            if (!"请选择开始时间".equals(tvStartTimeStr)){
                val tvDate = findViewById(R.id.tvDate) as TextView
                tvDate.text = "有效期："+tvStartTimeStr+"~"+times
            }

        }
    }

    /**
     * Uses year-month-day wheels that do not wrap, opens at the current time and reports back
     * through onDateSet on this activity.
     */
    private fun initCalendar(){
        mDialogAll = TimePickerDialog.Builder()
                .setCallBack(this)
                .setCancelStringId("取消")
                .setSureStringId("确认")
                .setTitleStringId("时间")
                .setCyclic(false)
                .setCurrentMillseconds(System.currentTimeMillis())
                .setThemeColor(resources.getColor(R.color.deep_zs))
                .setType(Type.YEAR_MONTH_DAY)
                .setWheelItemTextNormalColor(resources.getColor(R.color.timetimepicker_default_text_color))
                .setWheelItemTextSelectorColor(resources.getColor(R.color.black))
                .setWheelItemTextSize(12)
                .build()
    }

    /**
     * runOnUiThread posts the work to the main thread, so the dialog, Toast and finish calls run
     * there whichever thread delivers the result; only the addcoupon action closes the screen.
     */
    override fun requestSuccess(action: String, body: JSONObject?) {
        runOnUiThread {
            disLoadDialog()
            when(action){
                "mobile/distribution/addcoupon" -> {
                    Toast.makeText(this,"创建成功",Toast.LENGTH_SHORT).show()
                    finish()
                }
            }
        }
    }

    /**
     * Shows the server's msg field; if body or msg is null, the Toast shows the text "null" and
     * the screen stays open for another try.
     */
    override fun requestFailureData(action: String, body: JSONObject?) {
        runOnUiThread {
            disLoadDialog()
            val msg = body?.getString("msg")
            Toast.makeText(this,msg.toString(),Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Shows the error text from the request layer and keeps the form as it is, so the user can
     * submit again.
     */
    override fun requestFault(action: String, mistake: String) {
        runOnUiThread {
            disLoadDialog()
            Toast.makeText(this,mistake,Toast.LENGTH_SHORT).show()
        }
    }

}
