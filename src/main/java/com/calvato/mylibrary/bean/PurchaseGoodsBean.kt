package com.calvato.mylibrary.bean

import java.io.Serializable

/**
 * Serializable, so any field added here must also be a serializable type.
 */
class PurchaseGoodsBean : Serializable {

    /**
     * goodsSkuId : 课程id
     * goodsSkuName : 课程名字
     * goodsCount : 数量
     * goodsZprice : 单价
     * goodsTprice : 总价
     * goodsImg : 图片
     * serviceRate : 服务费率
     */

    var goodsSkuId: Int = 0
    var goodsSkuName: String? = null
    var goodsCount: Int = 0
    var goodsZprice: Double = 0.toDouble()
    var goodsTprice: Double = 0.toDouble()
    var goodsImg: String? = null
    var serviceRate: Double = 0.toDouble()
    /**
     * goodsName is not listed in the field summary above.
     */
    var goodsName: String? = null
}
