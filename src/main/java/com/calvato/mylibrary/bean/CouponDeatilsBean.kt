package com.calvato.mylibrary.bean

class CouponDeatilsBean {

    /**
     * id : 15
     * storeId : 139
     * exerciseTitle : 系列测试优惠卡
     * isCouponsOnOff : false
     * isNewCustomerOnOff : false
     * isPhoneOnOff : false
     * couponsType : 2
     * discount : 0.7
     * threshold : 0
     * validType : 0
     * validDay : 30
     * validStartTime : 1553587315000
     * validEndTime : 1561449600000
     * discountPrice : 30
     * fullPrice : 0
     * num : 500
     * sphereOfActivity : 写什么都得。
     * isStatus : false
     * cdesc : 新活动撒大大da
     * isIntellectScopeOnOff : false
     * musicId : 10
     * createTime : 1553587335000
     * lastEditTime : 1561102665000
     * browseToday : 0
     * totalBrowse : 0
     * dayDraw : 0
     * totalDraw : 0
     * dayUse : 0
     * totalUse : 0
     * musicDesc : 阿里郎代码和弟弟嫂嫂呃呃呃
     */

    var id: Int = 0
    /**
     * A nullable String, although the sample value 139 is numeric.
     */
    var storeId: String? = null
    var exerciseTitle: String? = null
    var isCouponsOnOff: Boolean = false
    var isNewCustomerOnOff: Boolean = false
    var isPhoneOnOff: Boolean = false
    /**
     * Codes follow CouponBean: 1 discount, 2 cash, 3 full-reduction; the sample type 2 carries
     * discountPrice 30.
     */
    var couponsType: Int = 0
    var discount: Double = 0.toDouble()
    var threshold: Double = 0.toDouble()
    var validType: Int = 0
    var validDay: Int = 0
    /**
     * Sample times such as 1553587315000 exceed Int range, hence Long.
     */
    var validStartTime: Long = 0
    var validEndTime: Long = 0
    var discountPrice: Double = 0.toDouble()
    var fullPrice: Double = 0.toDouble()
    var num: Int = 0
    var sphereOfActivity: String? = null
    var isStatus: Boolean = false
    var cdesc: String? = null
    var isIntellectScopeOnOff: Boolean = false
    var musicId: Int = 0
    var createTime: Long = 0
    var lastEditTime: Long = 0
    var browseToday: Int = 0
    var totalBrowse: Int = 0
    var dayDraw: Int = 0
    var totalDraw: Int = 0
    var dayUse: Int = 0
    var totalUse: Int = 0
    var musicDesc: String? = null
    /**
     * Not in the sample; stays null until set.
     */
    var imgs: List<String>? = null
}
