/*
 * A notice dialog whose only control is an OK button that dismisses it, and touching outside does
 * not close it.
 */
package com.calvato.mylibrary.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Button

import com.calvato.mylibrary.R
import com.calvato.mylibrary.base.BaseDialog

class ApplyTemplateDialog(context: Context) : BaseDialog(context), View.OnClickListener {
    var okBtn: Button? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_apply_template_view)
        initView()
        initListener()
    }

    override fun initView() {
        setCanceledOnTouchOutside(false)

        // okBtn must be assigned here before initListener asserts it with !!, which is why
        // onCreate calls initView first.
        okBtn = findViewById(R.id.okBtn)
    }

    override fun initListener() {
        okBtn!!.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.okBtn -> dismiss()
        }
    }
}
