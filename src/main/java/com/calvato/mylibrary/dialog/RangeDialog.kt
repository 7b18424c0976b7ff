/*
 * Lets the user pick a radius from ten steps, 1000.0 up to 10000.0, preselecting the step that
 * matches the value passed in. rate holds the current pick: initView seeds it from rangeCircle,
 * and the group's change listener overwrites it on each new check. Confirming sends it to the
 * listener with 10 as the first argument. Cancel and the close icon just dismiss, and touching
 * outside also closes it.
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
import kotlinx.android.synthetic.main.dialog_range_view.*

/**
 *商圈范围设置，有默认值
 */
class RangeDialog(context: Context, rangeCircle: Double, listener: OnDialogListener) : BaseDialog(context, R.style.dialog), View.OnClickListener {
    // Both properties are set in the init block at the end of the class. That block runs after the
    // initializers above, so the constructor's rangeCircle replaces the 0.0 default.
    var listener: OnDialogListener
    var rangeCircle = 0.0
    @Volatile
    var rate = 0.0//默认范围，用于传回调

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_range_view)
        initView()
        initListener()
    }

    // Matching uses exact Double equality, so only whole steps from 1000.0 to 10000.0 hit a
    // branch; for example 2500.0 or 0.0 falls to the last else, which checks rbOne and sets rate
    // to 1000.0. rate is assigned here by hand because the change listener is not registered until
    // initListener runs.
    override fun initView() {
        if (rangeCircle == 1000.0) {
            rgChoose.check(R.id.rbOne)
            rate = 1000.0
        } else if(rangeCircle == 2000.0){
            rgChoose.check(R.id.rbTwo)
            rate = 2000.0
        }else if(rangeCircle == 3000.0){
            rgChoose.check(R.id.rbThree)
            rate = 3000.0
        }else if(rangeCircle == 4000.0){
            rgChoose.check(R.id.rbFour)
            rate = 4000.0
        }else if(rangeCircle == 5000.0){
            rgChoose.check(R.id.rbFive)
            rate = 5000.0
        }else if(rangeCircle == 6000.0){
            rgChoose.check(R.id.rbSix)
            rate = 6000.0
        }else if(rangeCircle == 7000.0){
            rgChoose.check(R.id.rbSeven)
            rate = 7000.0
        }else if(rangeCircle == 8000.0){
            rgChoose.check(R.id.rbEight)
            rate = 8000.0
        }else if(rangeCircle == 9000.0){
            rgChoose.check(R.id.rbNine)
            rate = 9000.0
        }else if(rangeCircle == 10000.0){
            rgChoose.check(R.id.rbTen)
            rate = 10000.0
        }else{
            rgChoose.check(R.id.rbOne)
            rate = 1000.0
        }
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
        rgChoose.setOnCheckedChangeListener(object: RadioGroup.OnCheckedChangeListener{
            override fun onCheckedChanged(group:RadioGroup?, checkedId:Int) {
                // Ids outside the ten buttons leave rate unchanged.
                when(checkedId){
                    R.id.rbOne-> rate = 1000.0
                    R.id.rbTwo-> rate = 2000.0
                    R.id.rbThree-> rate = 3000.0
                    R.id.rbFour-> rate = 4000.0
                    R.id.rbFive-> rate = 5000.0
                    R.id.rbSix-> rate = 6000.0
                    R.id.rbSeven-> rate = 7000.0
                    R.id.rbEight-> rate = 8000.0
                    R.id.rbNine-> rate = 9000.0
                    R.id.rbTen-> rate = 10000.0
                }
            }

        })
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.cancleBtn->dismiss()
            R.id.ivClose->dismiss()
            R.id.sureBtn->{
                // With rate 0.0 a toast is shown and the dialog stays open; otherwise the value is
                // sent before dismissing.
                if(rate==0.0){
                    Toast.makeText(context, "请选择一个商圈范围", Toast.LENGTH_SHORT).show()
                }else{
                    listener?.onDialogListener(10, rate, null)
                    dismiss()
                }
            }
        }
    }

    init {
        this.rangeCircle = rangeCircle
        this.listener = listener
    }
}
