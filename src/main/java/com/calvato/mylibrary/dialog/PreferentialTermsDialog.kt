/*
 * Centered modal that preselects one of two radio options from tag. On confirm it passes the
 * checked option to the listener as 1 or 2, with 3 as the first argument. Touching outside does
 * not close it; only the two buttons do.
 */
package com.calvato.mylibrary.dialog

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup

import com.calvato.mylibrary.R
import com.calvato.mylibrary.base.BaseDialog
import com.calvato.mylibrary.iml.OnDialogListener
import kotlinx.android.synthetic.main.dialog_preferential_terms_view.*

/**
优惠条件弹框提示
 */
class PreferentialTermsDialog(context: Context, var tag: String, var listener: OnDialogListener) : BaseDialog(context, R.style.dialog), View.OnClickListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_preferential_terms_view)
        initData()
        initListener()
    }

    override fun initData() {
        // An empty tag, the literal text "null", or any value other than "1" or "2" leaves the
        // group as the layout defines it.
        if(!TextUtils.isEmpty(tag)&&"null"!=tag){
            when(tag){
                "1"-> rgChoose.check(R.id.rbOne)
                "2"-> rgChoose.check(R.id.rbTwo)
            }
        }
        val dialogWindow = window
        val lp = dialogWindow?.attributes
        lp?.width = ViewGroup.LayoutParams.WRAP_CONTENT
        lp?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        lp?.gravity = Gravity.CENTER
        dialogWindow?.attributes = lp
        setCanceledOnTouchOutside(false)
    }

    override fun initListener() {
        cancleBtn.setOnClickListener(this)
        sureBtn.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.cancleBtn->{
            }
            R.id.sureBtn->{
                val id = rgChoose.checkedRadioButtonId
                // If neither option is checked, no callback fires and the dialog still closes
                // below.
                when(id){
                    R.id.rbOne->listener?.onDialogListener(3, 1, null)
                    R.id.rbTwo->listener?.onDialogListener(3, 2, null)
                }
            }
        }
        // Runs for both buttons, so cancel closes without reporting anything.
        dismiss()
    }
}
