/*
 * Shows a frameless dialog fragment with an image and a text label, then reports which of its two
 * buttons was tapped. The lifecycle sets the order: onCreate picks the style, onCreateView
 * inflates the layout and caches the views, onActivityCreated attaches click handlers and fills
 * the content, and onStart positions and sizes the window. With a PlannerBean, the image and text
 * come from its wxUrl and wxNo; without one, a bundled image and fixed text are shown. Each button
 * sends a code to the listener and then dismisses.
 */
package com.calvato.mylibrary.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.bumptech.glide.Glide
import com.calvato.mylibrary.R
import com.calvato.mylibrary.bean.PlannerBean
import com.calvato.mylibrary.iml.OnDialogListener

class AddPlannerProDialog(var listener: OnDialogListener?,var plannerBean: PlannerBean?) : DialogFragment(), View.OnClickListener {
    /**
     * The framework recreates a fragment through this no-argument constructor, leaving listener
     * and plannerBean null, so the fallback content is shown and clicks reach no listener.
     */
    constructor() : this(null, null)

    /**
     * These are assigned only in initView, so they stay null until onCreateView has run, and later
     * methods assert them with !!.
     */
    var tvAddPlanServiceTip: TextView? = null
    var ivAddPlanWXImg: ImageView? = null
    var tvAddPlanWX: TextView? = null    //微信号
    var saveQRcodeBtn: Button? = null
    var copyWXbtn: Button? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // STYLE_NO_FRAME drops the standard dialog frame and applies the given theme to the dialog
        // window.
        setStyle(STYLE_NO_FRAME, R.style.fragmentDialogStyle)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A transparent window background means only the inflated layout's own drawing is visible.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val dialogView = inflater.inflate(R.layout.dialog_add_plannerpro_view, container, false)
        initView(dialogView)
        return dialogView
    }

    fun initView(dialogView: View) {
        tvAddPlanServiceTip = dialogView.findViewById<TextView>(R.id.tvAddPlanServiceTip)
        ivAddPlanWXImg = dialogView.findViewById<ImageView>(R.id.ivAddPlanWXImg)
        tvAddPlanWX = dialogView.findViewById<TextView>(R.id.tvAddPlanWX)    //微信号
        saveQRcodeBtn = dialogView.findViewById<Button>(R.id.saveQRcodeBtn)
        copyWXbtn = dialogView.findViewById<Button>(R.id.copyWXbtn)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initListener()
        // The bean's presence alone chooses between its remote image and number and the bundled
        // defaults.
        if (plannerBean != null){
            // context!! throws if the fragment is detached, and the loading image serves as both
            // the placeholder and the error image.
            Glide.with(context!!).load(plannerBean?.wxUrl)
                .placeholder(R.mipmap.loading)
                .error(R.mipmap.loading)
                .into(ivAddPlanWXImg!!)
            tvAddPlanWX?.let {
                // A null wxNo falls back to the literal "无".
                tvAddPlanWX?.text = plannerBean?.wxNo ?: "无"
            }
        }else{
            Glide.with(context!!).load(R.mipmap.ke_fu)
                .placeholder(R.mipmap.loading)
                .error(R.mipmap.loading)
                .into(ivAddPlanWXImg!!)
            tvAddPlanWX?.let {
                tvAddPlanWX?.text = "service_wx01"
            }
        }

    }

    fun initListener() {
        saveQRcodeBtn!!.setOnClickListener(this)
        copyWXbtn!!.setOnClickListener(this)
    }

    override fun onStart() {
        super.onStart()
        // The dialog and its window exist by onStart, so the !! assertions hold while the fragment
        // shows a dialog.
        val window = dialog!!.window
        val windowParams = window!!.attributes
        windowParams.gravity = Gravity.CENTER
        window.attributes = windowParams
        window.setDimAmount(0.5f)
        window.setWindowAnimations(R.style.dialogToolsAnimations)
        // FLAG_DIM_BEHIND turns on the 0.5 dim set above, which darkens the screen behind the
        // dialog to half.
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        // Wrap-content sizing keeps the window to the layout's measured size, centred by the
        // gravity set above.
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.saveQRcodeBtn -> {
                // Code 1 means the save button and code 2 (below) the copy button, each with 1 and
                // null as the other arguments. The dialog dismisses even when listener is null.
                listener?.onDialogListener(1, 1, null)
                dismiss()
            }
            R.id.copyWXbtn -> {
                listener?.onDialogListener(2, 1, null)
                dismiss()
            }
        }

    }

}
