/*
 * Signature screen in the signing flow. The reset button calls clear() on the pvPaint view so the
 * user can sign again. The next button opens OpeningResultActivity and finishes this screen, so
 * back cannot return to the signature.
 */
package com.calvato.hedian.activity.index.store_management

import android.content.Intent
import android.os.Bundle
import android.view.View

import com.calvato.hedian.R
import com.calvato.mylibrary.base.BaseActivity
import kotlinx.android.synthetic.main.activity_signing_agreement_hand_view.*

/**
 * 描述:签名
 */
class SigningAgreementHandlActivity : BaseActivity(), View.OnClickListener {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_signing_agreement_hand_view)
        initListener()
    }

    override fun initListener() {
        flBack.setOnClickListener(this)
        nextBtn.setOnClickListener(this)
        restBtn.setOnClickListener(this)
    }


    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.flBack -> finish()
            R.id.nextBtn -> {
                startActivity(Intent(this,OpeningResultActivity::class.java))
                finish()
            }
            // Only the drawing view is cleared; the screen stays open for a new signature.
            R.id.restBtn -> pvPaint.clear()
        }
    }
}
