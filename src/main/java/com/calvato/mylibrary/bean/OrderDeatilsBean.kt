/*
 * Every field is nullable and starts as null, including numbers such as num, amount and postage,
 * so readers must handle each missing value; the goods and the SKU arrive as nested objects.
 */
package com.calvato.mylibrary.bean

/**
 * A gift-mall order's details (mobile/orderGift/get): receiver, goods, SKU, amounts and parcel.
 */
class OrderDeatilsBean {
    var id: String? = null
    var createTime: Long? = null
    var name: String? = null
    var phone: String? = null
    var addr: String? = null
    var num: Int? = null
    var amount: Double? = null
    var postage: Double? = null
    var logisticsName: String? = null
    var logisticsNumber: String? = null
    var goodsGift: GoodsGiftBean? = null
    var skuGift: SkuGiftBean? = null

    class GoodsGiftBean {
        var id: Int? = null
        var goodName: String? = null
    }

    class SkuGiftBean {
        var id: Int? = null
        var img: String? = null
        var skuName: String? = null
    }
}
