/*
 * Holds one store's wallet figures: a pending settlement price, wallet balance, commission and two
 * further balances, all Doubles starting at 0.0.
 */
package com.calvato.mylibrary.bean

class ProfitWalletBean {

    var storeId: String? = null
    var pendingSettlementPrice: Double = 0.toDouble()
    /**
     * 待结算提现（包含）
     */
    var walletBalance: Double = 0.toDouble()
    /**
     * 去掉提现中的数据 待结算提现
     */
    var commission: Double = 0.toDouble()
    /**
     * 总收益
     */
    var walletBalanceTi: Double = 0.toDouble()
    /**
     * 可提现账户
     */
    var walletBalanceWei: Double = 0.toDouble()
}
