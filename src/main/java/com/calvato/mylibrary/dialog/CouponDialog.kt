/*
 * Bottom-sheet dialog that collects a coupon code and passes it to the listener as a String.
 * onCreate inflates the layout, then initView positions the window and initListener binds the
 * confirm button. Both run only after setContentView so the views can be found. Nothing reaches
 * the listener until a non-blank code is entered.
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
 *优惠券
 */
class CouponDialog(context: Context,var listener: OnDialogListener) : BaseDialog(context,R.style.ActionSheetDialogStyle),View.OnClickListener{
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_coupon_view)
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
        // An outside tap closes the sheet with no callback.
        setCanceledOnTouchOutside(true)
    }

    override fun initListener() {
        findViewById<Button>(R.id.sureUseBtn).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.sureUseBtn -> {
                val etCoupon = findViewById<EditText>(R.id.etCoupon)
                // Trimming means a code like " ABC " is sent as "ABC", and all-space input is
                // rejected below.
                val couponCode = etCoupon.editableText.toString().trim()
                if (TextUtils.isEmpty(couponCode)) {
                    Toast.makeText(context, "请输入优惠码", Toast.LENGTH_SHORT).show()
                    // The early return keeps the dialog showing after the toast.
                    return
                }

                // Uses first code 1 and second code 4, with the trimmed code as the payload.
                listener?.onDialogListener(1,4,couponCode)
                dismiss()
            }
        }
    }
}
