/*
 * Plain mutable settings holder whose numeric fields start at zero and whose flag starts false.
 */
package com.calvato.mylibrary.bean

class SetNameListBean {
    /**
     * Times are stored as Long values.
     */
    var startTime: Long = 0
    var endTime: Long = 0
    var storeType: Int = 0
    var oneProportion: Int = 0
    var storeProportion: Int = 0
    var integralProportion: Int = 0
    var activityPrescription: Int = 0
    var conditions: Int = 0
    var days: Int = 0
    var isStartDistribution: Boolean = false
}
