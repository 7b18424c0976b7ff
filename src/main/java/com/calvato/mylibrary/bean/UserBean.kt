/*
 * Implements Serializable, so instances can be written with Java serialization; text fields start
 * null.
 */
package com.calvato.mylibrary.bean

import java.io.Serializable

class UserBean:Serializable {
    var name: String? = null
    var parent: String? = null
    var parentName: String? = null
    var phone: String? = null
    var hanterUrl: String?=null
    /**
     * A Long that defaults to 0.
     */
    var createTime: Long = 0
    var userType: Int = 0
    var isWhetherStore: Boolean = false//是否是商家
}
