/*
 * Withdraw totals default to 0.0, while withdraw is untyped Any and may be null.
 */
package com.calvato.mylibrary.bean

class UnionInnerWalletBean {
    var bankName: String? = null
    var bankNo: String? = null
    var phone: String? = null
    var realName: String? = null
    var setWithdraw:Double=0.0
    var weiWithdraw:Double=0.0
    var yiWithdraw:Double=0.0
    var withdraw: Any? = null
}
