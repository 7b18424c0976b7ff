/*
 * Shows a form for adding or editing a privilege card, then forwards the card to the price step. A
 * card passed in under "pubic_flag" means edit mode and fills the views, while no card means add
 * mode. The Next button checks the retail price, settlement price and stock, writes them into the
 * card and sends it on to AddPrivilegeCardPriceActivity. The addPrivilegeCardBean field holds the
 * same card across initData and every click.
 */
package com.calvato.hedian.activity.index.privilege_card

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Toast

import com.calvato.hedian.R
import com.calvato.mylibrary.base.BaseActivity
import com.calvato.mylibrary.bean.AddPrivilegeCardBean
import com.calvato.mylibrary.tools.SPUtils

import java.text.SimpleDateFormat
import java.util.Date

import kotlinx.android.synthetic.main.activity_add_privilege_card_view.*

/**
 * 说明：新增/编辑特权卡页面 ----公用
 */
class AddPrivilegeCardActivity:BaseActivity(), View.OnClickListener {

    @Volatile
    var addPrivilegeCardBean:AddPrivilegeCardBean? = null



    // initData runs before initListener, so filling etBusinessPrice from the card does not yet
    // fire the watcher that mirrors it into tvZeroPrice.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_privilege_card_view)
        initData()
        initListener()
    }

    override fun initData() {
        var aliance_id =  intent.getSerializableExtra("pubic_flag")
        // A missing extra casts to null and selects add mode.
        addPrivilegeCardBean = aliance_id as AddPrivilegeCardBean?


        if(addPrivilegeCardBean == null){//新增状态
            tvTitle.text = "新增特权卡"


        }else{
            tvTitle.text = "编辑特权卡"

            tvCardName.text = addPrivilegeCardBean?.name?:"无"
            tvCardType.text = addPrivilegeCardBean?.cardType?:"无"
            tvCardAdv.text =  addPrivilegeCardBean?.advertise?:"无"

            var startTime = addPrivilegeCardBean?.startTime
            // startTime is read as epoch milliseconds, and an empty or null value becomes "无".
            var startTiemStr = if(TextUtils.isEmpty(startTime)){
                "无"
            }else{
                SimpleDateFormat("yyyy-MM-dd").format(Date(startTime!!.toLong()))
            }
            var endTime = addPrivilegeCardBean?.endTime
            var endTimeStr = if(TextUtils.isEmpty(endTime)){
                "无"
            }else{
                SimpleDateFormat("yyyy-MM-dd").format(Date(endTime!!.toLong()))
            }

            // If either end of the period is missing, the whole period shows "无" rather than half
            // a range; otherwise it is two yyyy-MM-dd strings joined by "-".
            if("无".equals(endTimeStr) || "无".equals(startTiemStr)){
                tvUseDate.text = "无"
            }else{
                tvUseDate.text =   "使用期：" +startTiemStr + "-"+endTimeStr
            }
            tvZeroPrice.text =  addPrivilegeCardBean?.price?:"零售价"

            // Each input is prefilled only when the card has a value, so empty fields keep their
            // hint.
            if(!TextUtils.isEmpty(addPrivilegeCardBean?.price)){
                etBusinessPrice.setText(addPrivilegeCardBean?.price)
            }
            if(!TextUtils.isEmpty(addPrivilegeCardBean?.setPrice)){
                etPlatformPrice.setText(addPrivilegeCardBean?.setPrice)
            }

            if(!TextUtils.isEmpty(addPrivilegeCardBean?.stock)){
                etStockCount.setText(addPrivilegeCardBean?.stock)
            }


        }



    }

    override fun initListener() {
        flBack.setOnClickListener(this)
        nextEditBtn.setOnClickListener(this)
          etBusinessPrice.addTextChangedListener(object :TextWatcher{
                override fun afterTextChanged(s: Editable?) {
                    // Mirrors the typed retail price into tvZeroPrice; clearing the field leaves
                    // that label blank, not "零售价".
                    tvZeroPrice.text = s.toString().trim()
                }
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }
            })
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.flBack -> finish()
            R.id.nextEditBtn ->{
                // Values are read untrimmed, so text of only spaces passes the empty checks below.
                var businessPrice = etBusinessPrice.editableText.toString()
                var platformPrice = etPlatformPrice.editableText.toString()
                var stategctCount = etStockCount.editableText.toString()

                if(TextUtils.isEmpty(businessPrice)){
                    Toast.makeText(this,"活动零售价不能为空",Toast.LENGTH_SHORT).show()
                    return
                }
                if(TextUtils.isEmpty(platformPrice)){
                    Toast.makeText(this,"平台结算价不能为空",Toast.LENGTH_SHORT).show()
                    return
                }
                if(TextUtils.isEmpty(stategctCount)){
                    Toast.makeText(this,"库存不能为空",Toast.LENGTH_SHORT).show()
                    return
                }
                // A card is created only in add mode, and only on the first click, because it is
                // then kept in the field; editing reuses the incoming card.
                if(addPrivilegeCardBean == null){//新增
                    addPrivilegeCardBean = AddPrivilegeCardBean()
                    // The store id comes from shared preferences under "store_id", defaulting to
                    // an empty string.
                    addPrivilegeCardBean?.storeId = "${SPUtils.getSpUtils().get(this, "store_id", "")}"
                    addPrivilegeCardBean?.status = "1"
                }
                addPrivilegeCardBean?.price = businessPrice
                addPrivilegeCardBean?.setPrice = platformPrice
                addPrivilegeCardBean?.stock = stategctCount

                var intent = Intent(this,AddPrivilegeCardPriceActivity::class.java)
                intent.putExtra("aliance_id",1)
                intent.putExtra("pubic_flag",addPrivilegeCardBean)
                startActivity(intent)
            }
        }
    }

}
