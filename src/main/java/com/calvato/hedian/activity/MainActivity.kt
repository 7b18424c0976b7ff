/*
 * Hosts five bottom-navigation tabs as fragments in one container and routes tool-dialog choices
 * to feature screens. onCreate sets the layout, wires the listeners, registers a push alias once
 * and requests runtime permissions. onResume and each tab or button click set chooseTyep and call
 * selectFragment, which hides the cached fragments and then shows or adds the chosen one. The five
 * fragment fields are the shared state: each is filled on its first add, or by onAttachFragment
 * when the system restores fragments, so no tab is added twice. The back key needs two presses
 * within two seconds to end the process.
 */
package com.calvato.hedian.activity

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import cn.jpush.android.api.JPushInterface
import com.tbruyelle.rxpermissions.RxPermissions
import com.calvato.dianfengshan.CaseFragment
import com.calvato.dianfengshan.DataFragment
import com.calvato.dianfengshan.HomeFragment
import com.calvato.dianfengshan.ProfitFragment
import com.calvato.dianfengshan.ToolFragment
import com.calvato.hedian.R
import com.calvato.hedian.activity.big_turntable.CreatBigTurntableActivity
import com.calvato.hedian.activity.circle.OneKeyCircleActivity
import com.calvato.hedian.activity.coupon.CreatCouponActivity
import com.calvato.hedian.activity.distribution.DistributionSystemActivity
import com.calvato.hedian.activity.index.alliance_card.StoreAllianceActivity
import com.calvato.hedian.activity.privilege_card.PrivilegeCardAInfoctivity
import com.calvato.hedian.activity.integral.IntegralMarketingActivity
import com.calvato.hedian.activity.recommend_courtesy.CreatRecommendCourtesyActivity
import com.calvato.hedian.activity.stored_management.StoredValueManagementActivity
import com.calvato.hedian.tools.CodeMarketingActivity
import com.calvato.hedian.tools.MemberFissionActivity
import com.calvato.mylibrary.base.BaseActivity
import com.calvato.mylibrary.dialog.TipDialog
import com.calvato.mylibrary.iml.OnDialogListener
import com.calvato.mylibrary.tools.SPUtils
import com.calvato.mylibrary.tools.barUtil.StatusBarUtil
import kotlinx.android.synthetic.main.activity_main.*

class MainActivity : BaseActivity(), OnDialogListener {

    /**
     * 首页
     */
    var aFragment: HomeFragment? = null

    /**
     * 案例
     */
    var bFragment: CaseFragment? = null

    /**
     * 工具
     */
    var cFragment: ToolFragment? = null

    /**
     * 收益
     */
    var dFragment: ProfitFragment? = null

    /**
     * 数据
     */
    var eFragment: DataFragment? = null

    // 1 首页 2 案例 3 工具 4 收益 5 数据
    var chooseTyep =1
    // 上次点击返回键的时间
    private var firstTime: Long = 0
    // Runs for each fragment the manager attaches, including ones it restores after the activity
    // is recreated. Storing the first instance of each type lets selectFragment show that instance
    // instead of adding a second copy into nav_host_fragment.
    override fun onAttachFragment(fragment: Fragment) {
        super.onAttachFragment(fragment)
        if (aFragment == null && fragment is HomeFragment){
            aFragment = fragment
        }else if (bFragment == null && fragment is CaseFragment){
            bFragment = fragment
        }else if (cFragment == null && fragment is ToolFragment){
            cFragment = fragment
        }else if (dFragment == null && fragment is ProfitFragment){
            dFragment = fragment
        }else if (eFragment == null && fragment is DataFragment){
            eFragment = fragment
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before initView and initListener, which reach nav_view and
        // toolsBtn through the synthetic view accessors.
        setContentView(R.layout.activity_main)
        StatusBarUtil.setRootViewFitsSystemWindows(this, false)
        StatusBarUtil.setTranslucentStatus(this)
        initView()
        initData()
        initListener()

        initPermission()
    }

    fun initPermission() {
        // Asks for every listed permission in one request each time the activity is created; the
        // result does not change any state in this class.
        RxPermissions.getInstance(this)
            .request(
                Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.CAMERA,Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_NETWORK_STATE,Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.CHANGE_WIFI_STATE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS, Manifest.permission.BLUETOOTH,
                Manifest.permission.BLUETOOTH_ADMIN,
                Manifest.permission.MODIFY_AUDIO_SETTINGS, Manifest.permission.CALL_PHONE,
                Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS
            )
            .subscribe { b -> b }
    }

    override fun initView() {
        // Clearing the tint list makes the bar draw each menu icon in its own colours rather than
        // in a single tint.
        nav_view.itemIconTintList = null
    }

    override fun initData() {
        // The flag is written only after a successful alias call, so an unset or failed
        // registration is tried again on the next onCreate; once the flag is true, this branch
        // just logs and skips the call.
        if (SPUtils.spUtils[this, "is_regist_alias", false] as Boolean) {
            Log.e("极光","已经注册过别名")
        }else{
            val phone= SPUtils.spUtils[this,"phone",""] as String
            // With no stored phone there is nothing to use as the alias, so no call is made; any
            // non-empty stored phone becomes the alias, with null tags.
            if (!TextUtils.isEmpty(phone)){
                JPushInterface.setAliasAndTags(applicationContext, phone, null) { code, _, _ ->
                    when (code) {
                        // Only this branch persists is_regist_alias, so every other result code
                        // leaves the flag false.
                        0 -> {
                            SPUtils.spUtils.put(this@MainActivity,"is_regist_alias",true)
                            Log.e("极光","设置别名成功")
                        }
                        // This code only gets its own log text; like the else branch, it leaves
                        // the flag unset.
                        6002 -> {
                            Log.e("极光","设置别名失败")
                        }
                        else -> Log.e("极光","Failed with errorCode = $code")
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Reapplies the current tab on every resume; on the first resume chooseTyep is 1, so this
        // is where HomeFragment is first added.
        selectFragment()
    }

    override fun initListener() {
        toolsBtn.setOnClickListener {
            // getItem(2) is zero-based, so it highlights the third item, which matches tab 3 set
            // next; selectFragment is then called directly for that tab.
            nav_view.selectedItemId = nav_view.menu.getItem(2).itemId
            chooseTyep = 3
            selectFragment()
        }
        nav_view.setOnNavigationItemSelectedListener {
            // Returning true marks the tapped item as selected; an unknown id returns false, so
            // the bar keeps its previous selection.
            when (it.itemId) {
                R.id.tab_one -> {
                    chooseTyep = 1
                    selectFragment()
                    true
                }
                R.id.tab_two -> {
                    chooseTyep = 2
                    selectFragment()
                    true
                }
                R.id.tab_three -> {
                    chooseTyep = 3
                    selectFragment()
                    true
                }
                R.id.tab_four -> {
                    chooseTyep = 4
                    selectFragment()
                    true
                }
                R.id.tab_five -> {
                    chooseTyep = 5
                    selectFragment()
                    true
                }
                else -> {
                    false
                }
            }
        }
    }

    // position picks the feature screen. Without a stored store_id, no screen opens and a
    // TipDialog of type 1 is shown instead, with this activity as its listener. Example: with a
    // store set, position 4 opens CreatCouponActivity, 11 to 13 only show a toast, and any value
    // outside 0 to 13 does nothing.
    override fun onDialogListener(position: Int, data: Any?, data2: Any?) {
        if (TextUtils.isEmpty("" + SPUtils.spUtils[this, "store_id", ""])) {
            TipDialog(this, 1, this).show()
        }else {
            when (position) {
                0 -> {
                    //门店联盟
                    startActivity(Intent(this, StoreAllianceActivity::class.java))
                }
                1 -> {
                    //特权卡
                    startActivity(Intent(this,PrivilegeCardAInfoctivity::class.java))
                }
                2 -> {
                    //会员裂变
                    startActivity(Intent(this,MemberFissionActivity::class.java))
                }
                3 -> {
                    //扫码营销
                    startActivity(Intent(this,CodeMarketingActivity::class.java))
                }
                4 -> {
                    //代金券
                    startActivity(Intent(this,CreatCouponActivity::class.java))
                }
                5 -> {
                    //大转盘
                    startActivity(Intent(this,CreatBigTurntableActivity::class.java))
                }
                6 -> {
                    //储值管理
                    startActivity(Intent(this,StoredValueManagementActivity::class.java))
                }
                7 -> {
                    //分销系统
                    startActivity(Intent(this,DistributionSystemActivity::class.java))
                }
                8 -> {
                    //推荐有礼
                    startActivity(Intent(this,CreatRecommendCourtesyActivity::class.java))
                }
                9 -> {
                    //一键建圈
                    startActivity(Intent(this,OneKeyCircleActivity::class.java))
                }
                10 -> {
                    //积分营销
                    startActivity(Intent(this,IntegralMarketingActivity::class.java))
                }
                11-> {
                    Toast.makeText(this, "敬请期待...", Toast.LENGTH_SHORT).show()
                }
                12-> {
                    Toast.makeText(this, "敬请期待...", Toast.LENGTH_SHORT).show()
                }
                13 -> {
                    Toast.makeText(this, "敬请期待...", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }
    // Each call commits one transaction that hides every cached tab and then shows the chosen one,
    // or adds it on first use. Tabs are added once and later only shown or hidden, so each keeps
    // its state. Each tag is the class's toString, e.g. "class com.calvato.dianfengshan.HomeFragment".
    fun selectFragment(){
        val fragmentManager =supportFragmentManager
        val beginTransaction = fragmentManager.beginTransaction()

        // Hiding comes first in the same transaction, so after commit only the chosen tab is
        // visible, even when it was already the one shown.
        hideFragments(beginTransaction)

        // Values outside 1 to 5 add or show nothing, which leaves every tab hidden.
        when(chooseTyep){
            1 ->
                if (aFragment == null) {
                    aFragment = HomeFragment()
                    beginTransaction.add(R.id.nav_host_fragment, aFragment!!,HomeFragment::class.java.toString())
                } else {
                    beginTransaction.show(aFragment!!)
                }
            2 ->
                if (bFragment == null) {
                    bFragment = CaseFragment()
                    beginTransaction.add(R.id.nav_host_fragment, bFragment!!,CaseFragment::class.java.toString())
                } else {
                    beginTransaction.show(bFragment!!)
                }
            3 ->
                if (cFragment == null) {
                    cFragment = ToolFragment()
                    beginTransaction.add(R.id.nav_host_fragment, cFragment!!,ToolFragment::class.java.toString())
                } else {
                    beginTransaction.show(cFragment!!)
                }
            4 ->
                if (dFragment == null) {
                    dFragment = ProfitFragment()
                    beginTransaction.add(R.id.nav_host_fragment, dFragment!!,ProfitFragment::class.java.toString())
                } else {
                    beginTransaction.show(dFragment!!)
                }
            5 ->
                if (eFragment == null) {
                    eFragment = DataFragment()
                    beginTransaction.add(R.id.nav_host_fragment, eFragment!!,DataFragment::class.java.toString())
                } else {
                    beginTransaction.show(eFragment!!)
                }
        }
        // commit runs later, but the fragment fields are assigned before it, so a repeated call
        // sees them as non-null and shows them instead of adding them again.
        beginTransaction.commit()
    }
    // Adds a hide only for fragments that exist and are visible, so unused tabs and already-hidden
    // ones add no operations to the transaction.
    fun hideFragments(transaction: FragmentTransaction) {
        if (null != aFragment) {
            if (!aFragment!!.isHidden) {
                transaction.hide(aFragment!!)
            }
        }
        if (null != bFragment) {
            if (!bFragment!!.isHidden) {
                transaction.hide(bFragment!!)
            }
        }
        if (null != cFragment) {
            if (!cFragment!!.isHidden) {
                transaction.hide(cFragment!!)
            }
        }
        if (null != dFragment) {
            if (!dFragment!!.isHidden) {
                transaction.hide(dFragment!!)
            }
        }
        if (null != eFragment) {
            if (!eFragment!!.isHidden) {
                transaction.hide(eFragment!!)
            }
        }
    }
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        val curTime = System.currentTimeMillis()
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // firstTime starts at 0, so the first press always shows the toast. Example: a press
            // at 10000 ms sets firstTime; a press at 11500 ms differs by 1500, under 2000, and
            // exits, while one at 12500 ms differs by 2500, so it shows the toast again and resets
            // firstTime.
            if (curTime - firstTime < 2000) {
                // 两次按键小于2s时退出应用
                System.exit(0)
            } else {
                Toast.makeText(applicationContext, "再按一次返回键退出", Toast.LENGTH_SHORT).show()
                firstTime = System.currentTimeMillis()
            }
            // Returning true consumes the back key, so the default handling does not finish the
            // activity; every other key goes to the superclass.
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
}
