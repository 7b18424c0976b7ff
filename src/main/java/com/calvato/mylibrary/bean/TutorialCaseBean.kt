package com.calvato.mylibrary.bean

/**
 * One tutorial case of a tool (mobile/distribution/getcaselist); createTime in milliseconds.
 */
class TutorialCaseBean {
    var id: String? = null
    var materialTitle: String? = null
    var showImg: String? = null
    var clickNum: Int = 0
    var createTime: Long = 0
}
