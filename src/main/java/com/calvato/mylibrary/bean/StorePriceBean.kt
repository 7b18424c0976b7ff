package com.calvato.mylibrary.bean

/**
 * 店铺套餐 of findGiftPackageActivity: its prices for one term and its recommendation quota.
 */
class StorePriceBean {
    var typeId: Int = 0
    var year: String? = null
    var originalPrice: String = ""
    var couponPrice: String = ""
    var specialPrice: String? = null
    var recommendCount: Int = 0
    var remainingCount: Int = 0
}
