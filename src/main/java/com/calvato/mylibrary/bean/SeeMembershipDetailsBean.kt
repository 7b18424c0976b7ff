package com.calvato.mylibrary.bean

/**
 * One day of a store's member card purchases (findMemberInfoList).
 */
class SeeMembershipDetailsBean {
    var dateTime: String? = null
    var buyCardResponse: List<BuyCardResponseBean>? = null

    class BuyCardResponseBean {
        var name: String? = null
        var img: String? = null
        var phone: String? = null
        var buyDate: String? = null
        var price: Double? = null
    }
}
