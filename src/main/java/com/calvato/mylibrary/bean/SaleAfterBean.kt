package com.calvato.mylibrary.bean

/**
 * An after-sale request as posted to mobile/giftAfterSale/returnGoods. type: 1 return and refund,
 * 2 return only.
 */
class SaleAfterBean {
    var orderId: String? = null
    var type: Int = 0
    var text: String? = null
    var salePhone: String? = null
    var imgs: ArrayList<ImgsBean>? = null

    class ImgsBean {
        var imgUrl: String? = null
    }
}
