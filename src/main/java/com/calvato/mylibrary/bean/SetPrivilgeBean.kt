package com.calvato.mylibrary.bean

/** One privilege card of the store in the old management list. */
class SetPrivilgeBean {
    var pcid: String? = null
    var name: String? = null
    var typeName: String? = null
    var advertise: String? = null
    var combinationType: String = ""
    var days: String? = null
    var startTime: String = ""
    var endTime: String = ""
    var price: String? = null
    /** "1" on sale, "2" taken down. */
    var status: String? = null
}
