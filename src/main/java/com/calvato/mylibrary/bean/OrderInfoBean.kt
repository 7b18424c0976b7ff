/*
 * One order's buyer, goods and payment, all kept as nullable text, prices and times included, so
 * any formatting or arithmetic is left to the reader.
 */
package com.calvato.mylibrary.bean

/**
 * One goods order with its buyer and payment (findOrderTwoInfo).
 */
class OrderInfoBean {
    var orderId: String? = null
    var name: String? = null
    var phone: String? = null
    var addr: String? = null
    var img: String? = null
    var commodityName: String? = null
    var price: String? = null
    var payAmount: String? = null
    var payMethod: String? = null
    var mode: String? = null
    var createTime: String? = null
    var lastEditTime: String? = null
}
