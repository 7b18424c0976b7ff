package com.calvato.mylibrary.widget.web.pullTorefreshwebView

import android.content.Context
import android.util.AttributeSet

/**
 * Pull-to-refresh around a MyWebView: a pull down while the page is scrolled to its top refreshes.
 */
class PullToRefreshWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : PullToRefreshBase<MyWebView>(context, attrs) {

    override fun createRefreshableView(context: Context, attrs: AttributeSet?): MyWebView {
        return MyWebView(context)
    }

    override fun isReadyForPullDown(): Boolean {
        return refreshableView.scrollY == 0
    }
}
