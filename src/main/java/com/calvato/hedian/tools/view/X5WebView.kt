package com.calvato.hedian.tools.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * Stands in for the app's WebView on Tencent's X5 kernel (not to be had here): the platform
 * WebView, with JavaScript on and links opened in the view itself.
 */
class X5WebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : WebView(context, attrs) {
    init {
        @SuppressLint("SetJavaScriptEnabled")
        settings.javaScriptEnabled = true
        webViewClient = WebViewClient()
    }
}
