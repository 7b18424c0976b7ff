/*
 * Bottom-sheet picker of three tappable images that tells the listener which one was chosen.
 * onCreate inflates the layout, then initView positions the window and initListener binds the
 * three images to this dialog. Each tap sends a distinct first code with a shared second code of
 * 3, then dismisses.
 */
package com.calvato.mylibrary.dialog

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView

import com.calvato.mylibrary.R
import com.calvato.mylibrary.base.BaseDialog
import com.calvato.mylibrary.iml.OnDialogListener

/**
 * 支付框
 */
class PaymentDialog(context: Context,var listener: OnDialogListener) :  BaseDialog(context,R.style.ActionSheetDialogStyle),View.OnClickListener{
    var okBtn: Button? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_payment_view)
        initView()
        initListener()

    }

    override fun initView() {
            val window = window
            val params = window?.attributes
            params?.gravity = Gravity.BOTTOM
            params?.width = ViewGroup.LayoutParams.MATCH_PARENT
            params?.height =ViewGroup.LayoutParams.WRAP_CONTENT
            window?.attributes = params
            // Closing by an outside tap sends no choice to the listener.
            setCanceledOnTouchOutside(true)
    }

    override fun initListener() {
        // All three images share this one onClick, which tells them apart by view id.
        findViewById<ImageView>(R.id.ivOne).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivTwo).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivThree).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // The first image reports 1; the second and third report 2 and 3, each paired with 3.
            R.id.ivOne -> {
               listener?.onDialogListener(1,3,null)
                // Dismissing after each report means a single sheet yields at most one choice.
                dismiss()
          }
            R.id.ivTwo -> {
                listener?.onDialogListener(2,3,null)
                dismiss()
            }

            R.id.ivThree ->{
                listener?.onDialogListener(3,3,null)
                dismiss()
            }
        }
    }
}
