package com.calvato.mylibrary.bean

// Stand-in for the missing bean ClassStoreBean (no source): the fields its callers read, as the stand-in server sends them.
class ClassStoreBean {
    var isChecked: Boolean = false
    var nickName: String? = null
    var pictureUr: String? = null
    var storeId: Int = 0
    var storeName: String? = null
    var storeType: Int = 0
}
