/*
 * A day's share purchases: date heads the group, and leagueShareBuys, an empty list by default,
 * holds its rows.
 */
package com.calvato.mylibrary.bean

/** Share-collection records of one day. */
class LeagueLShareBean {
    var date: String? = null
    var leagueShareBuys: List<LeagueShareBuysBean> = ArrayList()

    class LeagueShareBuysBean {
        var avatarUrl: String = ""
        var nickName: String = ""
        var phone: String = ""
        var createTime: String = ""
        var state: Int = 0
    }
}
