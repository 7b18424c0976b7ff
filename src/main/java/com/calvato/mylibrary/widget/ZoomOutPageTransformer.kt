/*
 * Scales each page down toward MIN_SCALE and fades it toward MIN_ALPHA with its distance from the
 * centre, and shifts it toward the middle so shrunken pages stay close together.
 */
package com.calvato.mylibrary.widget

import android.view.View

import androidx.viewpager.widget.ViewPager

/**
 * ViewPager page transformer: pages beside the current one shrink and fade as they move away.
 */
class ZoomOutPageTransformer : ViewPager.PageTransformer {

    override fun transformPage(page: View, position: Float) {
        val pageWidth = page.width
        val pageHeight = page.height
        if (position < -1 || position > 1) {
            // Off screen on either side.
            page.alpha = 0f
        } else {
            // Example: position 0.1 gives scale 0.9 and alpha 0.5 + (0.05 / 0.15) * 0.5 ≈ 0.67;
            // from 0.15 onward the scale stays 0.85 and the alpha 0.5.
            val scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position))
            val vertMargin = pageHeight * (1 - scaleFactor) / 2
            val horzMargin = pageWidth * (1 - scaleFactor) / 2
            page.translationX = if (position < 0) {
                horzMargin - vertMargin / 2
            } else {
                -horzMargin + vertMargin / 2
            }
            page.scaleX = scaleFactor
            page.scaleY = scaleFactor
            page.alpha = MIN_ALPHA + (scaleFactor - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA)
        }
    }

    companion object {
        private const val MIN_SCALE = 0.85f
        private const val MIN_ALPHA = 0.5f
    }
}
