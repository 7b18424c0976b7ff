/*
 * Builds the rounded-corner bitmap in two Glide steps, cropping to the output size first so the
 * corners fall on the visible frame. The pixel radius is part of the cache key, equals and
 * hashCode, so Glide treats two instances with the same radius as one transformation.
 */
package com.calvato.mylibrary.banner

import android.content.Context
import android.graphics.Bitmap

import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils

import java.security.MessageDigest

/**
 * Glide transformation for banner images: centre-crops the picture to the target size, then
 * rounds its corners (radius 5dp).
 */
class GlideRoundTransform(context: Context) : BitmapTransformation() {

    /**
     * Converts 5dp to pixels, rounded to the nearest: density 3.0 gives 15.5, so 15 px; density
     * 1.5 gives 8.0, so 8 px.
     */
    private val radius: Int = (context.resources.displayMetrics.density * RADIUS_DP + 0.5f).toInt()

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val cropped = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight)
        return TransformationUtils.roundedCorners(pool, cropped, radius)
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update((ID + radius).toByteArray(Key.CHARSET))
    }

    override fun equals(other: Any?): Boolean {
        return other is GlideRoundTransform && other.radius == radius
    }

    override fun hashCode(): Int {
        return ID.hashCode() + radius
    }

    companion object {
        private const val RADIUS_DP = 5
        private const val ID = "com.calvato.mylibrary.banner.GlideRoundTransform"
    }
}
