/*
 * Mutable holder that pairs per-item commission and coupon counts with matching total fields, plus
 * an owner name and two URL strings; unlike LeagueMyStroeBean it is not Serializable.
 */
package com.calvato.mylibrary.bean

class LeagueShareBean {
   var name: String? = null
   var commission: Double = 0.toDouble()
   var counponNum: Int = 0
   var useCouponNum: Int = 0
   var ownerName: String? = null
   var totalCommission: Double = 0.toDouble()
   var totalCounponNum: Int = 0
   var totalUseCouponNum: Int = 0
   var leagueUrl: String? = null
   var hanterUrl: String? = null
}
