/*
 * Lets the user edit a league card's sale price, discount price and the income split of two
 * schemes, then hands the edited bean back to the caller. initView fills the form from the
 * serializable extra stored under "pubic_params" and sets two labels from the stored user type.
 * initListener wires the back and save clicks plus three text watchers that recompute the derived
 * income fields whenever the sale price or either business-income field changes. getUserType
 * supplies the multiplier used both for choosing the labels and for computing leader income. On
 * save, onClick validates the fields in a fixed order, writes them into leagueCard and returns it
 * with RESULT_OK under the same key.
 */
package com.calvato.hedian.activity.index.operation_center

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast

import com.calvato.hedian.R
import com.calvato.mylibrary.base.BaseActivity
import com.calvato.mylibrary.bean.LeagueCardBean
import com.calvato.mylibrary.tools.SPUtils

import java.math.BigDecimal

/**
 * Acts as its own click listener, and onClick dispatches on the clicked view's id.
 */
class FederationCardSettingsActivity : BaseActivity(), View.OnClickListener {


    /**
     * Holds the card passed in by the caller, or null if none was readable. The save handler
     * creates a new bean when it is still null, fills that same instance and returns it.
     */
    @Volatile
    var leagueCard: LeagueCardBean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be inflated before initView and initListener run, because both look up
        // views by id.
        setContentView(R.layout.activity_union_card_settings_view)

        initView()

        initListener()

    }


    override fun initView() {

        try {
            // Casting a missing extra to the non-null type throws, and so does an extra of another
            // type. The catch below then leaves leagueCard null and every field blank, while the
            // label setup after the try still runs.
            leagueCard = intent.getSerializableExtra("pubic_params") as LeagueCardBean

            if (leagueCard!=null) {

                var tvUnionPirce = findViewById<EditText>(R.id.tvUnionPirce)
                tvUnionPirce.setText(leagueCard?.price.toString())
                var tvYouHuiPrice = findViewById<EditText>(R.id.tvYouHuiPrice)
                tvYouHuiPrice.setText(leagueCard?.preferentialPrice.toString())
                var switch = findViewById<Switch>(R.id.isFySwitch)
                // Each switch is checked only when its flag equals 1, and any other value leaves
                // it unchecked. The save handler writes these flags back as 1 or 0.
                switch.isChecked = leagueCard?.merchantScheme == 1
                var tvBusGet = findViewById<EditText>(R.id.tvBusGet)
                tvBusGet.setText(leagueCard?.mBusinessIncome.toString())
                var tvAlliesGot = findViewById<TextView>(R.id.tvAlliesGot)
                tvAlliesGot.setText(leagueCard?.mLeaderIncome.toString())
                var tvBusIncome = findViewById<TextView>(R.id.tvBusIncome)
                tvBusIncome.setText(leagueCard?.mMerchantIncome.toString())

                var isOpenSwitch = findViewById<Switch>(R.id.isOpenSwitch)
                isOpenSwitch.isChecked = leagueCard?.mOpen == 1
                var isShareSwitch = findViewById<Switch>(R.id.isShareSwitch)
                isShareSwitch.isChecked = leagueCard?.wholeScheme == 1
                var tvBusGetTwo = findViewById<EditText>(R.id.tvBusGetTwo)
                tvBusGetTwo.setText(leagueCard?.wBusinessIncome.toString())
                var tvAlliesGotTwo = findViewById<TextView>(R.id.tvAlliesGotTwo)
                tvAlliesGotTwo.setText(leagueCard?.wLeaderIncome.toString())
                var tvShareIncome = findViewById<TextView>(R.id.tvShareIncome)
                tvShareIncome.setText(leagueCard?.wSharerIncome.toString())
                var isOpenSwitchTwo = findViewById<Switch>(R.id.isOpenSwitchTwo)
                isOpenSwitchTwo.isChecked = leagueCard?.wOpen == 1
            }

        }catch (e:Exception){
            e.printStackTrace()
        }


        // BigDecimal("0.5").toString() is "0.5", so this string equals "0.5" only when the stored
        // user type is "2". Any other stored value gives "0.7".
        var userType = getUserType().toString()

          // Both income labels get the same wording, chosen by the user type: the first text for
          // the 0.5 multiplier and the second for 0.7.
          if ("0.5" == userType) {
            var tvUserTypeOne = findViewById<TextView>(R.id.tvUserTypeOne)
            tvUserTypeOne.setText("盟主可得:")
        } else {
            var tvUserTypeOne = findViewById<TextView>(R.id.tvUserTypeOne)
            tvUserTypeOne.setText("运营中心可得:")
        }



        if ("0.5" == userType) {
            var tvUserTypeOne = findViewById<TextView>(R.id.tvUserTypeTwo)
            tvUserTypeOne.setText("盟主可得:")
        } else {
            var tvUserTypeOne = findViewById<TextView>(R.id.tvUserTypeTwo)
            tvUserTypeOne.setText("运营中心可得:")
        }

    }

    override fun initListener() {
        findViewById<FrameLayout>(R.id.flBack).setOnClickListener(this)
        findViewById<Button>(R.id.saveBtn).setOnClickListener(this)
        var tvUnionPirce = findViewById<EditText>(R.id.tvUnionPirce)
        // Sale-price watcher: recomputes the merchant income for both schemes whenever the price
        // text changes.
        tvUnionPirce.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                if (TextUtils.isEmpty(s)) {
                    return
                }
                // Text that is not a number, such as a lone ".", makes toBigDecimalOrNull return
                // null, and the watcher stops without touching any field.
                val unionPric = s.toString().toBigDecimalOrNull()?.toDouble() ?: return;
                var tvBusGet = findViewById<EditText>(R.id.tvBusGet)
                val busGet = tvBusGet.editableText.toString().trim();
                if (busGet.toBigDecimalOrNull() != null) {
                    // The merchant income is refreshed only while the business income is below the
                    // price. Otherwise the previous value stays. Example: price 199 and business
                    // income 100 give 199 − 100 = "99.000" after setScale(3).
                    if (busGet.toDouble() < unionPric) {
                        val bigDecimal1: BigDecimal = BigDecimal(s.toString())
                        val bigDecimal2: BigDecimal = BigDecimal(busGet)
                        var tvBusIncome = findViewById<TextView>(R.id.tvBusIncome)
                        tvBusIncome.setText(bigDecimal1.subtract(bigDecimal2).setScale(3, BigDecimal.ROUND_HALF_UP).toString());
                    }
                }
                // The same subtraction is repeated for the sharer scheme, using its own
                // business-income field.
                var tvBusGetTwo = findViewById<EditText>(R.id.tvBusGetTwo)
                val busGetTwo = tvBusGetTwo.editableText.toString().trim();
                if (busGetTwo.toBigDecimalOrNull() != null) {
                    if (busGetTwo.toDouble() < unionPric) {
                        val bigDecimal1: BigDecimal = BigDecimal(s.toString())
                        val bigDecimal2: BigDecimal = BigDecimal(busGetTwo)
                        var tvShareIncome = findViewById<TextView>(R.id.tvShareIncome)
                        tvShareIncome.setText(bigDecimal1.subtract(bigDecimal2).setScale(3, BigDecimal.ROUND_HALF_UP).toString());

                    }
                }
            }
        })

        // Fixed-scheme business-income watcher: recomputes leader income from this value and, when
        // the price is valid, the merchant income as well.
        findViewById<EditText>(R.id.tvBusGet).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                if (TextUtils.isEmpty(s)) {
                    return
                }
                val busGet = s.toString().toBigDecimalOrNull()?.toDouble() ?: return;
                val bigDecimal1: BigDecimal = BigDecimal(s.toString())
                var allies: BigDecimal = BigDecimal("0.9935")
                var userType = getUserType()
                // Leader income = business income × 0.9935 × user-type multiplier, rounded half-up
                // to 3 places. Example: 100 × 0.9935 × 0.5 = 49.675 gives "49.675", and with 0.7
                // it gives "69.545".
                val allies1 = bigDecimal1.multiply(allies).multiply(userType).setScale(3, BigDecimal.ROUND_HALF_UP).toString();
                var tvAlliesGot = findViewById<TextView>(R.id.tvAlliesGot)
                tvAlliesGot.setText(allies1)
                val tvUnionPirce = findViewById<EditText>(R.id.tvUnionPirce)
                val upton = tvUnionPirce.text.toString().trim()
                if (upton.toBigDecimalOrNull() != null) {
                    // The subtraction is done in BigDecimal on the original strings, so it avoids
                    // the rounding that the double comparison might carry.
                    if (busGet < upton.toDouble()) {
                        val bigDecimal1: BigDecimal = BigDecimal(upton)
                        val bigDecimal2: BigDecimal = BigDecimal(s.toString())
                        var tvBusIncome = findViewById<TextView>(R.id.tvBusIncome)
                        tvBusIncome.setText(bigDecimal1.subtract(bigDecimal2).setScale(3, BigDecimal.ROUND_HALF_UP).toString());
                    }


                }


            }
        })
        // Sharer-scheme business-income watcher: uses the same leader-income formula, writing into
        // the second leader field.
        findViewById<EditText>(R.id.tvBusGetTwo).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                if (TextUtils.isEmpty(s)) {
                    return
                }
                val busGet = s.toString().toBigDecimalOrNull()?.toDouble() ?: return;
                val bigDecimal1: BigDecimal = BigDecimal(s.toString())
                var allies: BigDecimal = BigDecimal("0.9935")
                var userType = getUserType()
                val allies1 = bigDecimal1.multiply(allies).multiply(userType).setScale(3, BigDecimal.ROUND_HALF_UP).toString();
                var tvAlliesGotTwo = findViewById<TextView>(R.id.tvAlliesGotTwo)
                tvAlliesGotTwo.setText("" + allies1)
                val tvUnionPirce = findViewById<EditText>(R.id.tvUnionPirce)
                val upton = tvUnionPirce.editableText.toString().trim()
                if (upton.toBigDecimalOrNull() != null) {
                    if (busGet < upton.toDouble()) {
                        val bigDecimal1: BigDecimal = BigDecimal(upton)
                        val bigDecimal2: BigDecimal = BigDecimal(s.toString())
                        // The difference goes to tvShareIncome, which is the field the sale-price
                        // watcher also fills for the sharer scheme.
                        var tvBusIncome = findViewById<TextView>(R.id.tvShareIncome)
                        tvBusIncome.setText(bigDecimal1.subtract(bigDecimal2).setScale(3, BigDecimal.ROUND_HALF_UP).toString());
                    }


                }


            }
        })

    }

    /**
     * Returns 0.5 when the "user_type" preference equals "2" and 0.7 for any other value. "2" is
     * passed as the default argument to the preference lookup.
     */
    private fun getUserType(): BigDecimal {
        val userType = SPUtils.getSpUtils().get(this@FederationCardSettingsActivity, "user_type", "2") as String
        if ("2" == userType) {
            return java.math.BigDecimal("0.5");
        }
        return java.math.BigDecimal("0.7");
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.flBack -> {
                finish()
            }

            // Save: reads every field first, then validates it. The first failing check shows a
            // toast and returns, so nothing is written to leagueCard.
            R.id.saveBtn -> {
                //联盟卡售价
                val unionCardPrice = findViewById<EditText>(R.id.tvUnionPirce).editableText.toString().trim()
                //联盟卡优惠价
                val unionCardDiscountPrice = findViewById<EditText>(R.id.tvYouHuiPrice).editableText.toString().trim()
                val checkMerchantScheme = findViewById<Switch>(R.id.isFySwitch).isChecked
                //固定方案---商圈所得
                val businessToGet = findViewById<EditText>(R.id.tvBusGet).editableText.toString().trim()
                //固定方案---盟主/运营中心可得
                val alliesGot = findViewById<TextView>(R.id.tvAlliesGot).text.toString().trim()
                //固定方案---联盟商家可得
                val leagueMerchantsFree = findViewById<TextView>(R.id.tvBusIncome).text.toString().trim()
                val checkedMOpen = findViewById<Switch>(R.id.isOpenSwitch).isChecked
                val checkedWholeScheme = findViewById<Switch>(R.id.isShareSwitch).isChecked
                //分享者方案---商圈所得
                val sharerBusinessToGet = findViewById<EditText>(R.id.tvBusGetTwo).editableText.toString().trim()
                //分享者方案---盟主/运营中心可得
                val sharerAlliesGot = findViewById<TextView>(R.id.tvAlliesGotTwo).text.toString().trim()
                //分享者方案---分享者可得
                val shareGet = findViewById<TextView>(R.id.tvShareIncome).text.toString().trim()
                val checkedWOpen = findViewById<Switch>(R.id.isOpenSwitchTwo).isChecked
                // The checks run in this order: price, discount price, discount below price, fixed
                // business income, fixed income below discount, merchant income present, sharer
                // business income, sharer income below price, share income present.
                if (unionCardPrice.toDoubleOrNull() == null) {
                    Toast.makeText(this, "请输入联盟卡售价", Toast.LENGTH_SHORT).show()
                    return
                }
                if (unionCardDiscountPrice.toDoubleOrNull() == null) {
                    Toast.makeText(this, "请输入联盟卡优惠售价", Toast.LENGTH_SHORT).show()
                    return
                }
                // The discount must be strictly lower than the sale price. For example, 199 and
                // 199 is rejected, while 149 and 199 passes.
                if (unionCardDiscountPrice.toDouble() >= unionCardPrice.toDouble()) {
                    Toast.makeText(this, "联盟卡优惠价不能高于或等于联盟卡售价", Toast.LENGTH_SHORT).show()
                    return
                }


                if (businessToGet.toDoubleOrNull() == null) {
                    Toast.makeText(this, "请输入商圈所得", Toast.LENGTH_SHORT).show()
                    return
                }
                // The fixed scheme's business income is bounded by the discount price, not by the
                // sale price.
                if (businessToGet.toDouble() >= unionCardDiscountPrice.toDouble()) {
                    Toast.makeText(this, "商圈所得不能高于或等于联盟卡优惠价", Toast.LENGTH_SHORT).show()
                    return
                }


                // The derived merchant and share fields are only checked for being non-empty,
                // because their text comes from the watchers or from initView.
                if (TextUtils.isEmpty(leagueMerchantsFree)) {
                    Toast.makeText(this, "请输入商家所得", Toast.LENGTH_SHORT).show()
                    return
                }

                if (sharerBusinessToGet.toDoubleOrNull() == null) {
                    Toast.makeText(this, "请输入商圈所得", Toast.LENGTH_SHORT).show()
                    return
                }
                // The sharer scheme's business income is bounded by the full sale price.
                if (sharerBusinessToGet.toDouble() >= unionCardPrice.toDouble()) {
                    Toast.makeText(this, "商圈所得不能高于或等于联盟卡售价", Toast.LENGTH_SHORT).show()
                    return
                }
                if (TextUtils.isEmpty(shareGet)) {
                    Toast.makeText(this, "请输入分享者得", Toast.LENGTH_SHORT).show()
                    return
                }



                // When initView found no card, a fresh bean is created here so the result always
                // carries one.
                if (leagueCard == null) {
                    leagueCard = LeagueCardBean();
                }
                leagueCard?.price = unionCardPrice.toDouble();
                leagueCard?.preferentialPrice = unionCardDiscountPrice.toDouble();
                leagueCard?.merchantScheme = if (checkMerchantScheme) 1 else 0;
                leagueCard?.mBusinessIncome = businessToGet.toDouble();
                // The leader income values are parsed from the text set by the watchers or by
                // initView, for example "49.675".
                leagueCard?.mLeaderIncome = alliesGot.toDouble();
                leagueCard?.mMerchantIncome = leagueMerchantsFree.toDouble();
                leagueCard?.mOpen = if (checkedMOpen) 1 else 0;
                leagueCard?.wholeScheme = if (checkedWholeScheme) 1 else 0;
                leagueCard?.wBusinessIncome = sharerBusinessToGet.toDouble();
                leagueCard?.wLeaderIncome = sharerAlliesGot.toDouble();
                leagueCard?.wSharerIncome = shareGet.toDouble();
                leagueCard?.wOpen = if (checkedWOpen) 1 else 0;

                // The launching intent is reused, so the result carries its original extras with
                // "pubic_params" replaced by the updated bean.
                val lIntent = intent


                val bundle = Bundle()
                bundle.putSerializable("pubic_params", leagueCard)
                lIntent.putExtras(bundle)
                // RESULT_OK together with this intent lets the caller read the edited card from
                // the result before the activity finishes.
                setResult(RESULT_OK, lIntent)
                finish()
            }
        }
    }
}
