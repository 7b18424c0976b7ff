/*
 * Mutable holder for an alliance whose ids, name, status, counts and card price are all nullable
 * strings.
 */
package com.calvato.mylibrary.bean

class MyAllianceBean {
    /**
     * userId is typed Any?, so code that reads it must check its runtime type first.
     */
    var userId: Any? = null
    var allianceId: String? = null
    var allianceName: String? = null
    var status: String? = null
    var storeNum: String? = null
    var allianceCardNum: String? = null
    var privilegeCardNum: String? = null
    var cardPrice: String? = null
}
