package com.calvato.mylibrary.bean

import java.io.Serializable

/**
 * A gift-mall delivery address. Serializable, because screens pass it in Intent extras.
 * isIsDefault is read from the JSON key "isDefault"; isClick is only the list's own choice mark.
 */
class AddressBean : Serializable {
    var id = 0
    var userName: String? = null
    var userPhone: String? = null
    var province: String? = null
    var city: String? = null
    var area: String? = null
    var provinceid: String? = null
    var cityid: String? = null
    var areaid: String? = null
    var addrs: String? = null
    var moudelType: String? = null
    var occupant: String? = null
    var isIsDefault = false
    var isClick = false
}
