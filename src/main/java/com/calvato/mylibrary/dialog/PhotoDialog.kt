/*
 * Shows a bottom-anchored, full-width sheet with camera, photo and cancel buttons, and reports the
 * pick through the listener. onCreate sets the layout first, because the synthetic view references
 * used by initView and initListener are looked up in that content. It then styles the window and
 * wires each button to this class's onClick. Any button press ends the dialog.
 */
package com.calvato.mylibrary.dialog

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup

import com.calvato.mylibrary.R
import com.calvato.mylibrary.base.BaseDialog
import com.calvato.mylibrary.iml.OnDialogListener
import kotlinx.android.synthetic.main.dialog_photo_view.*

class PhotoDialog(context: Context, var listener: OnDialogListener?, var showType:Int = 1): BaseDialog(context, R.style.ActionSheetDialogStyle),View.OnClickListener{
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_photo_view)
        initView()
        initListener()
    }

    override fun initView() {
        // Only showType 2 swaps in white text and the zs_to_dan_btn_five_shape background; the
        // default 1 or any other value keeps the layout's own styling.
        if(showType==2){
            tvTitle.setTextColor(tvTitle.context.resources.getColor(R.color.white))
            tvTitle.setBackgroundColor(tvTitle.context.resources.getColor(R.color.deep_zs))
            cameraBtn.setTextColor(cameraBtn.context.resources.getColor(R.color.white))
            cameraBtn.setBackgroundDrawable(cameraBtn.context.resources.getDrawable(R.drawable.zs_to_dan_btn_five_shape))
            photoBtn.setTextColor(photoBtn.context.resources.getColor(R.color.white))
            photoBtn.setBackgroundDrawable(photoBtn.context.resources.getDrawable(R.drawable.zs_to_dan_btn_five_shape))
            cancleBtn.setTextColor(cancleBtn.context.resources.getColor(R.color.white))
            cancleBtn.setBackgroundDrawable(cancleBtn.context.resources.getDrawable(R.drawable.zs_to_dan_btn_five_shape))
        }
        val dialogWindow = window
        val lp = dialogWindow?.attributes
        lp?.gravity = Gravity.BOTTOM
        lp?.width = ViewGroup.LayoutParams.MATCH_PARENT
        lp?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        // The edited attributes are assigned back so the window applies the bottom gravity and
        // full width.
        dialogWindow?.attributes = lp
        setCanceledOnTouchOutside(true)
    }

    override fun initListener() {
        cameraBtn.setOnClickListener(this)
        photoBtn.setOnClickListener(this)
        cancleBtn.setOnClickListener(this)
    }

    override fun onClick(v:View?) {
        when(v?.id){
            R.id.cameraBtn->listener?.onDialogListener(1, 5, null)
            R.id.photoBtn->listener?.onDialogListener(2, 5, null)
            // Cancel sends no callback; it only falls through to the shared dismiss below.
            R.id.cancleBtn->{}
        }
        dismiss()
    }

}
