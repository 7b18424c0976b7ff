package com.calvato.mylibrary.bean

/**
 * Stands in for the missing tutorial-case row bean (mobile/distribution/getcaselist), with the
 * fields its callers read; createTime is epoch milliseconds.
 */
class TutorialCaseBean {
    var id: String? = null
    var materialTitle: String? = null
    var showImg: String? = null
    var clickNum: String? = null
    var createTime: Long = 0L
}
