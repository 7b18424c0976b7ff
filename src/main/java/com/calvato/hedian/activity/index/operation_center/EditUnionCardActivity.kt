/*
 * Edits the retail price and stock of a union card held in an AddPrivilegeCardBean passed under
 * pubic_flag, and shows the retail_price and final_price extras next to them. The next button
 * checks the inputs against finalPrice, writes them and finalPrice into the bean, forwards the
 * bean to AddPrivilegeCardPriceActivity and asks AppManager to finish CreateUnionCardActivity. The
 * other button reopens CreateUnionCardActivity with the bean's pcidList and allianceId.
 */
package com.calvato.hedian.activity.index.operation_center

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast

import com.calvato.hedian.R
import com.calvato.hedian.activity.index.privilege_card.AddPrivilegeCardPriceActivity
import com.calvato.mylibrary.base.BaseActivity
import com.calvato.mylibrary.bean.AddPrivilegeCardBean
import com.calvato.mylibrary.tools.AppManager

class EditUnionCardActivity : BaseActivity(), View.OnClickListener {
    @Volatile
    var addPrivilegeCardBean: AddPrivilegeCardBean? = null

    @Volatile
    var retailPrice: Double = 0.00

    /**
     * This is the lowest accepted retail price: the next button rejects any entry below it, and it
     * is copied into the bean's setPrice as text.
     */
    @Volatile
    var finalPrice: Double = 0.00

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_union_card_view)
        initData()
        initListener()
    }

    override fun initData() {
        // A missing extra gives null. That leaves the inputs empty, and the next button then shows
        // the go-back toast instead of proceeding.
        addPrivilegeCardBean = intent.getSerializableExtra("pubic_flag") as AddPrivilegeCardBean?

        retailPrice = intent.getDoubleExtra("retail_price", 0.00)

        finalPrice = intent.getDoubleExtra("final_price", 0.00)

        if (addPrivilegeCardBean != null) {
            val price = addPrivilegeCardBean?.price ?: ""

            val stock = addPrivilegeCardBean?.stock ?: ""

            // Stored values are prefilled only when non-empty, so a card with no price or stock
            // keeps the field as laid out.
            if (!TextUtils.isEmpty(price)) {
                val rPriceTv: EditText = findViewById(R.id.etRetailPrice)
                rPriceTv.setText(price)
            }

            if (!TextUtils.isEmpty(stock)) {
                val kcCountTv: EditText = findViewById(R.id.etStockCount)
                kcCountTv.setText(stock)
            }
        }

        val retailPriceTv: TextView = findViewById(R.id.tvRetailPrice)
        // Both extras default to 0.00 when absent and are shown in Double's string form, so 12.5
        // shows as 12.5 and 30 as 30.0.
        retailPriceTv.text = "$retailPrice"

        val finalPriceTv: TextView = findViewById(R.id.tvFinalPrice)
        finalPriceTv.text = "$finalPrice"
    }

    override fun initListener() {
        val flBack: FrameLayout = findViewById(R.id.flBack)
        flBack.setOnClickListener(this)
        val nextEditBtn: Button = findViewById(R.id.nextEditBtn)
        nextEditBtn.setOnClickListener(this)

        val seeChooseCardBtn: Button = findViewById(R.id.seeChooseCardBtn)
        seeChooseCardBtn.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.flBack -> {
                finish()
            }

            R.id.nextEditBtn -> {
                if (addPrivilegeCardBean != null) {
                    val rPriceTv: EditText = findViewById(R.id.etRetailPrice)
                    val retialPriceEt: String = rPriceTv.editableText.toString().trim()

                    val kcCountTv: EditText = findViewById(R.id.etStockCount)
                    val stockCountEt: String = kcCountTv.editableText.toString().trim()

                    if (TextUtils.isEmpty(retialPriceEt)) {
                        Toast.makeText(this, "零售价不能为空", Toast.LENGTH_SHORT).show()
                        return
                    }

                    // The check below compares numbers. With finalPrice 50.0, an entry of 49.9 is
                    // rejected and 50 passes, since equal values are allowed.
                    val retailPriceValue = retialPriceEt.toDoubleOrNull()
                    if (retailPriceValue == null) {
                        Toast.makeText(this, "零售价格式不正确", Toast.LENGTH_SHORT).show()
                        return
                    }

                    if (retailPriceValue < finalPrice) {
                        Toast.makeText(this, "零售价不能低于结算价总和", Toast.LENGTH_SHORT).show()
                        return
                    }

                    // Stock is only checked for emptiness, not parsed, so it is stored as the
                    // trimmed text that was entered.
                    if (TextUtils.isEmpty(stockCountEt)) {
                        Toast.makeText(this, "库存不能为空", Toast.LENGTH_SHORT).show()
                        return
                    }

                    val intent = Intent(this, AddPrivilegeCardPriceActivity::class.java)
                    // The bean is changed only after every check has passed, so a rejected entry
                    // leaves it as received. The trimmed entry text is stored, not the parsed
                    // number.
                    addPrivilegeCardBean?.price = retialPriceEt
                    addPrivilegeCardBean?.stock = stockCountEt
                    addPrivilegeCardBean?.setPrice = "$finalPrice"
                    intent.putExtra("pubic_flag", addPrivilegeCardBean)
                    intent.putExtra("aliance_id", 2)
                    startActivity(intent)

                    // Asks AppManager to finish CreateUnionCardActivity; this activity itself is
                    // not finished here.
                    AppManager.finishActivity(CreateUnionCardActivity::class.java)
                } else {
                    Toast.makeText(this, "请返回再次操作", Toast.LENGTH_SHORT).show()
                }
            }

            R.id.seeChooseCardBtn -> {
                if (addPrivilegeCardBean != null) {
                    // Here pubic_flag carries the alliance id as a String, unlike the serialized
                    // bean this activity reads under the same key, and pcidList is passed in its
                    // string form.
                    val publicFlag = addPrivilegeCardBean?.pcidList
                    val intent = Intent(this, CreateUnionCardActivity::class.java)
                    intent.putExtra("other_data", "$publicFlag")
                    intent.putExtra("aliance_id", 2)
                    intent.putExtra("pubic_flag", "${addPrivilegeCardBean?.allianceId}")
                    startActivity(intent)
                }
            }
        }
    }
}
