package com.my.giftmall

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** What the gift-mall tests share: the views of a list's row, once the list is laid out. */
object GiftTest {

    /** Lays the list out tall enough for all its rows and returns row [position]'s view. */
    fun row(list: RecyclerView, position: Int): View {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 20000)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }
}
