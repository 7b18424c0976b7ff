/*
 * Holds a gift package's identifiers, counts and two prices.
 */
package com.calvato.mylibrary.bean

class PurchaseStoreBean {

    var giftPackageId: String? = null
    var giftPackageName: String? = null
    /**
     * Typed Any?, so check its runtime type before using it.
     */
    var storeName: Any? = null
    var nums: String? = null
    var noNums: String? = null
    var originalPrice: Double = 0.toDouble()
    var couponPrice: Double = 0.toDouble()
}
