/*
 * Groups customer records under one date string; the nested record type is also Serializable,
 * which serializing the outer object needs for its list elements.
 */
package com.calvato.mylibrary.bean

import java.io.Serializable

class CustomerDetailBean : Serializable {
    var date: String? = null
    /**
     * Null by default, so readers must handle a missing list as well as an empty one.
     */
    var customerDetail: List<CustomerDetailBean_2>? = null


    class CustomerDetailBean_2 : Serializable {
        var userId: Int = 0
        var nickName: String? = null
        var phone: String? = null
        var avatarUrl: String? = null
        var getCouponNum: Int = 0
        var consumAmount: Double = 0.0
        var joinTime: String? = null
    }
}
