package com.calvato.mylibrary.bean

import java.io.Serializable

/** A privilege card or an alliance card as the old business-circle lists show it. */
class UnionBean : Serializable {
    var cardId: String? = null
    var name: String? = null
    var typeName: String? = null
    var advertise: String? = null
    /** "1": usable a number of days; otherwise from startTime to endTime. */
    var combinationType: String = ""
    var days: String? = null
    var startTime: String? = null
    var endTime: String? = null
    var price: String? = null
    /** 1: the card can still join the alliance. */
    var join: Int = 0
}
