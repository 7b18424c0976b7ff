package com.calvato.mylibrary.bean

/**
 * Stands in for the missing code-marketing order-log row bean (findMarketingOrderLog), with the
 * fields its callers read.
 */
class CodeMarketingBean {
    var headUrl: String? = null
    var name: String? = null
    var createTime: String? = null
    var payAmount: Double = 0.0
}
