/*
 * Holds six integer counters paired as a today value and a running total, plus an optional list of
 * grade entries.
 */
package com.calvato.mylibrary.bean

class FissionSystemBean {
    var addedToday: Int = 0
    var totalNew: Int = 0
    var repostToday: Int = 0
    var totalRepost: Int = 0
    var useToday: Int = 0
    var totalUse: Int = 0
    var storeGrade: List<StoreGradeBean>? = null

    /**
     * Every field is a nullable string defaulting to null, so each read must allow for null.
     */
    class StoreGradeBean {
        var gradeA: String? = null
        var gradeB: String? = null
        var gradeC: String? = null
        var gradeD: String? = null
        var gradeE: String? = null
        var condition: String? = null
        var gradeA1: String? = null
        var gradeB1: String? = null
        var gradeC1: String? = null
        var gradeD1: String? = null
        var gradeE1: String? = null
        var couponCreditDate: String? = null
        var name: String? = null
        var typeOne: String? = null
        var typeTwo: String? = null
    }
}
