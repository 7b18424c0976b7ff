/*
 * Callback contract delivering optional raw bytes per action, or a fault message.
 */
package com.calvato.mylibrary.iml

interface RequestWxResultListener {
    fun requestSuccess(action: String, bytes: ByteArray?)
    fun requestFault(action: String, mistake: String)
}
