/*
 * One income entry: its amount, an order number and a creation time kept as text.
 */
package com.calvato.mylibrary.bean

class LeagueIncomeBean {
    var income = 0.0

    var orderNo: String? = null

    var createTime: String? = null
}
