/*
 * Holds the earnings summary figures: amounts available or pending settlement, the wallet balance,
 * and service-fee and sales counts and amounts that appear both for today and, in the fields
 * ending in Zong, as cumulative values; all are Int counts or Double amounts defaulting to zero,
 * with no logic.
 */
package com.calvato.mylibrary.bean

class ProfitTopBean {
    /**
     * 可提现（总）
     */
    var totalRevenue: Double = 0.toDouble()
    /**
     * 成交服务费交易笔数（今日）
     */
    var paymentsReceivedToday: Int = 0
    /**
     * 成交服务费交易总额（今日）
     */
    var paymentsReceivedAmountToday: Double = 0.toDouble()
    /**
     * 销售交易笔数
     */
    var salesToday: Int = 0
    /**
     * 销售交易笔总额
     */
    var salesAmountToday: Double = 0.toDouble()
    /**
     * 余额
     */
    var walletBalance: Double = 0.toDouble()
    /**
     * 累计成交服务费总额（累计）
     */
    var paymentsReceivedAmountTodayZong: Double = 0.toDouble()
    /**
     * 累计成交服务费交易笔数（累计）
     */
    var paymentsReceivedTodayZong: Int = 0
    /**
     * 累计销售交易笔数
     */
    var salesTodayZong: Int = 0
    /**
     * 累计销售交易笔总额
     */
    var salesAmountTodayZong: Double = 0.toDouble()
    /**
     * 待结算
     */
    var arriveAmountToday: Double = 0.toDouble()
    /**
     * 待结算（总）
     */
    var arriveAmountTodayZong: Double = 0.toDouble()
}
