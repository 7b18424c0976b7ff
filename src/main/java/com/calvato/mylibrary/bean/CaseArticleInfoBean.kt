package com.calvato.mylibrary.bean

/**
 * One case article (findCaseOneInfo): its HTML text, and the locked part shown once unlocked
 * (type 1).
 */
class CaseArticleInfoBean {
    var materialTitle: String? = null
    var createTime: String? = null
    var clickNum: String? = null
    var type: Int = 0
    var text: String? = null
    var lockText: String? = null
}
