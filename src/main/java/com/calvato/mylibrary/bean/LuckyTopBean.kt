/*
 * Mutable holder of six Int counters for browse, lottery and win counts, each in a Zong and a Day
 * variant, all starting at zero.
 */
package com.calvato.mylibrary.bean

class LuckyTopBean {
    var browseNumsZong: Int = 0
    var lotteryCountZong: Int = 0
    var winCountZong: Int = 0
    var winCountDay: Int = 0
    var lotteryCountDay: Int = 0
    var browseNumsDay: Int = 0
}
