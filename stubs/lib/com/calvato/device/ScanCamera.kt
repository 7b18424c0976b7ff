// Stands in for the device camera behind the scanner: the open preview gets each frame handed to
// it, as a camera's Y plane (one grey byte a pixel, row by row).
package com.calvato.device

object ScanCamera {
    interface PreviewCallback {
        fun onPreviewFrame(data: ByteArray, width: Int, height: Int)
    }

    private var callback: PreviewCallback? = null

    fun open(callback: PreviewCallback) {
        this.callback = callback
    }

    fun release() {
        callback = null
    }

    fun frame(data: ByteArray, width: Int, height: Int) {
        callback?.onPreviewFrame(data, width, height)
    }
}
