/*
 * Centred agreement dialog that continues only once its checkbox is ticked. onCreate inflates the
 * layout, then initView sizes the window to full width and initListener binds the confirm button.
 * On confirm, the checkbox state decides between notifying the listener and showing a toast.
 */
package com.calvato.mylibrary.dialog

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.Toast

import com.calvato.mylibrary.R
import com.calvato.mylibrary.base.BaseDialog
import com.calvato.mylibrary.iml.OnDialogListener

/**
 * 开通协议
 */
class OpenAgreementDialog(context: Context,var listener: OnDialogListener) : BaseDialog(context,R.style.dialog),View.OnClickListener{
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_open_agreement_view)
        initView()
        initListener()
    }

    override fun initView() {
        val window = window
        val params = window?.attributes
        params?.gravity = Gravity.CENTER
        params?.width = ViewGroup.LayoutParams.MATCH_PARENT
        params?.height =ViewGroup.LayoutParams.WRAP_CONTENT
        window?.attributes = params
        // An outside tap closes the dialog without reporting acceptance.
        setCanceledOnTouchOutside(true)
    }

    override fun initListener() {

        findViewById<Button>(R.id.sureBtn).setOnClickListener(this)
    }

    override fun onClick(v: View?) {

        when (v?.id) {
            R.id.sureBtn -> {
                val checkBox = findViewById<CheckBox>(R.id.xyBox)
                // The state is read at tap time, so ticking the box after a rejected tap lets the
                // next tap succeed.
                if (checkBox.isChecked) {

                    // Code 8 with no further data; the dialog closes only on this path.
                    listener?.onDialogListener(8,null,null)
                    dismiss()
                } else {
                    // The dialog stays open so the user can tick the box and try again.
                    Toast.makeText(context, "请同意《示例店铺分销服务协议》", Toast.LENGTH_SHORT).show()
                }
            }
        }

    }
}
