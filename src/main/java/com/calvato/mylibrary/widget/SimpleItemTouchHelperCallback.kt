package com.calvato.mylibrary.widget

import android.content.Context

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import com.calvato.mylibrary.iml.ItemTouchHelperAdapter

/**
 * ItemTouchHelper callback for a vertical list: a long press drags a row up or down, a sideways
 * swipe removes it. Both are handed to the adapter (onItemMove, onItemDissmiss). The Context is
 * taken as the caller passes it; nothing here needs it.
 */
class SimpleItemTouchHelperCallback(
    private val adapter: ItemTouchHelperAdapter?,
    context: Context
) : ItemTouchHelper.Callback() {

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        val dragFlags = ItemTouchHelper.UP or ItemTouchHelper.DOWN
        val swipeFlags = ItemTouchHelper.START or ItemTouchHelper.END
        return makeMovementFlags(dragFlags, swipeFlags)
    }

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        adapter?.onItemMove(viewHolder.adapterPosition, target.adapterPosition)
        return true
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        adapter?.onItemDissmiss(viewHolder.adapterPosition)
    }
}
