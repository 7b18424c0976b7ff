package com.calvato.mylibrary.bean

// Stand-in for the missing bean LeagueSortBean (no source): the fields its callers read, as the stand-in server sends them.
class LeagueSortBean {
    var id: Int = 0
    var sortName: String? = null
}
