package com.calvato.mylibrary.bean

/**
 * One step of a parcel's tracking (mobile/giftLogistics/get): what happened and when.
 */
class LogisticsBean {
    var context: String? = null
    var time: String? = null
}
