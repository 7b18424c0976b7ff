/*
 * Three integer status counters, each starting at zero.
 */
package com.calvato.mylibrary.bean

class LeagueCountBean {
    var countDismount = 0 // 拒绝数量

    var countWait = 0

    var countChecked = 0 // 完成数量
}
