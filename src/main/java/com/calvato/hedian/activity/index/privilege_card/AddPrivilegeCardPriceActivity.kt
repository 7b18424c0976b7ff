/*
 * Collects the price, use count and usage period of a card and previews them live on a card
 * mock-up; the "aliance_id" extra picks the mode, 1 for a new privilege card and 2 for editing a
 * union card. The AddPrivilegeCardBean passed in "pubic_flag" fills the inputs and the preview,
 * and text watchers copy later typing into the preview. A shared date picker fills the start and
 * end dates, and CardTypeActivity returns the card type through request code 111. On the next
 * button the inputs are checked in order and written back into the bean. The bean is then
 * forwarded to AddPrivilegeCardContentActivity and the earlier step's activity is closed.
 */
package com.calvato.hedian.activity.index.privilege_card

import android.app.Activity
import android.content.Intent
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
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.cardview.widget.CardView

import com.jzxiang.pickerview.TimePickerDialog
import com.jzxiang.pickerview.data.Type
import com.jzxiang.pickerview.listener.OnDateSetListener
import com.calvato.hedian.R
import com.calvato.hedian.activity.index.operation_center.CreateUnionCardActivity
import com.calvato.hedian.activity.index.operation_center.EditUnionCardActivity
import com.calvato.mylibrary.base.BaseActivity
import com.calvato.mylibrary.bean.AddPrivilegeCardBean
import com.calvato.mylibrary.tools.AppManager
import com.calvato.mylibrary.tools.PublicTools

import java.text.SimpleDateFormat
import java.util.Date

// 新增特权卡 / 编辑联盟卡（价钱及使用时间）
class AddPrivilegeCardPriceActivity : BaseActivity(), View.OnClickListener, RadioGroup.OnCheckedChangeListener, OnDateSetListener {
    /**
     * Built once in initCalendar and used for both the start and end date rows; timeType tells
     * onDateSet which row the picked date belongs to.
     */
    @Volatile
    var mDialogAll: TimePickerDialog? = null
    /**
     * 1 selects privilege-card mode and 2 selects union-card mode; it is read from the intent in
     * initData and forwarded unchanged to the next step.
     */
    @Volatile
    var dataType = 1
    /**
     * 1 while the start date is being picked and 2 while the end date is; onDateSet treats any
     * value other than 1 as the end date.
     */
    @Volatile
    var timeType = 1
    /**
     * The card record carried between steps; nextEditBtn overwrites its fields from the inputs
     * before passing it on.
     */
    @Volatile
    var addPrivilegeCardBean: AddPrivilegeCardBean? = null

    /**
     * initCalendar runs first so mDialogAll exists before any click, and initData runs before
     * initListener so its RadioGroup.check calls do not reach onCheckedChanged.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_privilege_card_price_view)
        initCalendar()
        initData()
        initListener()
    }

    /**
     * Copies each non-empty bean field into both its input and its preview view, then restyles the
     * screen for the mode in dataType.
     */
    override fun initData() {
        // A missing extra falls back to privilege-card mode.
        dataType = intent.getIntExtra("aliance_id", 1)
        addPrivilegeCardBean = intent.getSerializableExtra("pubic_flag") as AddPrivilegeCardBean
        val name = addPrivilegeCardBean?.name
        val cardTypeName = addPrivilegeCardBean?.cardTypeName
        val cardType = addPrivilegeCardBean?.cardType
        val advertise = addPrivilegeCardBean?.advertise
        val price = addPrivilegeCardBean?.price
        val num = addPrivilegeCardBean?.num
        val combinationType = addPrivilegeCardBean?.combinationType
        val days = addPrivilegeCardBean?.days
        if (!TextUtils.isEmpty(name)) {
            findViewById<TextView>(R.id.tvCardName).text = name
            findViewById<EditText>(R.id.etCardName).setText(name)
        }
        if (!TextUtils.isEmpty(cardTypeName)) {
            findViewById<TextView>(R.id.tvCardType).text = cardTypeName
            findViewById<TextView>(R.id.tvChooseCardType).text = cardTypeName
            // The tag keeps the card type code next to the shown name; nextEditBtn reads it back
            // into cardType, and onActivityResult replaces it.
            if (!TextUtils.isEmpty(cardType)) {
                findViewById<TextView>(R.id.tvChooseCardType).tag = cardType
            }
        }
        if (!TextUtils.isEmpty(advertise)) {
            findViewById<TextView>(R.id.tvCardAdv).text = advertise
            findViewById<EditText>(R.id.etCardAdv).setText(advertise)
        }
        // Privilege mode shows a single price; any other mode shows the retail price and the set
        // price, each showing "0" when absent.
        if (1 == dataType) {
            if (!TextUtils.isEmpty(price)) {
                findViewById<TextView>(R.id.tvCardPrice).text = price
            }
        } else {
            findViewById<TextView>(R.id.tvRetailPrice).text = addPrivilegeCardBean?.price ?: "0"
            findViewById<TextView>(R.id.tvFinalPrice).text = addPrivilegeCardBean?.setPrice ?: "0"
        }
        if (!TextUtils.isEmpty(num)) {
            findViewById<EditText>(R.id.etCardUseCount).setText(num)
        }
        if (!TextUtils.isEmpty(combinationType)) {
            // "3" is a day-count period and "2" is a date range, the same codes nextEditBtn writes
            // back at the end.
            if ("3" == combinationType) {
                findViewById<EditText>(R.id.etTime).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.llTimeLay).visibility = View.GONE
                // No change listener is registered yet, so the visibility of the days input and
                // the date row is set by hand just above.
                findViewById<RadioGroup>(R.id.rgChooseTime).check(R.id.rbUseTime)
                if (!TextUtils.isEmpty(days)) {
                    findViewById<EditText>(R.id.etTime).setText(days)
                    findViewById<TextView>(R.id.tvCardTime).text = String.format("使用期：%s天", days)
                }
            } else if ("2" == combinationType) {
                findViewById<EditText>(R.id.etTime).visibility = View.GONE
                findViewById<LinearLayout>(R.id.llTimeLay).visibility = View.VISIBLE
                findViewById<RadioGroup>(R.id.rgChooseTime).check(R.id.rbValidTime)
                var startTime = ""
                // The stored start time is read as a millisecond count and shown as yyyy-MM-dd;
                // when it is empty, the placeholder prompt is kept, and later checks compare
                // against that exact text.
                startTime = if (TextUtils.isEmpty(addPrivilegeCardBean?.startTime)) {
                    "请选择开始时间"
                } else {
                    val dw = SimpleDateFormat("yyyy-MM-dd")
                    val time = addPrivilegeCardBean?.startTime!!.toLong()
                    val cal = Date(time)
                    dw.format(cal)
                }
                findViewById<TextView>(R.id.tvStartTime).text = startTime
                var endTime = ""
                endTime = if (TextUtils.isEmpty(addPrivilegeCardBean?.endTime)) {
                    "请选择结束时间"
                } else {
                    val dw = SimpleDateFormat("yyyy-MM-dd")
                    val time = addPrivilegeCardBean?.endTime!!.toLong()
                    val cal = Date(time)
                    dw.format(cal)
                }
                findViewById<TextView>(R.id.tvEndTime).text = endTime
                // A date range missing either end leaves the bare label "使用期", which is the exact
                // text nextEditBtn rejects as an empty period.
                if ("请选择结束时间" == endTime || "请选择开始时间" == startTime) {
                    findViewById<TextView>(R.id.tvCardTime).text = "使用期"
                } else {
                    findViewById<TextView>(R.id.tvCardTime).text = "使用期：$startTime-$endTime"
                }
            }
        } else {
            // With no stored combination type, the day-count option is preselected.
            findViewById<RadioGroup>(R.id.rgChooseTime).check(R.id.rbUseTime)
        }
        // The two modes differ only in titles, hints, which price block and extra card are shown,
        // the preview background and the preview text colour.
        if (dataType == 1) {
            findViewById<TextView>(R.id.tvCardPrice).text = addPrivilegeCardBean?.price ?: "0"
            findViewById<TextView>(R.id.tvTitle).text = "新增特权卡"
            findViewById<TextView>(R.id.tvTwoTip).text = "特权卡信息"
            findViewById<Button>(R.id.seeUnionCardBtn).visibility = View.GONE
            findViewById<LinearLayout>(R.id.llPrivilageCardLay).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.llUnionLay).visibility = View.GONE
            findViewById<CardView>(R.id.cvFive).visibility = View.VISIBLE
            findViewById<EditText>(R.id.etCardName).hint = "请输入特权卡名称"
            findViewById<RelativeLayout>(R.id.rlContentLay).background = resources.getDrawable(R.mipmap.privilege_card_empty)
            findViewById<TextView>(R.id.tvCardName).setTextColor(resources.getColor(R.color.heavy_brown))
            findViewById<TextView>(R.id.tvCardType).setTextColor(resources.getColor(R.color.heavy_brown))
            findViewById<TextView>(R.id.tvCardAdv).setTextColor(resources.getColor(R.color.heavy_brown))
            findViewById<TextView>(R.id.tvCardTime).setTextColor(resources.getColor(R.color.heavy_brown))
            findViewById<TextView>(R.id.tvCardPrice).setTextColor(resources.getColor(R.color.heavy_brown))
            findViewById<TextView>(R.id.tvCardTypeTip).text = "特权卡类型"
        } else if (dataType == 2) {
            findViewById<TextView>(R.id.tvTitle).text = "编辑联盟卡"
            findViewById<TextView>(R.id.tvTwoTip).text = "联盟卡信息"
            findViewById<Button>(R.id.seeUnionCardBtn).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.llPrivilageCardLay).visibility = View.GONE
            findViewById<LinearLayout>(R.id.llUnionLay).visibility = View.VISIBLE
            findViewById<CardView>(R.id.cvFive).visibility = View.GONE
            findViewById<EditText>(R.id.etCardName).hint = "请输入联盟卡名称"
            findViewById<RelativeLayout>(R.id.rlContentLay).background = resources.getDrawable(R.mipmap.union_card_empty)
            findViewById<TextView>(R.id.tvCardName).setTextColor(resources.getColor(R.color.dan_jin))
            findViewById<TextView>(R.id.tvCardType).setTextColor(resources.getColor(R.color.dan_jin))
            findViewById<TextView>(R.id.tvCardAdv).setTextColor(resources.getColor(R.color.dan_jin))
            findViewById<TextView>(R.id.tvCardTime).setTextColor(resources.getColor(R.color.dan_jin))
            findViewById<TextView>(R.id.tvCardPrice).setTextColor(resources.getColor(R.color.dan_jin))
            findViewById<TextView>(R.id.tvSaleTip).setTextColor(resources.getColor(R.color.dan_jin))
            findViewById<TextView>(R.id.tvSaleFlag).setTextColor(resources.getColor(R.color.dan_jin))
            findViewById<TextView>(R.id.tvRetailPrice).setTextColor(resources.getColor(R.color.dan_jin))
            findViewById<TextView>(R.id.tvFinishSaleTip).setTextColor(resources.getColor(R.color.dan_jin))
            findViewById<TextView>(R.id.tvFinishSaleFlag).setTextColor(resources.getColor(R.color.dan_jin))
            findViewById<TextView>(R.id.tvFinalPrice).setTextColor(resources.getColor(R.color.dan_jin))
            findViewById<TextView>(R.id.tvCardTypeTip).text = "联盟卡类型"
        }
    }

    /**
     * Wires every clickable row and button to onClick and the period radio group to
     * onCheckedChanged, then mirrors the three text inputs into the preview.
     */
    override fun initListener() {
        findViewById<FrameLayout>(R.id.flBack).setOnClickListener(this)
        findViewById<RadioGroup>(R.id.rgChooseTime).setOnCheckedChangeListener(this)
        findViewById<Button>(R.id.nextEditBtn).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.llStartTime).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.llEndTime).setOnClickListener(this)
        findViewById<Button>(R.id.seePrivaligeBtn).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.llChooseCard).setOnClickListener(this)
        findViewById<Button>(R.id.seeUnionCardBtn).setOnClickListener(this)
        // The preview shows the trimmed name on each edit, so an all-space name previews as blank.
        findViewById<EditText>(R.id.etCardName).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable) {
                findViewById<TextView>(R.id.tvCardName).text = s.toString().trim()
            }
        })
        findViewById<EditText>(R.id.etCardAdv).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable) {
                findViewById<TextView>(R.id.tvCardAdv).text = s.toString().trim()
            }
        })
        // Typing here always rewrites tvCardTime in the day-count form, whichever period option is
        // checked.
        findViewById<EditText>(R.id.etTime).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable) {
                // An empty input produces "使用期：天", which is 5 characters, while "30" produces
                // "使用期：30天", which is 7. nextEditBtn checks the days input itself.
                findViewById<TextView>(R.id.tvCardTime).text = String.format("使用期：%s天", s.toString().trim())
            }
        })
    }

    /**
     * Only switches which period input is visible; neither the entered values nor the preview text
     * in tvCardTime are reset.
     */
    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        when (checkedId) {
            R.id.rbUseTime -> {
                findViewById<EditText>(R.id.etTime).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.llTimeLay).visibility = View.GONE
            }
            R.id.rbValidTime -> {
                findViewById<EditText>(R.id.etTime).visibility = View.GONE
                findViewById<LinearLayout>(R.id.llTimeLay).visibility = View.VISIBLE
            }
        }
    }

    /**
     * Handles navigation, the date rows, the card type chooser and the final validate-and-continue
     * button.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.flBack -> {
                finish()
            }
            R.id.llChooseCard -> {
                // 111 is the request code onActivityResult checks before reading the chosen type.
                startActivityForResult(Intent(this@AddPrivilegeCardPriceActivity, CardTypeActivity::class.java), 111)
            }
            R.id.seeUnionCardBtn -> {
                if (addPrivilegeCardBean != null) {
                    // pcidList and allianceId are passed as strings built by concatenation, so a
                    // null field arrives as the text "null".
                    val cardType = addPrivilegeCardBean?.pcidList
                    val intent = Intent(this@AddPrivilegeCardPriceActivity, CreateUnionCardActivity::class.java)
                    intent.putExtra("other_data", "" + cardType)
                    intent.putExtra("aliance_id", 2)
                    intent.putExtra("pubic_flag", "" + addPrivilegeCardBean?.allianceId)
                    startActivity(intent)
                }
            }
            R.id.llStartTime -> {
                // timeType must be set before the shared dialog is shown, because onDateSet reads
                // it to pick the target row.
                timeType = 1
                mDialogAll?.show(supportFragmentManager, "年_月_日")
            }
            R.id.llEndTime -> {
                timeType = 2
                mDialogAll?.show(supportFragmentManager, "年_月_日")
            }
            // Checks run in order, and the first failing one shows a toast and returns; num is
            // written into the bean before the period checks, so a later failure can leave that
            // field already updated.
            R.id.nextEditBtn -> {
                val cardName = findViewById<EditText>(R.id.etCardName).text.toString().trim()
                val cardType = findViewById<TextView>(R.id.tvChooseCardType).text.toString().trim()
                val cardAdv = findViewById<EditText>(R.id.etCardAdv).text.toString().trim()
                val cardCount = findViewById<EditText>(R.id.etCardUseCount).text.toString().trim()
                val useTime = findViewById<EditText>(R.id.etTime).text.toString().trim()
                val cardTime = findViewById<TextView>(R.id.tvCardTime).text.toString()
                val startTime = findViewById<TextView>(R.id.tvStartTime).text.toString().trim()
                val endTime = findViewById<TextView>(R.id.tvEndTime).text.toString().trim()
                if (TextUtils.isEmpty(cardName)) {
                    Toast.makeText(this@AddPrivilegeCardPriceActivity, "特权卡名称不能为空", Toast.LENGTH_SHORT).show()
                    return
                }
                // "选择卡类型" is the unselected placeholder text of tvChooseCardType, so it counts as
                // no type chosen.
                if ("选择卡类型" == cardType) {
                    if (1 == dataType) {
                        Toast.makeText(this@AddPrivilegeCardPriceActivity, "特权卡类型不能为空", Toast.LENGTH_SHORT).show()
                    } else {
                        Toast.makeText(this@AddPrivilegeCardPriceActivity, "联盟卡类型不能为空", Toast.LENGTH_SHORT).show()
                    }
                    return
                }
                // The preview placeholder text "广告语" is treated the same as an empty slogan.
                if (TextUtils.isEmpty(cardAdv) || "广告语" == cardAdv) {
                    Toast.makeText(this@AddPrivilegeCardPriceActivity, "广告语不能为空", Toast.LENGTH_SHORT).show()
                    return
                }
                // Only the exact bare label fails here; any day-count text, even "使用期：天", passes
                // and is left to the days check below.
                if ("使用期" == cardTime) {
                    Toast.makeText(this@AddPrivilegeCardPriceActivity, "试用期不能为空", Toast.LENGTH_SHORT).show()
                    return
                }
                // The use count is required only in privilege mode; in union mode an empty count
                // is still written into num.
                if (1 == dataType) {
                    if (TextUtils.isEmpty(cardCount)) {
                        Toast.makeText(this@AddPrivilegeCardPriceActivity, "请输入可以使用次数", Toast.LENGTH_SHORT).show()
                        return
                    }
                }

                addPrivilegeCardBean?.num = cardCount//总次数
                val useType = findViewById<RadioGroup>(R.id.rgChooseTime).checkedRadioButtonId
                // First pass over the period option: it validates the chosen form and stores its
                // values.
                when (useType) {
                    R.id.rbUseTime//使用期
                    -> {
                        // An empty days field is rejected here, whatever the preview shows.
                        if (!TextUtils.isEmpty(useTime)) {
                            addPrivilegeCardBean?.days = useTime
                        } else {
                            Toast.makeText(this@AddPrivilegeCardPriceActivity, "试用期不能为空", Toast.LENGTH_SHORT).show()
                            return
                        }
                    }
                    R.id.rbValidTime//有效期
                    -> {
                        if ("请选择开始时间" == startTime) {
                            Toast.makeText(this@AddPrivilegeCardPriceActivity, "开始时间不能为空", Toast.LENGTH_SHORT).show()
                            return
                        }
                        if ("请选择结束时间" == endTime) {
                            Toast.makeText(this@AddPrivilegeCardPriceActivity, "结束时间不能为空", Toast.LENGTH_SHORT).show()
                            return
                        }
                        // Dashes are stripped so that yyyy-MM-dd text becomes an eight-digit
                        // yyyyMMdd number, where a later day always has a larger value; equal
                        // dates pass.
                        if (startTime.replace("-", "").toInt() > endTime.replace("-", "").toInt()) {
                            Toast.makeText(this@AddPrivilegeCardPriceActivity, "开始时间和结束时间选择有问题", Toast.LENGTH_SHORT).show()
                            return
                        }
                        addPrivilegeCardBean?.startTime = startTime
                        addPrivilegeCardBean?.endTime = endTime
                    }
                }
                addPrivilegeCardBean?.cardTypeName = cardType//特权卡类型名称
                addPrivilegeCardBean?.name = cardName//特权卡名称
                // The type code comes from the tag set in initData or onActivityResult, not from
                // the shown name.
                if (addPrivilegeCardBean != null) {
                    addPrivilegeCardBean?.cardType = "" + findViewById<TextView>(R.id.tvChooseCardType).tag as String//特权卡类型
                }
                addPrivilegeCardBean?.advertise = cardAdv
                // Second pass over the same option: it records combination code "3" or "2" to
                // match the form chosen, and stores that form's values again.
                val combinationType = findViewById<RadioGroup>(R.id.rgChooseTime).checkedRadioButtonId
                when (combinationType) {
                    R.id.rbUseTime//使用期
                    -> {
                        addPrivilegeCardBean?.combinationType = "3"
                        addPrivilegeCardBean?.days = useTime
                    }
                    R.id.rbValidTime//有效期
                    -> {
                        addPrivilegeCardBean?.combinationType = "2"
                        addPrivilegeCardBean?.startTime = startTime
                        addPrivilegeCardBean?.endTime = endTime
                    }
                }
                // The next step receives the mode and the updated bean under the same extra keys
                // this activity reads.
                val intent = Intent(this@AddPrivilegeCardPriceActivity, AddPrivilegeCardContentActivity::class.java)
                intent.putExtra("aliance_id", dataType)
                intent.putExtra("pubic_flag", addPrivilegeCardBean)
                startActivity(intent)
                // Closes the step opened before this one in each mode, so going back from the next
                // step skips it.
                if (1 == dataType) {
                    AppManager.finishActivity(AddPrivilegeCardActivity::class.java)
                } else {
                    AppManager.finishActivity(EditUnionCardActivity::class.java)
                }
            }
        }
    }

    /**
     * A day-precision picker that opens at the current time and reports picks to onDateSet.
     */
    private fun initCalendar() {
        mDialogAll = TimePickerDialog.Builder()
                .setCallBack(this@AddPrivilegeCardPriceActivity)
                .setCancelStringId("取消")
                .setSureStringId("确认")
                .setTitleStringId("时间")
                .setCyclic(false)
                .setCurrentMillseconds(System.currentTimeMillis())
                .setThemeColor(resources.getColor(R.color.dan_jin))
                .setType(Type.YEAR_MONTH_DAY)
                .setWheelItemTextNormalColor(resources.getColor(R.color.timetimepicker_default_text_color))
                .setWheelItemTextSelectorColor(resources.getColor(R.color.black))
                .setWheelItemTextSize(12).build()
    }

    /**
     * Writes the picked date as PublicTools text into the row chosen by timeType; the preview
     * changes only once both rows have left their placeholder prompts, and then uses the "使用有效期："
     * prefix.
     */
    override fun onDateSet(timePickerView: TimePickerDialog?, millseconds: Long) {
        val formatDate = Date(millseconds)
        val times = PublicTools.tools.getTimes(formatDate)
        if (1 == timeType) {
            findViewById<TextView>(R.id.tvStartTime).text = "" + times
        } else {
            findViewById<TextView>(R.id.tvEndTime).text = "" + times
        }
        // 开始时间
        val startTime = findViewById<TextView>(R.id.tvStartTime).text.toString().trim()
        val endTime = findViewById<TextView>(R.id.tvEndTime).text.toString().trim()
        if ("请选择结束时间" != endTime && "请选择开始时间" != startTime) {
            findViewById<TextView>(R.id.tvCardTime).text = "使用有效期：$startTime-$endTime"
        }
    }

    /**
     * Applies a card type only for request 111 with RESULT_OK and a non-empty "aliance_id" string.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == 111) {
            if (data != null) {
                val alianceId = data.getStringExtra("aliance_id")
                if (!TextUtils.isEmpty(alianceId)) {
                    // The result has the form "code=name", so "7=Gold" stores tag "7" and shows
                    // "Gold" in both the preview and the chooser.
                    val cardMsg = alianceId!!.split("=".toRegex()).toTypedArray()
                    findViewById<TextView>(R.id.tvCardType).text = cardMsg[1]
                    findViewById<TextView>(R.id.tvChooseCardType).tag = cardMsg[0]
                    findViewById<TextView>(R.id.tvChooseCardType).text = cardMsg[1]
                }
            }
        }
    }
}
