package com.calvato.mylibrary.bean

// Stand-in for the missing bean StoreNewBean (no source): the fields its callers read, as the stand-in server sends them.
class StoreNewBean {
    var address: String? = null
    var categoryName: String? = null
    var img: String? = null
    var name: String? = null
    var phone: String? = null
    var provinces: String? = null
    var servicePhone: String? = null
}
