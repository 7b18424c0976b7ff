/*
 * Holds three nullable text fields and an optional Drawable, all initially null.
 */
package com.calvato.mylibrary.bean

import android.graphics.drawable.Drawable

class ToolBean {
    var tootTitle: String? = null
    var tootContent: String? = null
    var tootSee: String? = null
    var tootImg: Drawable? = null
}
