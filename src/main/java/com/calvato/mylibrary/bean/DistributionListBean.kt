package com.calvato.mylibrary.bean

/**
 * Stands in for the missing distributor row bean (mobile/distribution/getuser), with the fields
 * its callers read.
 */
class DistributionListBean {
    var avatarUrl: String? = null
    var nickName: String? = null
    var createTime: Long = 0L
    var phone: String? = null
    var surplusCommission: Double = 0.0
}
