/*
 * Shows the poster_bg mipmap in a ZoomImageView and closes when the flBack frame is tapped.
 * onCreate sets the layout before initData and initListener because both look up views in it.
 */
package com.calvato.hedian.common

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout

import com.calvato.hedian.R
import com.calvato.mylibrary.base.BaseActivity
import com.calvato.mylibrary.tools.ZoomImageView

class ImageScaleActivity: BaseActivity(), View.OnClickListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image_scale_view)
        initData()
        initListener()
    }

    override fun initData() {
        findViewById<ZoomImageView>(R.id.zoomImg).setResourceBitmap(this, R.mipmap.poster_bg)
    }

    override fun initListener() {
        findViewById<FrameLayout>(R.id.flBack).setOnClickListener(this)
    }

    /**
     * Only flBack is registered, so no other id reaches this when.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.flBack ->{
                finish()
            }
        }
    }
}
