package com.calvato.mylibrary.bean

import java.io.Serializable

// Stand-in for the missing bean LeagueSortsBean (no source): the fields its callers read, as the stand-in server sends them.
class LeagueSortsBean : Serializable {
    var allSort: Int = 0
    var leagueSort: List<LeagueSortsBean.LeagueSortBean>? = null

    class LeagueSortBean : Serializable {
        var id: Int? = null
        var sortName: String? = null
        var state: Int = 0
        var storeNum: Any? = null
    }
}
