/*
 * Record of nullable text fields and a Double amount starting at 0.0.
 */
package com.calvato.mylibrary.bean

class StoredValueBean {
    var create_time: String? = null
    var svr_amount: Double = 0.toDouble()
    var svr_img: String? = null
    var svr_name: String? = null
    var svr_phone: String? = null
}
