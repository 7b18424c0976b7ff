/*
 * Slides up a bottom sheet that lists tools built from four parallel resource arrays, and passes
 * the index of the tapped row back to the caller. onCreate sets the layout, then initView
 * positions the window at the bottom with its own animation. Next, initData builds the rows and
 * attaches the adapter. ToolAdapter reports row taps to onAdappterViewClick, which forwards the
 * position to the listener and closes the dialog.
 */
package com.calvato.mylibrary.dialog

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calvato.mylibrary.R
import com.calvato.mylibrary.adapter.ToolAdapter
import com.calvato.mylibrary.base.BaseDialog
import com.calvato.mylibrary.bean.ToolBean
import com.calvato.mylibrary.iml.OnDialogListener
import com.calvato.mylibrary.iml.onAdappterListener
import com.calvato.mylibrary.tools.SpaceItemDecoration

/**
 * 工具
 */
class ToolDialog : BaseDialog, onAdappterListener{

    var listener: OnDialogListener

    /**
     * Created in initData, so it stays null until onCreate has run.
     */
    var toolAdapter: ToolAdapter? = null

    constructor(context: Context, listener: OnDialogListener) : super(context) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_tools_view)
        initView()
        initData()
    }

    override fun initView() {
        val dialogWindow = window
        val layoutParams: WindowManager.LayoutParams? = dialogWindow?.attributes
        layoutParams?.gravity = Gravity.BOTTOM
        layoutParams?.width = WindowManager.LayoutParams.MATCH_PARENT
        layoutParams?.height = WindowManager.LayoutParams.WRAP_CONTENT
        this.window?.attributes = layoutParams
        this.window?.setWindowAnimations(R.style.dialogToolsAnimations)
        setCanceledOnTouchOutside(true)
    }

    override fun initData() {
        // Entries are matched by index. tools_content, tools_img and tools_see each need at least
        // as many items as tools_title, or the loop throws an index error; any extra items are
        // ignored.
        val titleArr = context.resources.getStringArray(R.array.tools_title)
        val contentArr = context.resources.getStringArray(R.array.tools_content)
        val imgArr = context.resources.obtainTypedArray(R.array.tools_img)
        val seeArr = context.resources.getStringArray(R.array.tools_see)
        val listData = ArrayList<ToolBean>()
        // Rows follow title order; for example, three titles produce rows 0 to 2, each taking the
        // image, content and see text at the same index.
        for ((i,item)in titleArr.withIndex()){
            val bean  =ToolBean()
            bean.tootImg = imgArr.getDrawable(i)
            bean.tootTitle = item
            bean.tootContent = contentArr[i]
            bean.tootSee = seeArr[i]
            listData.add(bean)
        }
        // Recycled only after every drawable has been read, since a recycled TypedArray must not
        // be read again.
        imgArr.recycle()
        val layoutManager = LinearLayoutManager(context)
        toolAdapter = ToolAdapter(context!!,listData)
        toolAdapter?.setAdapterClickListener(this)
        val rvList = findViewById<RecyclerView>(R.id.rvList)
        rvList.layoutManager = layoutManager
        rvList.adapter = toolAdapter
        rvList.addItemDecoration(SpaceItemDecoration(0,10))
    }

    override fun onAdappterViewClick(postion: Int?, data1: Any?, data2: Any?, view: View?) {
        // A null position is sent as 0, which is the same as a tap on the first row; no other data
        // is passed on.
        listener?.onDialogListener(postion?:0,null,null)
        // Every row tap closes the sheet after the listener has been called.
        dismiss()
    }
}
