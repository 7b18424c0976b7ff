/*
 * Holds a bank card's id, status, name and type, with the type stored as an Int.
 */
package com.calvato.mylibrary.bean

class AliCardBean {

    /**
     * BANK_CARD_STATUS : OK
     * BANK_CARD_TYPE : 1
     * BANK_NAME : 工商银行
     */

    var BANK_CARD_ID: String? = null
    var BANK_CARD_STATUS: String? = null
    var BANK_CARD_TYPE: Int = 0
    var BANK_NAME: String? = null
}
