/*
 * Collects every stroke into one Path and redraws the whole path on each touch event, so the
 * signature builds up stroke by stroke until clear() resets it.
 */
package com.calvato.hedian.tools.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * The signature pad of the hand-signing page (pvPaint): the finger's strokes are drawn in black,
 * and clear() wipes them.
 */
class PaintView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val path = Path()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.BLACK
        style = Paint.Style.STROKE
        strokeWidth = 6f
    }

    fun clear() {
        path.reset()
        invalidate()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            // Each ACTION_DOWN starts a new sub-path with moveTo, so separate strokes are not
            // joined by a line. ACTION_UP adds no point.
            MotionEvent.ACTION_DOWN -> path.moveTo(event.x, event.y)
            MotionEvent.ACTION_MOVE -> path.lineTo(event.x, event.y)
        }
        invalidate()
        // Returning true claims the gesture, which is needed to receive the MOVE events that
        // follow DOWN.
        return true
    }

    override fun onDraw(canvas: Canvas) {
        canvas.drawPath(path, paint)
    }
}
