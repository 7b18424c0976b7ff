package com.calvato.mylibrary.bean

/**
 * A gift-mall banner (mobile/giftBanner/list).
 */
class BannerBean {
    var imgUrl: String? = null
}
