/*
 * Holds a single compile-time route path constant in its companion object.
 */
package com.calvato.mylibrary

interface MyArouter {
    companion object {
        const val JFSC_MAIN="/jfsc/main"
    }
}
