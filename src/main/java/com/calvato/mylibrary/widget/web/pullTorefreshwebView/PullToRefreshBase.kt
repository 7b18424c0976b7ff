/*
 * Keeps a header just above the top edge of a vertical LinearLayout and shows it by scrolling the
 * whole container to a negative scrollY when a downward drag starts while the child view reports
 * its top. onInterceptTouchEvent takes over a drag once it has moved down past the touch slop.
 * onTouchEvent then passes each move to pullHeader, which sets the scroll and the state together.
 * On release, onTouchEvent either pins the header for a refresh or scrolls back. Both touch
 * methods share state, isHandledTouch and lastMotionY, and subclasses supply the child through
 * createRefreshableView during construction.
 */
package com.calvato.mylibrary.widget.web.pullTorefreshwebView

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.LinearLayout
import android.widget.TextView

import com.calvato.mylibrary.R

/**
 * Vertical container of a header (hidden above the top) and the refreshable view T. When
 * isReadyForPullDown() is true, dragging down pulls the header into sight; released once the
 * whole header shows, the header stays while the listener's onPullDownToRefresh runs, until
 * onPullDownRefreshComplete() hides it again.
 */
abstract class PullToRefreshBase<T : View> @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private enum class State { RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING }

    val refreshableView: T

    /**
     * Height in px; scrollY of -headerHeight shows the whole header and is the threshold for
     * RELEASE_TO_REFRESH.
     */
    private val headerHeight: Int = resources.getDimensionPixelSize(R.dimen.pull_to_refresh_header_height)
    private val hintView: TextView
    private val timeView: TextView
    private val touchSlop: Int = ViewConfiguration.get(context).scaledTouchSlop
    /**
     * While REFRESHING, both touch methods refuse every event until onPullDownRefreshComplete
     * resets it.
     */
    private var state = State.RESET
    private var pullRefreshEnabled = true
    /**
     * True from the move that starts a pull until UP or CANCEL, so later moves keep going to the
     * header even if the child would no longer count as ready.
     */
    private var isHandledTouch = false
    private var lastMotionY = 0f
    private var refreshListener: OnRefreshListener<T>? = null

    init {
        orientation = VERTICAL
        val header = LinearLayout(context).apply {
            orientation = VERTICAL
            gravity = Gravity.CENTER
        }
        hintView = TextView(context).apply { setText(R.string.pull_to_refresh_pull) }
        timeView = TextView(context).apply { visibility = GONE }
        header.addView(hintView)
        header.addView(timeView)
        // A negative top margin equal to its height puts the header just above the visible area,
        // so scrollTo(0, -headerHeight) shows exactly all of it.
        addView(header, LayoutParams(LayoutParams.MATCH_PARENT, headerHeight).apply { topMargin = -headerHeight })
        refreshableView = createRefreshableView(context, attrs)
        // Height 0 with weight 1 gives the child the height that is left, which is the full
        // height, since the header's margin cancels its own height.
        addView(refreshableView, LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f))
    }

    /**
     * Called from the base init block, before a subclass's own property initializers have run, so
     * an override can rely only on its parameters.
     */
    protected abstract fun createRefreshableView(context: Context, attrs: AttributeSet?): T

    /**
     * True when the refreshable view shows its top, so a pull down means refresh.
     */
    protected abstract fun isReadyForPullDown(): Boolean

    fun setOnRefreshListener(refreshListener: OnRefreshListener<T>?) {
        this.refreshListener = refreshListener
    }

    fun setPullRefreshEnabled(pullRefreshEnabled: Boolean) {
        this.pullRefreshEnabled = pullRefreshEnabled
    }

    /**
     * Ends a pull-down refresh: the header goes back out of sight.
     */
    fun onPullDownRefreshComplete() {
        // Only a running refresh is ended; in any other state the call changes nothing.
        if (state == State.REFRESHING) {
            setState(State.RESET)
            scrollTo(0, 0)
        }
    }

    /**
     * Text shown under the hint in the header, e.g. the time of the last refresh.
     */
    fun setLastUpdatedLabel(label: CharSequence?) {
        timeView.text = label
        timeView.visibility = if (label.isNullOrEmpty()) GONE else VISIBLE
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // Disabled or refreshing, nothing is intercepted, so the child receives the whole gesture.
        if (!pullRefreshEnabled || state == State.REFRESHING) {
            return false
        }
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                lastMotionY = ev.y
                isHandledTouch = false
            }
            MotionEvent.ACTION_MOVE -> {
                // lastMotionY changes here only on takeover, so the distance counts from the DOWN
                // point. For example, with DOWN at y 100 and a slop of 16, a move to 130 gives 30,
                // takes over and pulls the header 15 px.
                val deltaY = ev.y - lastMotionY
                if (!isHandledTouch && deltaY > touchSlop && isReadyForPullDown()) {
                    // This move goes to the child no more, so it pulls the header here.
                    isHandledTouch = true
                    pullHeader(deltaY)
                    lastMotionY = ev.y
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> isHandledTouch = false
        }
        // Returning true steals the rest of the gesture from the child; later events arrive at
        // onTouchEvent.
        return isHandledTouch
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if (!pullRefreshEnabled || state == State.REFRESHING) {
            return false
        }
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Reached when no child took the touch.
                lastMotionY = ev.y
                // Only a child showing its top keeps the following events coming here; otherwise
                // this gesture is dropped.
                return isReadyForPullDown()
            }
            MotionEvent.ACTION_MOVE -> {
                val deltaY = ev.y - lastMotionY
                lastMotionY = ev.y
                // A partly shown header (scrollY < 0) also follows upward moves, so the user can
                // push it back; pullHeader stops at 0.
                if (isHandledTouch || scrollY < 0 || (deltaY > 0 && isReadyForPullDown())) {
                    isHandledTouch = true
                    pullHeader(deltaY)
                    return true
                }
                return false
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                val handled = isHandledTouch
                isHandledTouch = false
                // Ignores releases of gestures that never moved the header.
                if (handled || scrollY < 0) {
                    if (state == State.RELEASE_TO_REFRESH) {
                        setState(State.REFRESHING)
                        // Pins the whole header in view for as long as the listener's refresh
                        // runs.
                        scrollTo(0, -headerHeight)
                        refreshListener?.onPullDownToRefresh(this)
                    } else {
                        setState(State.RESET)
                        scrollTo(0, 0)
                    }
                    return true
                }
                return false
            }
        }
        return false
    }

    private fun pullHeader(deltaY: Float) {
        // FRICTION halves the finger's travel. For example, from scrollY -40, a 30 px move down
        // gives -55, while a 100 px move up gives 10, which is capped at 0.
        val newScrollY = Math.min(0, (scrollY - deltaY / FRICTION).toInt())
        scrollTo(0, newScrollY)
        // With a 100 px header, the state becomes RELEASE_TO_REFRESH once the new scrollY reaches
        // -100.
        setState(if (-newScrollY >= headerHeight) State.RELEASE_TO_REFRESH else State.PULL_TO_REFRESH)
    }

    private fun setState(newState: State) {
        state = newState
        // RESET and PULL_TO_REFRESH share the pull hint; only the other two states change the
        // text.
        hintView.setText(
            when (newState) {
                State.RELEASE_TO_REFRESH -> R.string.pull_to_refresh_release
                State.REFRESHING -> R.string.pull_to_refresh_refreshing
                else -> R.string.pull_to_refresh_pull
            }
        )
    }

    interface OnRefreshListener<V : View> {
        fun onPullDownToRefresh(refreshView: PullToRefreshBase<V>?)

        fun onPullUpToRefresh(refreshView: PullToRefreshBase<V>?)
    }

    companion object {
        private const val FRICTION = 2.0f
    }
}
