package com.calvato.mylibrary.bean

// Stand-in for the missing bean CenterTopBean (no source): the fields its callers read, as the stand-in server sends them.
class CenterTopBean {
    var createTime: Long = 0
    var hanterUrl: String? = null
    var name: String? = null
    var phone: String? = null
    var totalDirectPush: Any? = null
    var totalFission: Any? = null
    var totalUser: Any? = null
    var userType: Int = 0
}
