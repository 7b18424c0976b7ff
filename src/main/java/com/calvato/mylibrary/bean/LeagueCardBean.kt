/*
 * Serializable holder of a price, a preferential price and paired w- and m-prefixed income and
 * open fields, each defaulting to zero.
 */
package com.calvato.mylibrary.bean

import java.io.Serializable

class LeagueCardBean : Serializable {
    var id = 0
    var merchantScheme = 0
    var preferentialPrice = 0.0
    var wBusinessIncome = 0.0
    var mMerchantIncome = 0.0
    var wLeaderIncome = 0.0
    var mLeaderIncome = 0.0
    var wSharerIncome = 0.0
    var wholeScheme = 0
    var price = 0.0
    var mBusinessIncome = 0.0
    var wOpen = 0
    var mOpen = 0
}
