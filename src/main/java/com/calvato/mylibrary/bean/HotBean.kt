/*
 * Mutable holder pairing a goodsId and image with two prices and a text description.
 */
package com.calvato.mylibrary.bean

class HotBean {
    var describe: String? = null

    var diamondPrice = 0.0

    var exprePrice = 0.0

    var goodsId = 0

    var goodsImg: String? = null

    var id = 0
}
