package com.calvato.mylibrary.bean

/**
 * One store package price tile (findGiftPackageActivity): the prices and how many places are left.
 */
class StorePriceBean {
    var year: Int = 0
    var originalPrice: Double = 0.0
    var couponPrice: Double = 0.0
    var specialPrice: Double = 0.0
    var remainingCount: Int = 0
    var recommendCount: Int = 0
    var typeId: Int = 0
}
