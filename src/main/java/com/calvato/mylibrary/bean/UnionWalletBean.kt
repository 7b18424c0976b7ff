/*
 * Holds two Double totals, a phone and an optional list of nested log entries.
 */
package com.calvato.mylibrary.bean

class UnionWalletBean {
    var noSetWithdraw: Double = 0.toDouble()
    var setWithdraw: Double = 0.toDouble()
    var phone: String? = null
    /**
     * Starts null, so callers must handle both a null and an empty list.
     */
    var mengzhuWalletLogRequest: List<MengzhuWalletLogRequestBean>? = null

    class MengzhuWalletLogRequestBean {
        var commissionDesc: String? = null
        var createAt: String? = null
        var money: Double = 0.toDouble()
        /**
         * Typed Any and nullable.
         */
        var phone: Any? = null
    }
}
