package com.calvato.mylibrary.bean

// Stand-in for the missing bean LeagueStoreBean (no source): the fields its callers read, as the stand-in server sends them.
class LeagueStoreBean {
    var createTime: Any? = null
    var phone: String? = null
    var pictureUrl: String? = null
    var shopId: Int = 0
    var sortName: String? = null
    var storeId: Any? = null
    var storeIncome: Double = 0.0
    var storeName: String? = null
}
