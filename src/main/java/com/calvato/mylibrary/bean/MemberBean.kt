package com.calvato.mylibrary.bean

import java.io.Serializable

/**
 * Stands in for the missing store-member row bean (findStroeWxUserList, findBstoreMemberList),
 * with the fields its callers read.
 */
class MemberBean : Serializable {
    var headUrl: String? = null
    var userName: String? = null
    var createTime: String? = null
    var countNum: String? = null
    var storeId: String? = null
}
