/*
 * Shows the agreement page before signing. Back closes it, and the next button opens the signature
 * screen. This screen finishes itself on that step, so pressing back from the signature screen
 * does not return here.
 */
package com.calvato.hedian.activity.index.store_management

import android.content.Intent
import android.os.Bundle
import android.view.View

import com.calvato.hedian.R
import com.calvato.mylibrary.base.BaseActivity
import kotlinx.android.synthetic.main.activity_signing_agreement_view.*

/**
 * 描述:电子签署
 */
class SigningAgreementActivity : BaseActivity() ,View.OnClickListener{
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_signing_agreement_view)
        initListener()
    }

    override fun initListener() {
        flBack.setOnClickListener(this)
        nextBtn.setOnClickListener(this)
    }


    override fun onClick(v: View?) {
        when(v?.id){
            R.id.flBack  -> finish()
            R.id.nextBtn ->{
                startActivity(Intent(this,SigningAgreementHandlActivity::class.java))
                // Finishing here removes this page from the back stack.
                finish()
            }
        }
    }
}
