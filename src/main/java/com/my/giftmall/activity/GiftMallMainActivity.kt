/*
 * Shows three tab fragments in one container and switches between them from a bottom navigation
 * bar. Each switch runs one transaction that hides every fragment created so far, then shows the
 * chosen one or adds it on first use. Fragments are kept once created, so a hidden tab keeps its
 * state. The three fields are shared between onAttachFragment, selectFragment and hideFragments.
 * They are filled either by lazy creation or by reattachment after recreation, and onCreate ends
 * by selecting tab 1.
 */
package com.my.giftmall.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.my.giftmall.R
import com.my.giftmall.fragment.CassificationFragment
import com.my.giftmall.fragment.GiftMallFragment
import com.my.giftmall.fragment.PersonalFragment
import com.calvato.mylibrary.base.BaseActivity

class GiftMallMainActivity : BaseActivity(){

    var aFragment: GiftMallFragment? = null
    var bFragment: CassificationFragment? = null
    var cFragment: PersonalFragment? = null

    /**
     * Restored fragments reattach during super.onCreate, before selectFragment(1) runs. Capturing
     * them here lets selectFragment show the existing instance instead of adding a second copy.
     * Each field is set only while null, so the first instance of each type is the one kept.
     */
    override fun onAttachFragment(fragment: Fragment) {
        super.onAttachFragment(fragment)
        if (aFragment == null && fragment is GiftMallFragment) {
            aFragment = fragment
        } else if (bFragment == null && fragment is CassificationFragment) {
            bFragment = fragment
        } else if (cFragment == null && fragment is PersonalFragment) {
            cFragment = fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gift_mall_main_view)
        initView()
        initListener()
        selectFragment(1)
    }

    override fun initView() {
        // A null tint list makes the bar draw each icon in its own colours instead of tinting it
        // with the selection state.
        findViewById<BottomNavigationView>(R.id.nav_view).itemIconTintList = null
    }

    override fun initListener() {
        findViewById<BottomNavigationView>(R.id.nav_view).setOnNavigationItemSelectedListener {
            when (it.itemId) {
                R.id.tab_one -> {
                    selectFragment(1)
                }
                R.id.tab_two -> {
                    selectFragment(2)
                }
                R.id.tab_three -> {
                    selectFragment(3)
                }
            }
            // Returning true marks the tapped item as selected. An id outside the three tabs would
            // still be selected but would switch no fragment.
            true
        }
    }

    /**
     * Index 1, 2 or 3 maps to the three fields. Any other index hides everything and commits with
     * nothing shown. The tag is the class's toString, for example "class
     * com.my.giftmall.fragment.GiftMallFragment".
     */
    fun selectFragment(index: Int) {
        val manager = supportFragmentManager
        //开启事务
        val transaction = manager.beginTransaction()
        //每次选中之前先隐藏已经显示的fragment
        hideFragments(transaction)

        when (index) {
            1 -> {//如果fragment为空，则创建一个并添加到界面上

                if (aFragment == null) {
                    aFragment = GiftMallFragment()
                    transaction.add(R.id.nav_host_fragment, aFragment!!,GiftMallFragment::class.java.toString())
                } else {
                    transaction.show(aFragment!!)
                }
            }
            2 -> {
                if (bFragment == null) {
                    bFragment = CassificationFragment()
                    transaction.add(R.id.nav_host_fragment, bFragment!!,CassificationFragment::class.java.toString())
                } else {
                    transaction.show(bFragment!!)
                }
            }
            3 -> {
                if (cFragment == null) {
                    cFragment = PersonalFragment()
                    transaction.add(R.id.nav_host_fragment, cFragment!!,PersonalFragment::class.java.toString())
                } else {
                    transaction.show(cFragment!!)
                }
            }
        }
        // commit is applied later on the main thread. It throws IllegalStateException if called
        // after the activity's state is saved.
        transaction.commit()
    }

    /**
     * 因为不能确定显示哪个fragmeng，因此都先隐藏起来
     * @param transaction
     */
    fun hideFragments(transaction: FragmentTransaction) {
        // Only non-null fields are hidden, and a field is non-null only after its fragment was
        // added or reattached.
        if (aFragment != null)
            transaction.hide(aFragment!!)
        if (bFragment != null)
            transaction.hide(bFragment!!)
        if (cFragment != null)
            transaction.hide(cFragment!!)
    }
}
