package com.calvato.mylibrary.bean

/** An alliance card: the stores whose cards it bundles. */
class AlianceCardInfoBean {
    class CardListBean {
        var storeName: String = ""
        var nums: String? = null
        var cardWord: List<CardWordBean> = ArrayList()

        class CardWordBean {
            var content: String = ""
        }
    }
}
