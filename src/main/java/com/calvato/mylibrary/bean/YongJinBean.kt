/*
 * One entry with nullable text, an Int id and Double money.
 */
package com.calvato.mylibrary.bean

class YongJinBean {
    var commissionDesc: String? = null
    var createAt: String? = null
    var id: Int = 0
    var money: Double = 0.toDouble()
}
