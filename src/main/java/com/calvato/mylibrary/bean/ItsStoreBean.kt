/*
 * Store summary in which every field, counts and income included, is a nullable String, so numbers
 * must be parsed before arithmetic.
 */
package com.calvato.mylibrary.bean

class ItsStoreBean {
    var storeName: String? = null

    var storeId: String? = null

    var dateTime: String? = null

    var storeType: String? = null

    var status: String? = null

    var fanCount: String? = null

    var incomeCount: String? = null

    var storePhone: String? = null
}
