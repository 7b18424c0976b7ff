/*
 * One category as an id and name pair, both nullable text.
 */
package com.calvato.mylibrary.bean

/**
 * 经营类别 of store/storeCategory.
 */
class ShopCategoryBean {
    var categoryId: String? = null
    var categoryName: String? = null
}
