/*
 * Serves a fixed list of fragments to a ViewPager through FragmentPagerAdapter.
 */
package com.calvato.hedian.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import java.util.ArrayList

class ViewPagerAdapter(
    var fm: FragmentManager,
    var listFragment: ArrayList<Fragment>
) : FragmentPagerAdapter(fm) {

    /**
     * The position must be below listFragment.size, which is also the page count.
     */
    override fun getItem(position: Int): Fragment {
        return listFragment[position]
    }

    override fun getCount(): Int {
        return listFragment.size
    }


}
