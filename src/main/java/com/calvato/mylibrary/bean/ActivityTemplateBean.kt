package com.calvato.mylibrary.bean

/**
 * 营销工具模板 of findMarketingToolsOneInfo: its logo, category, title, how many merchants use it,
 * and its HTML introduction.
 */
class ActivityTemplateBean {
    var toolLogo: String? = null
    var categoryName: String? = null
    var materialTitle: String? = null
    var shareCount: Int = 0
    var text: String? = null
}
