package com.calvato.mylibrary.bean

/**
 * One prize of a big-wheel lottery as it was set (Api/Platform/findLotteryRewardLogInfoUid).
 * content 0 coupon / 1 custom gift; contentType 1 discount / 0 amount off; couponType 1 valid for
 * days / 0 valid between startTime and endTime.
 */
class PrizeGradeItemBean {
    var name: String? = null
    var content: Int = 0
    var title: String? = null
    var range: String? = null
    var contentType: Int = 0
    var couponAmount: Double = 0.0
    var couponFullAmount: Int = 0
    var couponType: Int = 0
    var days: Int = 0
    var startTime: String? = null
    var endTime: String? = null
    var rewardNum: Int = 0
    var dailyCap: Int = 0
    var winProbability: Int = 0
    var rewardImg: String? = null
}
