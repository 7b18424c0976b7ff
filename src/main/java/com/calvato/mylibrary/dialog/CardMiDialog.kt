/*
 * Shows a given card-secret string in a bottom sheet and returns it to the listener when the
 * confirm button is tapped. onCreate inflates the layout, then initView places the window and
 * fills the text, then initListener binds the button. Both steps call findViewById, so they only
 * work after setContentView has run.
 */
package com.calvato.mylibrary.dialog

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import com.calvato.mylibrary.R
import com.calvato.mylibrary.base.BaseDialog
import com.calvato.mylibrary.iml.OnDialogListener

/**
 * 卡密弹出框
 */
class CardMiDialog( context : Context,var cardMi : String, var listener: OnDialogListener) : BaseDialog(context,R.style.ActionSheetDialogStyle),View.OnClickListener{
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_card_mi_view)
        initView()
        initListener()

    }

    override fun initView() {
        val window = window
        val params = window?.attributes
        // Bottom gravity, full width and wrap-content height make the dialog sit like an action
        // sheet. The edited attributes must be assigned back to the window before they take
        // effect.
        params?.gravity = Gravity.BOTTOM
        params?.width = ViewGroup.LayoutParams.MATCH_PARENT
        params?.height =ViewGroup.LayoutParams.WRAP_CONTENT
        window?.attributes = params
        setCanceledOnTouchOutside(true)

        val tvCardMi = findViewById<TextView>(R.id.tvCardMi)
        tvCardMi.text = cardMi

    }

    override fun initListener() {
        findViewById<Button>(R.id.sureUseBtn).setOnClickListener(this)
    }

    override fun onClick(v: View?) {

        when (v?.id) {
            R.id.sureUseBtn ->{
             // Reports code 5, a null second argument and the same string that was displayed, then
             // closes.
             listener?.onDialogListener(5,null,cardMi)
                dismiss()
            }
        }

    }
}
