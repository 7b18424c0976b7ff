/*
 * Base fragment that lazily builds one LoadingDialog and reuses it for show and dismiss calls.
 * Subclasses override the empty hooks, including reqeustData, whose isShow defaults to true.
 */
package com.calvato.mylibrary.base

import android.view.View

import androidx.fragment.app.Fragment

import com.calvato.mylibrary.dialog.LoadingDialog

open class BaseFragment : Fragment() {

    fun showLoadDialog() {
        if (loadDialog == null) {
            // context!! throws if the fragment isn't attached to a context when the dialog is
            // first needed.
            loadDialog = LoadingDialog(context!!)
        }
        if (loadDialog != null && !loadDialog!!.isShowing) {
            loadDialog!!.show()
        }
    }

    fun disLoadDialog() {
        if (loadDialog != null && loadDialog!!.isShowing) {
            loadDialog!!.dismiss()
        }
    }

    @Volatile
    var loadDialog: LoadingDialog? = null
    protected open fun reqeustData(isShow: Boolean = true) {}
    protected open fun initListener() {}
    protected open fun initView(view: View) {}
    protected open fun initData() {}
}
