/*
 * Carries an order id with sku and goods ids, serializable as one object.
 */
package com.calvato.mylibrary.bean

import java.io.Serializable

class EvaluateBean: Serializable {

    var orderId: String ?= null
    var skuId:Int = 0
    var goodId:Int = 0
}
