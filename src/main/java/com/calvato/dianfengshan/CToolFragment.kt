/*
 * Shows a tool screen of four image tiles, which this fragment wires to its own onClick once its
 * view exists. The first two tiles open the wheel-creation and stored-value screens only when
 * isAddStore finds a saved store_id. Otherwise isAddStore shows a TipDialog and onClick also shows
 * a toast. The other two tiles only show coming-soon toasts. The dialog reports back through
 * onDialogListener, where code 6 opens the store switch screen.
 */
package com.calvato.dianfengshan

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast
import com.calvato.hedian.R
import com.calvato.hedian.activity.big_turntable.CreatBigTurntableActivity
import com.calvato.hedian.activity.index.store_switch_add.SwitchShopActivity
import com.calvato.hedian.activity.stored_management.StoredValueManagementActivity
import com.calvato.mylibrary.base.BaseFragment
import com.calvato.mylibrary.dialog.TipDialog
import com.calvato.mylibrary.iml.OnDialogListener
import com.calvato.mylibrary.tools.SPUtils

/**
 * C端工具界面
 */
class CToolFragment : BaseFragment(), View.OnClickListener, OnDialogListener {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_c_tool_view, container, false)
    }

    /**
     * Listeners are attached here rather than in onCreateView because initListener reads view,
     * which is only set after onCreateView returns.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initListener()
    }

    override fun initListener() {

        view!!.findViewById<ImageView>(R.id.ivFirstOne).setOnClickListener(this)
        view!!.findViewById<ImageView>(R.id.ivFirstTwo).setOnClickListener(this)
        view!!.findViewById<ImageView>(R.id.ivFirstThree).setOnClickListener(this)
        view!!.findViewById<ImageView>(R.id.ivSecond).setOnClickListener(this)
    }


    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivFirstOne -> {
                if (isAddStore()) {
                    startActivity(Intent(context, CreatBigTurntableActivity::class.java))
                } else {
                    Toast.makeText(context, "您还未开店！", Toast.LENGTH_SHORT).show()
                }
            }
            R.id.ivFirstTwo -> {//储值管理
                if (isAddStore()) {
                    startActivity(Intent(context, StoredValueManagementActivity::class.java))
                } else {
                    Toast.makeText(context, "您还未开店！", Toast.LENGTH_SHORT).show()
                }
            }
            R.id.ivFirstThree -> {
                Toast.makeText(context, "会员返利(敬请期待)", Toast.LENGTH_SHORT).show()
            }
            R.id.ivSecond -> {
                Toast.makeText(context, "疯狂摇钱树(敬请期待)", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * 判断是否添加门店
     */
    fun isAddStore(): Boolean {
        // The stored value is turned into a string before the emptiness check. A non-empty string
        // counts as having a store; anything else shows a TipDialog of type 1 with this fragment
        // as its listener and returns false.
        return if (!TextUtils.isEmpty("" + SPUtils.getSpUtils().get(activity!!, "store_id", ""))) {
            true
        } else {
            TipDialog(activity!!, 1, this).show()
            false
        }
    }

    override fun onDialogListener(position: Int, data: Any?, data2: Any?) {
        // Only code 6 from the dialog is acted on, and other codes are ignored.
        when (position) {
            6 -> {
                startActivityForResult(Intent(activity, SwitchShopActivity::class.java), 1)
            }
        }
    }
}
