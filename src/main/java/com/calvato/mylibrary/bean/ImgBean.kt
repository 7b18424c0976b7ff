/*
 * Serializable holder of an image URL and an integer type code.
 */
package com.calvato.mylibrary.bean

import java.io.Serializable

class ImgBean : Serializable {
    var imgUrl: String? = null

    var type = 0
}
