package com.calvato.mylibrary.widget

import android.text.InputFilter
import android.text.Spanned

/**
 * EditText filter that refuses any edit whose resulting text is not a number between min and max
 * (both included). An empty result is let through, so the field can be cleared.
 */
class InputFilterMinMax(min: String, max: String) : InputFilter {

    private val min: Double = min.toDouble()
    private val max: Double = max.toDouble()

    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        val result = dest.subSequence(0, dstart).toString() +
                source.subSequence(start, end).toString() +
                dest.subSequence(dend, dest.length).toString()
        if (result.isEmpty()) {
            return null
        }
        val value = result.toDoubleOrNull() ?: return ""
        return if (value in min..max) null else ""
    }
}
