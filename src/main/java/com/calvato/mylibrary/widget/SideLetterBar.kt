/*
 * Draws the letters of a string-array resource in equal vertical slots and maps a touch's y
 * position to one of them. dispatchTouchEvent sets the index choose, tells the listener and fills
 * the overlay, and onDraw then paints that slot in the selected colour. Lifting or cancelling the
 * touch resets choose to -1 and hides the overlay.
 */
package com.calvato.mylibrary.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.calvato.mylibrary.R

/**
 * Vertical index bar of the city list: the locate and hot sections, then A to Z and "#". Touching
 * or sliding over a letter reports it to the listener and shows it in the overlay TextView.
 */
class SideLetterBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val letters: Array<String> = resources.getStringArray(R.array.side_letter_bar_letters)
    /**
     * Index of the touched slot, or -1 when there is none; it also stops a slide within one slot
     * from reporting the same letter again.
     */
    private var choose = -1
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textSize = resources.getDimension(R.dimen.side_letter_bar_text_size)
        textAlign = Paint.Align.CENTER
    }
    private var mOverlay: TextView? = null
    private var onLetterChangedListener: OnLetterChangedListener? = null

    /**
     * The TextView that shows the letter being touched; it is hidden again when the touch ends.
     */
    fun setOverlay(overlay: TextView) {
        mOverlay = overlay
    }

    fun setOnLetterChangedListener(onLetterChangedListener: OnLetterChangedListener) {
        this.onLetterChangedListener = onLetterChangedListener
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (letters.isEmpty()) {
            return
        }
        val singleHeight = height.toFloat() / letters.size
        for (i in letters.indices) {
            paint.color = ContextCompat.getColor(
                context,
                if (i == choose) R.color.side_letter_bar_selected else R.color.side_letter_bar_text
            )
            // Centres the text in its slot: ascent is negative, so subtracting half of descent
            // plus ascent moves the baseline below the slot's centre.
            val y = singleHeight * i + singleHeight / 2 - (paint.descent() + paint.ascent()) / 2
            canvas.drawText(letters[i], width / 2f, y, paint)
        }
    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        // Example: 27 letters on a 540 px bar give 20 px slots, and y = 105 gives index 5. y = -10
        // gives -0.5, which toInt truncates to 0, so a touch just above the bar picks the first
        // letter; indexes past the end are dropped below.
        val index = (event.y / height * letters.size).toInt()
        when (event.action) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                if (index != choose && index >= 0 && index < letters.size) {
                    choose = index
                    onLetterChangedListener?.onLetterChanged(letters[index])
                    mOverlay?.text = letters[index]
                    mOverlay?.visibility = VISIBLE
                    invalidate()
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                choose = -1
                mOverlay?.visibility = GONE
                invalidate()
            }
        }
        // Consumes every touch so that moves and the final up keep arriving here.
        return true
    }

    interface OnLetterChangedListener {
        fun onLetterChanged(letter: String)
    }
}
