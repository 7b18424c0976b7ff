package com.calvato.mylibrary.bean

/**
 * A hot search word or a search-history entry.
 */
class SearchBean {
    var text: String? = null
}
