/*
 * Shows an introduction screen whose back button closes it. Its next button opens
 * OpenCollectionInfoActivity and finishes this screen, so going back from the info screen does not
 * return here.
 */
package com.calvato.hedian.activity.index.store_management

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.calvato.hedian.R
import com.calvato.mylibrary.base.BaseActivity

class OpenCollectionActivity : BaseActivity(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_open_collection_view)
        initListener()
    }

    override fun initListener() {
        findViewById<FrameLayout>(R.id.flBack).setOnClickListener(this)
        findViewById<ImageView>(R.id.nextBtn).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.flBack -> {
                finish()
            }
            R.id.nextBtn -> {
                startActivity(Intent(this, OpenCollectionInfoActivity::class.java))
                finish()
            }
        }
    }
}
