package com.calvato.mylibrary.banner

import android.content.Context
import android.view.View

/**
 * One banner page: createView builds the page's view, onBind then fills it with the data at position.
 */
interface MZViewHolder<T> {
    fun createView(context: Context): View

    fun onBind(context: Context, position: Int, data: T)
}
