/*
 * Counts, prices and distance are nullable text, so callers must parse them; only type is numeric.
 */
package com.calvato.mylibrary.bean

class StoreAlianceBean {
    var allianceId: String? = null
    var allianceName: String? = null
    var cardNum: String? = null
    var cardPrice: String? = null
    var couponNum: String? = null
    var distance: String? = null
    var storeNum: String? = null
    var type: Int = 0
}
