/*
 * Implements Serializable, so instances can be written with Java serialization, which needs every
 * field to be serializable; all fields except grade start null.
 */
package com.calvato.mylibrary.bean

import java.io.Serializable

class SetUpActBean:Serializable {
    /**
     * The only numeric field, defaulting to 0.
     */
    var grade: Int = 0
    var uid: String? = null
    var condition: String? = null
    var name: String? = null
    var typeOne: String? = null
    var typeTwo: String? = null
    var couponCreditDate: String? = null
    /**
     * Letter fields come in pairs from A to E, each plain nullable text.
     */
    var gradeA: String? = null
    var gradeA1: String? = null
    var gradeB: String? = null
    var gradeB1: String? = null
    var gradeC: String? = null
    var gradeC1: String? = null
    var gradeD: String? = null
    var gradeD1: String? = null
    var gradeE: String? = null
    var gradeE1: String? = null
}
