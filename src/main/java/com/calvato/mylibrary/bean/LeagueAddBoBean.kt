package com.calvato.mylibrary.bean

// Stand-in for the missing bean LeagueAddBoBean (no source): the fields its callers read, as the stand-in server sends them.
class LeagueAddBoBean {
    var id: Int? = null
    var address: String? = null
    var applyProgram: Int = 0
    var getType: Int = 0
    var introduction: String? = null
    var latitude: Double? = null
    var leagueCard: LeagueCardBean? = null
    var leagueSorts: LeagueSortsBean? = null
    var leagueUrl: String? = null
    var longitude: Double? = null
    var mapUrl: String? = null
    var mobile: String? = null
    var name: String? = null
    var ownerId: Int = 0
    var range: Int? = null
    var rule: String? = null
    var weChat: String? = null
}
