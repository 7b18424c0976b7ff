package com.calvato.mylibrary.bean

/**
 * A gift-mall order in the order list (mobile/orderGift/list). orderStatus: 10 unpaid, 20 to ship,
 * 30 to receive, 40 to review, 50 after-sale, 60 done, 70 closed, 80 deleted.
 */
class OrderBean {
    var id: String? = null
    var shopName: String? = null
    var goodsName: String? = null
    var num: Int = 0
    var totalAmount: Double = 0.0
    var orderStatus: Int = 0
    var skuGiftVo: SkuGiftVoBean? = null

    /** The SKU bought. */
    class SkuGiftVoBean {
        var id: Int = 0
        var goodId: Int = 0
        var img: String? = null
        var skuName: String? = null
    }
}
