package com.calvato.mylibrary.bean

/**
 * Stands in for the missing gift-package price bean (findGiftPackageActivity): one price per
 * term in years; the prices are text.
 */
class StorePriceBean {
    var typeId: Int = 0
    var year: Int = 0
    var originalPrice: String? = null
    var couponPrice: String? = null
    var specialPrice: String? = null
    var recommendCount: Int = 0
    var remainingCount: Int = 0
}
