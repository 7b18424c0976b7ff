package com.calvato.mylibrary.bean

/** A privilege card of an alliance store, offered for bundling into an alliance card. */
class ManageComBean {
    var cardId: String = ""
    var name: String? = null
    var typeName: String? = null
    var advertise: String? = null
    var combinationType: String = ""
    var days: String? = null
    var startTime: String = ""
    var endTime: String = ""
    var price: String? = null
    var setPrice: String? = null
    var status: String = ""
    /** "1": the card may be bundled. */
    var allStatus: String = ""
    var isChecked: Boolean = false
}
