/*
 * Keeps svr_amount as nullable text, unlike StoredValueBean, which uses Double.
 */
package com.calvato.mylibrary.bean

class StoreUseBean {

    var svr_amount: String? = null
    var create_time:String? = null
    var svr_type:Int = 0
    var svr_phone:String? = null
}
