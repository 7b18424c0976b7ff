/*
 * Mutable holder of integral settings: proportions, a condition amount, a day count and a time
 * window.
 */
package com.calvato.mylibrary.bean

class IntegralSettingBean {
    var integralProportion = 0.0

    var storeProportion = 0.0

    var oneProportion = 0.0

    var conditions = 0.0

    var days = 0

    var isStartDistribution = false

    var activityPrescription = 0

    /**
     * Start and end times stay as raw strings, so no date parsing happens here.
     */
    var startTime: String? = null

    var endTime: String? = null
    var storeType:Int = 0
}
