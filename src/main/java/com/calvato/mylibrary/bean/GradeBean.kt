package com.calvato.mylibrary.bean

/**
 * One prize of a big-wheel lottery with the number of users who won it
 * (Api/Platform/findIntermediateStatisticsList).
 */
class GradeBean {
    var uid: Int = 0
    var name: String? = null
    var countUser: Int = 0
}
