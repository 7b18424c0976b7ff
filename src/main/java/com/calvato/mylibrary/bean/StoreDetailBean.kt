/*
 * Plain mutable record of numbers, a name and a flag, defaulting to zero, null or false.
 */
package com.calvato.mylibrary.bean

class StoreDetailBean {
    var income: Double = 0.toDouble()
    var recommendNum: Int = 0
    var saleNum: Int = 0
    var sortId: Int = 0
    var sortName: String? = null
    var usedNum:Int = 0
    var isBlackList: Boolean = false
}
