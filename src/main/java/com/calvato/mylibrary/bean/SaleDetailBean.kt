package com.calvato.mylibrary.bean

// Stand-in for the missing bean SaleDetailBean (no source): the fields its callers read, as the stand-in server sends them.
class SaleDetailBean {
    var date: String? = null
    var leagueStoreSales: List<SaleDetailBean.LeagueStoreSalesBean>? = null

    class LeagueStoreSalesBean {
        var buyTime: String? = null
        var nickName: String? = null
        var phone: String? = null
    }
}
