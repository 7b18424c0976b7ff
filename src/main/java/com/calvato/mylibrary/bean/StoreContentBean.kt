/*
 * Pairs an optional Drawable with optional text; both start null.
 */
package com.calvato.mylibrary.bean

import android.graphics.drawable.Drawable

class StoreContentBean {
    var img: Drawable? = null
    var txt: String? = null
}
