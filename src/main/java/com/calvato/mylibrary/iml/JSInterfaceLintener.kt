/*
 * Callback contract receiving a pull-refresh flag and JSON action events.
 */
package com.calvato.mylibrary.iml

interface JSInterfaceLintener {
    //下拉刷新
    fun pullrefresh(flag:Boolean)
    //点击事件
    fun JSAction(json: String?, action: String?)
}
