/*
 * Shows a bottom action sheet with a text field and a confirm button, and passes the entered text
 * to the listener. onCreate sets the layout before initView and initListener, because the button
 * lookup needs the inflated views. Tapping outside closes it without any callback.
 */
package com.calvato.mylibrary.dialog

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.Toast

import com.calvato.mylibrary.R
import com.calvato.mylibrary.base.BaseDialog
import com.calvato.mylibrary.iml.OnDialogListener

class SortDialog(context: Context, var listener: OnDialogListener)
    : BaseDialog(context,R.style.ActionSheetDialogStyle), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.dialog_sort_view)

        initView()

        initListener()

    }

    override fun initView() {
        val dialogWindow = getWindow()
        val lp = dialogWindow?.attributes
        lp?.gravity = Gravity.BOTTOM
        lp?.width = WindowManager.LayoutParams.MATCH_PARENT

        lp?.height = WindowManager.LayoutParams.WRAP_CONTENT
        dialogWindow?.setAttributes(lp)
        setCanceledOnTouchOutside(true)
    }

    override fun initListener() {
        findViewById<Button>(R.id.sureUseBtn)!!.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.sureUseBtn -> {
                // The field is read only at click time, so its text reflects the latest edit.
                val etCoupon = findViewById<EditText>(R.id.etCoupon)
                // trim strips surrounding whitespace, so "  12 " becomes "12" and input made only
                // of spaces becomes empty.
                val couponCode = etCoupon!!.editableText.toString().trim()
                // Empty input shows a toast and returns early, so the dialog stays open and the
                // listener is not called.
                if(TextUtils.isEmpty(couponCode)){
                    Toast.makeText(context,"请输入排序值",Toast.LENGTH_SHORT).show()
                    return
                }
                // Sends 1 and 9 as the first two arguments and the trimmed text as the payload,
                // then closes.
                listener?.onDialogListener(1,9,couponCode)
                dismiss()
            }
        }
    }

}
