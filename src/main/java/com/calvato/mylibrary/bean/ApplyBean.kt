package com.calvato.mylibrary.bean

// Stand-in for the missing bean ApplyBean (no source): the fields its callers read, as the stand-in server sends them.
class ApplyBean {
    var couponPrice: Double = 0.0
    var originalPrice: Double = 0.0
    var userType: String? = null
}
