package com.calvato.mylibrary.iml

import android.view.View

/**
 * pos is nullable, so implementers must handle a click without a position.
 */
interface OnRecycleViewListener {
    /**
     * RecycleView
     * @param pos   点击
     * @param data   数据
     * @param v   View
     */
    fun onRecycleViewClick(pos: Int?, data: Any?, v: View?)
}
