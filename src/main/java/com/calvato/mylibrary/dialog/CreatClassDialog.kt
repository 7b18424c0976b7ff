/*
 * Centred dialog that asks for a category name and an on/off switch, then reports both to the
 * listener. onCreate inflates the layout and calls initData for window setup and initListener for
 * the two buttons. Outside taps are disabled, so the dialog closes only through cancel or a valid
 * confirm. Cancel dismisses without any callback.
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
import android.widget.Switch
import android.widget.Toast

import com.calvato.mylibrary.R
import com.calvato.mylibrary.base.BaseDialog
import com.calvato.mylibrary.iml.OnDialogListener

/**
 * 创建分类
 */
class CreatClassDialog(context: Context, var listener: OnDialogListener) : BaseDialog(context,R.style.dialog),View.OnClickListener{
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_create_class_view)
        initData()
        initListener()
    }

    override fun initData() {

        val dialogWindow = this.window
        val lp = dialogWindow?.attributes
        lp?.gravity = Gravity.BOTTOM
        lp?.width = ViewGroup.LayoutParams.WRAP_CONTENT
        lp?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        // Gravity is assigned twice, and only the last value, CENTER, reaches the window.
        lp?.gravity = Gravity.CENTER
        dialogWindow?.attributes = lp
        // With outside touches ignored, the buttons are the way out.
        setCanceledOnTouchOutside(false)

    }

    override fun initListener() {

        findViewById<Button>(R.id.cancleBtn).setOnClickListener(this)

       findViewById<Button>(R.id.sureBtn).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.sureBtn -> {
                val etClass = findViewById<EditText>(R.id.etClass)
                // Trimmed, so a blank or all-space name is rejected.
                val className = etClass.editableText.toString().trim()
                if (TextUtils.isEmpty(className)) {
                    Toast.makeText(context, "请输入分类名称", Toast.LENGTH_SHORT).show()
                    return
                }
                // The switch is read only after the name passes validation.
                val isOPenSwitch = findViewById<Switch>(R.id.isOPenSwitch).isChecked
                // Sends code 1, the name and the switch's checked state as a Boolean.
                listener.onDialogListener(1,className,isOPenSwitch)
                dismiss()
            }

            R.id.cancleBtn -> {
                dismiss()
            }
        }
    }
}
