/*
 * Bottom-sheet dialog that asks for a count and returns it as an Int. Apart from its own layout,
 * it behaves the same way as CardSecretDialog. onCreate inflates the layout, then initView places
 * the window and initListener binds the confirm button. Both steps need the views that
 * setContentView creates.
 */
package com.calvato.mylibrary.dialog

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.Toast

import com.calvato.mylibrary.R
import com.calvato.mylibrary.base.BaseDialog
import com.calvato.mylibrary.iml.OnDialogListener

/**
 * 生成卡密
 */
class KaMiDialog( context: Context,var listener: OnDialogListener) : BaseDialog(context,R.style.ActionSheetDialogStyle),View.OnClickListener{
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_ka_mi_view)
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
        // Dismissing by an outside tap sends nothing to the listener.
        setCanceledOnTouchOutside(true)
    }

    override fun initListener() {
        findViewById<Button>(R.id.sureBtn).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.sureBtn -> {
                val etNumber = findViewById<EditText>(R.id.etNumber)
                // Leading and trailing spaces are dropped, so " 5" becomes "5".
                val number = etNumber.editableText.toString().trim()
                if (TextUtils.isEmpty(number)) {
                    Toast.makeText(context, "请输入生成数量", Toast.LENGTH_SHORT).show()
                    // On empty input the dialog stays open after the toast.
                    return
                }
                // Passes code 1, null and the count parsed from the trimmed text.
                listener?.onDialogListener(1,null,number.toInt())
                dismiss()
            }
        }
    }
}
