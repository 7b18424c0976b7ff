package com.calvato.mylibrary.dialog

import android.content.Context
import android.os.Bundle

import com.calvato.mylibrary.R
import com.calvato.mylibrary.base.BaseDialog

/**
 * The plain progress dialog that BaseActivity and BaseFragment show while a request runs. A tap
 * outside does not close it; Back still does.
 */
class LoadingDialog(context: Context) : BaseDialog(context) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_loading_view)
        initView()
    }

    override fun initView() {
        setCanceledOnTouchOutside(false)
    }
}
