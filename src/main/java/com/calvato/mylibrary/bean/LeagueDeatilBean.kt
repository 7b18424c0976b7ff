package com.calvato.mylibrary.bean

// Stand-in for the missing bean LeagueDeatilBean (no source): the fields its callers read, as the stand-in server sends them.
class LeagueDeatilBean {
    var commission: Double = 0.0
    var countCouponWait: Any? = null
    var couponNum: Any? = null
    var createTime: Any? = null
    var customerNum: Any? = null
    var leagueUrl: String? = null
    var price: Double = 0.0
    var storeNum: Any? = null
    var totalSaleRoom: Double = 0.0
}
