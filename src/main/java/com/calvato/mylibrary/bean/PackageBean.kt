package com.calvato.mylibrary.bean

import java.io.Serializable

/**
 * Stands in for the missing stored-value package bean (findStoredValuePackageList); Serializable
 * because the list hands it to AddPackageActivity in a Bundle.
 */
class PackageBean : Serializable {
    var uid: Int = 0
    var name: String? = null
    var money: String? = null
    var activity: Int = 0
    var activityMoney: String? = null
}
