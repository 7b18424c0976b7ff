package com.calvato.mylibrary.iml

import android.view.View

/**
 * pos, type and data are all nullable; implementers must cast and null-check them.
 */
interface onAdappterListener {
    /**
     * Adapter
     * @param pos 当前点击index
     * @param type 点击类型
     * @param data 点击数据data
     * @param v    view值
     */
    fun onAdappterViewClick(pos: Int?, type: Any?, data: Any?, v: View?)
}
