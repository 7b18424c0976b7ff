package com.calvato.mylibrary.bean

/**
 * One background-music choice of the music list (mobile/couponsmusic/list).
 */
class MusicBean {
    var id: Int = 0
    var musicDesc: String? = null
}
