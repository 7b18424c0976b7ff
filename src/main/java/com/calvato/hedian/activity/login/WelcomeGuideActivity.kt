/*
 * Presents four guide pages in a ViewPager, with a radio group as the page indicator and an enter
 * button that appears only on the last page. Setup clears the is_first flag so the splash screen
 * skips this guide on later launches. It then inflates the four layouts in page order and hands
 * them to WelcomeGuideAdapter. A page-change listener keeps the indicator and the button in step
 * with the current page, and tapping the button opens login and closes the guide.
 */
package com.calvato.hedian.activity.login

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.viewpager.widget.ViewPager

import com.calvato.hedian.R
import com.calvato.hedian.adapter.WelcomeGuideAdapter
import com.calvato.mylibrary.base.BaseActivity
import com.calvato.mylibrary.tools.SPUtils
import kotlinx.android.synthetic.main.activity_welcome_guide_view.*

class WelcomeGuideActivity : BaseActivity(), View.OnClickListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_welcome_guide_view)

        initData()
        initListener()
    }

    override fun initData() {
        nowInBtn.visibility = View.GONE
        // The flag is written as soon as the guide opens, not when it is completed, so leaving the
        // guide early still marks the first launch as done.
        SPUtils.getSpUtils().put(this, "is_first", false)
        // The pager starts on page 0 without calling onPageSelected, so the first indicator is
        // checked here by hand.
        rgGuilde.check(R.id.rbGuildeOne)
        val views = ArrayList<View>()
        // The order of adding is the page order, and positions 0 to 3 in onPageSelected depend on
        // it.
        views.add(layoutInflater.inflate(R.layout.activity_guilde_one_view, null))
        views.add(layoutInflater.inflate(R.layout.activity_guilde_two_view, null))
        views.add(layoutInflater.inflate(R.layout.activity_guilde_three_view, null))
        views.add(layoutInflater.inflate(R.layout.activity_guilde_four_view, null))
        val adapter = WelcomeGuideAdapter(this, views)
        vpGuildeView.adapter = adapter
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.nowInBtn -> {
                startActivity(Intent(this, LoginActivity::class.java))
                // Finishing the guide means Back from login does not return here.
                finish()
            }
        }
    }

    override fun initListener() {
        nowInBtn.setOnClickListener(this)
        vpGuildeView.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Only position 3, the last of the four views, shows the enter button; swiping back to
            // an earlier page hides it again.
            override fun onPageSelected(position: Int) {
                when (position) {
                    0 -> {
                        nowInBtn.visibility = View.GONE
                        rgGuilde.check(R.id.rbGuildeOne)
                    }

                    1 -> {
                        nowInBtn.visibility = View.GONE
                        rgGuilde.check(R.id.rbGuildeTwo)
                    }

                    2 -> {
                        nowInBtn.visibility = View.GONE
                        rgGuilde.check(R.id.rbGuildeThree)
                    }

                    3 -> {
                        nowInBtn.visibility = View.VISIBLE
                        rgGuilde.check(R.id.rbGuildeFour)
                    }
                }
            }
        })

    }
}
