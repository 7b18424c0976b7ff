package com.calvato.mylibrary.bean

// Stand-in for the missing bean TaStoreBean (no source): the fields its callers read, as the stand-in server sends them.
class TaStoreBean {
    var name: String? = null
    var storeId: Any? = null
    var totalEtc: Any? = null
    var totalSales: Any? = null
    var type: Int = 0
}
