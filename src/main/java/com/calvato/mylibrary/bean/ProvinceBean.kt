/*
 * name starts empty rather than null; code may stay null.
 */
package com.calvato.mylibrary.bean

/**
 * 开户行省份或城市 of Api/Platform/findBankProvinceList.
 */
class ProvinceBean {
    var code: String? = null
    var name: String = ""
}
