/*
 * Callback contract for drag-driven item moves and item removal by position.
 */
package com.calvato.mylibrary.iml

interface ItemTouchHelperAdapter {
    /**
     * 拖动时视图交换监听
     */
    fun onItemMove(formPosition: Int, toPosition: Int)

    /**
     * 视图删除
     */
    fun onItemDissmiss(position: Int)
}
