package com.calvato.mylibrary.bean

/**
 * Stands in for the missing selectable marketing-card bean (v2_1/buser/marketingCard/getCardList):
 * cardType 1 privilege card, otherwise alliance card; selected 1 when chosen.
 */
class ChooseBlendCardBean {
    var cardId: Int = 0
    var cardType: Int = 0
    var cardImg: String? = null
    var name: String? = null
    var price: Double = 0.0
    var selected: Int = 0
    var sort: Int = 0
}
