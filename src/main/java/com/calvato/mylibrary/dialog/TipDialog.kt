/*
 * Shows a centered one-button notice whose title, message and button label are chosen by showType:
 * 1 asks the user to create a store, 2 asks them to complete their profile, and 3 says the store
 * is under review. onCreate sets the layout, then calls initView to fill in the text and size the
 * window. It then calls initListener to attach the single button. Pressing that button reports
 * code 6 with no data to the optional listener and closes the dialog, whatever showType was.
 */
package com.calvato.mylibrary.dialog

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import com.calvato.mylibrary.R
import com.calvato.mylibrary.base.BaseDialog
import com.calvato.mylibrary.iml.OnDialogListener

/**
 * 提示
 */
class TipDialog : BaseDialog, View.OnClickListener {

    /**
     * Nullable, so a caller may pass null and the button then only dismisses the dialog.
     */
    var listener: OnDialogListener? = null
    /**
     * 1 未创建店铺
     * 2 未完善资料
     * 3 审核中
     */
    var showType = 0

    /**
     * Uses the ActionSheetDialogStyle theme rather than the dialog style used by the stored-value
     * confirmation.
     */
    constructor(context: Context, showType: Int, listener: OnDialogListener?) : super(context, R.style.ActionSheetDialogStyle) {
        this.showType = showType
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_tip_view)
        initView()
        initListener()
    }

    override fun initView() {
        // A showType outside 1 to 3 keeps the layout's default title, message and button text.
        when (showType) {
            1->{
                val label = findViewById<TextView>(R.id.tvTitle)
                label.text = "请创建店铺"
                val tvContent = findViewById<TextView>(R.id.tvContent)
                tvContent.text = "您还没有创建店铺，请创建店铺开启盒店引流创收功能哦~"
                val btn = findViewById<Button>(R.id.strBtn)
                btn.text = "马上去创建"
            }
            2->{
                val label = findViewById<TextView>(R.id.tvTitle)
                label.text = "请完善资料"
                val tvContent = findViewById<TextView>(R.id.tvContent)
                tvContent.text = "完善资料保持沟通渠道畅通能给拓客、引流带来实际效益哦~"
                val btn = findViewById<Button>(R.id.strBtn)
                // Types 1 and 2 share the same button label; only the title and message differ.
                btn.text = "马上去创建"
            }
            3->{
                val label = findViewById<TextView>(R.id.tvTitle)
                label.text = "请保持耐心"
                val tvContent = findViewById<TextView>(R.id.tvContent)
                tvContent.text = "店铺正在审核中，我们将加快速度审核开通，再稍稍等等就好了"
                val btn = findViewById<Button>(R.id.strBtn)
                btn.text = "好的"
            }
        }
        // The window is centered, full width and wraps its content height, set after the layout is
        // attached in onCreate.
        val dialogWindow = window
        val layoutParams: WindowManager.LayoutParams? = dialogWindow?.attributes
        layoutParams?.gravity = Gravity.CENTER
        layoutParams?.width = WindowManager.LayoutParams.MATCH_PARENT
        layoutParams?.height = WindowManager.LayoutParams.WRAP_CONTENT
        this.window?.attributes = layoutParams
        // A tap outside closes the dialog without going through onClick, so the listener is not
        // called in that case.
        setCanceledOnTouchOutside(true)
    }

    override fun initListener() {
        findViewById<Button>(R.id.strBtn).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.strBtn -> {
                // The callback carries no showType, so a listener that must tell the three notices
                // apart has to remember which one it opened.
                listener?.onDialogListener(6, null, null)
            }
        }
        dismiss()
    }
}
