package com.calvato.hedian.activity.index.scan

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.calvato.device.ScanCamera
import com.calvato.hedian.R
import com.calvato.mylibrary.base.BaseActivity
import com.google.zxing.BinaryBitmap
import com.google.zxing.MultiFormatReader
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.ReaderException
import com.google.zxing.common.HybridBinarizer

/**
 * QR/bar-code scanner. Home starts it for result 0 and reads the scanned text from "codedContent".
 * Each camera frame is decoded; the first code found is returned. The title bar also opens the
 * store's write-off records.
 */
class CaptureActivity : BaseActivity(), View.OnClickListener, ScanCamera.PreviewCallback {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_capture_view)
        initListener()
    }

    override fun initListener() {
        findViewById<FrameLayout>(R.id.flBack).setOnClickListener(this)
        findViewById<TextView>(R.id.tvWriteOffRecord).setOnClickListener(this)
    }

    override fun onResume() {
        super.onResume()
        ScanCamera.open(this)
    }

    override fun onPause() {
        ScanCamera.release()
        super.onPause()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.flBack -> finish()
            R.id.tvWriteOffRecord -> startActivity(Intent(this, WriteOffRecordActivity::class.java))
        }
    }

    /**
     * A frame with no readable code is skipped, and scanning goes on with the next one.
     */
    override fun onPreviewFrame(data: ByteArray, width: Int, height: Int) {
        val source = PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false)
        val result = try {
            MultiFormatReader().decode(BinaryBitmap(HybridBinarizer(source)))
        } catch (e: ReaderException) {
            return
        }
        setResult(Activity.RESULT_OK, Intent().putExtra("codedContent", result.text))
        finish()
    }
}
