/*
 * Shows a bottom action sheet where the user checks one radio option and confirms it. The check
 * listener stores the choice in chooseType, and the confirm handler reads it from there. onCreate
 * sets the layout before initView and initListener so their view lookups succeed. Confirming with
 * nothing checked shows a toast and keeps the dialog open; cancel closes it without notifying the
 * listener.
 */
package com.calvato.mylibrary.dialog

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.RadioGroup
import android.widget.Toast

import com.calvato.mylibrary.R
import com.calvato.mylibrary.base.BaseDialog
import com.calvato.mylibrary.iml.OnDialogListener

class ShareTypeDialog(context: Context, var listener: OnDialogListener)
    : BaseDialog(context,R.style.ActionSheetDialogStyle), View.OnClickListener,RadioGroup.OnCheckedChangeListener {

    /**
     * -1 means no radio button has been checked yet; onClick relies on this to block confirmation.
     */
    @Volatile
    var chooseType:Int = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.dialog_share_type_view)

        initView()

        initListener()

    }

    override fun initView() {
        val dialogWindow = getWindow()
        val lp = dialogWindow?.attributes
        lp?.gravity = Gravity.BOTTOM
        lp?.width = WindowManager.LayoutParams.MATCH_PARENT

        lp?.height = WindowManager.LayoutParams.WRAP_CONTENT
        dialogWindow?.setAttributes(lp)
        setCanceledOnTouchOutside(true)
    }

    override fun initListener() {
        findViewById<Button>(R.id.cancleBtn)!!.setOnClickListener(this)
        findViewById<Button>(R.id.sureBtn)!!.setOnClickListener(this)
        findViewById<RadioGroup>(R.id.rgChoose)!!.setOnCheckedChangeListener(this)
    }

    /**
     * The stored values do not follow the button order: rbOne stores 0, rbTwo stores 2 and rbThree
     * stores 1, so checking the second button gives chooseType 2. Any other id keeps the previous
     * value.
     */
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        if(checkedId == R.id.rbOne){
            this.chooseType = 0
        }else if(checkedId == R.id.rbTwo){
            this.chooseType = 2
        }else if(checkedId == R.id.rbThree){
            this.chooseType = 1
        }
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.cancleBtn -> {
                dismiss()
            }
            R.id.sureBtn -> {
                if(-1 == chooseType){
                    Toast.makeText(context,"请选择一个状态",Toast.LENGTH_SHORT).show()
                    return
                }
                // Sends 8 as the first argument and the stored choice as the second; e.g. with
                // rbThree checked this calls onDialogListener(8,1,null).
                listener?.onDialogListener(8,chooseType,null)
                dismiss()
            }
        }
    }

}
