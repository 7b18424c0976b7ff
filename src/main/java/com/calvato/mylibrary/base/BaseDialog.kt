/*
 * Base dialog that uses the library's R.style.dialog theme unless given another. It keeps the
 * chosen style in a public field, and getDS reads the current display metrics.
 */
package com.calvato.mylibrary.base

import android.app.Dialog
import android.content.Context
import android.util.DisplayMetrics

import com.calvato.mylibrary.R

open class BaseDialog constructor(
    context: Context,
    style: Int = R.style.dialog
) : Dialog(context, style) {

    var style: Int = style

    fun getDS(): DisplayMetrics {
        val dm = DisplayMetrics()
        // With no window, the metrics come back unfilled.
        window?.windowManager?.defaultDisplay?.getMetrics(dm)
        return dm
    }

    protected open fun initView() {}
    protected open fun initListener() {}
    protected open fun initData() {}
}
