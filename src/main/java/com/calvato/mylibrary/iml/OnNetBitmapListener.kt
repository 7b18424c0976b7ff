/*
 * Callback contract delivering raw bytes per action, or a failure message.
 */
package com.calvato.mylibrary.iml

interface OnNetBitmapListener {
    fun requestSuccess(action: String, bytes: ByteArray)
    fun requestFault(action: String, mistake: String)
}
