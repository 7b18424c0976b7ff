package com.calvato.mylibrary.bean

/**
 * A gift-mall category (mobile/giftCategory/list): its id, name and icon.
 */
class MenuBean {
    var id: Int = 0
    var name: String? = null
    var imgUrl: String? = null
}
