/*
 * Shows a centered confirmation dialog for a stored-value deduction (type 4) or recharge (type 5)
 * for a given phone and amount, and reports the user's choice through OnDialogListener. onCreate
 * inflates the layout and calls initView, which fills the title and message from showType and
 * sizes the window. It then calls initListener, which routes both buttons to onClick. Confirming
 * reports showType with phone and money, cancelling reports code 6, and both paths then dismiss.
 */
package com.calvato.mylibrary.dialog

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import com.calvato.mylibrary.R
import com.calvato.mylibrary.base.BaseDialog
import com.calvato.mylibrary.iml.OnDialogListener

/**
 * 充值确认
 */
class SureStoredValueDialog : BaseDialog, View.OnClickListener {

    var listener: OnDialogListener
    /**
     * 4 扣减确认
     * 5 充值确认
     */
    var showType = 0

    var phone:String? = null
    var money:String? = null

    /**
     * showType defaults to 4, so callers that omit it get the deduction wording; phone and money
     * are stored as given and only checked when confirm is pressed.
     */
    constructor(context: Context, showType:Int = 4,listener: OnDialogListener,phone:String?,money:String?) : super(context, R.style.dialog) {
        this.showType = showType
        this.listener = listener
        this.phone = phone
        this.money = money
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_sure_stored_value_view)
        initView()
        initListener()
    }

    override fun initView() {
        // Any showType other than 4 or 5 leaves the layout's own title and message text unchanged.
        when (showType) {
            4->{
                val label = findViewById<TextView>(R.id.tvTitle)
                label.text = "扣减确认"
                val tvContent = findViewById<TextView>(R.id.tvContent)
                // A null phone or money is formatted by %s as the literal text "null", so the
                // message still shows before the confirm-time check.
                tvContent.text = String.format("用户%s\n扣减储值金%s元吗",phone,money)
            }
            5->{
                val label = findViewById<TextView>(R.id.tvTitle)
                label.text = "充值确认"
                val tvContent = findViewById<TextView>(R.id.tvContent)
                tvContent.text = String.format("用户%s\n充值储值金%s元吗",phone,money)
            }
        }
        // The window is centered, stretched to full width, and wraps its content height; this runs
        // after setContentView in onCreate.
        val dialogWindow = window
        val layoutParams: WindowManager.LayoutParams? = dialogWindow?.attributes
        layoutParams?.gravity = Gravity.CENTER
        layoutParams?.width = WindowManager.LayoutParams.MATCH_PARENT
        layoutParams?.height = WindowManager.LayoutParams.WRAP_CONTENT
        this.window?.attributes = layoutParams
        setCanceledOnTouchOutside(true)
    }

    override fun initListener() {
        findViewById<Button>(R.id.sureBtn).setOnClickListener(this)
        findViewById<Button>(R.id.cancleBtn).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.sureBtn -> {
                // An empty or null phone or money shows a toast and returns before dismiss, so the
                // dialog stays open.
                if(TextUtils.isEmpty(phone)){
                    Toast.makeText(context,"电话有误！",Toast.LENGTH_SHORT).show()
                    return
                }
                if(TextUtils.isEmpty(money)){
                    Toast.makeText(context,"金额有误！",Toast.LENGTH_SHORT).show()
                    return
                }
                listener?.onDialogListener(showType, phone, money)
            }
            R.id.cancleBtn -> {
                // Cancel always reports 6 with no data, whichever showType was shown.
                listener?.onDialogListener(6, null, null)
            }
        }
        // Reached for both buttons, so every click that passes validation closes the dialog.
        dismiss()
    }
}
