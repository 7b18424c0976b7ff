package com.calvato.mylibrary.bean

/** The content of a card: its images and text paragraphs. */
class CardInfoBean {
    class CardImgBean {
        var imgUrl: String = ""
    }

    class CardWordBean {
        var content: String = ""
        var type: String = ""
    }
}
