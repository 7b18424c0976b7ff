/*
 * Shows a static explanation screen from its layout. The only interaction is the back frame, whose
 * click finishes the activity.
 */
package com.calvato.hedian.common

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout

import com.calvato.hedian.R
import com.calvato.mylibrary.base.BaseActivity

class UnionExplainActivity : BaseActivity(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_union_explan_view)
        initListener()
    }

    override fun initListener() {
        findViewById<FrameLayout>(R.id.flBack).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.flBack->{
                finish()
            }
        }
    }



}
