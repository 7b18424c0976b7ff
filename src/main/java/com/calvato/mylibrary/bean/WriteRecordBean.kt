package com.calvato.mylibrary.bean

/**
 * One write-off record (findWriteoffLogList).
 */
class WriteRecordBean {
    var phone: String? = null
    var content: String? = null
    var createTime: String? = null
}
