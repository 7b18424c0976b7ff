package com.calvato.mylibrary.bean

/** The content of a card as its detail screen shows it: name, slogan, price, main image, images and text lines. */
class CardInfoBean {
    var name: String? = null
    var advertise: String? = null
    var price: String? = null
    var mainImg: String? = null
    var storeImages: List<CardImgBean> = ArrayList()
    var cardWord: List<CardWordBean> = ArrayList()

    class CardImgBean {
        var imgUrl: String = ""
    }

    class CardWordBean {
        var content: String = ""
        var type: String = ""
    }
}
