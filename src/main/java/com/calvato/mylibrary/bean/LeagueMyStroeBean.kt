/*
 * Holds one record as mutable properties: a name, id and distance, income and expense totals, four
 * counts, a price, two open flags, four category incomes, two URL strings, a user type and a nick
 * name.
 */
package com.calvato.mylibrary.bean

import java.io.Serializable

/**
 * Implements Serializable, and every property is a String, Int, Double or Boolean, so Java
 * serialization can write a whole instance.
 */
class LeagueMyStroeBean : Serializable {
    var name: String? = null
    var id: Int = 0
    var distance: String? = null
    /**
     * totalIncome is a Double while totalExpend is an Int.
     */
    var totalIncome: Double = 0.toDouble()
    var totalExpend: Int = 0
    var merchantNum: Int = 0
    var couponNum: Int = 0
    var customerNum: Int = 0
    var price: Double = 0.toDouble()
    var isMopen: Boolean = false
    var isWopen: Boolean = false
    var wsharerIncome: Double = 0.toDouble()
    var mbusinessIncome: Double = 0.toDouble()
    var mmerchantIncome: Double = 0.toDouble()
    var wbusinessIncome: Double = 0.toDouble()
    var leagueUrl: String? = null
    var hanterUrl: String? = null
    var userType: Int = 0
    var nickName: String? = null
}
