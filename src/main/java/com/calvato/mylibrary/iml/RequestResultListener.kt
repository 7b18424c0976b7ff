/*
 * Callback contract for requests keyed by action: a fastjson body, a fault message, or an
 * unsuccessful body.
 */
package com.calvato.mylibrary.iml

import com.alibaba.fastjson.JSONObject

interface RequestResultListener {
    fun requestSuccess(action: String, body: JSONObject?)
    fun requestFault(action: String, mistake: String)
    //成功返回的数据不为true
    fun requestFailureData(action: String, body: JSONObject?)
}
