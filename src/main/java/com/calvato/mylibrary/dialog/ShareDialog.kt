/*
 * Shows a bottom action sheet with three tappable icons and reports which one was tapped to the
 * given OnDialogListener before closing. The third slot is relabeled or hidden according to
 * showType. onCreate sets the layout and only then calls initView and initListener, because both
 * look up views that exist only after setContentView. initView also pins the window to the bottom
 * of the screen at full width.
 */
package com.calvato.mylibrary.dialog

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.calvato.mylibrary.R
import com.calvato.mylibrary.base.BaseDialog
import com.calvato.mylibrary.iml.OnDialogListener

/**
 * showType chooses the third slot: 1 gives the scan icon with its label, 2 gives the copy-link
 * icon with its label, and 3 hides the whole third row; any other value keeps the layout's
 * defaults.
 */
class ShareDialog(context: Context,var showType:Int = 1,var listener: OnDialogListener)
    : BaseDialog(context,R.style.ActionSheetDialogStyle), View.OnClickListener {


    var okBtn:Button?=null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.dialog_share_view)
        initView()

        initListener()

    }


    override fun initView() {
        if(1 == showType){
            findViewById<TextView>(R.id.tvThree)!!.setText("面对面")
            findViewById<ImageView>(R.id.ivThree)!!.setImageResource(R.mipmap.scan)
        }else if(2 == showType){
            findViewById<TextView>(R.id.tvThree)!!.setText("复制链接")
            findViewById<ImageView>(R.id.ivThree)!!.setImageResource(R.mipmap.copy_lian_jie)
        }else if(3 == showType){
            // GONE removes the row from layout, so the remaining items reflow into its space.
            findViewById<LinearLayout>(R.id.llThreeLay)!!.visibility = View.GONE
        }

        // The attributes are edited and written back through setAttributes so the gravity and size
        // take effect; if there is no window, every step is skipped.
        val dialogWindow = getWindow()
        val lp = dialogWindow?.attributes
        lp?.gravity = Gravity.BOTTOM
        lp?.width = WindowManager.LayoutParams.MATCH_PARENT

        lp?.height = WindowManager.LayoutParams.WRAP_CONTENT
        dialogWindow?.setAttributes(lp)
        // Tapping outside the sheet dismisses it without calling the listener.
        setCanceledOnTouchOutside(true)
    }

    override fun initListener() {
        findViewById<ImageView>(R.id.ivOne)!!.setOnClickListener(this)
        findViewById<ImageView>(R.id.ivTwo)!!.setOnClickListener(this)
        findViewById<ImageView>(R.id.ivThree)!!.setOnClickListener(this)
    }


    /**
     * Each icon sends its slot number as the first argument and 2 as the second, with no payload,
     * then closes; e.g. tapping ivTwo calls onDialogListener(2,2,null). Any other id does nothing.
     */
    override fun onClick(v: View?) {
        when(v?.id){
            R.id.ivOne -> {
                listener?.onDialogListener(1,2,null)
                dismiss()
            }
            R.id.ivTwo -> {
                listener?.onDialogListener(2,2,null)
                dismiss()
            }
            R.id.ivThree -> {
                listener?.onDialogListener(3,2,null)
                dismiss()
            }
        }
    }


}
