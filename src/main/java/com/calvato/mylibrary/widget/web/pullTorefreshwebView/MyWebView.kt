package com.calvato.mylibrary.widget.web.pullTorefreshwebView

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

/**
 * The WebView that PullToRefreshWebView holds (its refreshableView).
 */
class MyWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : WebView(context, attrs)
