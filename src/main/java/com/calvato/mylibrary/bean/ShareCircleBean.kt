package com.calvato.mylibrary.bean

/**
 * One share of a post material (v2_1/marketing/onetouchshare/list): who shared it and when.
 */
class ShareCircleBean {
    var shareHeadImg: String? = null
    var shareName: String? = null
    var shareUser: String? = null
    var createTime: String? = null
}
