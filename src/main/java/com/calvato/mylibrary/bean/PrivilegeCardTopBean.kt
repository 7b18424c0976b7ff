/*
 * Mutable holder of day and total sell and use counts as Int, day and total sales money as Double,
 * and an isFlag Boolean that defaults to false.
 */
package com.calvato.mylibrary.bean

class PrivilegeCardTopBean {

    var daySellNum: Int = 0
    var totalSalesMoney: Double = 0.toDouble()
    var daySalesMoney: Double = 0.toDouble()
    var totalUseNum: Int = 0
    var totalSellNum: Int = 0
    var dayUseNum: Int = 0
    var isFlag: Boolean = false
}
