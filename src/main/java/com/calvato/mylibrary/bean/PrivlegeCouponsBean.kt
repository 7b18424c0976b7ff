/*
 * Holds one privilege card as listed with its sales figures: prices, a status code, stock,
 * quantity sold, verification count, images and a CouponssBean list, all plain vars with zero or
 * null defaults.
 */
package com.calvato.mylibrary.bean

class PrivlegeCouponsBean {
    /**
     * Unlike PrivilegedCardBean, id and cardType are Ints here, so moving values between the two
     * classes needs a conversion.
     */
    var id: Int = 0
    /**
     * 店铺id
     */
    var storeId: String? = null
    /**
     * 名称
     */
    var cardName: String? = null
    /**
     * 卡图片
     */
    var cardImg: String? = null
    /**
     * 宣传语
     */
    var slogan: String? = null
    /**
     * 卡类型（0实体卡1虚拟卡）
     */
    var cardType: Int = 0
    /**
     * 卡类型名称
     */
    var cardTypeName: String? = null
    /**
     * 总价
     */
    var totalPrice: Double = 0.toDouble()
    /**
     * 零售价
     */
    var retailPrice: Double = 0.toDouble()
    /**
     * 结算价
     */
    var settlePrice: Double = 0.toDouble()
    /**
     * 状态 11待上架 22上架中 -11已下架
     */
    var status: Int = 0
    /**
     * 库存
     */
    var stock: Int = 0
    /**
     * 已售数量
     */
    var quantitySold: Int = 0
    /**
     * 已核销次数
     */
    var verificationNum: Int = 0
    /**
     * 图片列表
     */
    var cardImgs: List<String>? = null
    /**
     * 优惠券集合
     */
    var couponss: List<CouponssBean>? = null
}
