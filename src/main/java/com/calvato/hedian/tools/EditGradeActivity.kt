/*
 * Shows a form for adding or editing one store grade: a name, an optional numeric entry condition,
 * and two benefit sections, each set by its own three-option radio group. initView reads the
 * "pubic_flag" and "serializable_data" extras and, when a SetUpActBean is passed, fills the form
 * from it. initData picks default radio buttons for a new grade. Each radio choice relabels and
 * clears its section's four inputs through the chooseSet helpers. On save, onClick validates the
 * form, fills the shared MyParms.maps, posts an add or update request with this activity as
 * listener, then clears the map; the three callbacks dismiss the loading dialog and report the
 * outcome.
 */
package com.calvato.hedian.tools

import android.os.Bundle
import android.text.InputFilter
import android.text.InputType
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast

import androidx.cardview.widget.CardView

import com.alibaba.fastjson.JSONObject
import com.calvato.hedian.R
import com.calvato.mylibrary.MyParms
import com.calvato.mylibrary.base.BaseActivity
import com.calvato.mylibrary.bean.SetUpActBean
import com.calvato.mylibrary.iml.RequestResultListener
import com.calvato.mylibrary.tools.HttpRequest
import com.calvato.mylibrary.tools.SPUtils
import com.calvato.mylibrary.widget.InputFilterMinMax

/**
 * 添加/修改等级
 */
class EditGradeActivity : BaseActivity(), View.OnClickListener, RadioGroup.OnCheckedChangeListener, RequestResultListener {
    /**
     * Grade record being edited, or null when adding a new grade; whether it is null chooses
     * between the add and update requests in onClick.
     */
    @Volatile
    var setUpActBean: SetUpActBean? = null
    /**
     * Grade number from the "pubic_flag" extra, default 1. When it is 1 the saved condition is
     * forced to "0", and for a new grade the condition row is hidden. For a new grade it is also
     * sent as the "grade" value.
     */
    @Volatile
    var countDate = 1//1表示第一等级，无等级条件

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_grade_view)
        // Order matters: initView and initData call RadioGroup.check before initListener attaches
        // this activity as the checked-change listener, so those calls never reach
        // onCheckedChanged; initView calls the chooseSet helpers itself for that reason.
        initView()
        initData()
        initListener()
    }

    /**
     * 初始化
     */
    override fun initView() {
        countDate = intent.getIntExtra("pubic_flag", 1)

        // The cast runs only when the extra is non-null, so a missing extra leaves the screen in
        // add mode.
        setUpActBean = if (null == intent.getSerializableExtra("serializable_data")) {
            null
        } else {
            intent.getSerializableExtra("serializable_data") as SetUpActBean
        }
        // Add mode: only the grade number decides the layout. Grade 1 shows tvGradeOneLay, and any
        // other grade shows the condition input row llGradeTwoLay.
        if (null == setUpActBean) {
            if (1 == countDate) {
                findViewById<TextView>(R.id.tvGradeOneLay).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.llGradeTwoLay).visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.tvGradeOneLay).visibility = View.GONE
                findViewById<LinearLayout>(R.id.llGradeTwoLay).visibility = View.VISIBLE
            }
        } else {
            findViewById<EditText>(R.id.etGradeName).setText("" + setUpActBean?.name)
            val condition = setUpActBean?.condition
            // A stored condition of "0" means no condition and hides the input. Any other value is
            // shown in etGrade, with "暂无" displayed as "0". Example: condition "500" shows the row
            // with "500" in it.
            if ("0" == condition) {
                findViewById<TextView>(R.id.tvGradeOneLay).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.llGradeTwoLay).visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.tvGradeOneLay).visibility = View.GONE
                findViewById<LinearLayout>(R.id.llGradeTwoLay).visibility = View.VISIBLE
                findViewById<EditText>(R.id.etGrade).setText(if ("暂无" == condition) "0" else condition)
            }
            val typeOne = setUpActBean?.typeOne
            // typeOne "0", "1" or "2" selects the first section's radio button. For "1" and "2"
            // the section is relabelled before setOneValue fills it, because the chooseSet helpers
            // clear every input. Any other value leaves the group unchecked.
            when (typeOne) {
                "0" -> findViewById<RadioGroup>(R.id.rgEquityOne).check(R.id.rbEquityOne)
                "1" -> {
                    findViewById<RadioGroup>(R.id.rgEquityOne).check(R.id.rbEquityTwo)
                    oneChooseSetOneText()
                    setOneValue(1)
                }
                "2" -> {
                    findViewById<RadioGroup>(R.id.rgEquityOne).check(R.id.rbEquityThree)
                    oneChooseSetTwoText()
                    setOneValue(2)
                }
                else -> {
                }
            }
            val typeTwo = setUpActBean?.typeTwo
            // Same mapping for the second section, using typeTwo and setTwoValue.
            when (typeTwo) {
                "0" -> findViewById<RadioGroup>(R.id.rgEnjoyEquityTwo).check(R.id.rbEnjoyEquityOne)
                "1" -> {
                    findViewById<RadioGroup>(R.id.rgEnjoyEquityTwo).check(R.id.rbEnjoyEquityTwo)
                    twoChooseSetOneText()
                    setTwoValue(1)
                }
                "2" -> {
                    findViewById<RadioGroup>(R.id.rgEnjoyEquityTwo).check(R.id.rbEnjoyEquityThree)
                    twoChooseSetTwoText()
                    setTwoValue(2)
                }
                else -> {
                }
            }
        }
    }

    /**
     * 设置数据
     */
    private fun setOneValue(showType: Int) {
        // Restores the first section from gradeA to gradeD in the same layout onClick saves.
        // showType 1 (discount) puts gradeA, gradeC and gradeD into inputs one to three. showType
        // 2 (amount) puts gradeA, gradeB, gradeC and gradeD into inputs one to four. Example:
        // showType 2 with gradeB "100" writes "100" into etEquityTwo.
        val gradeA = setUpActBean?.gradeA
        val gradeB = setUpActBean?.gradeB
        val gradeC = setUpActBean?.gradeC
        val gradeD = setUpActBean?.gradeD
        if (!TextUtils.isEmpty(gradeA)) {
            findViewById<EditText>(R.id.etEquityOne).setText("" + gradeA)
        }
        // Each input is written only when one of the two fields that can feed it is non-empty;
        // otherwise it keeps the empty text left by the chooseSet helper.
        if (!TextUtils.isEmpty(gradeC) || !TextUtils.isEmpty(gradeB)) {
            findViewById<EditText>(R.id.etEquityTwo).setText(if (1 == showType) "" + gradeC else "" + gradeB)
        }
        if (!TextUtils.isEmpty(gradeC) || !TextUtils.isEmpty(gradeD)) {
            findViewById<EditText>(R.id.etEquityThree).setText(if (1 == showType) "" + gradeD else "" + gradeC)
        }
        // The fourth input belongs only to the amount layout, so it is filled only for showType 2.
        if (!TextUtils.isEmpty(gradeD) && 2 == showType) {
            findViewById<EditText>(R.id.etEquityFour).setText("" + gradeD)
        }
    }

    /**
     * Mirror of setOneValue for the second section. It reads gradeA1 to gradeD1 into the
     * etEnjoyEquity inputs with the same showType mapping.
     */
    private fun setTwoValue(showType: Int) {
        val gradeA = setUpActBean?.gradeA1
        val gradeB = setUpActBean?.gradeB1
        val gradeC = setUpActBean?.gradeC1
        val gradeD = setUpActBean?.gradeD1
        if (!TextUtils.isEmpty(gradeA)) {
            findViewById<EditText>(R.id.etEnjoyEquityOne).setText("" + gradeA)
        }
        if (!TextUtils.isEmpty(gradeB) || !TextUtils.isEmpty(gradeC)) {
            findViewById<EditText>(R.id.etEnjoyEquityTwo).setText(if (1 == showType) "" + gradeC else "" + gradeB)
        }
        if (!TextUtils.isEmpty(gradeC) || !TextUtils.isEmpty(gradeD)) {
            findViewById<EditText>(R.id.etEnjoyEquityThree).setText(if (1 == showType) "" + gradeD else "" + gradeC)
        }
        if (!TextUtils.isEmpty(gradeD) && 2 == showType) {
            findViewById<EditText>(R.id.etEnjoyEquityFour).setText("" + gradeD)
        }

    }

    /**
     * All clicks and both radio groups are routed back to this activity's own callbacks.
     */
    override fun initListener() {
        findViewById<FrameLayout>(R.id.flBack).setOnClickListener(this)
        findViewById<Button>(R.id.saveEditBtn).setOnClickListener(this)
        findViewById<RadioGroup>(R.id.rgEquityOne).setOnCheckedChangeListener(this)
        findViewById<RadioGroup>(R.id.rgEnjoyEquityTwo).setOnCheckedChangeListener(this)
    }

    /**
     * Only a new grade gets defaults: the first option of each group. onClick saves that option as
     * type "0" and sends no grade fields for it.
     */
    override fun initData() {
        if (null == setUpActBean) {
            findViewById<RadioGroup>(R.id.rgEquityOne).check(R.id.rbEquityOne)
            findViewById<RadioGroup>(R.id.rgEnjoyEquityTwo).check(R.id.rbEnjoyEquityOne)
        }
    }

    /**
     * The first option hides its section's input block. The second and third rebuild the block for
     * discount or amount input. A null group or an unknown id does nothing.
     */
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        when (group?.id) {
            R.id.rgEquityOne -> when (checkedId) {
                R.id.rbEquityOne -> findViewById<LinearLayout>(R.id.llOneLay).visibility = View.GONE
                R.id.rbEquityTwo -> oneChooseSetOneText()
                R.id.rbEquityThree -> oneChooseSetTwoText()
            }
            R.id.rgEnjoyEquityTwo -> {
                when (checkedId) {
                    R.id.rbEnjoyEquityOne -> findViewById<LinearLayout>(R.id.llTwoLay).visibility = View.GONE
                    R.id.rbEnjoyEquityTwo -> twoChooseSetOneText()
                    R.id.rbEnjoyEquityThree -> twoChooseSetTwoText()
                }
            }
        }
    }

    /**
     * Sets the second section up for the amount option, saved as typeTwo "2". Its four inputs are
     * amount, threshold, monthly count and scope, and cvTwoFour is shown. Every input is cleared,
     * so values must be set after this call.
     */
    private fun twoChooseSetTwoText() {
        findViewById<LinearLayout>(R.id.llTwoLay).visibility = View.VISIBLE
        findViewById<CardView>(R.id.cvTwoFour).visibility = View.VISIBLE

        findViewById<TextView>(R.id.tvEnjoyEquityTipOne).text = "优惠金额："
        findViewById<TextView>(R.id.tvEnjoyEquityTipTwo).text = "使用门槛："
        findViewById<TextView>(R.id.tvEnjoyEquityTipLegTwo).text = "满多少元可用，0表示无门槛"
        findViewById<TextView>(R.id.tvEnjoyEquityTipThree).text = "每月张数："
        findViewById<TextView>(R.id.tvEnjoyEquityTipLegThree).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvEnjoyEquityTipLegThree).text = "券有效期均为30天"
        findViewById<TextView>(R.id.tvEnjoyEquityTipFour).text = "使用范围："

        findViewById<EditText>(R.id.etEnjoyEquityOne).apply {
            hint = "请输入金额"
            inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
            // Keeps the other filters but drops any InputFilterMinMax left by the discount layout,
            // so amounts are not held to the 0 to 99 bounds.
            filters = filters.filterNot { it is InputFilterMinMax }.toTypedArray()
            setText("")
        }
        findViewById<EditText>(R.id.etEnjoyEquityTwo).apply {
            hint = "请输入金额"
            inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
            setText("")
        }
        findViewById<EditText>(R.id.etEnjoyEquityThree).apply {
            hint = "自动发放多少张"
            inputType = InputType.TYPE_CLASS_NUMBER
            setText("")
        }
        findViewById<EditText>(R.id.etEnjoyEquityFour).apply {
            visibility = View.VISIBLE
            hint = "列如：全店通用"
            inputType = InputType.TYPE_CLASS_TEXT
            setText("")
        }
    }

    /**
     * Sets the second section up for the discount option, saved as typeTwo "1". It uses three
     * inputs: discount, monthly count and scope. The fourth input and its card are hidden, and
     * onClick sends only three values for this option.
     */
    private fun twoChooseSetOneText() {
        findViewById<LinearLayout>(R.id.llTwoLay).visibility = View.VISIBLE
        findViewById<CardView>(R.id.cvTwoFour).visibility = View.GONE

        findViewById<TextView>(R.id.tvEnjoyEquityTipOne).text = "折扣："
        findViewById<TextView>(R.id.tvEnjoyEquityTipTwo).text = "每月张数："
        findViewById<TextView>(R.id.tvEnjoyEquityTipLegTwo).text = "券有效期均为30天"
        findViewById<TextView>(R.id.tvEnjoyEquityTipThree).text = "适用范围："
        findViewById<TextView>(R.id.tvEnjoyEquityTipLegThree).visibility = View.GONE
        findViewById<TextView>(R.id.tvEnjoyEquityTipFour).text = "使用有效期："

        findViewById<EditText>(R.id.etEnjoyEquityOne).apply {
            hint = "请输入折扣"
            inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
            // Replaces all filters with a single InputFilterMinMax built from "0" and "99";
            // twoChooseSetTwoText removes it again.
            filters = arrayOf<InputFilter>(InputFilterMinMax("0", "99"))
            setText("")
        }
        findViewById<EditText>(R.id.etEnjoyEquityTwo).apply {
            hint = "自动发放多少张"
            inputType = InputType.TYPE_CLASS_NUMBER
            setText("")
        }
        findViewById<EditText>(R.id.etEnjoyEquityThree).apply {
            hint = "列如：全店通用"
            inputType = InputType.TYPE_CLASS_TEXT
            setText("")
        }
        findViewById<EditText>(R.id.etEnjoyEquityFour).apply {
            visibility = View.GONE
            hint = "天"
            inputType = InputType.TYPE_CLASS_NUMBER
            setText("")
        }
    }


    /**
     * First-section version of twoChooseSetTwoText that also shows cvFour. It sets cvTwoFour from
     * the second group's current choice: visible only while rbEnjoyEquityThree is checked.
     */
    private fun oneChooseSetTwoText() {
        findViewById<LinearLayout>(R.id.llOneLay).visibility = View.VISIBLE
        findViewById<CardView>(R.id.cvTwoFour).visibility = if (R.id.rbEnjoyEquityThree == findViewById<RadioGroup>(R.id.rgEnjoyEquityTwo).checkedRadioButtonId) View.VISIBLE else View.GONE
        findViewById<CardView>(R.id.cvFour).visibility = View.VISIBLE

        findViewById<TextView>(R.id.tvEquityTipOne).text = "优惠金额："
        findViewById<TextView>(R.id.tvEquityTipTwo).text = "使用门槛："
        findViewById<TextView>(R.id.tvEquityTipLegTwo).text = "满多少元可用，0表示无门槛"
        findViewById<TextView>(R.id.tvEquityTipThree).text = "每月张数："
        findViewById<TextView>(R.id.tvEquityTipLegThree).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvEquityTipLegThree).text = "券有效期均为30天"
        findViewById<TextView>(R.id.tvEquityTipFour).text = "使用范围："

        findViewById<EditText>(R.id.etEquityOne).apply {
            hint = "请输入金额"
            inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
            filters = filters.filterNot { it is InputFilterMinMax }.toTypedArray()
            setText("")
        }
        findViewById<EditText>(R.id.etEquityTwo).apply {
            hint = "请输入金额"
            inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
            setText("")
        }
        findViewById<EditText>(R.id.etEquityThree).apply {
            hint = "自动发放多少张"
            inputType = InputType.TYPE_CLASS_NUMBER
            setText("")
        }
        findViewById<EditText>(R.id.etEquityFour).apply {
            hint = "列如：全店通用"
            inputType = InputType.TYPE_CLASS_TEXT
            setText("")
        }
    }

    /**
     * First-section version of twoChooseSetOneText. cvFour is hidden, and only three inputs are
     * saved for typeOne "1".
     */
    private fun oneChooseSetOneText() {
        findViewById<LinearLayout>(R.id.llOneLay).visibility = View.VISIBLE
        findViewById<CardView>(R.id.cvFour).visibility = View.GONE

        findViewById<TextView>(R.id.tvEquityTipOne).text = "折扣："
        findViewById<TextView>(R.id.tvEquityTipTwo).text = "每月张数："
        findViewById<TextView>(R.id.tvEquityTipLegTwo).text = "券有效期均为30天"
        findViewById<TextView>(R.id.tvEquityTipThree).text = "适用范围："
        findViewById<TextView>(R.id.tvEquityTipLegThree).visibility = View.GONE
        findViewById<TextView>(R.id.tvEquityTipFour).text = "使用有效期："

        findViewById<EditText>(R.id.etEquityOne).apply {
            hint = "请输入折扣"
            inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
            filters = arrayOf<InputFilter>(InputFilterMinMax("0", "99"))
            setText("")
        }
        findViewById<EditText>(R.id.etEquityTwo).apply {
            hint = "自动发放多少张"
            inputType = InputType.TYPE_CLASS_NUMBER
            setText("")
        }
        findViewById<EditText>(R.id.etEquityThree).apply {
            inputType = InputType.TYPE_CLASS_TEXT
            hint = "列如：全店通用"
            setText("")
        }
        findViewById<EditText>(R.id.etEquityFour).apply {
            hint = "天"
            inputType = InputType.TYPE_CLASS_NUMBER
            setText("")
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.flBack -> finish()
            R.id.saveEditBtn -> {
                // Every input is read up front, visible or not; the radio choices below decide
                // which values reach the request.
                val gradeName = findViewById<EditText>(R.id.etGradeName).text.toString().trim()
                val gradeValue = findViewById<EditText>(R.id.etGrade).text.toString().trim()
                val oneEquityOne = findViewById<EditText>(R.id.etEquityOne).text.toString().trim()
                val oneEquityTwo = findViewById<EditText>(R.id.etEquityTwo).text.toString()
                val oneEquityThree = findViewById<EditText>(R.id.etEquityThree).text.toString().trim()
                val oneEquityFour = findViewById<EditText>(R.id.etEquityFour).text.toString().trim()
                val twoEquityOne = findViewById<EditText>(R.id.etEnjoyEquityOne).text.toString().trim()
                val twoEquityTwo = findViewById<EditText>(R.id.etEnjoyEquityTwo).text.toString()
                val twoEquityThree = findViewById<EditText>(R.id.etEnjoyEquityThree).text.toString().trim()
                val twoEquityFour = findViewById<EditText>(R.id.etEnjoyEquityFour).text.toString().trim()
                // This check runs before anything is put into MyParms.maps, so returning here
                // leaves the shared map untouched. Every later early return must clear it.
                if (TextUtils.isEmpty(gradeName)) {
                    val toast = Toast.makeText(this, "请输入等级名称", Toast.LENGTH_SHORT)
                    toast.show()
                    return
                }
                // MyParms.maps is shared: it is filled here, passed to postRequestKVP, then
                // cleared, and each validation exit below clears it too.
                MyParms.maps["name"] = gradeName
                // The store id comes from SPUtils under "store_id", with "" as the default.
                MyParms.maps["storeId"] = SPUtils.spUtils[this, "store_id", ""].toString()
                // A new grade sends countDate, so a pubic_flag of 3 gives "3". An edit keeps the
                // record's own grade.
                MyParms.maps["grade"] = if (null == setUpActBean) countDate.toString() else setUpActBean?.grade.toString()
                if (1 == countDate) {
                    MyParms.maps["condition"] = "0"
                } else {
                    // A condition is required for a new grade above 1, and for an edited grade
                    // whose stored condition is not "0". An edited grade with condition "0" keeps
                    // "0".
                    if (null == setUpActBean || "0" != setUpActBean?.condition) {
                        if (TextUtils.isEmpty(gradeValue)) {
                            val toast = Toast.makeText(this, "请设置等级条件", Toast.LENGTH_SHORT)
                            toast.show()
                            MyParms.maps.clear()
                            return
                        } else {
                            // gradeValue must parse as a whole number within Int range. A value of
                            // 0, or one that does not parse, is treated the same as an empty field
                            // and the save stops.
                            val parseInt = gradeValue.toIntOrNull()
                            if (null == parseInt || 0 == parseInt) {
                                val toast = Toast.makeText(this, "请设置等级条件", Toast.LENGTH_SHORT)
                                toast.show()
                                MyParms.maps.clear()
                                return
                            } else {
                                // Stored as an Int, not a String. Example: " 250 " is trimmed and
                                // sent as 250, while "2.5" fails to parse and stops the save.
                                MyParms.maps["condition"] = parseInt
                            }
                        }
                    } else {
                        MyParms.maps["condition"] = "0"
                    }
                }
                // The default "0" covers the first option and an unchecked group, and then no
                // gradeA to gradeE keys are sent. Discount (1) sends three inputs as gradeA,
                // gradeC and gradeD. Amount (2) sends four inputs as gradeA to gradeD. Both send
                // gradeE "30", matching the 30-day text shown in the form.
                var typeOneS = "0"
                when (findViewById<RadioGroup>(R.id.rgEquityOne).checkedRadioButtonId) {
                    R.id.rbEquityTwo -> {
                        MyParms.maps["gradeA"] = oneEquityOne
                        MyParms.maps["gradeC"] = oneEquityTwo
                        MyParms.maps["gradeD"] = oneEquityThree
                        MyParms.maps["gradeE"] = "30"
                        typeOneS = "1"
                    }
                    R.id.rbEquityThree -> {
                        MyParms.maps["gradeA"] = oneEquityOne
                        MyParms.maps["gradeB"] = oneEquityTwo
                        MyParms.maps["gradeC"] = oneEquityThree
                        MyParms.maps["gradeD"] = oneEquityFour
                        MyParms.maps["gradeE"] = "30"
                        typeOneS = "2"
                    }
                }
                MyParms.maps["typeOne"] = typeOneS
                // Same scheme for the second section, using the keys ending in 1 and the typeTwo
                // key.
                var typeTwoS = "0"
                when (findViewById<RadioGroup>(R.id.rgEnjoyEquityTwo).checkedRadioButtonId) {
                    R.id.rbEnjoyEquityTwo -> {
                        MyParms.maps["gradeA1"] = twoEquityOne
                        MyParms.maps["gradeC1"] = twoEquityTwo
                        MyParms.maps["gradeD1"] = twoEquityThree
                        MyParms.maps["gradeE1"] = "30"
                        typeTwoS = "1"
                    }
                    R.id.rbEnjoyEquityThree -> {
                        MyParms.maps["gradeA1"] = twoEquityOne
                        MyParms.maps["gradeB1"] = twoEquityTwo
                        MyParms.maps["gradeC1"] = twoEquityThree
                        MyParms.maps["gradeD1"] = twoEquityFour
                        MyParms.maps["gradeE1"] = "30"
                        typeTwoS = "2"
                    }
                }
                MyParms.maps["typeTwo"] = typeTwoS
                // With no record this posts an add; otherwise it posts an update carrying the
                // record's uid. The callbacks switch on the action name passed here.
                if (null == setUpActBean) {
                    HttpRequest.httpRequest.postRequestKVP(1, "addStoreGradeSetInfo", MyParms.maps, this)
                } else {
                    MyParms.maps["uid"] = "" + setUpActBean?.uid
                    HttpRequest.httpRequest.postRequestKVP(1, "updateStoreGradeSetInfo", MyParms.maps, this)
                }
                // The map is cleared once postRequestKVP returns. The loading dialog shown next is
                // dismissed by whichever callback runs.
                MyParms.maps.clear()
                showLoadDialog()
            }
        }
    }

    override fun requestSuccess(action: String, body: JSONObject?) {
        // Each callback runs its body on the UI thread, so dialog and toast calls happen there.
        // Success for either action closes the screen; any other action name only dismisses the
        // dialog.
        runOnUiThread {
            disLoadDialog()
            when (action) {
                "updateStoreGradeSetInfo" -> {
                    Toast.makeText(this, "修改等级成功", Toast.LENGTH_SHORT).show()
                    finish()
                }
                "addStoreGradeSetInfo" -> {
                    Toast.makeText(this, "添加等级成功", Toast.LENGTH_SHORT).show()
                    finish()
                }
            }
        }
    }

    override fun requestFailureData(action: String, body: JSONObject?) {
        // The screen stays open, and the toast shows the body's "error_message" value.
        runOnUiThread {
            disLoadDialog()
            val msg = body?.getString("error_message")
            Toast.makeText(this, "" + msg, Toast.LENGTH_SHORT).show()
        }
    }

    override fun requestFault(action: String, mistake: String) {
        // Dismisses the dialog and shows the mistake text; the form keeps what the user entered.
        runOnUiThread {
            disLoadDialog()
            Toast.makeText(this, "" + mistake, Toast.LENGTH_SHORT).show()
        }
    }
}
