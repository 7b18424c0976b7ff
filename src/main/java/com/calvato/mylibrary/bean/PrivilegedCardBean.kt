/*
 * Holds one privileged card's details: names, images, slogan, card type, three prices in yuan,
 * stock, commission, texts and a CouponssBean list, with no logic and every field a var defaulting
 * to null or zero.
 */
package com.calvato.mylibrary.bean

/**
 * cardType is a String here, so its 0 and 1 codes compare as text, unlike the Int cardType in
 * PrivlegeCouponsBean.
 */
class PrivilegedCardBean {
    /**
     * 特权卡id
     */
    var id: String? = null
    /**
     * 店铺id
     */
    var storeId: String? = null
    /**
     * 特权卡名称
     */
    var cardName: String? = null
    /**
     * 特权卡封面
     */
    var cardImg: String? = null
    /**
     * 特权口号
     */
    var slogan: String? = null
    /**
     * 实物卡、虚拟卡(实物卡=0,虚拟卡=1)
     */
    var cardType: String? = null
    /**
     * 实物卡、虚拟卡(实物卡,虚拟卡)
     */
    var cardTypeName: String? = null
    /**
     * 总价（单位：元）
     */
    var totalPrice: Double = 0.toDouble()
    /**
     * 零售价（单位：元）
     */
    var retailPrice: Double = 0.toDouble()
    /**
     * 结算价（单位：元）
     */
    var settlePrice: Double = 0.toDouble()
    /**
     * 特权卡库存
     */
    var stock: Int = 0
    /**
     * 店员提成(成交提成)
     */
    var clerk: String? = null
    /**
     * 特权说明
     */
    var emptionAdvise: String? = null
    /**
     * 重要条款
     */
    var importantClause: String? = null
    /**
     * 特权卡图集
     */
    var cardImgs: List<String>? = null
    /**
     * 优惠券列表
     */
    var couponss: List<CouponssBean>? = null
}
