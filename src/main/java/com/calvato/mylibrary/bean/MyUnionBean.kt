/*
 * Mutable holder of Int counts, Double prices and two Int flags, plus a nullable list of nested
 * store records.
 */
package com.calvato.mylibrary.bean

class MyUnionBean {

    var userId: String? = null
    var allianceCount: Int = 0
    var storeCount: Int = 0
    var cardCount: Int = 0
    var cardSJCount: Int = 0
    var buyCardCount: Int = 0
    var buyCardPrice: Double = 0.toDouble()
    /**
     * isMengzhu and isYunying are Int values, not Boolean, and both default to 0.
     */
    var isMengzhu: Int = 0
    var isYunying: Int = 0
    var yunyingPrice: Double = 0.toDouble()
    /**
     * The list defaults to null rather than to an empty list, so readers must handle a missing
     * list as well as an empty one.
     */
    var xinStoreResponse: List<XinStoreResponseBean>? = null

    /**
     * Nested record for one store: name, id, image, purchase date and type, all as nullable
     * strings.
     */
    class XinStoreResponseBean {

        var storeName: String? = null
        var storeId: String? = null
        var storeImg: String? = null
        var storeBuyDate: String? = null
        var storeType: String? = null
    }
}
