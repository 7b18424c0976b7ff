package com.calvato.mylibrary.bean

import java.io.Serializable

/**
 * 店员, of findBstoreUserList; pwdMing is the password in clear.
 */
class ClerkBean : Serializable {
    var uid: String? = null
    var name: String? = null
    var phone: String? = null
    var pwdMing: String? = null
    var hanterUrl: String = ""
}
