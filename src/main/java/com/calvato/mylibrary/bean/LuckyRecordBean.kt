/*
 * Mutable holder for one participant: openid, nick name, avatar URL, phone and creation time as
 * strings, with share and lottery counts as Int.
 */
package com.calvato.mylibrary.bean

class LuckyRecordBean {
    var openid: String? = null
    var nick_name: String? = null
    var create_time: String? = null
    var avatar_url:String? = null
    var shareCount: Int = 0
    var phone: String? = null
    var lotteryCount: Int = 0
}
