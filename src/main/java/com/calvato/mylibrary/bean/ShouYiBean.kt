package com.calvato.mylibrary.bean

/**
 * One day of the income log (Api/Platform/findIncomeLogDataNew): its date and that day's entries.
 */
class ShouYiBean {
    var createTime: String? = null
    var incomeRequests: List<IncomeRequestsBean>? = null

    /**
     * type 100000 is a collection, 10000 a write-off, anything else an order.
     */
    class IncomeRequestsBean {
        var type: Int = 0
        var orderNo: String? = null
        var nickName: String? = null
        var avatarUrl: String? = null
        var phone: String? = null
        var cardName: String? = null
        var createTime: String? = null
        var amount: Double = 0.toDouble()
        var settlePrice: Double = 0.toDouble()
    }
}
