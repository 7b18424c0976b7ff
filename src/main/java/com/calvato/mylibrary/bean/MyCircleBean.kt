package com.calvato.mylibrary.bean

// Stand-in for the missing bean MyCircleBean (no source): the fields its callers read, as the stand-in server sends them.
class MyCircleBean {
    var commission: Double = 0.0
    var couponNum: Any? = null
    var customerNum: Any? = null
    var id: Int = 0
    var leagueUrl: String? = null
    var name: String? = null
    var price: Double = 0.0
    var storeId: String? = null
    var storeNum: Any? = null
    var totalSaleRoom: Double = 0.0
}
