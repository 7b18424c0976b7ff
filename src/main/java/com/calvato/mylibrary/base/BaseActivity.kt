/*
 * Base activity that registers itself with AppManager in onCreate and removes itself in onDestroy.
 * It lazily builds one LoadingDialog and reuses it for every show and dismiss call. Subclasses
 * override the empty init hooks, which nothing here calls.
 */
package com.calvato.mylibrary.base

import android.os.Bundle
import androidx.fragment.app.FragmentActivity

import com.calvato.mylibrary.dialog.LoadingDialog
import com.calvato.mylibrary.tools.AppManager

open class BaseActivity : FragmentActivity() {

    @Volatile
    var loadDialog: LoadingDialog? = null

    fun showLoadDialog() {
        if (loadDialog == null) {
            loadDialog = LoadingDialog(this)
        }
        // Show is skipped while the dialog is already visible, so repeated calls don't stack.
        if (loadDialog != null && !loadDialog!!.isShowing) {
            loadDialog!!.show()
        }
    }

    fun disLoadDialog() {
        if (loadDialog != null && loadDialog!!.isShowing) {
            loadDialog!!.dismiss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppManager.getInstance().pushActivity(this)
    }

    protected open fun initView() {}
    protected open fun initListener() {}
    protected open fun initData() {}

    override fun onDestroy() {
        super.onDestroy()
        // A visible loading dialog is dismissed before the activity is removed from AppManager.
        disLoadDialog()
        AppManager.getInstance().popActivity(this)
    }


}
