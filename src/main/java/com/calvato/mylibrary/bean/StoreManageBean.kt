package com.calvato.mylibrary.bean

/**
 * 店铺资料: read by findBstoreUpOneInfo and posted back whole by updateBstoreOneInfo.
 */
class StoreManageBean {
    var storeId: String? = null
    var name: String? = null
    var address: String? = null
    var detailedAddr: String? = null
    var sheng: String? = null
    var shi: String? = null
    var latitude: String? = null
    var longitude: String? = null
    var phone: String? = null
    var servicePhone: String? = null
    var storeImages: ArrayList<StoreImagesBean>? = null

    /** One store image: type 2 the cover, type 4 a gallery image. */
    class StoreImagesBean {
        var type: Int = 0
        var imgUrl: String? = null
    }
}
