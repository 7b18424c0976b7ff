/*
 * Holds one goods record: ids, name and description, status codes, several prices, monthly sales,
 * stock and timestamps. Unset numbers default to 0 and unset strings to null.
 */
package com.calvato.mylibrary.bean

class CommodityBean {


    /**
     * id : 4
     * goodName : 货品004
     * goodDesc : 拍下如果满100退款失败直接退款，不满100购买的商品快递到付
     * goodStatus : 1
     * marketPrice : 0.01
     * sellPrice : 1
     * settlePrice : 500
     * salesMonth : 0
     * stock : 87496841
     * useStatus : 1
     * payType : 1
     * exprePrice : 1
     * diamondPrice : 1
     * createTime : 1560940530000
     */

    var id: Int = 0
    var shopId: String? = null
    var img: String? = null
    var categoryId : Int = 0
    var goodName: String? = null
    var goodDesc: String? = null
    var logisticsNo: String? = null
    var goodStatus: Int = 0
    /**
     * Prices are Double so that fractional amounts such as the sample marketPrice of 0.01 fit.
     */
    var marketPrice: Double = 0.toDouble()
    var sellPrice: Double = 0.toDouble()
    var settlePrice: Double = 0.toDouble()
    var salesMonth: Int = 0
    var stock: Int = 0
    var useStatus: Int = 0
    var payType: Int = 0
    var exprePrice: Double = 0.toDouble()
    var diamondPrice: Double = 0.toDouble()
    var parentGoodId: Int = 0
    /**
     * The timestamps are Long because a 13-digit value like the sample createTime overflows Int.
     */
    var createTime: Long = 0
    var lastEditTime: Long = 0
}
