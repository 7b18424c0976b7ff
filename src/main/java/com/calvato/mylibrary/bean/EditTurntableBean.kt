package com.calvato.mylibrary.bean

import com.alibaba.fastjson.annotation.JSONField

class EditTurntableBean {

    var uid: Int = 0
    var id: String? = null
    var storeId: String? = null//所属店铺ID
    var title: String? = null//活动名称	String
    var startTime: String? = null//活动开始时间
    var endTime: String? = null//活动结束时间
    @set:JSONField(name = "isPhone")
    var isPhone: Int = 0//是否绑定手机号 是1 否0	number
    var nums: Int = 0//根据发放最多的获奖权重 可抽奖总次数	number
    var mostWins: Int = 0//每人每天最多可获奖次数	number
    @set:JSONField(name = "isTask")
    var isTask: Int = 0//不止是签到多一步操作才算完成任务	number
    var increase: Int = 0//每次抽奖后。中奖概率增加或减少 正增长	number
    /**
     * Six prize tiers are separate fields; awardsList carries per-entry win probabilities
     * alongside them.
     */
    var awardsOne: Int = 0//一等奖
    var awardsTwo: Int = 0//二等奖
    var awardsThree: Int = 0//三等奖
    var awardsFour: Int = 0//四等奖
    var awardsFives: Int = 0//五等奖
    var awardsSix: Int = 0 //六等奖
    /**
     * Stored as an Int, so a probability here can only be a whole number, never a fraction.
     */
    var notWinningProbability: Int = 0  //未中奖概率
    var desc: String? = null //活动描述	String
    var rule: String? = null   //活动规则说明	String
    var prevent: Int = 0//防削

    var musicId: String? = null //音乐ID
    var createTime: String? = null //活动创建时间
    var lastEditTime: String? = null //最后编辑时间
    var awardsList: List<AwardsListBean>? = null
    var storeImages: List<StoreImagesBean>? = null//背景图

    class AwardsListBean {
        var uid: Int = 0
        var awards: Int = 0
        var winProbability: Int = 0
    }

    class StoreImagesBean {
        var imgUrl: String? = null
    }
}
