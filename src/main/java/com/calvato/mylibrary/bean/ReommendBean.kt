/*
 * Holds a store's recommendation activity: its status and time window, content, images, music,
 * phone authorization flag, practice rule and title, today's and total browse, recommend and use
 * counts, plus two coupon objects, recommend and receiver. The nested RecommendBean and
 * ReceiverBean describe those coupons with a threshold, amounts, validity settings, a type and an
 * issue count. Nothing here computes anything; every field is a var with a null or zero default.
 */
package com.calvato.mylibrary.bean

/**
 * startTime and endTime are kept as raw Strings; nothing in this class parses them or checks that
 * the window is ordered.
 */
class ReommendBean {
    /**
     * 记录id
     */
    var id: Int = 0
    /**
     * 门店id
     */
    var storeId: String? = null
    /**
     * 推荐语
     */
    var recommend: RecommendBean? = null
    /**
     * 状态
     */
    var status: Int = 0
    /**
     *  活动开始时间
     */
    var startTime: String? = null
    /**
     *  活动结束时间
     */
    var endTime: String? = null
    var intellectScopeOnOff: Int = 0
    /**
     * 精品内容
     */
    var desc: String? = null
    /**
     * 图片
     */
    var imgs: List<String>? = null
    /**
     * 总推荐人数
     */
    var recommendNum: Int = 0
    /**
     * 今日浏览人数
     */
    var dayBrowseNum: Int = 0
    /**
     * 总浏览人数
     */
    var browseNum: Int = 0
    /**
     * 今日推荐人数
     */
    var dayRecommendNum: Int = 0
    /**
     * 总使用次数
     */
    var useNum: Int = 0
    /**
     * 今日使用次数
     */
    var dayUseNum: Int = 0
    /**
     * 音乐id
     */
    var musicId: Int = 0
    /**
     * 音乐描述
     */
    var musicDesc: String? = null
    /**
     * 手机序列号是否授权 0关闭，1开启
     */
    var isPhoneOnOff: Int = 0
    /**
     * 新人新券
     */
    var receiver: ReceiverBean? = null

    /**
     * 练习说明
     */
    var exerciseRule: String? = null
    /**
     * 练习标题
     */
    var exerciseTitle: String? = null

    /**
     * Declared as a nested, not inner, class, so it carries no reference to a ReommendBean; it has
     * the same sixteen fields as RecommendBean, so a field change to one needs repeating in the
     * other if both coupons are to stay alike.
     */
    class ReceiverBean {

        /**
         * id and skuId default to 0, so an unset value cannot be told from an actual 0.
         */
        var id: Int = 0
        var skuId: Int = 0
        /**
         * 门槛金额
         */
        var threshold: Double = 0.toDouble()
        /**
         * 抵扣金额
         */
        var discountPrice: Double = 0.toDouble()
        /**
         * 套名称
         */
        var skuName: String? = null
        /**
         * 有效期类型（1固定天数 2指定时间）
         */
        var validType: Int = 0
        /**
         * 生效设置，如果选择固定，该字段返回具体时间
         */
        var validStartTime: String? = null
        /**
         * 失效设置，如果选择固定，该字段返回具体时间
         */
        var validEndTime: String? = null
        /**
         * 有效天数
         */
        var validDay: Int = 0
        var sphereOfActivity: String? = null
        /**
         * 优惠券类型；0代金券；1折扣券
         */
        var couponsType: Int = 0
        /**
         * 发行总量
         */
        var num: Int = 0
        /**
         * 减免金额
         */
        var fullPrice: Double = 0.toDouble()
        /**
         * 折扣金额
         */
        var discount: Double = 0.toDouble()
        var kindType: Int = 0
        /**
         * 是否仅限新客使用 0关闭，1开启
         */
        var newCustomerOnOff: Int = 0
    }

    /**
     * Holds the coupon referenced by recommend; it is a separate type from ReceiverBean, so a
     * ReceiverBean cannot be passed where a RecommendBean is expected.
     */
    class RecommendBean {

        /**
         * 是否仅限新客使用 0关闭，1开启
         */
        var newCustomerOnOff: Int = 0
        var id: Int = 0
        var skuId: Int = 0
        /**
         * 门槛金额
         */
        var threshold: Double = 0.toDouble()
        /**
         * 抵扣金额
         */
        var discountPrice: Double = 0.toDouble()
        /**
         * 套名称
         */
        var skuName: String? = null
        /**
         * 有效期类型（1固定天数 2指定时间）
         */
        var validType: Int = 0
        /**
         * 生效设置，如果选择固定，该字段返回具体时间
         */
        var validStartTime: String? = null
        /**
         * 失效设置，如果选择固定，该字段返回具体时间
         */
        var validEndTime: String? = null
        /**
         * 有效天数
         */
        var validDay: Int = 0
        var sphereOfActivity: String? = null
        /**
         * 优惠券类型；0代金券；1折扣券
         */
        var couponsType: Int = 0
        /**
         * 发行总量
         */
        var num: Int = 0
        /**
         * 减免金额
         */
        var fullPrice: Double = 0.toDouble()
        /**
         * 折扣金额
         */
        var discount: Double = 0.toDouble()
        var kindType: Int = 0
    }
}
