/*
 * Shows a result screen with one back button, which closes it. It sends no requests and does not
 * read any data from the intent.
 */
package com.calvato.hedian.activity.index.store_management

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import com.calvato.hedian.R
import com.calvato.mylibrary.base.BaseActivity

class OpeningResultActivity : BaseActivity(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_opening_result_view)
        initListener()
    }

    override fun initListener() {
        findViewById<FrameLayout>(R.id.flBack).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.flBack -> {
                finish()
            }
        }
    }
}
