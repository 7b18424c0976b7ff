package com.calvato.mylibrary.bean

/** One order of code marketing (or privilege-card sale) in a list. */
class CodeMarketingBean {
    var headUrl: String = ""
    var name: String? = null
    var payAmount: Double = 0.toDouble()
    var createTime: String? = null
}
