package com.calvato.mylibrary.tools

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore

import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream

import kotlin.LazyThreadSafetyMode

/**
 * Screen helper: saves a bitmap (e.g. a drawn payment code) as a JPEG into the phone's gallery.
 */
class ScreenUtils private constructor() {

    /**
     * Returns true when the image was written. From Android 10 on it goes through MediaStore into
     * Pictures/; before that it is written to the public Pictures folder and the media scanner is told.
     */
    fun saveImageToGallery(context: Context, bitmap: Bitmap): Boolean {
        val fileName = "IMG_" + System.currentTimeMillis() + ".jpg"
        return try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val values = ContentValues().apply {
                    put(MediaStore.Images.Media.DISPLAY_NAME, fileName)
                    put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
                    put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
                }
                val uri = context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
                    ?: return false
                val out = context.contentResolver.openOutputStream(uri) ?: return false
                compress(bitmap, out)
            } else {
                val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                if (!dir.exists() && !dir.mkdirs()) {
                    return false
                }
                val file = File(dir, fileName)
                val saved = compress(bitmap, FileOutputStream(file))
                if (saved) {
                    context.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)))
                }
                saved
            }
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    private fun compress(bitmap: Bitmap, out: OutputStream): Boolean {
        out.use {
            val ok = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it)
            it.flush()
            return ok
        }
    }

    companion object {
        val tools: ScreenUtils? by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            ScreenUtils()
        }
    }
}
