/*
 * Centered dialog for choosing a ratio from ten radio options, sent to the listener as the text
 * "1" to "10" with 9 as the first argument. initView checks no option, so rate stays null until
 * the group's change listener records a check, and confirming before that only shows a toast.
 * Cancel, the close icon and an outside touch close it without a callback.
 */
package com.calvato.mylibrary.dialog

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import com.calvato.mylibrary.R
import com.calvato.mylibrary.base.BaseDialog
import com.calvato.mylibrary.iml.OnDialogListener
import com.calvato.mylibrary.widget.RadioGroup
import kotlinx.android.synthetic.main.dialog_rate_view.*

/**
 *商圈成本比例范围设置
 */
class RateDialog(context: Context, var listener: OnDialogListener) : BaseDialog(context, R.style.dialog), View.OnClickListener {

    // Null means no option has been picked since the dialog was created.
    var rate: String? = null//默认范围，用于传回调

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_rate_view)
        initView()
        initListener()
    }

    override fun initView() {
        val dialogWindow = window
        val lp = dialogWindow?.attributes
        lp?.gravity = Gravity.CENTER
        lp?.width = ViewGroup.LayoutParams.MATCH_PARENT
        lp?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        dialogWindow?.attributes = lp
        setCanceledOnTouchOutside(true)
    }

    override fun initListener() {
        sureBtn.setOnClickListener(this)
        cancleBtn.setOnClickListener(this)
        ivClose.setOnClickListener(this)
        rgChoose.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                // Each radio id maps to its position as a string; for example checking rbThree
                // makes rate "3".
                when (checkedId) {
                    R.id.rbOne-> rate = "1"
                    R.id.rbTwo-> rate = "2"
                    R.id.rbThree-> rate = "3"
                    R.id.rbFour-> rate = "4"
                    R.id.rbFive-> rate = "5"
                    R.id.rbSix-> rate = "6"
                    R.id.rbSeven-> rate = "7"
                    R.id.rbEight-> rate = "8"
                    R.id.rbNine-> rate = "9"
                    R.id.rbTen-> rate = "10"
                }
            }

        })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.cancleBtn-> dismiss()
            R.id.ivClose-> dismiss()
            R.id.sureBtn-> {
                // A null, empty or blank rate keeps the dialog open; a valid pick is reported and
                // then the dialog is dismissed.
                if (rate.isNullOrBlank() || rate.isNullOrEmpty()) {
                    Toast.makeText(context, "请选择一个成本比例", Toast.LENGTH_SHORT).show()
                } else {
                    listener?.onDialogListener(9, rate, null)
                    dismiss()

                }
            }
        }
    }

}
