/*
 * Groups whole counts as Int and fractional figures as Double, all starting at zero.
 */
package com.calvato.mylibrary.bean

class StatisticsBean {
    var commissionIncome: Double = 0.toDouble()
    var commissionRate: Double = 0.toDouble()
    var customerNum: Int = 0
    var saleRooms: Double = 0.toDouble()
    var storeNum: Int = 0
    var totalCardNum: Int = 0
    var leagueNum: Int = 0


}
