package com.calvato.mylibrary.banner

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

/**
 * Banner (carousel): a ViewPager over the pages set with setPages. After start() it turns to the
 * next page every few seconds, from the last page back to the first; a finger on the banner holds
 * it until released. A tap on a page is reported to the BannerPageClickListener.
 */
class MZBannerView<T> @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val viewPager = ViewPager(context)
    private var datas: List<T> = ArrayList()
    private var holderCreator: MZHolderCreator<out MZViewHolder<T>>? = null
    private var bannerPageClickListener: BannerPageClickListener? = null
    private val loopHandler = Handler(Looper.getMainLooper())
    private var isRunning = false

    private val loopRunnable = object : Runnable {
        override fun run() {
            val count = datas.size
            if (count > 1) {
                val next = (viewPager.currentItem + 1) % count
                viewPager.setCurrentItem(next, next != 0)
            }
            loopHandler.postDelayed(this, DELAY_MILLIS)
        }
    }

    init {
        addView(viewPager, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    /**
     * Shows one page per item of datas, each made by a new holder from mzHolderCreator. Calling it
     * again replaces the pages and goes back to the first one.
     */
    fun <VH : MZViewHolder<T>> setPages(datas: List<T>?, mzHolderCreator: MZHolderCreator<VH>) {
        this.datas = if (datas == null) ArrayList() else ArrayList(datas)
        this.holderCreator = mzHolderCreator
        viewPager.adapter = BannerPagerAdapter()
        viewPager.setCurrentItem(0, false)
    }

    /**
     * Starts (or restarts) turning the pages.
     */
    fun start() {
        loopHandler.removeCallbacks(loopRunnable)
        isRunning = true
        loopHandler.postDelayed(loopRunnable, DELAY_MILLIS)
    }

    fun setBannerPageClickListener(bannerPageClickListener: BannerPageClickListener) {
        this.bannerPageClickListener = bannerPageClickListener
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (isRunning) {
            when (ev.actionMasked) {
                MotionEvent.ACTION_DOWN -> loopHandler.removeCallbacks(loopRunnable)
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    loopHandler.removeCallbacks(loopRunnable)
                    loopHandler.postDelayed(loopRunnable, DELAY_MILLIS)
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onDetachedFromWindow() {
        loopHandler.removeCallbacks(loopRunnable)
        super.onDetachedFromWindow()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (isRunning) {
            start()
        }
    }

    private inner class BannerPagerAdapter : PagerAdapter() {

        override fun getCount(): Int = datas.size

        override fun isViewFromObject(view: View, `object`: Any): Boolean = view === `object`

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val holder = holderCreator!!.createViewHolder()
            val view = holder.createView(container.context)
            holder.onBind(container.context, position, datas[position])
            view.setOnClickListener { bannerPageClickListener?.onPageClick(it, position) }
            container.addView(view)
            return view
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
        }
    }

    interface BannerPageClickListener {
        fun onPageClick(view: View?, position: Int)
    }

    companion object {
        private const val DELAY_MILLIS = 3000L
    }
}
