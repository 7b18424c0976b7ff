/*
 * Shows a form for adding, editing or viewing a coupon, with a live preview that mirrors each
 * input as the user types. onCreate reads the mode and any existing CouponssBean from the intent,
 * builds the date picker, registers listeners and then fills the form. Radio changes switch which
 * input cards are visible and rebuild the preview text. On save, the inputs are validated and
 * copied into the bean, which is posted as JSON to an add or update path. The request callbacks
 * close the loading dialog and either finish with RESULT_OK or show the error in a toast.
 */
package com.calvato.hedian.activity.index.alliance_card

import android.app.Activity
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Toast

import com.alibaba.fastjson.JSONObject
import com.jzxiang.pickerview.TimePickerDialog
import com.jzxiang.pickerview.data.Type
import com.jzxiang.pickerview.listener.OnDateSetListener
import com.calvato.hedian.R
import com.calvato.mylibrary.MyParms
import com.calvato.mylibrary.base.BaseActivity
import com.calvato.mylibrary.bean.CouponssBean
import com.calvato.mylibrary.iml.RequestResultListener
import com.calvato.mylibrary.tools.HttpRequest
import com.calvato.mylibrary.tools.PublicTools
import com.calvato.mylibrary.tools.SPUtils

import kotlinx.android.synthetic.main.activity_add_union_card_ticket_view.*

import java.util.Date

/**
 * The activity is its own listener for clicks, radio group changes, picked dates and request
 * results, so every callback below runs against the same fields.
 */
class AddUnionCardTicketActivity : BaseActivity(),View.OnClickListener, RadioGroup.OnCheckedChangeListener,OnDateSetListener, RequestResultListener {
    /**
     * Comes from the intent in initData or is created empty there; the save handler writes the
     * validated inputs into it and posts it.
     */
    @Volatile
    var couponsBean: CouponssBean? = null //优惠券VO

    /**
     * One dialog serves both the start and the end date; timeType tells onDateSet which label to
     * fill.
     */
    @Volatile
    var mDialogAll: TimePickerDialog? = null  //时间选择

    /**
     * Set by onClick just before the dialog is shown, and read back in onDateSet.
     */
    @Volatile
    var timeType: Int = 1  //1 开始时间，2 结束时间
    /**
     * Read from the "pubic_flag" extra; 3 locks the form, and on save 1 posts to the add path
     * while any other value posts to the update path.
     */
    @Volatile
    var showType: Int = 1 //1 添加,2 编辑,3 查看
    /**
     * Read from the "pubic_other_flag" extra and put into the bean only when a new coupon is
     * added.
     */
    @Volatile
    var leagueId: Int = 0 //联盟ID


    /**
     * The order matters: listeners are registered before initData, so its check() and setText()
     * calls fire onCheckedChanged and the text watchers, and the cards and preview match the
     * loaded data.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_union_card_ticket_view)
        initView()
        initCalendar()
        initListener()
        initData()
    }

    override fun initView() {
        // Defaults to 0 when the extra is absent.
        leagueId = intent.getIntExtra("pubic_other_flag", 0)
        // A missing extra means add mode.
        showType= intent.getIntExtra("pubic_flag", 1)
        when (showType) {
            1 -> tvTitle.setText("添加卡券内容")
            2 -> tvTitle.setText("编辑卡券内容")
            // View mode: the type and validity radio buttons stop taking clicks and the bottom
            // layout is hidden.
            3 -> {
                val rbOne = findViewById(R.id.rbOne) as RadioButton
                rbOne.setClickable(false)
                val rbTwo = findViewById(R.id.rbTwo) as RadioButton
                rbTwo.setClickable(false)
                val rbThree = findViewById(R.id.rbThree) as RadioButton
                rbThree.setClickable(false)
                val rbDay = findViewById(R.id.rbDay) as RadioButton
                rbDay.setClickable(false)
                val rbTimeSlot = findViewById(R.id.rbTimeSlot) as RadioButton
                rbTimeSlot.setClickable(false)
                tvTitle.setText("卡券内容")
                llBottomLay.setVisibility(View.GONE)
            }
        }

    }

    /**
     * 加载时间选择器
     */
    private fun initCalendar() {
        //时间选择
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
     * Loads the coupon to edit, or starts a new one, and pushes its values into the inputs.
     */
    override fun initData() {
        try {
            // If the extra is missing, casting null to the non-null type throws; the catch leaves
            // couponsBean null, so the next branch treats the screen as a new coupon.
            couponsBean = intent.getSerializableExtra("pubic_params") as CouponssBean
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // New coupon: an empty bean, with the cash coupon type and day-based validity preselected.
        // These checks run onCheckedChanged, which also fills the range field with its default
        // text.
        if (couponsBean == null) {
            couponsBean = CouponssBean()
            rgChoose.check(R.id.rbOne)
            rgChooseTime.check(R.id.rbDay)
        } else {
            // Types 1, 2 and 3 select their radio button; any other value leaves the group as it
            // was.
            when (couponsBean?.couponsType) {
                //优惠卷
                1 -> {
                    rgChoose.check(R.id.rbOne)
                    // String concatenation prints the stored double, so a discount of 5 appears as
                    // "5.0".
                    etYuiHui.setText("" + couponsBean?.discount)
                    etThreshold.setText("" + couponsBean?.threshold)
                }
                //折扣卷
                2 -> {
                    rgChoose.check(R.id.rbTwo)
                    etDiscount.setText("" + couponsBean?.discount)
                    etThreshold.setText("" + couponsBean?.threshold)
                }
                //兑换卷
                3 -> {
                    rgChoose.check(R.id.rbThree)
                    etServiceName.setText(couponsBean?.goodsName)
                }
            }
            // Set after the type check because onCheckedChanged may already have put a default
            // range here; this replaces it with the saved one.
            etRange.setText(couponsBean?.sphereOfActivity)
            when (couponsBean?.validType) {
                //天数
                1 -> {
                    rgChooseTime.check(R.id.rbDay)
                    etTime.setText("" + couponsBean?.validDay)
                }
                //时间段
                2 -> {
                    rgChooseTime.check(R.id.rbTimeSlot)
                    if (!TextUtils.isEmpty(couponsBean?.validStartTime) && !TextUtils.isEmpty(couponsBean?.validEndTime)) {
                        // Only the text before the first space is kept, so "A B" shows as "A".
                        // That leaves the dash-separated form the save handler parses.
                        val startTime = if ( couponsBean?.validStartTime!!.contains(" ")) couponsBean?.validStartTime!!.split(" ")[0] else couponsBean?.validStartTime
                        val endTime = if ( couponsBean?.validEndTime!!.contains(" ")) couponsBean?.validEndTime!!.split(" ")[0] else couponsBean?.validEndTime
                        tvStartTime.setText(startTime)
                        tvEndTime.setText(endTime)
                        // Written directly because checking rbTimeSlot already ran setViewTime
                        // while both labels still held their prompts, which produced "0天".
                        tvDate.setText(String.format("有效期：%s~%s",startTime,endTime))
                    }}
            }
            // These two go through concatenation, like the amounts above.
            etCouponValue.setText("" + couponsBean?.oneCost)
            etLimitMax.setText("" + couponsBean?.limitReceive)
        }
    }

    /**
     * Wires the buttons and radio groups to this activity, and adds watchers that copy each input
     * into its preview label.
     */
    override fun initListener() {
        flBack.setOnClickListener(this)
        llStartTime.setOnClickListener(this)
        llEndTime.setOnClickListener(this)
        saveBtn.setOnClickListener(this)
        rgChoose.setOnCheckedChangeListener(this)
        rgChooseTime.setOnCheckedChangeListener(this)

        // etYuiHui and etDiscount both write tvFold, so the field edited last wins;
        // onCheckedChanged re-reads the right one when the type changes.
        etYuiHui.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

            }

            // An empty amount shows as "0" rather than a blank label.
            override fun afterTextChanged(editable: Editable) {

                if (!TextUtils.isEmpty(editable)) {
                    tvFold.setText(editable)
                } else {
                    tvFold.setText("0")
                }
            }
        })

        etDiscount.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

            }

            override fun afterTextChanged(editable: Editable) {

                if (!TextUtils.isEmpty(editable)) {
                    tvFold.setText(editable)
                } else {
                    tvFold.setText("0")
                }
            }
        })


        // etServiceName and etThreshold share tvFullUse, just as the two amount fields share
        // tvFold.
        etServiceName.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

            }

            override fun afterTextChanged(editable: Editable) {
                if (!TextUtils.isEmpty(editable)) {
                    tvFullUse.setText(editable)
                } else {
                    // An empty name falls back to the prompt text.
                    tvFullUse.setText("兑换礼品/服务名称")
                }
            }
        })

        etThreshold.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

            }

            override fun afterTextChanged(editable: Editable) {

                // For example, "100" shows as "满100元优惠"; an empty field shows "无门槛".
                if (!TextUtils.isEmpty(editable)) {
                    tvFullUse.setText(String.format("满%s元优惠", editable))
                } else {
                    tvFullUse.setText("无门槛")
                }
            }
        })


        // This watcher also fires when onCheckedChanged resets etRange, so tvType follows those
        // changes too.
        etRange.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

            }

            override fun afterTextChanged(editable: Editable) {

                if (!TextUtils.isEmpty(editable)) {
                    tvType.setText(editable)
                } else {
                    tvType.setText("全店通用")
                }
            }
        })

        // For example, "30" becomes "有效期：30天"; an empty field counts as 0 days.
        etTime.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

            }

            override fun afterTextChanged(editable: Editable) {

                if (!TextUtils.isEmpty(editable)) {
                    tvDate.setText(String.format("有效期：%s天", editable))
                } else {
                    tvDate.setText(String.format("有效期：%s天", "0"))
                }
            }
        })


    }


    /**
     * 动态设置时间
     */
    override fun onDateSet(timePickerView: TimePickerDialog, millseconds: Long) {
        // Formats the picked instant with PublicTools before it goes into a label.
        var sbTime: String? = PublicTools.tools.getTimes(Date(millseconds))
        // timeType was set by the click that opened the dialog: 1 fills the start label, anything
        // else fills the end label.
        if (1 == timeType) {
            tvStartTime.setText("" + sbTime)
            val strEndTime = tvEndTime.getText().toString().trim { it <= ' ' }
            // The full range is shown only once the other label has left its prompt; until then
            // tvDate keeps its old text.
            if (!"请选择结束时间".equals(strEndTime)) {
                tvDate.setText("有效期：" + sbTime + "~" + strEndTime)
            }
        } else {
            tvEndTime.setText("" + sbTime)
            val strStartTime = tvStartTime.getText().toString().trim { it <= ' ' }
            // Mirrors the start branch, with the roles of the two labels swapped.
            if (!"请选择开始时间".equals(strStartTime)) {
                tvDate.setText("有效期：" + strStartTime + "~" + sbTime)
            }
        }
    }

    /**
     * Handles both radio groups, then recomputes the validity line, whichever group changed.
     */
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        when (group?.getId()) {
            R.id.rgChoose -> {
                when (checkedId) {
                    // Cash coupon: the unit is 元, and the amount and threshold cards are visible.
                    R.id.rbOne -> {
                        // 1 优惠券 2 折扣券 3 兑换券
                        tvTopFlag.setVisibility(View.VISIBLE)
                        tvTopFlag.setText("元")

                        cvYouHui.setVisibility(View.VISIBLE)
                        cvDiscount.setVisibility(View.GONE)
                        cvService.setVisibility(View.GONE)
                        cvThreshold.setVisibility(View.VISIBLE)
                        // Re-reads this type's own amount, because tvFold may still show the text
                        // of the discount field.
                        var fold: String? = etYuiHui.getEditableText().toString().trim { it <= ' ' }
                        if (TextUtils.isEmpty(fold)) {
                            tvFold.setText("0")
                        } else {
                            tvFold.setText(fold)
                        }
                        var threshold: String? = etThreshold.getEditableText().toString()
                        if (TextUtils.isEmpty(threshold)) {
                            tvFullUse.setText("无门槛")
                        } else {
                            tvFullUse.setText(String.format("满%s元优惠", threshold))
                        }
                        // Setting the same text again still fires the etRange watcher, which
                        // refreshes tvType; an empty range gets the store-wide default.
                        var strRange: String? = etRange.getEditableText().toString().trim { it <= ' ' }
                        if (!TextUtils.isEmpty(strRange)) {
                            etRange.setText(strRange)
                        } else {
                            etRange.setText("全店通用")
                        }
                    }
                    // Discount coupon: same layout as the cash coupon, but the unit is 折 and the
                    // discount field is used.
                    R.id.rbTwo -> {
                        //  1 优惠券 2 折扣券 3 兑换券
                        tvTopFlag.setVisibility(View.VISIBLE)
                        tvTopFlag.setText("折")

                        cvYouHui.setVisibility(View.GONE)
                        cvDiscount.setVisibility(View.VISIBLE)
                        cvService.setVisibility(View.GONE)
                        cvThreshold.setVisibility(View.VISIBLE)
                        var fold: String? = etDiscount.getEditableText().toString().trim { it <= ' ' }
                        if (TextUtils.isEmpty(fold)) {
                            tvFold.setText("0")
                        } else {
                            tvFold.setText(fold)
                        }
                        var threshold: String? = etThreshold.getEditableText().toString()
                        if (TextUtils.isEmpty(threshold)) {
                            tvFullUse.setText("无门槛")
                        } else {
                            tvFullUse.setText(String.format("满%s元优惠", threshold))
                        }
                        var strRange: String? = etRange.getEditableText().toString().trim { it <= ' ' }
                        if (!TextUtils.isEmpty(strRange)) {
                            etRange.setText(strRange)
                        } else {
                            etRange.setText("全店通用")
                        }
                    }
                    // Exchange coupon: tvFold shows a fixed label, the threshold card is hidden,
                    // and the service name drives tvFullUse.
                    R.id.rbThree -> {
                        //  1 优惠券 2 折扣券 3 兑换券
                        tvTopFlag.setVisibility(View.GONE)
                        tvFold.setText("兑换券")

                        cvYouHui.setVisibility(View.GONE)
                        cvDiscount.setVisibility(View.GONE)
                        cvService.setVisibility(View.VISIBLE)
                        cvThreshold.setVisibility(View.GONE)
                        var str: String? = etServiceName.getEditableText().toString().trim { it <= ' ' }
                        if (TextUtils.isEmpty(str)) {
                            tvFullUse.setText("兑换礼品/服务名称")
                        } else {
                            tvFullUse.setText(str)
                        }

                        // Only an empty range gets the exchange default, so a range that already
                        // holds "全店通用" keeps it after switching here.
                        var strRange: String? = etRange.getEditableText().toString().trim { it <= ' ' }
                        if (!TextUtils.isEmpty(strRange)) {
                            etRange.setText(strRange)
                        } else {
                            etRange.setText("每次仅限兑换一张，不折现")
                        }
                    }
                }
            }

            // Validity mode: a day count field, or the start and end date layout.
            R.id.rgChooseTime -> {
                when (checkedId) {
                    R.id.rbTimeSlot -> {
                        etTime.setVisibility(View.GONE)
                        llTimeLay.setVisibility(View.VISIBLE)
                    }
                    R.id.rbDay -> {
                        etTime.setVisibility(View.VISIBLE)
                        llTimeLay.setVisibility(View.GONE)
                    }
                }
            }
        }
        // Runs after either group changes, so tvDate always matches the selected validity mode.
        setViewTime()
    }

    /**
     * 更新view的时间
     */
    private fun setViewTime() {
        // Builds tvDate from whichever validity mode is currently checked.
        when (rgChooseTime.checkedRadioButtonId) {
            R.id.rbTimeSlot -> {
                //时间段
                var strStartTime: String? = tvStartTime.getText().toString().trim { it <= ' ' }
                var strEndTime: String? = tvEndTime.getText().toString().trim { it <= ' ' }
                // Both labels must have left their prompts; otherwise the line falls back to "0天".
                if (!"请选择开始时间".equals(strStartTime) && !"请选择结束时间".equals(strEndTime)) {
                    tvDate.setText(String.format("有效期：%s~%s", strStartTime, strEndTime))
                } else {
                    tvDate.setText(String.format("有效期：%s天", "0"))
                }
            }
            R.id.rbDay -> {
                //按 天数
                var days: String? = etTime.getEditableText().toString().trim { it <= ' ' }
                if (TextUtils.isEmpty(days)) {
                    tvDate.setText(String.format("有效期：%s天", "0"))
                } else {
                    tvDate.setText(String.format("有效期：%s天", days))
                }
            }
        }
    }

    /**
     * Routes clicks: back, opening the date picker, or validating and saving.
     */
    override fun onClick(v: View?) {
        when (v?.getId()) {
            R.id.flBack -> finish()

            R.id.llStartTime -> {
                //开始时间
                timeType = 1
                // timeType is assigned before show(), so onDateSet knows which label to fill.
                mDialogAll?.show(supportFragmentManager, "年_月_日")
            }

            R.id.llEndTime -> {
                //结束时间
                timeType = 2
                mDialogAll?.show(supportFragmentManager, "年_月_日")
            }


            // Validation stops at the first empty or unparsable field and shows a toast without sending
            // anything. Only the fields of the selected coupon type and validity mode are read
            // into the bean.
            R.id.saveBtn -> {
                // couponsType is written before the checks below, so a save that fails validation
                // still leaves the new type in the bean; the next save writes it again.
                when (rgChoose.checkedRadioButtonId) {
                    R.id.rbOne -> {
                        // 1 优惠券 2 折扣券 3 兑换券
                        couponsBean?.couponsType = 1

                        var youhui: String? = etYuiHui.getEditableText().toString().trim { it <= ' ' }
                        if (TextUtils.isEmpty(youhui) || youhui?.toDoubleOrNull() == null) {
                            Toast.makeText(this, "请输入优惠金额", Toast.LENGTH_SHORT).show()
                            return
                        }
                        couponsBean?.discount = youhui!!.toDouble()

                        var strThres: String? = etThreshold.getEditableText().toString().trim { it <= ' ' }
                        if (TextUtils.isEmpty(strThres) || strThres?.toDoubleOrNull() == null) {
                            Toast.makeText(this, "请输入使用门槛", Toast.LENGTH_SHORT).show()
                            return
                        }
                        // A threshold number is required even though the preview shows "无门槛" for
                        // an empty field; entering "0" passes.
                        couponsBean?.threshold = strThres!!.toDouble()
                    }

                    R.id.rbTwo -> {
                        //  1 优惠券 2 折扣券 3 兑换券
                        couponsBean?.couponsType = 2

                        var strDiscount: String? = etDiscount.getEditableText().toString().trim { it <= ' ' }
                        if (TextUtils.isEmpty(strDiscount) || strDiscount?.toDoubleOrNull() == null) {
                            Toast.makeText(this, "请输入折扣", Toast.LENGTH_SHORT).show()
                            return
                        }
                        couponsBean?.discount = strDiscount!!.toDouble()

                        var strThres: String? = etThreshold.getEditableText().toString().trim { it <= ' ' }
                        if (TextUtils.isEmpty(strThres) || strThres?.toDoubleOrNull() == null) {
                            Toast.makeText(this, "请输入使用门槛", Toast.LENGTH_SHORT).show()
                            return
                        }
                        couponsBean?.threshold = strThres!!.toDouble()

                    }

                    // Only goodsName is stored for this type; discount and threshold keep whatever
                    // values the bean already held.
                    R.id.rbThree -> {
                        //  1 优惠券 2 折扣券 3 兑换券
                        couponsBean?.couponsType = 3
                        var strService: String? = etServiceName.getEditableText().toString().trim { it <= ' ' }
                        if (TextUtils.isEmpty(strService)) {
                            Toast.makeText(this, "请输入兑换名称、服务名称", Toast.LENGTH_SHORT).show()
                            return
                        }
                        couponsBean?.goodsName = strService!!
                    }

                }

                //活动范围
                var strRange: String? = etRange.getEditableText().toString().trim { it <= ' ' }
                // The range usually passes, because onCheckedChanged fills it with a default
                // whenever it is empty.
                if (TextUtils.isEmpty(strRange)) {
                    Toast.makeText(this, "请输入适用范围", Toast.LENGTH_SHORT).show()
                    return
                } else {
                    couponsBean?.sphereOfActivity = strRange!!
                }

                when (rgChooseTime.checkedRadioButtonId) {
                    R.id.rbTimeSlot -> {
                        couponsBean?.validType = 2

                        var strStartTime: String? = tvStartTime.getText().toString().trim { it <= ' ' }
                        var strEndTime: String? = tvEndTime.getText().toString().trim { it <= ' ' }
                        if ("请选择开始时间".equals(strStartTime)) {
                            Toast.makeText(this, "请选择开始时间", Toast.LENGTH_SHORT).show()
                            return
                        }

                        if ("请选择结束时间".equals(strEndTime)) {
                            Toast.makeText(this, "请选择结束时间", Toast.LENGTH_SHORT).show()
                            return
                        }

                        // Removing the dashes turns each date into one integer. For text of the
                        // same layout, a later date gives a larger number.
                        var strStart: Int?=strStartTime!!.replace("-", "").toInt()
                        var strEnd: Int?=strEndTime!!.replace("-", "").toInt()
                        // The end must be strictly after the start; the same date on both sides
                        // gives 0 and is rejected.
                        if (strEnd!! - strStart!! <=0){
                            Toast.makeText(this, "请重新时间选择！", Toast.LENGTH_SHORT).show()
                            return
                        }

                        couponsBean?.validStartTime = strStartTime
                        couponsBean?.validEndTime = strEndTime
                    }

                    R.id.rbDay -> {
                        couponsBean?.validType = 1
                        var days: String? = etTime.getEditableText().toString().trim { it <= ' ' }
                        // The day count must be a whole number, so "1.5" is rejected.
                        if (TextUtils.isEmpty(days) || days?.toIntOrNull() == null) {
                            Toast.makeText(this, "请输入天数", Toast.LENGTH_SHORT).show()
                            return
                        } else {
                            couponsBean?.validDay = days!!.toInt()
                        }
                    }
                }

                //单张卷价值
                var strValue: String? = etCouponValue.getEditableText().toString().trim { it <= ' ' }
                //每人限领张数
                var strMax: String? = etLimitMax.getEditableText().toString().trim { it <= ' ' }
                // The single-coupon value may be fractional; the per-person limit below must be an
                // integer.
                if (TextUtils.isEmpty(strValue) || strValue?.toDoubleOrNull() == null) {
                    Toast.makeText(this, "请输入单张券的价值", Toast.LENGTH_SHORT).show()
                    return
                }else{
                    couponsBean?.oneCost = strValue!!.toDouble()
                }

                if (TextUtils.isEmpty(strMax) || strMax?.toIntOrNull() == null) {
                    Toast.makeText(this, "请输入每人限领张数", Toast.LENGTH_SHORT).show()
                    return
                }else{
                    couponsBean?.limitReceive = strMax!!.toInt()
                }
                // On every save, ratio is reset to 0.0 whatever it held before.
                couponsBean?.ratio = 0.0

                // Add mode attaches the league id from the intent and the stored "uid" as buserId.
                // Edit mode sends the bean as it was loaded, plus the fields set above.
                if (showType==1) {
                    var uid = SPUtils.spUtils.get(this, "uid", "0") as String
                    couponsBean?.leagueId = leagueId
                    couponsBean?.buserId = uid.toInt()
                    HttpRequest.httpRequest.postJsonRequest(2, "v2_1/marketing/league/coupon/add", couponsBean, this)
                } else {
                    HttpRequest.httpRequest.postJsonRequest(2, "v2_1/marketing/league/coupon/update", couponsBean, this)
                }
                // The shared map is cleared once the request has been issued.
                MyParms.maps.clear()
                // Each of the three callbacks below dismisses this dialog.
                showLoadDialog()
            }
        }
    }

    /**
     * runOnUiThread lets this callback touch views and finish the activity whichever thread
     * delivers it.
     */
    override fun requestSuccess(action: String, body: JSONObject?) {
        runOnUiThread(Runnable {
            disLoadDialog()
            when (action) {
                "v2_1/marketing/league/coupon/add" -> {
                    // Both paths return RESULT_OK with the starting intent, so the caller can tell
                    // that something was saved.
                    setResult(Activity.RESULT_OK, getIntent())
                    finish()
                }
                "v2_1/marketing/league/coupon/update" -> {
                    setResult(Activity.RESULT_OK, getIntent())
                    finish()
                }
            }
        })
    }

    /**
     * Shows the server's "error_message"; when the body or the key is missing, concatenation turns
     * the null into the text "null". The activity stays open so the user can retry.
     */
    override fun requestFailureData(action: String, body: JSONObject?) {
        runOnUiThread(Runnable {
            disLoadDialog()
            var error: String? = body?.getString("error_message")
            Toast.makeText(this@AddUnionCardTicketActivity, "" + error, Toast.LENGTH_SHORT).show()
        })
    }


    /**
     * Shows the fault text; the form keeps its inputs for another save.
     */
    override fun requestFault(action: String, mistake: String) {
        runOnUiThread(Runnable {
            disLoadDialog()
            Toast.makeText(this@AddUnionCardTicketActivity, "" + mistake, Toast.LENGTH_SHORT).show()
        })
    }
}
