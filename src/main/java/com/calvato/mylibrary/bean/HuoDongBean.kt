/*
 * Mutable holder of one anli entry: its id, image, title, classify code and share count.
 */
package com.calvato.mylibrary.bean

class HuoDongBean {
    var anliId = 0

    var anliImg: String? = null

    var anliTile: String? = null

    var materialClassify = 0

    var shareCount = 0
}
