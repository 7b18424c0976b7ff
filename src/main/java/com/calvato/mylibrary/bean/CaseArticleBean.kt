package com.calvato.mylibrary.bean

class CaseArticleBean {

    /**
     * id : 6
     * categoryId : 3
     * categoryName : null
     * materialTitle : 测试修改
     * text : null
     * lockText : null
     * likeNum : null
     * clickNum : 16
     * createTime : 2019-06-21 10:44:37
     */

    var id: String? = null
    var categoryId: String? = null
    /**
     * categoryName, text, lockText and likeNum are Any? since the sample shows only null; cast
     * before reading.
     */
    var categoryName: Any? = null
    var materialTitle: String? = null
    var showImg: String? = null
    var text: Any? = null
    var lockText: Any? = null
    var likeNum: Any? = null
    var clickNum: String? = null
    var createTime: String? = null
}
