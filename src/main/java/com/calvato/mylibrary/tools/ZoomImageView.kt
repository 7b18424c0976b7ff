/*
 * Holds one Matrix, drawMatrix, as the only transform of the drawable. fitToView rebuilds it
 * whenever the drawable or the view size changes, while pinching and panning only post further
 * scales and shifts onto it. After each change, keepInView pulls the picture back into place, and
 * the matrix is assigned to imageMatrix, which works because init sets ScaleType.MATRIX. baseScale
 * is the fitted scale: pinch zoom may not go below it, nor above it times MAX_ZOOM.
 */
package com.calvato.mylibrary.tools

import android.content.Context
import android.graphics.Matrix
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.widget.ImageView

import androidx.core.content.ContextCompat

/**
 * ImageView whose picture starts fitted to the view and can be zoomed with two fingers (1x to 4x)
 * and moved with one finger while zoomed.
 */
class ZoomImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ImageView(context, attrs, defStyleAttr) {

    private val drawMatrix = Matrix()
    /**
     * Scale that fits the whole drawable in the view, set by fitToView; the zoom limits are
     * measured from it, not from 1.
     */
    private var baseScale = 1f
    private var lastX = 0f
    private var lastY = 0f

    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            val current = currentScale()
            var factor = detector.scaleFactor
            // Clamps the factor so the result lands exactly on a limit: with baseScale 0.5
            // (ceiling 2.0) and current 2.0, a pinch factor of 1.2 becomes 2.0 / 2.0 = 1, so there
            // is no further zoom.
            if (current * factor < baseScale) {
                factor = baseScale / current
            } else if (current * factor > baseScale * MAX_ZOOM) {
                factor = baseScale * MAX_ZOOM / current
            }
            drawMatrix.postScale(factor, factor, detector.focusX, detector.focusY)
            keepInView()
            imageMatrix = drawMatrix
            return true
        }
    })

    init {
        scaleType = ScaleType.MATRIX
    }

    /**
     * Shows the drawable or mipmap resId, fitted to the view.
     */
    fun setResourceBitmap(context: Context, resId: Int) {
        setImageDrawable(ContextCompat.getDrawable(context, resId))
        fitToView()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        fitToView()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // The detector sees every event first so it can track a pinch; the pan below checks
        // isInProgress so the two do not both move the picture.
        scaleDetector.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                lastX = event.x
                lastY = event.y
            }
            MotionEvent.ACTION_MOVE -> {
                // Pans only with one finger and no pinch running; lastX and lastY are updated
                // either way so the next pan step does not jump.
                if (!scaleDetector.isInProgress && event.pointerCount == 1) {
                    drawMatrix.postTranslate(event.x - lastX, event.y - lastY)
                    keepInView()
                    imageMatrix = drawMatrix
                }
                lastX = event.x
                lastY = event.y
            }
            MotionEvent.ACTION_POINTER_UP -> {
                // Go on panning from the finger that stays down.
                val keep = if (event.actionIndex == 0) 1 else 0
                // keep picks the other finger of a two-finger gesture; with three or more fingers
                // it simply takes index 0 or 1.
                lastX = event.getX(keep)
                lastY = event.getY(keep)
            }
        }
        return true
    }

    private fun fitToView() {
        val d = drawable ?: return
        val dw = d.intrinsicWidth.toFloat()
        val dh = d.intrinsicHeight.toFloat()
        // Before layout, or with a drawable that has no intrinsic size, there is nothing to fit
        // and the matrix is left as it was.
        if (width == 0 || height == 0 || dw <= 0 || dh <= 0) {
            return
        }
        // Example: a 1080x1920 view and a 540x480 drawable give min(2.0, 4.0) = 2.0, so the
        // picture is 1080x960 and is moved down by (1920 - 960) / 2 = 480.
        baseScale = Math.min(width / dw, height / dh)
        drawMatrix.reset()
        drawMatrix.postScale(baseScale, baseScale)
        drawMatrix.postTranslate((width - dw * baseScale) / 2, (height - dh * baseScale) / 2)
        imageMatrix = drawMatrix
    }

    private fun currentScale(): Float {
        val values = FloatArray(9)
        drawMatrix.getValues(values)
        // Reading MSCALE_X alone is enough because the matrix is only ever scaled evenly and
        // translated, never rotated.
        return values[Matrix.MSCALE_X]
    }

    /**
     * Keeps the picture centred where it is smaller than the view, and its edges at the view's
     * edges where it is larger.
     */
    private fun keepInView() {
        val d = drawable ?: return
        val rect = RectF(0f, 0f, d.intrinsicWidth.toFloat(), d.intrinsicHeight.toFloat())
        drawMatrix.mapRect(rect)
        var dx = 0f
        var dy = 0f
        // Example: a view 1080 wide and a picture 800 wide at left 100 give dx = 140 - 100 = 40,
        // which centres it.
        if (rect.width() <= width) {
            dx = (width - rect.width()) / 2 - rect.left
        } else if (rect.left > 0) {
            dx = -rect.left
        } else if (rect.right < width) {
            dx = width - rect.right
        }
        if (rect.height() <= height) {
            dy = (height - rect.height()) / 2 - rect.top
        } else if (rect.top > 0) {
            dy = -rect.top
        } else if (rect.bottom < height) {
            dy = height - rect.bottom
        }
        drawMatrix.postTranslate(dx, dy)
    }

    companion object {
        private const val MAX_ZOOM = 4f
    }
}
