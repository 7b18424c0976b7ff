/*
 * Mutable holder for one activity: image, title, type, number, date and id as nullable strings,
 * with toDayCount and zongCount as Int counters that default to zero.
 */
package com.calvato.mylibrary.bean

class OnGoingBean {
    var activityImg: String? = null
    var activityTitle: String? = null
    var activityType: String? = null
    var activityNum: String? = null
    var activityDate: String? = null
    var toDayCount: Int = 0
    var zongCount: Int = 0
    var activityId: String? = null
}
