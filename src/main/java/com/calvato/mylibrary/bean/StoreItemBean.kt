/*
 * name, storeType and review start empty; storeId, fan and sales may stay null.
 */
package com.calvato.mylibrary.bean

/**
 * 店铺 of findAppStoreList.
 */
class StoreItemBean {
    var storeId: String? = null
    var name: String = ""
    var storeType: String = ""
    var review: String = ""
    var fan: Int? = null
    var sales: Int? = null
}
