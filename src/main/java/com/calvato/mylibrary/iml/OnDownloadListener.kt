/*
 * Callback contract reporting download success, integer progress updates and failure.
 */
package com.calvato.mylibrary.iml

interface OnDownloadListener {
    fun onDownloadSuccess()//下载成功
    fun onDownloading(progress: Int)//下载过程中
    fun onDownloadFailed()//下载失败
}
