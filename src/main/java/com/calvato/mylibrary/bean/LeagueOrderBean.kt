package com.calvato.mylibrary.bean

// Stand-in for the missing bean LeagueOrderBean (no source): the fields its callers read, as the stand-in server sends them.
class LeagueOrderBean {
    var date: String? = null
    var leagueOrderRecords: List<LeagueOrderBean.LeagueOrderRecordsBean>? = null

    class LeagueOrderRecordsBean {
        var createTime: String? = null
        var nickName: String? = null
        var orderNo: String? = null
        var phone: String? = null
        var realIncome: Double = 0.0
        var receivable: Double = 0.0
    }
}
