package com.calvato.mylibrary.bean

import java.io.Serializable

/**
 * One post material (素材) of the one-tap Moments tool: its text and images.
 */
class SuCaiBean : Serializable {
    var id: Int = 0
    var content: String? = null
    var imgs: List<String>? = null
    var createTime: String? = null
}
