package com.calvato.mylibrary.iml

/**
 * Both data and dialog are untyped and nullable; implementers cast and null-check them.
 */
interface OnDialogListener {
    /**
     * dialog监听消息
     * @param action   事件类型
     * @param data   数据
     * @param dialog       dialog实体便于关闭
     */
    fun onDialogListener(action: Int, data: Any?, dialog: Any?)
}
