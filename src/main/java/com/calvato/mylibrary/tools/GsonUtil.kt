package com.calvato.mylibrary.tools

import com.google.gson.Gson

/**
 * Gson helper: turns a JSON text into a bean of the given class.
 */
object GsonUtil {

    private val gson = Gson()

    fun <T> getBean(json: String, clazz: Class<T>): T {
        return gson.fromJson(json, clazz)
    }
}
