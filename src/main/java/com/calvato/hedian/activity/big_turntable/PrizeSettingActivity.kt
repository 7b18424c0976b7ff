/*
 * Edits one prize tier of a big-turntable lottery: a form with a live coupon preview whose values
 * are posted to the server to add, update or clear the tier. The caller passes a tier number and
 * an identifier. When the identifier is the text "null", the form starts blank and submit adds a
 * tier; otherwise the stored tier is fetched to prefill the form and submit updates it. Each
 * request is built in the shared MyParms.maps, sent through HttpRequest with this activity as
 * listener, and the map is cleared right after the call. Replies arrive in requestSuccess keyed by
 * endpoint path, where they prefill the form, keep an uploaded image address for the next submit,
 * or return a result to the caller and finish.
 */
package com.calvato.hedian.activity.big_turntable

import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast

import androidx.cardview.widget.CardView
import androidx.core.content.FileProvider
import androidx.core.os.EnvironmentCompat

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.Glide
import com.jzxiang.pickerview.TimePickerDialog
import com.jzxiang.pickerview.data.Type
import com.jzxiang.pickerview.listener.OnDateSetListener
import com.calvato.hedian.R
import com.calvato.mylibrary.MyParms
import com.calvato.mylibrary.base.BaseActivity
import com.calvato.mylibrary.bean.PrizeGradeItemBean
import com.calvato.mylibrary.dialog.PhotoDialog
import com.calvato.mylibrary.iml.OnDialogListener
import com.calvato.mylibrary.iml.RequestResultListener
import com.calvato.mylibrary.tools.HttpRequest
import com.calvato.mylibrary.tools.PublicTools
import com.calvato.mylibrary.tools.SPUtils
import com.calvato.mylibrary.tools.getPhotoFromPhotoAlbum

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Acts as its own click, radio, dialog, date and request listener, so each callback lands in one
 * of the overrides below and is told apart by view id, group id, dialog position or endpoint path.
 */
class PrizeSettingActivity : BaseActivity(), View.OnClickListener,
        RadioGroup.OnCheckedChangeListener, OnDialogListener, RequestResultListener, OnDateSetListener {

    /**
     * Tier number sent as awards on submit; read from the pubic_flag extra, defaulting to 1.
     */
    @Volatile
    var prizeGrade = 1


    /**
     * Identifier of the tier being edited, from the pubic_other_flag extra; the literal text
     * "null" selects add mode in initView and on submit, anything else is sent as uid to fetch,
     * update or clear.
     */
    @Volatile
    var uid: String? = null

    /**
     * Request code for the camera capture, matched in onActivityResult against
     * REQUEST_ORIGINAL_PHOTO (111) for the album pick, so the two values must differ.
     */
    @Volatile
    var REQUEST_ORIGINAL = 110

    @Volatile
    var REQUEST_ORIGINAL_PHOTO = 111

    /**
     * Capture target before Android 10; photoUri is the address handed to the camera, a MediaStore
     * row on 10 and later or a URI for photoFile before.
     */
    @Volatile
    var photoFile: File? = null

    @Volatile
    var photoUri: Uri? = null

    /**
     * True on API 29 and above, where toCamera has the camera write through MediaStore instead of
     * an app file.
     */
    val isAndroidQ = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q

    /**
     * Copy of photoUri kept for onActivityResult, because on Android 10 and later this URI is the
     * only record of where the camera saved the picture.
     */
    @Volatile
    var mCameraUri: Uri? = null

    /**
     * Absolute path of the pre-Android 10 capture file; onActivityResult uploads it when non-empty
     * and shows a failure toast otherwise.
     */
    @Volatile
    var mCameraImagePath: String? = null


    /**
     * Which date row the shared picker fills: 1 for start, any other value for end; onClick sets
     * it just before showing the dialog and onDateSet reads it.
     */
    @Volatile
    var timeType = 1

    /**
     * One year-month-day picker reused for both dates; built in initCalendar and null until then,
     * so the date rows do nothing before that call.
     */
    @Volatile
    var mDialogAll: TimePickerDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_prize_setting_view)
        // Order matters: initView reads the extras and may already send the fetch, initCalendar
        // builds the picker, and initData checks the default radios before initListener attaches
        // listeners, so those first checks do not run onCheckedChanged and the initial
        // visibilities come from the layout.
        initView()
        initCalendar()
        initData()
        initListener()
    }

    override fun initView() {
        prizeGrade = intent.getIntExtra("pubic_flag", 1)
        uid = intent.getStringExtra("pubic_other_flag")

        // Add mode has nothing to clear, so the clear button is hidden and the form stays blank.
        if ("null" == uid) {
            val clearBtn = findViewById<Button>(R.id.clearBtn)
            clearBtn.visibility = View.GONE

        } else {
            // Edit mode: fetch the stored tier; the reply reaches requestSuccess under the same
            // path and prefills the fields.
            MyParms.maps["uid"] = "" + uid
            HttpRequest.httpRequest.postRequestKVP(2, "Api/Platform/findLotteryRewardLogInfoUid", MyParms.maps, this)
            // Cleared straight after posting so the uid is not carried into the next request built
            // in the shared map.
            MyParms.maps.clear()
            // The loading dialog stays up until one of the three request callbacks calls
            // disLoadDialog.
            showLoadDialog()

        }
    }

    override fun initData() {
        val rgTypeChoose = findViewById<RadioGroup>(R.id.rgTypeChoose)
        // Defaults are coupon prize, discount style and day-count validity; a fetched tier may
        // check other buttons later in requestSuccess.
        rgTypeChoose.check(R.id.rbTypeOne)

        val rgChoose = findViewById<RadioGroup>(R.id.rgChoose)
        rgChoose.check(R.id.rbDiscount)

        val rgChooseTime = findViewById<RadioGroup>(R.id.rgChooseTime)
        rgChooseTime.check(R.id.rbCount)


    }

    override fun initListener() {
        val flLeft = findViewById<FrameLayout>(R.id.flLeft)
        flLeft.setOnClickListener(this)

        val submitBtn = findViewById<Button>(R.id.submitBtn)
        submitBtn.setOnClickListener(this)

        val llStartTime = findViewById<LinearLayout>(R.id.llStartTime)
        llStartTime.setOnClickListener(this)

        val llEndTime = findViewById<LinearLayout>(R.id.llEndTime)
        llEndTime.setOnClickListener(this)


        val rvImage = findViewById<ImageView>(R.id.rvImage)
        rvImage.setOnClickListener(this)

        val clearBtn = findViewById<Button>(R.id.clearBtn)
        clearBtn.setOnClickListener(this)

        val rgTypeChoose = findViewById<RadioGroup>(R.id.rgTypeChoose)
        rgTypeChoose.setOnCheckedChangeListener(this)

        val rgChoose = findViewById<RadioGroup>(R.id.rgChoose)
        rgChoose.setOnCheckedChangeListener(this)

        val rgChooseTime = findViewById<RadioGroup>(R.id.rgChooseTime)
        rgChooseTime.setOnCheckedChangeListener(this)

        val etFold = findViewById<EditText>(R.id.etFold)
        // Mirrors the discount into the preview; a blank field keeps the last preview text because
        // there is no else branch.
        etFold.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(str: Editable?) {
                if (!str.isNullOrBlank()) {
                    val tvFold = findViewById<TextView>(R.id.tvFold)
                    tvFold.text = "" + str
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        /***
         * 监听自定义文字
         */
        val etRange = findViewById<EditText>(R.id.etRange)
        // An empty range falls back to the storewide label, the same label requestSuccess uses
        // when the stored range is blank.
        etRange.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(str: Editable?) {
                if (!str.isNullOrBlank()) {
                    val tvType = findViewById<TextView>(R.id.tvType)
                    tvType.text = "" + str
                } else {
                    val tvType = findViewById<TextView>(R.id.tvType)
                    tvType.text = "全店通用"
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        /**
         * 监听使用门槛
         */
        val etThreshold = findViewById<EditText>(R.id.etThreshold)
        // Typing 100 puts 100 into the threshold sentence of the preview; clearing the field
        // switches it to the no-threshold label.
        etThreshold.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(str: Editable?) {
                if (!str.isNullOrBlank()) {
                    val tvFullUse = findViewById<TextView>(R.id.tvFullUse)
                    tvFullUse.text = String.format("满%s元可以用", str)
                } else {
                    val tvFullUse = findViewById<TextView>(R.id.tvFullUse)
                    tvFullUse.text = "无门槛"
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })


        /***
         * 监听自定义天数
         */
        val etTime = findViewById<EditText>(R.id.etTime)
        // Shows the day count in the validity preview, so 30 becomes a 30-day line; blank input
        // keeps the previous text, and onDateSet may overwrite the same view with a date range.
        etTime.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(str: Editable?) {
                if (!str.isNullOrBlank()) {
                    val tvDate = findViewById<TextView>(R.id.tvDate)
                    tvDate.text = String.format("有效期：%s天", str)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
    }

    /**
     * Choice from the PhotoDialog opened by tapping the picture: 1 starts the camera, 2 opens the
     * album, other positions are ignored.
     */
    override fun onDialogListener(position: Int, data: Any?, data2: Any?) {
        when (position) {
            1 -> {
                toCamera()
            }
            2 -> {
                toPhoto()

            }
        }

    }

    /**
     * Each group toggles a pair of alternative sections; the same switches run when requestSuccess
     * checks a different button, so prefilling a tier also shows the matching sections.
     */
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {

        when (group?.id) {

            R.id.rgTypeChoose -> {
                when (checkedId) {
                    // Coupon prize: show the coupon section and hide the picture and custom-prize
                    // sections; submit then reads the coupon inputs.
                    R.id.rbTypeOne -> {
                        val llImgLay = findViewById<LinearLayout>(R.id.llImgLay)
                        llImgLay.visibility = View.GONE

                        val llCustomLay = findViewById<LinearLayout>(R.id.llCustomLay)
                        llCustomLay.visibility = View.GONE

                        val llCouponLay = findViewById<LinearLayout>(R.id.llCouponLay)
                        llCouponLay.visibility = View.VISIBLE

                    }
                    // Custom prize: show the picture and custom inputs; submit reads tvPrizeName
                    // and tvPrizeRange instead of the coupon inputs.
                    R.id.rbTypeTwo -> {
                        val llImgLay = findViewById<LinearLayout>(R.id.llImgLay)
                        llImgLay.visibility = View.VISIBLE

                        val llCustomLay = findViewById<LinearLayout>(R.id.llCustomLay)
                        llCustomLay.visibility = View.VISIBLE

                        val llCouponLay = findViewById<LinearLayout>(R.id.llCouponLay)
                        llCouponLay.visibility = View.GONE
                    }
                }

            }

            R.id.rgChooseTime -> {
                when (checkedId) {

                    // Date range: hide the day input and show the two date rows that feed
                    // onDateSet.
                    R.id.rbDate -> {
                        val etTime = findViewById<EditText>(R.id.etTime)
                        etTime.visibility = View.GONE

                        val llTimeLay = findViewById<LinearLayout>(R.id.llTimeLay)
                        llTimeLay.visibility = View.VISIBLE
                    }

                    R.id.rbCount -> {

                        val etTime = findViewById<EditText>(R.id.etTime)
                        etTime.visibility = View.VISIBLE

                        val llTimeLay = findViewById<LinearLayout>(R.id.llTimeLay)
                        llTimeLay.visibility = View.GONE

                    }
                }
            }

            R.id.rgChoose -> {
                when (checkedId) {
                    // Discount style shows the discount and threshold cards with the first preview
                    // layout; the preferential style hides them and shows the second layout, whose
                    // etOnePrice and etTwoPrice submit reads.
                    R.id.rbDiscount -> {
                        val cvDiscount = findViewById<CardView>(R.id.cvDiscount)
                        cvDiscount.visibility = View.VISIBLE

                        val cvThreshold = findViewById<CardView>(R.id.cvThreshold)
                        cvThreshold.visibility = View.VISIBLE

                        val llOneLay = findViewById<LinearLayout>(R.id.llOneLay)
                        llOneLay.visibility = View.VISIBLE

                        val llTwoLay = findViewById<LinearLayout>(R.id.llTwoLay)
                        llTwoLay.visibility = View.GONE


                    }
                    R.id.rbPreferential -> {
                        val cvDiscount = findViewById<CardView>(R.id.cvDiscount)
                        cvDiscount.visibility = View.GONE

                        val cvThreshold = findViewById<CardView>(R.id.cvThreshold)
                        cvThreshold.visibility = View.GONE

                        val llOneLay = findViewById<LinearLayout>(R.id.llOneLay)
                        llOneLay.visibility = View.GONE

                        val llTwoLay = findViewById<LinearLayout>(R.id.llTwoLay)
                        llTwoLay.visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            //时间
            R.id.llStartTime -> {
                // timeType must be set before show so onDateSet knows which row to fill; the
                // string passed to show is only the fragment tag.
                timeType = 1
                mDialogAll?.show(supportFragmentManager, "年_月_日")

            }
            R.id.llEndTime -> {
                timeType = 2
                mDialogAll?.show(supportFragmentManager, "年_月_日")
            }
            R.id.flLeft -> {
                finish()
            }

            R.id.submitBtn -> {
                // The request is built in the shared map as each field passes its check; on the
                // first empty field a toast names it and the method returns without sending.
                MyParms.maps["awards"] = "" + prizeGrade //奖品等级
                MyParms.maps["storeId"] = "" + SPUtils.spUtils.get(this, "store_id", "")
                //奖项名称
                val etGrade = findViewById<EditText>(R.id.etGrade)
                val grade = etGrade.editableText.toString().trim()
                if (TextUtils.isEmpty(grade)) {
                    val show = Toast.makeText(this, "请输入奖项名称", Toast.LENGTH_SHORT)
                    show.show()
                    return
                }
                MyParms.maps["name"] = "" + grade

                val rgTypeChoose = findViewById<RadioGroup>(R.id.rgTypeChoose)
                when {
                    // Any button other than the coupon one counts as custom, so content becomes 1
                    // and the coupon inputs are not read.
                    rgTypeChoose.checkedRadioButtonId != R.id.rbTypeOne -> {
                        MyParms.maps["content"] = "1" //优惠券0     自定义1
                        val tvPrizeName = findViewById<EditText>(R.id.tvPrizeName)
                        val prizeName = tvPrizeName.editableText.toString().trim()
                        if (TextUtils.isEmpty(prizeName)) {
                            val show = Toast.makeText(this, "请输入奖品名称", Toast.LENGTH_SHORT)
                            show.show()
                            return
                        }
                        MyParms.maps["title"] = "" + prizeName
                        val tvPrizeRange = findViewById<EditText>(R.id.tvPrizeRange)
                        val prizeRange = tvPrizeRange.editableText.toString().trim()
                        if (TextUtils.isEmpty(prizeRange)) {
                            val show = Toast.makeText(this, "请输入适用范围", Toast.LENGTH_SHORT)
                            show.show()
                            return
                        }
                        MyParms.maps["range"] = "" + prizeRange

                    }
                    else -> {

                        // Coupon prize: content 0, then contentType 1 for discount or 0 for a
                        // fixed reduction, each filling couponAmount and couponFullAmount from its
                        // own pair of inputs.
                        MyParms.maps["content"] = "0" //优惠券0     自定义1
                        val rgChoose = findViewById<RadioGroup>(R.id.rgChoose)
                        when (rgChoose.checkedRadioButtonId) {
                            R.id.rbDiscount -> {
                                MyParms.maps["contentType"] = "1" //       折扣1      优惠0
                                val etFold = findViewById<EditText>(R.id.etFold)
                                val fold = etFold.editableText.toString().trim()//折扣

                                val etThreshold = findViewById<EditText>(R.id.etThreshold)
                                val threshold =
                                    etThreshold.editableText.toString().trim()//满多少元可用

                                if (TextUtils.isEmpty(fold)) {
                                    val show = Toast.makeText(this, "请输入折扣", Toast.LENGTH_SHORT)
                                    show.show()
                                    return
                                }
                                MyParms.maps["couponAmount"] = "" + fold
                                if (TextUtils.isEmpty(threshold)) {
                                    val show = Toast.makeText(this, "请输入使用门槛", Toast.LENGTH_SHORT)
                                    show.show()
                                    return
                                }
                                MyParms.maps["couponFullAmount"] = "" + threshold

                            }
                            else -> {
                                MyParms.maps["contentType"] = "0" //       折扣1      优惠0
                                val etOnePrice = findViewById<EditText>(R.id.etOnePrice)
                                val onePrice =
                                    etOnePrice.editableText.toString().trim()

                                val etTwoPrice = findViewById<EditText>(R.id.etTwoPrice)
                                val twoPrice = etTwoPrice.editableText.toString().trim()//满多少元可用
                                if (TextUtils.isEmpty(onePrice)) {
                                    val show = Toast.makeText(this, "请输入优惠", Toast.LENGTH_SHORT)
                                    show.show()
                                    return
                                }
                                MyParms.maps["couponAmount"] = "" + onePrice
                                if (TextUtils.isEmpty(twoPrice)) {
                                    val show = Toast.makeText(this, "请输入可用", Toast.LENGTH_SHORT)
                                    show.show()
                                    return
                                }
                                MyParms.maps["couponFullAmount"] = "" + twoPrice
                            }
                        }
                        // Both coupon styles also require the usage range; a custom prize took its
                        // range from tvPrizeRange instead.
                        val etRange = findViewById<EditText>(R.id.etRange)
                        val range = etRange.editableText.toString().trim()//使用范围

                        if (TextUtils.isEmpty(range)) {
                            val show = Toast.makeText(this, "请输入使用范围", Toast.LENGTH_SHORT)
                            show.show()
                            return
                        }
                        MyParms.maps["range"] = "" + range
                    }
                }


                val rgChooseTime = findViewById<RadioGroup>(R.id.rgChooseTime)
                when (rgChooseTime.checkedRadioButtonId) {
                    // Day-count validity sends couponType 1 with days; the date-range branch sends
                    // couponType 0 with startTime and endTime.
                    R.id.rbCount -> {
                        MyParms.maps["couponType"] = "1"
                        val etTime = findViewById<EditText>(R.id.etTime)
                        val typing = etTime.editableText.toString().trim()
                        if (TextUtils.isEmpty(typing)) {
                            val show = Toast.makeText(this, "请输入天数", Toast.LENGTH_SHORT)
                            show.show()
                            return

                        }
                        MyParms.maps["days"] = "" + typing
                    }
                    // The start and end dates are read from the shown texts and put into the map
                    // as startTime and endTime once they pass the checks below.
                    R.id.rbDate -> {
                        MyParms.maps["couponType"] = "0"
                        val tvStartTime = findViewById<TextView>(R.id.tvStartTime)
                        val startTime = tvStartTime.text.toString().trim()
                        val tvEndTime = findViewById<TextView>(R.id.tvEndTime)
                        val endTime = tvEndTime.text.toString().trim()

                        // A row still showing its prompt text means no date was picked, since
                        // onDateSet replaces that text with the chosen date.
                        if (startTime == "请选择开始时间") {
                            val show = Toast.makeText(this, "请选择开始时间", Toast.LENGTH_SHORT)
                            show.show()
                            return
                        }

                        if (endTime == "请选择结束时间") {
                            val show = Toast.makeText(this, "请选择结束时间", Toast.LENGTH_SHORT)
                            show.show()
                            return
                        }

                        // Dashes are removed and the digits compared as integers, so the end must
                        // come strictly after the start: 1-10 against 1-02 gives 110 - 102 = 8 and
                        // passes, while equal texts give 0 and are refused.
                        if ((endTime.replace("-", "").toInt() - startTime.replace("-", "").toInt()) <= 0) {
                            val show = Toast.makeText(this, "请重新时间选择！", Toast.LENGTH_SHORT)
                            show.show()
                            return
                        }
                        // Put again here because the entries onDateSet wrote are removed whenever
                        // another request clears the map in between.
                        MyParms.maps["startTime"] = "" + startTime
                        MyParms.maps["endTime"] = "" + endTime
                    }

                }


                //奖品数量
                val tvPrizeCount = findViewById<EditText>(R.id.tvPrizeCount)
                // Count, daily cap and win probability are sent as typed; only emptiness is
                // checked, not range or format.
                val count = tvPrizeCount.editableText.toString().trim()
                if (TextUtils.isEmpty(count)) {
                    val show = Toast.makeText(this, "请输入奖品数量", Toast.LENGTH_SHORT)
                    show.show()
                    return

                } else {
                    MyParms.maps["rewardNum"] = "" + count

                }


                val tvGoOnline = findViewById<EditText>(R.id.tvGoOnline)
                val online = tvGoOnline.editableText.toString().trim()

                if (TextUtils.isEmpty(online)) {
                    val show = Toast.makeText(this, "请输入每日上限", Toast.LENGTH_SHORT)
                    show.show()
                    return

                } else {
                    MyParms.maps["dailyCap"] = "" + online

                }


                val tvProbability = findViewById<EditText>(R.id.tvProbability)
                val probability = tvProbability.editableText.toString().trim()

                if (TextUtils.isEmpty(probability)) {
                    val show = Toast.makeText(this, "请输入中奖概率", Toast.LENGTH_SHORT)
                    show.show()
                    return
                } else {
                    MyParms.maps["winProbability"] = "" + probability

                }


                // Add or update is chosen by uid as in initView, and update also needs uid in the
                // map; both replies share one branch in requestSuccess.
                if ("null" == uid) {
                    HttpRequest.httpRequest.postRequestKVP(2, "Api/Platform/addTurntableLotteryLogInfo", MyParms.maps, this)
                } else {
                    MyParms.maps["uid"] = "" + uid
                    HttpRequest.httpRequest.postRequestKVP(2, "Api/Platform/updateTurntableLotteryLogInfo", MyParms.maps, this)
                }

                MyParms.maps.clear()
                showLoadDialog()
            }
            R.id.clearBtn -> {
                // Clears this tier on the server; the reply finishes the screen with RESULT_OK.
                MyParms.maps["uid"] = "" + uid
                HttpRequest.httpRequest.postRequestKVP(2, "Api/Platform/clearOneLotteryRewardInfo", MyParms.maps, this)
                MyParms.maps.clear()
                showLoadDialog()

            }
            R.id.rvImage -> {
                // The dialog reports back through onDialogListener with 1 for camera or 2 for
                // album.
                PhotoDialog(this, this, 2)
                        .show()
            }
        }

    }


    /**
     * Formats the picked time with PublicTools.tools.getTimes and writes it to the row chosen by
     * timeType and into the shared map; the validity preview becomes a start~end range only once
     * the other row holds a date rather than its prompt.
     */
    override fun onDateSet(timePickerView: TimePickerDialog?, millseconds: Long) {

        val date = Date(millseconds)
        val time = PublicTools.tools.getTimes(date)
        if (1 == timeType) {
            val tvStartTime = findViewById<TextView>(R.id.tvStartTime)
            tvStartTime.text = "" + time
            MyParms.maps["startTime"] = "" + time
            val tvEndTime = findViewById<TextView>(R.id.tvEndTime)
            val endTime = tvEndTime.text.toString().trim()
            if ("请选择结束时间" != endTime) {
                val tvDate = findViewById<TextView>(R.id.tvDate)
                tvDate.text = "有效期：" + time + "~" + endTime
            }
        } else {
            val tvEndTime = findViewById<TextView>(R.id.tvEndTime)
            tvEndTime.text = "" + time
            MyParms.maps["endTime"] = "" + time
            val tvStartTime = findViewById<TextView>(R.id.tvStartTime)
            val startTime = tvStartTime.text.toString().trim()
            if ("请选择开始时间" != startTime) {
                val tvDate = findViewById<TextView>(R.id.tvDate)
                tvDate.text = "有效期：" + startTime + "~" + time
            }
        }

    }


    /**
     * Year-month-day wheels, not cyclic, opening on the current time; this activity is the
     * callback, so picks arrive in onDateSet.
     */
    private fun initCalendar() {
        mDialogAll = TimePickerDialog.Builder()
                .setCallBack(this)
                .setCancelStringId("取消")
                .setSureStringId("确认")
                .setTitleStringId("时间")
                .setCyclic(false)
                .setCurrentMillseconds(System.currentTimeMillis())
                .setThemeColor(this.resources.getColor(R.color.deep_zs))
                .setType(Type.YEAR_MONTH_DAY)
                .setWheelItemTextNormalColor(this.resources.getColor(R.color.timetimepicker_default_text_color))
                .setWheelItemTextSelectorColor(this.resources.getColor(R.color.black))
                .setWheelItemTextSize(12)
                .build()
    }


    //拍照
    fun toCamera() {
        //创建拍照存储的图片文件
        if (isAndroidQ) {
            // On Android 10 and later the camera writes into a new MediaStore row, so no file is
            // prepared and mCameraImagePath is not set here.
            photoUri = createImageUri()
        } else {
            photoUri = null
            // Before 10 an app-owned JPEG is created first; a null or missing file shows a toast
            // and leaves photoUri null, so the camera is not launched.
            photoFile = createImageFile()
            if (photoFile != null) {
                if (photoFile!!.exists()) {
                    mCameraImagePath = photoFile?.absolutePath
                    // From API 24 a file URI may not be handed to another app, so the file is
                    // shared through FileProvider, whose authority must match the provider
                    // declared in the manifest.
                    if (Build.VERSION.SDK_INT >= 24) {
                        photoUri = FileProvider.getUriForFile(this, "com.calvato.hedian.fileprovider", photoFile!!)
                    } else {
                        photoUri = Uri.fromFile(photoFile)
                    }
                } else {
                    Toast.makeText(this, "创建失败", Toast.LENGTH_SHORT).show()
                }
            } else {
                Toast.makeText(this, "创建失败", Toast.LENGTH_SHORT).show()
            }
        }

        // Saved for onActivityResult; the camera only starts when a target URI exists.
        mCameraUri = photoUri
        if (photoUri != null) {
            val openCameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            // EXTRA_OUTPUT has the camera write the full image to photoUri, which is why
            // onActivityResult does not read the returned intent for this request.
            openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
            startActivityForResult(openCameraIntent, REQUEST_ORIGINAL)
        }
    }

    /**
     * 打开相册
     */
    fun toPhoto() {
        // Accepts any image type; the chosen content URI comes back as data.data in
        // onActivityResult under REQUEST_ORIGINAL_PHOTO.
        val intent = Intent()
        intent.action = Intent.ACTION_PICK
        intent.type = "image/*"
        startActivityForResult(intent, REQUEST_ORIGINAL_PHOTO)
    }

    /**
     * 创建用来存储图片的文件，以时间来命名就不会产生命名冲突
     */
    private fun createImageFile(): File? {
        // Timestamp prefix down to the second; createTempFile adds its own random digits before
        // the .jpg suffix, so two shots in one second still get different names.
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
        val imageFileName = timeStamp
        // App-specific pictures folder on external storage; mkdir creates only the last folder
        // level.
        val storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        if (!storageDir!!.exists()) {
            storageDir.mkdir()
        }
        val tempFile = File.createTempFile(imageFileName, ".jpg", storageDir)
        // Returns null unless the storage holding the file is mounted, which toCamera treats as a
        // failure.
        val state = EnvironmentCompat.getStorageState(tempFile)
        return if (state == Environment.MEDIA_MOUNTED) {
            tempFile
        } else null
    }

    private fun createImageUri(): Uri? {
        // Uses the external MediaStore collection when shared storage is mounted and the internal
        // one otherwise; inserting empty values creates the row and returns its URI, or null,
        // which stops toCamera.
        val status = Environment.getExternalStorageState()
        // 判断是否有SD卡,优先使用SD卡存储,当没有SD卡时使用手机存储
        return if (status == Environment.MEDIA_MOUNTED) {
            contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues())
        } else {
            contentResolver.insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, ContentValues())
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are ignored without a message.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_ORIGINAL) {
                if (isAndroidQ) {
                    //Android 10 使用图片uri加载 （统一处理返回的是String类型，所以这里吧uri解析成文件路径使用）
                    val path = getPhotoFromPhotoAlbum.getRealPathFromUri(this, mCameraUri)
                    // Resolves a file path from the URI saved before launch, since uploadImage
                    // takes a path.
                    uploadImage(path)
                } else {
                    //当拍摄的照片选用原图时,返回的data为空,这时要从mCameraImagePath来判断照片是否拍摄成功
                    if (TextUtils.isEmpty(mCameraImagePath)) {
                        Toast.makeText(this, "拍照失败", Toast.LENGTH_SHORT).show()
                    } else {
                        uploadImage(mCameraImagePath!!)
                    }
                }
            } else if (requestCode == REQUEST_ORIGINAL_PHOTO) {
                // Album picks go through the same path lookup; an empty result is only logged and
                // nothing is uploaded.
                val picturePath = getPhotoFromPhotoAlbum.getRealPathFromUri(this, data?.data)
                Log.e("CameraActivity", "相册返回：$picturePath")
                if (!TextUtils.isEmpty(picturePath)) {
                    uploadImage(picturePath)
                }
            }
        }


    }


    /**
     * Posts the path as a multipart upload under multipartFile; the image address comes back in
     * requestSuccess under uploadflv/upload.
     */
    fun uploadImage(imagePath: String) {
        MyParms.maps["multipartFile"] = "" + imagePath
        HttpRequest.httpRequest.postMultipart(1, "uploadflv/upload", MyParms.maps, this)
        MyParms.maps.clear()
        showLoadDialog()
    }

    /**
     * Server-reported failure: hides the loader and shows the body's error_message, leaving the
     * form as it was.
     */
    override fun requestFailureData(action: String, body: JSONObject?) {
        runOnUiThread {
            disLoadDialog()
            val show = Toast.makeText(this, body?.getString("error_message").toString(), Toast.LENGTH_SHORT)
            show.show()

        }
    }

    /**
     * Switches on the endpoint path given to HttpRequest and runs on the UI thread because views
     * and the loading dialog are touched here.
     */
    override fun requestSuccess(action: String, body: JSONObject?) {

        runOnUiThread {
            disLoadDialog()
            when (action) {
                "uploadflv/upload" -> {
                    val imgSrc = body?.getJSONObject("data")?.getString("imgSrc")
                    if (!imgSrc.isNullOrBlank()) {
                        // Kept in the shared map until the next request clears it, so a following
                        // submit sends it; the image is also shown in the picture slot.
                        MyParms.maps["rewardImg"] = "" + imgSrc
                        Glide.with(this)
                                .load(imgSrc)
                                .placeholder(R.mipmap.loading)
                                .error(R.mipmap.loading)
                                .into(findViewById<ImageView>(R.id.rvImage))
                    }

                }
                "Api/Platform/findLotteryRewardLogInfoUid" -> {
                    // Parsed into PrizeGradeItemBean; a null bean leaves the form unchanged.
                    val info =
                            JSON.parseObject(body?.getJSONObject("data").toString(), PrizeGradeItemBean::class.java)
                    if (info != null) {
                        //奖项名称
                        val etGrade = findViewById<EditText>(R.id.etGrade)
                        etGrade.setText(info.name)
                        //优惠券0     自定义1
                        when (info.content) {
                            0 -> {
                                val rgTypeChoose = findViewById<RadioGroup>(R.id.rgTypeChoose)
                                rgTypeChoose.check(R.id.rbTypeOne)

                            }
                            1 -> {
                                val rgTypeChoose = findViewById<RadioGroup>(R.id.rgTypeChoose)
                                rgTypeChoose.check(R.id.rbTypeTwo)
                            }
                        }
                        //       折扣1      优惠0
                        when (info.contentType) {
                            0 -> {
                                val rgChoose = findViewById<RadioGroup>(R.id.rgChoose)
                                rgChoose.check(R.id.rbPreferential)

                                // Only the reduction style fills its own pair here; the discount
                                // inputs below are filled for every tier.
                                val etOnePrice = findViewById<EditText>(R.id.etOnePrice)
                                etOnePrice.setText("" + info.couponAmount)

                                val etTwoPrice = findViewById<EditText>(R.id.etTwoPrice)//满多少元可用
                                etTwoPrice.setText("" + info.couponFullAmount)

                            }
                            1 -> {
                                val rgChoose = findViewById<RadioGroup>(R.id.rgChoose)
                                rgChoose.check(R.id.rbDiscount)

                            }
                        }


                        val tvPrizeName = findViewById<EditText>(R.id.tvPrizeName)
                        tvPrizeName.setText(info.title)


                        val tvPrizeRange = findViewById<EditText>(R.id.tvPrizeRange)
                        tvPrizeRange.setText(info.range)

                        // couponAmount goes to both the preview and etFold whatever the style, and
                        // setText also runs the etFold watcher.
                        val tvFold = findViewById<TextView>(R.id.tvFold)
                        tvFold.text = "" + info.couponAmount

                        val etFold = findViewById<EditText>(R.id.etFold)
                        etFold.setText("" + info.couponAmount)

                        // A threshold of 0 or less shows the no-threshold label and leaves
                        // etThreshold untouched; %S prints a number with the same digits as %s.
                        if (info.couponFullAmount > 0) {
                            val tvFullUse = findViewById<TextView>(R.id.tvFullUse)//满多少元可用
                            tvFullUse.text = String.format("满%S元可用", info.couponFullAmount)

                            val etThreshold = findViewById<EditText>(R.id.etThreshold)//满多少元可用
                            etThreshold.setText("" + info.couponFullAmount)

                        } else {
                            val tvFullUse = findViewById<TextView>(R.id.tvFullUse)//满多少元可用
                            tvFullUse.text = "无门槛"
                        }


                        val range = info.range ?: ""
                        if (!range.isNullOrBlank()) {
                            val tvType = findViewById<TextView>(R.id.tvType)
                            tvType.text = "" + info.range

                            val etRange = findViewById<EditText>(R.id.etRange)
                            etRange.setText("" + info.range)
                        } else {
                            val tvType = findViewById<TextView>(R.id.tvType)
                            tvType.text = "全店通用"

                        }

                        // couponType 0 restores both date rows and the range preview, so submit
                        // finds dates instead of prompt texts; any other value restores the day
                        // count.
                        if (info.couponType == 0) {
                            val rgChooseTime = findViewById<RadioGroup>(R.id.rgChooseTime)
                            rgChooseTime.check(R.id.rbDate)
                            val days = info.startTime
                            val endTime = info.endTime

                            val tvDate = findViewById<TextView>(R.id.tvDate)
                            tvDate.text = String.format("有效期：%s~%s", days, endTime)

                            val tvStartTime = findViewById<TextView>(R.id.tvStartTime)
                            tvStartTime.text = days

                            val tvEndTime = findViewById<TextView>(R.id.tvEndTime)
                            tvEndTime.text = endTime
                        } else {
                            val rgChooseTime = findViewById<RadioGroup>(R.id.rgChooseTime)
                            rgChooseTime.check(R.id.rbCount)
                            val days = info.days

                            val tvDate = findViewById<TextView>(R.id.tvDate)
                            tvDate.text = String.format("有效期：%s天", days)

                            val etTime = findViewById<EditText>(R.id.etTime)
                            etTime.setText("" + days)
                        }


                        val rvImage = findViewById<ImageView>(R.id.rvImage)
                        // A failed load shows the upload icon in the slot the user taps to pick a
                        // picture.
                        Glide.with(this)
                                .load(info.rewardImg)
                                .placeholder(R.mipmap.loading)
                                .error(R.mipmap.upload)
                                .into(rvImage)


                        //奖品数量
                        val tvPrizeCount = findViewById<EditText>(R.id.tvPrizeCount)
                        tvPrizeCount.setText("" + info.rewardNum)


                        val tvGoOnline = findViewById<EditText>(R.id.tvGoOnline)
                        tvGoOnline.setText("" + info.dailyCap)

                        val winProbability = "" + info.winProbability


                        val tvProbability = findViewById<EditText>(R.id.tvProbability)
                        tvProbability.setText(winProbability)


                    }

                }
                "Api/Platform/addTurntableLotteryLogInfo", "Api/Platform/updateTurntableLotteryLogInfo" -> {

                    // Returns uid and proportion joined by a dash in pubic_flag, so uid 7 and
                    // proportion 25 give 7-25, and a missing data object gives null-null; the
                    // incoming intent is reused as the result.
                    val uid = body?.getJSONObject("data")?.getIntValue("uid")
                    val proportion = body?.getJSONObject("data")?.getIntValue("proportion")
                    val intent = intent
                    intent.putExtra("pubic_flag", "" + uid + "-" + proportion)
                    setResult(RESULT_OK, intent)
                    finish()
                }


                "Api/Platform/clearOneLotteryRewardInfo" -> {
                    // Returns the incoming intent unchanged, so pubic_flag still holds the tier
                    // number the caller passed rather than a uid-proportion pair.
                    setResult(RESULT_OK, intent)
                    finish()
                }
            }
        }
    }

    /**
     * Transport failure: the message from HttpRequest is shown as is, and the form keeps its
     * values so the user can try again.
     */
    override fun requestFault(action: String, mistake: String) {
        runOnUiThread {
            disLoadDialog()
            val show = Toast.makeText(this, mistake, Toast.LENGTH_SHORT)
            show.show()

        }
    }
}
