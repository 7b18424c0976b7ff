/*
 * Displays the invitation explanation layout; the back frame is the only view given a click
 * listener, and tapping it closes the screen.
 */
package com.calvato.hedian.common

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout

import com.calvato.hedian.R
import com.calvato.mylibrary.base.BaseActivity

class InvitationExplainActivity : BaseActivity() ,View.OnClickListener{
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_invitation_explan_view)
        initListener()
    }

    override fun initListener() {
        findViewById<FrameLayout>(R.id.flBack).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // Any id other than flBack, or a null view, matches no branch and is ignored.
        when(v?.id){
            R.id.flBack->{
                finish()
            }
        }
    }
}
