/*
 * One user's integral record: profile fields, creation time as text, and integral and payAmount
 * values.
 */
package com.calvato.mylibrary.bean

class IntegralBean {
    var nickName: String? = null

    var avatarUrl: String? = null

    var createTime: String? = null

    var phone: String? = null

    var integral = 0.0

    var payAmount = 0.0
}
