package com.calvato.mylibrary.bean

import java.io.Serializable

/** A privilege card or an alliance card being made in the three-step wizard, posted as JSON at the end. */
class AddPrivilegeCardBean : Serializable {
    var pcid: String = ""
    var storeId: String = ""
    var userId: String = ""
    var allianceId: String = ""
    var pcidList: String? = null
    var name: String? = null
    var cardType: String? = null
    var cardTypeName: String = ""
    var advertise: String? = null
    var price: String? = null
    var setPrice: String? = null
    var stock: String? = null
    var num: String = ""
    /** "1": usable a number of days; "2": from startTime to endTime. */
    var combinationType: String = ""
    var days: String = ""
    var startTime: String? = null
    var endTime: String? = null
    var status: String = ""
    var content: String = ""
    var mainImg: String = ""
    var cardImgList: String = ""
    var cardWord: ArrayList<CardWordBean> = ArrayList()
    var storeImages: ArrayList<StoreImagesBean> = ArrayList()
    var isEdit: Boolean = false

    class CardWordBean : Serializable {
        var type: Int = 0
        var content: String = ""
    }

    class StoreImagesBean : Serializable {
        var imgUrl: String = ""
    }
}
