/*
 * Hosts two fragments under a bottom navigation bar and switches between them when a tab is
 * picked. The menu shown depends on the stored user type. initView must run before anything else,
 * because it fills both fragment fields and then shows tab 1. Each switch runs in a single
 * transaction that hides the visible fragment and then adds or shows the target.
 */
package com.calvato.hedian.activity.leader

import android.os.Bundle
import android.view.MenuItem

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

import com.google.android.material.bottomnavigation.BottomNavigationView
import com.calvato.hedian.R
import com.calvato.hedian.fragment.leader.LeaderManagementFragement
import com.calvato.hedian.fragment.leader.LeaderWalletFragement
import com.calvato.mylibrary.base.BaseActivity
import com.calvato.mylibrary.tools.SPUtils
import com.calvato.mylibrary.tools.barUtil.StatusBarUtil
import kotlinx.android.synthetic.main.activity_leader_main_view.*

class LeaderMainActivity : BaseActivity() {

    // Assigned in initView. selectFragment and hideFragments dereference these with !!, so neither
    // can be called before initView.
    var leaderManagementFragement: LeaderManagementFragement? = null
    var leaderWalletFragement: LeaderWalletFragement? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_leader_main_view)
        StatusBarUtil.setRootViewFitsSystemWindows(this, false)
        StatusBarUtil.setTranslucentStatus(this)
        initView()
        initListener()
    }
    override fun initView() {
        // A stored "user_type" of "3" gets menu_center. Any other value, or a missing one (default
        // ""), gets menu_leader.
        if ("3" == SPUtils.getSpUtils().get(this@LeaderMainActivity, "user_type", "")) {
            nav_view.inflateMenu(R.menu.menu_center)
        } else {
            nav_view.inflateMenu(R.menu.menu_leader)
        }
        // A null tint list lets the menu icons keep their own colors.
        nav_view.itemIconTintList = null
        // Reuses a fragment the manager restored under the class-name tag, for example after
        // recreation, so a second copy is not added. The tag must match the one selectFragment
        // adds with.
        leaderManagementFragement = supportFragmentManager.findFragmentByTag(LeaderManagementFragement::class.java.toString()) as LeaderManagementFragement?
                ?: LeaderManagementFragement()
        leaderWalletFragement = supportFragmentManager.findFragmentByTag(LeaderWalletFragement::class.java.toString()) as LeaderWalletFragement?
                ?: LeaderWalletFragement()
        selectFragment(1)
    }

    override fun initListener() {
        nav_view.setOnNavigationItemSelectedListener(object : BottomNavigationView.OnNavigationItemSelectedListener {
            override fun onNavigationItemSelected(item: MenuItem): Boolean {
                when (item.itemId) {
                    R.id.tab_one -> selectFragment(1)
                    R.id.tab_two -> selectFragment(2)
                }
                // Returns true even for unmatched ids, so the bar still marks the item selected.
                return true
            }
        })
    }

    fun selectFragment(index: Int) {
        val fm: FragmentManager = supportFragmentManager
        val transaction: FragmentTransaction = fm.beginTransaction()
        // Hiding first leaves only the target visible. An index other than 1 or 2 just hides,
        // leaving nothing shown.
        hideFragments(transaction)

        when (index) {
            // The first visit adds the fragment with its tag; later visits only show it.
            1 -> if (!leaderManagementFragement!!.isAdded) {
                transaction.add(R.id.nav_host_fragment, leaderManagementFragement!!, LeaderManagementFragement::class.java.toString())
            } else {
                transaction.show(leaderManagementFragement!!)
            }
            2 -> if (!leaderWalletFragement!!.isAdded) {
                transaction.add(R.id.nav_host_fragment, leaderWalletFragement!!, LeaderWalletFragement::class.java.toString())
            } else {
                transaction.show(leaderWalletFragement!!)
            }

        }
        transaction.commit()
    }

    // Hides whichever of the two fragments is currently shown
    fun hideFragments(transaction: FragmentTransaction) {
        // The else-if hides at most one fragment, which works because selectFragment keeps only
        // one visible at a time.
        if (leaderManagementFragement!!.isAdded && !leaderManagementFragement!!.isHidden) {
            transaction.hide(leaderManagementFragement!!)
        } else if (leaderWalletFragement!!.isAdded && !leaderWalletFragement!!.isHidden) {
            transaction.hide(leaderWalletFragement!!)
        }
    }
}
