package com.calvato.mylibrary.bean

/** One sharer of a privilege card and what the share brought in. */
class ShareNameListBean {
    var avatarUrl: String = ""
    var nickName: String = ""
    var sharePhone: String = ""
    var amount: Double = 0.toDouble()
}
