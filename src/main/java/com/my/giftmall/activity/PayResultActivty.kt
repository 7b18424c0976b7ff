/*
 * Shows a payment result screen whose success or failure state is drawn by Random().nextBoolean()
 * in initView, stored in isShow and drawn by setView. onClick reads isShow again, so the first
 * button acts on the same outcome that chose the image and label.
 */
package com.my.giftmall.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.my.giftmall.R
import com.calvato.mylibrary.base.BaseActivity
import com.calvato.mylibrary.tools.AppManager
import kotlinx.android.synthetic.main.activity_pay_result_view.*
import java.util.Random

class PayResultActivty : BaseActivity(), View.OnClickListener {

    @Volatile var isShow:Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pay_result_view)
        initView()
        initListener()
    }

    override fun initView() {
        // isShow must be set before any click is handled, because onClick branches on it; onCreate
        // calls initView before initListener, which keeps that order.
        isShow = Random().nextBoolean()
        if(isShow){
            setView(true)
        }else{
            setView(false)
        }
    }

    override fun initListener() {
        btnOne.setOnClickListener(this@PayResultActivty)
        btnTwo.setOnClickListener(this@PayResultActivty)
    }

    fun setView(status:Boolean) {
        ivResult.setImageResource(if(status) R.mipmap.pay_success else R.mipmap.pay_fail)
        btnOne.text = if(status) "继续逛逛" else "重新支付"
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.btnOne->{
                if(isShow){
                    // Only the success outcome passes OrderActivity to AppManager.findActivity; on
                    // failure this button only closes the screen.
                    AppManager.findActivity(OrderActivity::class.java)
                }
                finish()
            }
            R.id.btnTwo->{
                startActivity(Intent(this@PayResultActivty,SeeOrderActivity::class.java))
                AppManager.findActivity(OrderActivity::class.java)
                finish()
            }
        }
    }
}
