/*
 * Holds one activity entry, with every field a nullable string, even where the sample values are
 * numeric.
 */
package com.calvato.mylibrary.bean

class ActivitiesBean {

    /**
     * activityTitle : 粑粑
     * activityDate : 2019-08-19
     * activityNum : 0
     * activityType : 1
     */

    var activityTitle: String? = null
    var activityDate: String? = null
    var activityNum: String? = null
    var activityType: String? = null
    var activityImg: String? = null
}
