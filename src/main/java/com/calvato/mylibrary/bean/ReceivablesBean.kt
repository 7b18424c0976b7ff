package com.calvato.mylibrary.bean

/**
 * One order as the order-detail screen shows it (findOrderOneInfo).
 */
class ReceivablesBean {
    var orderId: String? = null
    var name: String? = null
    var img: String? = null
    var price: Int? = null
    var status: String? = null
    var type: String? = null
    var dataTime: String? = null
}
