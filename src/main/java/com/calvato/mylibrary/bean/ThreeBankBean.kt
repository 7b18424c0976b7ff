/*
 * Holds one bank branch entry as three nullable text fields.
 */
package com.calvato.mylibrary.bean

/**
 * 银行三级联动
 */
class ThreeBankBean {
    var bank_branch_full_name: String? = null
    var bank_branch_no: String? = null    //银行支行行号
    var bank_branch_name: String? = null
}
