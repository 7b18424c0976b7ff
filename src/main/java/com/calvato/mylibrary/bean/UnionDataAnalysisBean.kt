/*
 * Three groups share the suffixes Jin, Month and Num; commission values are Double, the rest Int.
 */
package com.calvato.mylibrary.bean

class UnionDataAnalysisBean {
    /**
     * Typed Any, so check its runtime type before use.
     */
    var allianceId: Any? = null
    var allianceJin: Int = 0
    var allianceMonth: Int = 0
    var allianceNum: Int = 0
    var commissionJin: Double = 0.toDouble()
    var commissionMonth: Double = 0.toDouble()
    var commissionNum: Double = 0.toDouble()
    var storeJin: Int = 0
    var storeMonth: Int = 0
    var storeNum: Int = 0
}
