package com.calvato.mylibrary.bean

/** One card key (卡密) of a privilege card. */
class KaMiBean {
    var cdkey: String? = null
    /** 0 unused, 1 used. */
    var useStatus: Int? = null
    var useTime: String = ""
}
