package com.calvato.mylibrary.bean

/**
 * One titled line of text on the big-wheel detail screen.
 */
class LuckyBottomBean(var title: String?, var content: String?)
