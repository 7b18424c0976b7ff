/*
 * Mutable holder with snake_case properties for a draw: six award strings, a title, start and end
 * times as strings, an Int unixDate, and several Int flags and counts that default to zero.
 */
package com.calvato.mylibrary.bean

class LuckyDrawBottomBean {

    /**
     * The award slots run from awards_one to awards_six but are declared out of order, and only
     * the fifth has a plural name.
     */
    var awards_fives: String? = null
    var awards_four: String? = null
    var id: String? = null
    var is_phone: Int = 0
    var start_time: String? = null
    var unixDate: Int = 0
    var awards_six: String? = null
    var most_wins: Int = 0
    var prevent: Int = 0
    var nums: Int = 0
    var end_time: String? = null
    var awards_one: String? = null
    var uid: Int = 0
    var open_status: Int = 0
    var is_task: Int = 0
    var awards_three: String? = null
    var title: String? = null
    var awards_two: String? = null

}
