package com.calvato.mylibrary.bean

/**
 * One day of the wallet log (findWalletLogInfo): its date and that day's entries.
 */
class ProfitItemBean {
    var dataTime: String? = null
    var mengzhuWalletLogRequests: List<MengzhuWalletLogRequestsBean>? = null

    class MengzhuWalletLogRequestsBean {
        var commissionDesc: String? = null
        var createAt: String? = null
        var money: Double = 0.toDouble()
    }
}
