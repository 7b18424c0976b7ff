package com.calvato.mylibrary.bean

/**
 * Stands in for the missing case-article detail bean (findCaseOneInfo): type 1 shows lockText
 * as well as text.
 */
class CaseArticleInfoBean {
    var materialTitle: String? = null
    var createTime: String? = null
    var clickNum: String? = null
    var text: String? = null
    var lockText: String? = null
    var type: Int = 0
}
