/*
 * Mutable holder of three nullable strings, wxNo, wxUrl and wxName, all null by default.
 */
package com.calvato.mylibrary.bean

class PlannerBean {
    var wxNo: String? = null
    var wxUrl: String? = null
    var wxName: String? = null
}
