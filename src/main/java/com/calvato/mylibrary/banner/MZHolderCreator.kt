package com.calvato.mylibrary.banner

/**
 * Makes a new holder for each banner page. A fun interface, so callers may pass a lambda.
 */
fun interface MZHolderCreator<VH : MZViewHolder<*>> {
    fun createViewHolder(): VH
}
