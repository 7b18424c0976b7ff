package com.calvato.mylibrary.bean

/**
 * Each metric comes in three fields: cumulative, last 1 day and last 30 days.
 */
class DateTopBean {
    var storeId: String? = null //店铺Id
    var memberNum: Int = 0// (累计)会员数
    var memberJin: Int = 0// (近1日)会员数
    var memberMonth: Int = 0 //(近30日)会员数
    var accessNum: Int = 0// (累计)访问数
    var accessJin: Int = 0  //(近1日)访问数
    var accessMonth: Int = 0 //(近30日)访问数
    var consumptionNum: Int = 0 //(累计)消费数
    var consumptionJin: Int = 0 //(近1日)消费数
    var consumptionMonth: Int = 0 // (近30日)消费数
    var addUserCount: Int = 0 //一段时间内新增的用户
    var ongoingActivitiesCount: Int = 0 //正在进行的活动数目

}
