package com.calvato.mylibrary.bean

/** An alliance card: its name, price and stock, and the stores whose cards it bundles. */
class AlianceCardInfoBean {
    var name: String? = null
    var advertise: String? = null
    var price: String? = null
    var stock: String? = null
    var cardList: List<CardListBean> = ArrayList()

    class CardListBean {
        var storeName: String = ""
        var nums: String? = null
        var cardWord: List<CardWordBean> = ArrayList()

        class CardWordBean {
            var content: String = ""
        }
    }
}
