/*
 * Mutable holder for one goods record plus its list of SkusBean entries; every field has a default
 * (0, 0.0, false or null), so an instance built with no arguments is usable and readers must
 * handle nulls in the text and list fields.
 */
package com.calvato.mylibrary.bean

class GoodsDeatilsBean {
    var id = 0

    var createTime: Long = 0

    var lastEditTime: Long = 0

    var logisticsNo: String? = null

    var categoryId = 0

    var categoryParentId = 0

    var shopId: String? = null

    var goodName: String? = null

    var salesMonth = 0

    var img: String? = null

    var carouselImgs: List<String>? = null

    var goodDesc: String? = null

    var categoryName: String? = null

    var categoryParentName: String? = null

    var marketPrice = 0.0

    var exprePrice = 0.0

    var sellPrice = 0.0

    var diamondPrice = 0.0

    var settlePrice = 0.0

    var shopName: String? = null

    var isRecommend = false

    var goodStatus = 0

    var stock = 0

    var goodDetail: String? = null

    /**
     * Typed Any?, so any kind of value fits here and callers must check its type before using it.
     */
    var weight: Any? = null

    var postageTypeName: String? = null

    var skuCount = 0

    var servicScale = 0.0

    var skus: List<SkusBean>? = null

    var useStatus = 0

    /**
     * Star-projected list, so its elements read back only as Any?.
     */
    var evaluates: List<*>? = null

    var payType = 0

    var parentGoodId = 0

    /**
     * Nested, not inner, so it holds no reference to an enclosing GoodsDeatilsBean.
     */
    class SkusBean {
        var id = 0

        var parentId = 0

        var goodId = 0

        var skuName: String? = null

        var createTime: Long = 0

        var img: String? = null

        var settlePrice = 0.0

        var exprePrice = 0.0

        var sellPrice = 0.0

        var platformPrice = 0.0

        var diamondPrice = 0.0

        /**
         * Int here, unlike the Double prices around it.
         */
        var marketPrice = 0

        var lastEditTime: Long = 0

        var skuStatus = 0

        var stock = 0

        var salesMonth = 0
    }
}
