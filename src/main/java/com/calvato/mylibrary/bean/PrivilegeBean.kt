/*
 * Mutable holder of today and all-time figures: the counts and hexiao values are strings, the
 * prices are Double, and a nullable list holds purchase records.
 */
package com.calvato.mylibrary.bean

class PrivilegeBean {
    var todayNum: String? = null
    var allNum: String? = null
    var todayPrice: Double = 0.toDouble()
    var allPrice: Double = 0.toDouble()
    var todayHexiao: String? = null
    var allHexiao: String? = null
    var buyCardResponse: List<BuyCardResponseBean>? = null

    /**
     * Nested record of one purchase: name, image, purchase date string and a Double price that
     * starts at 0.0.
     */
    class BuyCardResponseBean {
        var name: String? = null
        var img: String? = null
        var buyDate: String? = null
        var price: Double = 0.toDouble()
    }
}
