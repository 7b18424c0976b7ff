/*
 * Creates or edits a coupon. The form is filled from a serialized CouponssBean if one is passed
 * in, a preview card is kept in step with every field, and on save the form is validated, written
 * back into the bean and returned as the activity result. onCreate builds the date picker, then
 * registers click, radio and text listeners, then loads data, so the radio checks and setText
 * calls made while loading already drive the listeners that update the preview. Two radio groups
 * pick one of three coupon kinds (types 1, 2 and 3) and one of two validity modes (days after
 * receipt, or a fixed start and end date). onCheckedChanged swaps the visible input cards, and
 * setViewTime redraws the validity line. One date picker serves both ends of the range, and
 * timeType records which end onDateSet should fill.
 */
package com.calvato.hedian.activity.privilege_card

import android.app.Activity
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
import android.widget.TextView
import android.widget.Toast

import androidx.cardview.widget.CardView

import com.jzxiang.pickerview.TimePickerDialog
import com.jzxiang.pickerview.data.Type
import com.jzxiang.pickerview.listener.OnDateSetListener
import com.calvato.hedian.R
import com.calvato.mylibrary.base.BaseActivity
import com.calvato.mylibrary.bean.CouponssBean
import com.calvato.mylibrary.tools.PublicTools

import java.util.Date

/**
 * The activity is its own listener for clicks, for both radio groups and for the picker's date
 * callback, so every UI event lands in onClick, onCheckedChanged or onDateSet.
 */
class AddCardTicketActivity : BaseActivity(), View.OnClickListener
        ,RadioGroup.OnCheckedChangeListener, OnDateSetListener{
    /* 时间选择器
  */
    @Volatile
    var mDialogAll: TimePickerDialog? = null
    @Volatile
    var timeType=1//时间控件选择标识--1，开始时间控件  2 结束时间控件
    @Volatile
    var couponsBean: CouponssBean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before the following steps, since they all look views up by id.
        setContentView(R.layout.activity_add_card_ticket_view)
        initCalendar()
        // Listeners are registered before initData runs. The check() and setText() calls in
        // initData therefore fire onCheckedChanged and the TextWatchers, and the preview card
        // starts out matching the loaded values.
        initListener()

        initData()
    }

    /*
 初始化时间控件
 */
    private fun initCalendar() {
        // Year-month-day wheels, not cyclic, starting at the time the dialog is built; the confirm
        // callback goes to this activity's onDateSet.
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

    // Either sets defaults for a new coupon or copies a passed-in bean into the form, choosing the
    // radios first so the right cards are visible before their fields are filled.
    override fun initData() {
        // Reads the extra a caller may pass for editing; null means a new coupon. A non-null extra
        // is cast to CouponssBean.
        couponsBean = if (intent.getSerializableExtra("pubic_params") == null) null else intent.getSerializableExtra("pubic_params") as CouponssBean
        if (couponsBean == null) {
            // New coupon: default to the voucher kind and the days-after-receipt validity mode.
            // Because listeners are already attached, these checks show the matching cards and
            // preview text.
            couponsBean = CouponssBean()//优惠券bean类
            //设置默认状态
            val rgChoose = this.findViewById<RadioGroup>(R.id.rgChoose)
            rgChoose.check(R.id.rbYouHui)
            //设置有效期默认选择类型
            val rgChooseTime = this.findViewById<RadioGroup>(R.id.rgChooseTime)
            rgChooseTime.check(R.id.rbSelTime)

        } else {
            // Editing: select the radio for the stored type, which shows the matching card through
            // onCheckedChanged, then fill that card's fields. A type other than 1, 2 or 3 selects
            // no kind radio here.
            when (couponsBean!!.couponsType) {//类型
                1 ->{//代金券
                    val rgChoose = this.findViewById<RadioGroup>(R.id.rgChoose)
                    rgChoose.check(R.id.rbYouHui)
                    val etYuiHui = this.findViewById<EditText>(R.id.etYuiHui)
                    // String concatenation turns the number into text, so a stored discount of 5.0
                    // shows as "5.0". Setting the text also fires the watcher that copies it into
                    // the preview's tvFold.
                    etYuiHui.setText("" + couponsBean!!.discount)
                    val etThreshold = this.findViewById<EditText>(R.id.etThreshold)
                    etThreshold.setText("" + couponsBean!!.threshold)
                }
                2 ->{//折扣券
                    val rgChoose = this.findViewById<RadioGroup>(R.id.rgChoose)
                    rgChoose.check(R.id.rbZhekou)
                    // Type 2 reads the same discount field of the bean but shows it in the
                    // discount-rate box, not the amount box.
                    val etYuiHui = this.findViewById<EditText>(R.id.etDiscount)
                    etYuiHui.setText(""+couponsBean!!.discount)
                    val etThreshold = this.findViewById<EditText>(R.id.etThreshold)
                    etThreshold.setText(""+couponsBean!!.threshold)
                }
                3 ->{//兑换券
                    val rgChoose = this.findViewById<RadioGroup>(R.id.rgChoose)
                    rgChoose.check(R.id.rbServiceExchang)
                    val etServiceName = this.findViewById<EditText>(R.id.etServiceName)
                    // The exchange kind fills only the goods name; the amount, rate and threshold
                    // boxes are not filled for it.
                    etServiceName.setText(couponsBean!!.goodsName)
                }
            }
            //适用范围
            val etRange = this.findViewById<EditText>(R.id.etRange)
            // Setting the range fires its watcher, which copies the text into tvType on the
            // preview.
            etRange.setText(couponsBean!!.sphereOfActivity)
            //有效期
            when (couponsBean!!.validType) {//1按照领取时间有效 2固定日期
                1 ->{
                    val rgChooseTime = this.findViewById<RadioGroup>(R.id.rgChooseTime)
                    rgChooseTime.check(R.id.rbSelTime)
                    val etTime = this.findViewById<EditText>(R.id.etTime)
                    etTime.setText(""+couponsBean!!.validDay)
                }
                2 ->{
                    val rgChooseTime = this.findViewById<RadioGroup>(R.id.rgChooseTime) as RadioGroup
                    rgChooseTime.check(R.id.rbSelDate)
                    // The range is shown only when both ends are non-empty; otherwise the two
                    // labels and tvDate keep whatever text they had.
                    if (!TextUtils.isEmpty(couponsBean!!.validStartTime) &&!TextUtils.isEmpty(couponsBean!!.validEndTime) ){
                        val validStartTime = couponsBean!!.validStartTime!!

                        var start_time: String? = ""
                        // Keeps only the part before the first space, so a stored value that also
                        // carries a time of day is reduced to its date part. A value without a
                        // space is used as is. The end value gets the same treatment below.
                        if ((validStartTime).contains(" ")) {
                            val start = couponsBean!!.validStartTime!!.split(" ")
                            start_time = start[0]
                        } else {
                            start_time=couponsBean!!.validStartTime
                        }

                        val validEndTime = couponsBean!!.validEndTime!!
                        var end_time: String? = ""
                        if ((validEndTime).contains(" ")) {
                            val end = couponsBean!!.validEndTime!!.split(" ")
                            end_time = end[0]
                        } else {
                            end_time=couponsBean!!.validEndTime
                        }
                        val tvStartTime = this.findViewById<TextView>(R.id.tvStartTime)
                        tvStartTime.setText(start_time)
                        val tvEndTime = this.findViewById<TextView>(R.id.tvEndTime)
                        tvEndTime.setText(end_time)
                        val tvDate = this.findViewById<TextView>(R.id.tvDate)
                        // Written directly because onDateSet is not involved while loading;
                        // setViewTime produces the same start~end format from these two labels
                        // later.
                        tvDate.setText(String.format("有效期：%s~%s",start_time,end_time))
                    }

                }
            }
            //面额
            val etCouponValue = this.findViewById<EditText>(R.id.etCouponValue)
            // Face value and the per-person limit are restored for every coupon kind.
            etCouponValue.setText(""+couponsBean!!.oneCost)
            //每人限领张数
            val etLimitMax = this.findViewById<EditText>(R.id.etLimitMax)
            etLimitMax.setText("" + couponsBean?.limitReceive)

        }
    }

    // Wires every interactive view to this activity and attaches one TextWatcher per input. Each
    // watcher uses only afterTextChanged, mirroring its field into a preview label and falling
    // back to a fixed text when the field is empty.
    override fun initListener() {
        val flBack = this.findViewById<FrameLayout>(R.id.flBack)
        flBack.setOnClickListener(this)
        val llStartTime = this.findViewById<LinearLayout>(R.id.llStartTime)
        llStartTime.setOnClickListener(this)
        val llEndTime = this.findViewById<LinearLayout>(R.id.llEndTime)
        llEndTime.setOnClickListener(this)
        val saveBtn = this.findViewById<Button>(R.id.saveBtn)
        saveBtn.setOnClickListener(this)
        //卡券类型
        val rgChoose = this.findViewById<RadioGroup>(R.id.rgChoose)
        // Both radio groups share onCheckedChanged, which tells them apart by group id.
        rgChoose.setOnCheckedChangeListener(this)
        //有效期类型
        val rgChooseTime = this.findViewById<RadioGroup>(R.id.rgChooseTime)
        rgChooseTime.setOnCheckedChangeListener(this)
        val etYuiHui = this.findViewById<EditText>(R.id.etYuiHui)
        // etYuiHui (amount) and etDiscount (rate) both write tvFold, so the preview shows
        // whichever of the two was edited last. onCheckedChanged re-syncs tvFold from the visible
        // one when the kind changes.
        etYuiHui.addTextChangedListener(object: TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(str: Editable) {
                if (!TextUtils.isEmpty(str)) {

                    val tvFold = this@AddCardTicketActivity.findViewById<TextView>(R.id.tvFold)
                    // The raw text is copied untrimmed here, while onCheckedChanged trims before
                    // copying.
                    tvFold.setText(str)
                } else {
                    val tvFold = this@AddCardTicketActivity.findViewById<TextView>(R.id.tvFold)
                    tvFold.text = "0"
                }
            }
        })
        val etDiscount = this.findViewById<EditText>(R.id.etDiscount)
        etDiscount.addTextChangedListener(object: TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(str: Editable) {
                if (!TextUtils.isEmpty(str)) {

                    val tvFold = this@AddCardTicketActivity.findViewById<TextView>(R.id.tvFold)
                    tvFold.setText(str)
                } else {
                    val tvFold = this@AddCardTicketActivity.findViewById<TextView>(R.id.tvFold)
                    tvFold.text = "0"
                }
            }
        })
        val etServiceName = this.findViewById<EditText>(R.id.etServiceName)
        // etServiceName and etThreshold both write tvFullUse; as with tvFold, the last edit wins
        // until a kind switch refreshes it.
        etServiceName.addTextChangedListener(object: TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(str: Editable) {
                if (!TextUtils.isEmpty(str)) {
                    val tvFullUse = this@AddCardTicketActivity.findViewById<TextView>(R.id.tvFullUse)
                    tvFullUse.setText(str)
                } else {
                    val tvFullUse = this@AddCardTicketActivity.findViewById<TextView>(R.id.tvFullUse)
                    tvFullUse.text = "兑换礼品/服务名称"
                }
            }
        })
        val etThreshold = this.findViewById<EditText>(R.id.etThreshold)
        etThreshold.addTextChangedListener(object: TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(str: Editable) {
                if (!TextUtils.isEmpty(str)) {
                    val tvFullUse = this@AddCardTicketActivity.findViewById<TextView>(R.id.tvFullUse)
                    // A threshold of 100 shows "满100元优惠"; an empty field shows the no-threshold
                    // text instead.
                    tvFullUse.text = String.format("满%s元优惠", str)
                } else {
                    val tvFullUse = this@AddCardTicketActivity.findViewById<TextView>(R.id.tvFullUse)
                    tvFullUse.text = "无门槛"
                }
            }
        })
        val etRange = this.findViewById<EditText>(R.id.etRange)
        etRange.addTextChangedListener(object: TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(str: Editable) {
                // Mirrors the applicable-range field into tvType, with a fixed whole-store text
                // when the field is empty.
                if (!TextUtils.isEmpty(str)) {
                    val tvType = this@AddCardTicketActivity.findViewById<TextView>(R.id.tvType)
                    tvType.setText(str)
                } else {
                    val tvType = this@AddCardTicketActivity.findViewById<TextView>(R.id.tvType)
                    tvType.text = "全店通用"
                }
            }
        })
        val etTime = this.findViewById<EditText>(R.id.etTime)
        etTime.addTextChangedListener(object: TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(str: Editable) {
                // Typing 7 shows a seven-day validity line, and clearing the field shows 0 days.
                // This only happens in days mode, where the field is visible.
                if (!TextUtils.isEmpty(str)) {
                    val tvDate = this@AddCardTicketActivity.findViewById<TextView>(R.id.tvDate)
                    tvDate.text = String.format("有效期：%s天", str)
                } else {
                    val tvDate = this@AddCardTicketActivity.findViewById<TextView>(R.id.tvDate)
                    tvDate.text = String.format("有效期：%s天", 0)
                }
            }
        })
    }

    // Formats the chosen instant with PublicTools and puts it into the start or end label
    // according to timeType. The combined validity line is redrawn only when the other end no
    // longer shows its placeholder, so picking just one end leaves tvDate unchanged.
    override fun onDateSet(timePickerView: TimePickerDialog, millseconds: Long) {
        val date = Date(millseconds)
        val times = PublicTools.getTools().getTimes(date)

        if (1 == timeType) {
            val etStartTime = this.findViewById<TextView>(R.id.tvStartTime)
            etStartTime.setText("" + times)
            val etEndTime = this.findViewById<TextView>(R.id.tvEndTime)
            // The predicate trim drops leading and trailing characters up to and including the
            // space code point, control characters among them, before the comparison with the
            // placeholder.
            val endDate = etEndTime.getText().toString().trim({ it <= ' ' })
            if ("请选择结束时间" != endDate) {

                val tvDate = this.findViewById<TextView>(R.id.tvDate)
                tvDate.text = "有效期：" + times + "~" + endDate
            }

        } else {
            // End-date branch: same steps as above with the roles of the two labels swapped.
            val etEndTime = this.findViewById<TextView>(R.id.tvEndTime)
            etEndTime.setText("" + times)
            val etStartTime = this.findViewById<TextView>(R.id.tvStartTime)
            val startDate = etStartTime.getText().toString().trim({ it <= ' ' })
            if ("请选择开始时间" != startDate) {
                val tvDate = this.findViewById<TextView>(R.id.tvDate)
                tvDate.text = "有效期：" + startDate + "~" + times
            }
        }
    }
    // Kind group: shows one of the amount, rate and exchange cards, plus the threshold card for
    // the first two. It also sets the unit beside the preview value and rebuilds the preview from
    // the fields now relevant. Validity group: swaps the days box and the date-range row. In every
    // case it ends with setViewTime; a null group goes straight there.
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        when (group?.id) {
            R.id.rgChoose ->
                when (checkedId) {//选择卡券类型:兑换券，优惠券,折扣券
                    R.id.rbYouHui -> {
                        val tvTopFlag = this.findViewById<TextView>(R.id.tvTopFlag)
                        tvTopFlag.visibility = View.VISIBLE
                        // Voucher kind: the unit beside the preview value is the currency unit,
                        // and tvFold shows the amount.
                        tvTopFlag.text = "元"
                        //优惠券
                        val cvYouHui = this.findViewById<CardView>(R.id.cvYouHui)
                        cvYouHui.setVisibility(View.VISIBLE)
                        //折扣券
                        val cvDiscount = this.findViewById<CardView>(R.id.cvDiscount)
                        cvDiscount.setVisibility(View.GONE)
                        //兑换券
                        val cvService = this.findViewById<CardView>(R.id.cvService)
                        cvService.setVisibility(View.GONE)
                        //门槛
                        val cvThreshold = this.findViewById<CardView>(R.id.cvThreshold)
                        cvThreshold.setVisibility(View.VISIBLE)


                        //优惠券-优惠金额
                        val etYuiHui = this.findViewById<EditText>(R.id.etYuiHui)
                        val yuiHui = etYuiHui.getEditableText().toString()
                        val yHui = yuiHui.trim({ it <= ' ' })

                        // An empty amount previews as 0, so the preview value is never blank.
                        if (TextUtils.isEmpty(yHui)) {

                            val tvFold = this.findViewById<TextView>(R.id.tvFold)
                            tvFold.setText("0")
                        } else {

                            val tvFold = this.findViewById<TextView>(R.id.tvFold)
                            tvFold.setText(yHui)
                        }
                        //优惠券-使用门槛
                        val etThreshold = this.findViewById<EditText>(R.id.etThreshold)
                        val yHuiMak = etThreshold.getEditableText().toString()
                        val yHuiMak2 = yHuiMak
                        if (TextUtils.isEmpty(yHuiMak)) {

                            val tvFullUse = this.findViewById<TextView>(R.id.tvFullUse)
                            tvFullUse.setText("无门槛")
                        } else {

                            val tvFullUse = this.findViewById<TextView>(R.id.tvFullUse)
                            tvFullUse.text = String.format("满%s元优惠", yHuiMak2)
                        }

                        //适用范围
                        val etRange = this.findViewById<EditText>(R.id.etRange)
                        val range = etRange.getEditableText().toString()
                        val rangeTxt = range.trim({ it <= ' ' })
                        // Writing the range back into etRange fires its watcher, which updates
                        // tvType. An empty range is filled with the whole-store default, so
                        // switching kind leaves real text in the field, which the save check then
                        // accepts.
                        if (!TextUtils.isEmpty(rangeTxt)) {

                            val etRange1 = this.findViewById<EditText>(R.id.etRange)
                            etRange1.setText(rangeTxt)
                        } else {

                            val etRange1 = this.findViewById<EditText>(R.id.etRange)
                            etRange1.setText("全店通用")
                        }
                    }

                    R.id.rbZhekou -> {
                        val tvTopFlag = this.findViewById<TextView>(R.id.tvTopFlag)
                        tvTopFlag.visibility = View.VISIBLE
                        // Discount kind: same cards as the voucher kind, but the unit is the
                        // discount-rate unit and tvFold comes from the rate field.
                        tvTopFlag.text = "折"
                        //优惠券
                        val cvYouHui = this.findViewById<CardView>(R.id.cvYouHui)
                        cvYouHui.setVisibility(View.GONE)
                        //折扣券
                        val cvDiscount = this.findViewById<CardView>(R.id.cvDiscount)
                        cvDiscount.setVisibility(View.VISIBLE)

                        //兑换券
                        val cvService = this.findViewById<CardView>(R.id.cvService)
                        cvService.setVisibility(View.GONE)
                        //门槛
                        val cvThreshold = this.findViewById<CardView>(R.id.cvThreshold)
                        cvThreshold.setVisibility(View.VISIBLE)

                        val etDiscount = this.findViewById<EditText>(R.id.etDiscount)
                        val discount = etDiscount.getEditableText().toString()
                        val discountTxt = discount.trim({ it <= ' ' })
                        if (TextUtils.isEmpty(discountTxt)) {

                            val tvFold = this.findViewById<TextView>(R.id.tvFold)
                            tvFold.text = "0"
                        } else {

                            val tvFold = this.findViewById<TextView>(R.id.tvFold)
                            tvFold.text = discountTxt
                        }
                        //优惠券-使用门槛
                        val etThreshold = this.findViewById<EditText>(R.id.etThreshold)
                        val yHuiMak = etThreshold.getEditableText().toString()
                        val yHuiMak2 = yHuiMak
                        if (TextUtils.isEmpty(yHuiMak)) {

                            val tvFullUse = this.findViewById<TextView>(R.id.tvFullUse)
                            tvFullUse.text = "无门槛"
                        } else {

                            val tvFullUse = this.findViewById<TextView>(R.id.tvFullUse)
                            tvFullUse.text = String.format("满%s元优惠", yHuiMak2)
                        }
                        //适用范围
                        val etRange = this.findViewById<EditText>(R.id.etRange)
                        val range = etRange.getEditableText().toString()
                        val rangeTxt = range.trim({ it <= ' ' })
                        if (!TextUtils.isEmpty(rangeTxt)) {

                            val etRange1 = this.findViewById<EditText>(R.id.etRange)
                            etRange1.setText(rangeTxt)
                        } else {

                            val etRange1 = this.findViewById<EditText>(R.id.etRange)
                            etRange1.setText("全店通用")
                        }
                    }

                    R.id.rbServiceExchang -> {
                        val tvTopFlag = this.findViewById<TextView>(R.id.tvTopFlag)
                        // The exchange kind hides the unit and the threshold card, and tvFold
                        // shows a fixed exchange label instead of a number.
                        tvTopFlag.visibility = View.GONE
                        val tvFold = this.findViewById<TextView>(R.id.tvFold)
                        tvFold.text = "兑换券"
                        //优惠券
                        val cvYouHui = this.findViewById<CardView>(R.id.cvYouHui)
                        cvYouHui.setVisibility(View.GONE)
                        //折扣券
                        val cvDiscount = this.findViewById<CardView>(R.id.cvDiscount)
                        cvDiscount.setVisibility(View.GONE)
                        //兑换券
                        val cvService = this.findViewById<CardView>(R.id.cvService)
                        cvService.setVisibility(View.VISIBLE)
                        //门槛
                        val cvThreshold = this.findViewById<CardView>(R.id.cvThreshold)
                        cvThreshold.setVisibility(View.GONE)

                        val etServiceName = this.findViewById<EditText>(R.id.etServiceName)
                        val serviceName = etServiceName.getEditableText().toString()
                        val serviceNametxt = serviceName.trim({ it <= ' ' })
                        if (TextUtils.isEmpty(serviceNametxt)) {

                            val tvFullUse = this.findViewById<TextView>(R.id.tvFullUse)
                            tvFullUse.text = "兑换礼品/服务名称"
                        } else {

                            val tvFullUse = this.findViewById<TextView>(R.id.tvFullUse)
                            tvFullUse.text = serviceNametxt
                        }
                        //适用范围
                        val etRange = this.findViewById<EditText>(R.id.etRange)
                        val range = etRange.getEditableText().toString()
                        val rangeTxt = range.trim({ it <= ' ' })
                        if (!TextUtils.isEmpty(rangeTxt)) {

                            val etRange1 = this.findViewById<EditText>(R.id.etRange)
                            etRange1.setText(rangeTxt)
                        } else {

                            val etRange1 = this.findViewById<EditText>(R.id.etRange)
                            // The exchange kind has its own default range text, but it applies
                            // only when the field is empty; a range typed or defaulted under
                            // another kind is kept.
                            etRange1.setText("每次仅限兑换一张，不折现")
                        }
                    }
                }
            // Validity group: days mode shows the days input, date mode shows the row holding the
            // two date labels. The hidden control keeps its content, so switching back restores
            // it.
            R.id.rgChooseTime -> when (checkedId) {
                R.id.rbSelDate -> {
                    //按照固定时间
                    val etTime = this.findViewById<EditText>(R.id.etTime)
                    etTime.setVisibility(View.GONE)
                    val llTimeLay = this.findViewById<LinearLayout>(R.id.llTimeLay)
                    llTimeLay.setVisibility(View.VISIBLE)

                }

                R.id.rbSelTime -> {
                    //按照领取后X天有效
                    val etTime = this.findViewById<EditText>(R.id.etTime)
                    etTime.setVisibility(View.VISIBLE)
                    val llTimeLay = this.findViewById<LinearLayout>(R.id.llTimeLay)
                    llTimeLay.setVisibility(View.GONE)
                }
            }
        }
        // Runs for both groups, so switching coupon kind also rewrites tvDate from the current
        // validity inputs.
        setViewTime()
    }

    // Rebuilds tvDate from the validity mode currently checked. Days mode shows the trimmed day
    // count, or 0 when empty. Date mode shows start~end only when both labels hold a picked date,
    // and otherwise the 0-day text. With no validity radio checked it changes nothing.
    private fun setViewTime() {
        val rgChooseTime = this.findViewById<RadioGroup>(R.id.rgChooseTime)
        when (rgChooseTime.getCheckedRadioButtonId()) {
            R.id.rbSelTime -> {
                val etTime = this.findViewById<EditText>(R.id.etTime)
                val rbSelTime = etTime.getEditableText().toString()
                val rbSelTime2 = rbSelTime.trim({ it <= ' ' })
                if (TextUtils.isEmpty(rbSelTime2)) {

                    val tvDate = this.findViewById<TextView>(R.id.tvDate)
                    tvDate.text = String.format("有效期：%s天", 0)
                } else {

                    val tvDate = this.findViewById<TextView>(R.id.tvDate)
                    tvDate.text = String.format("有效期：%s天", rbSelTime2)
                }
            }
            R.id.rbSelDate -> {
                val etStartTime = this.findViewById<TextView>(R.id.tvStartTime)
                val startDate = etStartTime.getText().toString()
                val startDate2 = startDate.trim({ it <= ' ' })
                val etEndTime = this.findViewById<TextView>(R.id.tvEndTime)
                val endDate = etEndTime.getText().toString()
                val endDate2 = endDate.trim({ it <= ' ' })
                // Both ends must have left their placeholder text before a range is shown; one
                // picked end alone falls back to the 0-day text.
                if ("请选择开始时间" != startDate2 && "请选择结束时间" != endDate2) {

                    val tvDate = this.findViewById<TextView>(R.id.tvDate)
                    tvDate.text = String.format("有效期：%s~%s", startDate2, endDate2)
                } else {

                    val tvDate = this.findViewById<TextView>(R.id.tvDate)
                    tvDate.text = String.format("有效期：%s天", 0)
                }
            }
        }
    }
    // Back closes without setting a result. The two date rows set timeType before opening the
    // shared picker, so onDateSet knows which label to fill. Save runs the validation chain below.
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.flBack ->{
                finish()
            }
            R.id.llStartTime ->{
                //开始时间
                timeType = 1
                // The string is only the fragment tag for the dialog; both rows use the same tag.
                mDialogAll?.show(supportFragmentManager, "年_月_日")
            }
            R.id.llEndTime ->{
                //结束时间
                timeType = 2
                mDialogAll?.show(supportFragmentManager, "年_月_日")
            }
            // Save checks fields in a fixed order: kind-specific inputs, range, validity, face
            // value, then the per-person limit. The first empty field shows a toast and returns,
            // leaving the activity open. Values assigned before that point stay on couponsBean,
            // but no result is set until every check passes.
            R.id.saveBtn ->{
                //保存

                val rgChoose = this.findViewById<RadioGroup>(R.id.rgChoose)
                when (rgChoose.getCheckedRadioButtonId()) {
                    R.id.rbYouHui -> {
                        // couponsType is set before the amount is checked and uses the codes
                        // initData reads: 1 voucher, 2 discount, 3 exchange.
                        couponsBean?.couponsType = 1
                        //优惠券-优惠金额

                        val etYuiHui = this.findViewById<EditText>(R.id.etYuiHui)
                        val yuiHui = etYuiHui.getEditableText().toString()
                        val yHui = yuiHui.trim({ it <= ' ' })
                        if (TextUtils.isEmpty(yHui)) {
                            Toast.makeText(this, "请输入优惠金额", Toast.LENGTH_SHORT).show()
                            return
                        }
                        // The amount is stored in the bean's discount field; type 2 stores its
                        // rate in the same field.
                        couponsBean?.discount=(yHui.toDouble())
                        //优惠券-使用门槛

                        val etThreshold = this.findViewById<EditText>(R.id.etThreshold)
                        val yHuiMak = etThreshold.getEditableText().toString()
                        val yHuiMak2 = yHuiMak.trim({ it <= ' ' })
                        if (TextUtils.isEmpty(yHuiMak2)) {
                            Toast.makeText(this, "请输入使用门槛", Toast.LENGTH_SHORT).show()
                            return
                        }
                        // The preview treats an empty threshold as no threshold, but saving
                        // requires one for both the voucher and the discount kinds.
                        couponsBean?.threshold=(yHuiMak2.toDouble())
                    }

                    R.id.rbZhekou -> {
                        couponsBean?.couponsType = 2
                        //折扣券

                        val etDiscount = this.findViewById<EditText>(R.id.etDiscount)
                        val discount = etDiscount.getEditableText().toString()
                        val discountTxt = discount.trim({ it <= ' ' })
                        if (TextUtils.isEmpty(discountTxt)) {
                            Toast.makeText(this, "请输入折扣", Toast.LENGTH_SHORT).show()
                            return
                        }
                        couponsBean?.discount=(discountTxt.toDouble())

                        //使用门槛
                        val etThreshold = this.findViewById<EditText>(R.id.etThreshold)
                        val mThresholdStr = etThreshold.getEditableText().toString()
                        val mThreshold = mThresholdStr.trim({ it <= ' ' })
                        if (TextUtils.isEmpty(mThreshold)) {
                            Toast.makeText(this, "请输入使用门槛", Toast.LENGTH_SHORT).show()
                            return
                        }
                        couponsBean?.threshold=(mThreshold.toDouble())
                    }

                    R.id.rbServiceExchang -> {
                        couponsBean?.couponsType = 3
                        //兑换券

                        val etServiceName = this.findViewById<EditText>(R.id.etServiceName)
                        val serviceName = etServiceName.getEditableText().toString()
                        val serviceNametxt = serviceName.trim({ it <= ' ' })
                        if (TextUtils.isEmpty(serviceNametxt)) {
                            Toast.makeText(this, "请输入兑换名称、服务名称", Toast.LENGTH_SHORT).show()
                            return
                        }
                        // Exchange coupons set only the goods name; discount and threshold keep
                        // whatever the bean already held.
                        couponsBean?.goodsName=(serviceNametxt)
                    }
                }
                //适用范围
                val etRange = this.findViewById<EditText>(R.id.etRange)
                val range = etRange.getEditableText().toString()
                val rangeTxt = range.trim({ it <= ' ' })
                if (TextUtils.isEmpty(rangeTxt)) {
                    Toast.makeText(this, "请输入适用范围", Toast.LENGTH_SHORT).show()
                    return
                }
                couponsBean?.sphereOfActivity=(rangeTxt)

                val rgChooseTime = this.findViewById<RadioGroup>(R.id.rgChooseTime)
                when (rgChooseTime.getCheckedRadioButtonId()) {
                    R.id.rbSelTime ->{
                        //有效期类型-按照X天
                        couponsBean?.validType=(1)
                        //有效期-天数
                        val etTime = this.findViewById<EditText>(R.id.etTime)
                        val rbSelTime = etTime.getEditableText().toString()
                        val rbSelTime2 = rbSelTime.trim({ it <= ' ' })
                        if (TextUtils.isEmpty(rbSelTime2)) {
                            Toast.makeText(this, "请输入天数", Toast.LENGTH_SHORT).show()
                            return
                        }
                        // The day count is stored as an Int after the empty check.
                        couponsBean?.validDay=(Integer.parseInt(rbSelTime2))
                    }

                    R.id.rbSelDate ->{
                        //有效期类型-按照时间
                        couponsBean?.validType=(2)

                        val etStartTime = this.findViewById<TextView>(R.id.tvStartTime)
                        val startTime = etStartTime.getText().toString()
                        val startTime2 = startTime.trim({ it <= ' ' })
                        val etEndTime = this.findViewById<TextView>(R.id.tvEndTime)
                        val endTime = etEndTime.getText().toString()
                        val endTime2 = endTime.trim({ it <= ' ' })
                        // A label still showing its placeholder means no date was picked for that
                        // end.
                        if ("请选择开始时间" == startTime2) {
                            Toast.makeText(this, "请选择开始时间", Toast.LENGTH_SHORT).show()
                            return
                        }
                        if ("请选择结束时间" == endTime2) {
                            Toast.makeText(this, "请选择结束时间", Toast.LENGTH_SHORT).show()
                            return
                        }
                        // Removing the hyphens turns each date string into one integer, and the
                        // end must be strictly greater than the start, so an end equal to the
                        // start is rejected. This orders dates correctly when the labels hold
                        // zero-padded year-month-day parts separated by hyphens.
                        val time1 = Integer.parseInt(startTime2.replace("-", ""))
                        val time2 = Integer.parseInt(endTime2.replace("-", ""))
                        val num = time2 - time1
                        if (num <= 0) {
                            Toast.makeText(this, "请重新时间选择！", Toast.LENGTH_SHORT).show()
                            return
                        }
                        // Stored as the trimmed label text with no time part; the space split in
                        // initData leaves such values unchanged on the next edit.
                        couponsBean?.validStartTime=(startTime2)
                        couponsBean?.validEndTime=(endTime2)
                    }
                }

                //面额
                val etCouponValue = this.findViewById<EditText>(R.id.etCouponValue)
                val couponValue = etCouponValue.getEditableText().toString()
                val couponValue2 = couponValue.trim({ it <= ' ' })
                //每人限领张数
                val etLimitMax = this.findViewById<EditText>(R.id.etLimitMax)
                val limitMax = etLimitMax.getEditableText().toString()
                val limitMax2 = limitMax.trim({ it <= ' ' })

                // Both values are read first, but face value is checked and stored before the
                // limit is checked.
                if (TextUtils.isEmpty(couponValue2)) {
                    Toast.makeText(this, "请输入单张券的价值", Toast.LENGTH_SHORT).show()
                    return
                }
                couponsBean?.oneCost=(couponValue2.toDouble())
                if (TextUtils.isEmpty(limitMax2)) {
                    Toast.makeText(this, "请输入每人限领张数", Toast.LENGTH_SHORT).show()
                    return
                }
                couponsBean?.limitReceive=(Integer.parseInt(limitMax2))//每人限领张数
                // ratio is set to 0 on every save, also when editing a bean that held another
                // value.
                couponsBean?.ratio=(0.000000)//抽佣比例，默认0

                // Reuses the intent that started this activity, so its other extras go back too.
                // The updated bean replaces the one sent in under the same key, and RESULT_OK
                // tells the caller to read it.
                val intent = intent
                val bundle = Bundle()
                bundle.putSerializable("pubic_params",couponsBean)
                intent.putExtras(bundle)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }
    }
}
