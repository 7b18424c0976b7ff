/*
 * Holds one image URL, which stays null until it is set.
 */
package com.calvato.mylibrary.bean

class ComImageBean {

    var imgUrl: String? = null
}
