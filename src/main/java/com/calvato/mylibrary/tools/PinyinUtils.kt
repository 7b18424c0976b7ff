package com.calvato.mylibrary.tools

import net.sourceforge.pinyin4j.PinyinHelper
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType

/**
 * Chinese to pinyin (pinyin4j): lower case, without tone marks, joined without spaces ("北京" gives
 * "beijing"). Words of pinyin4j's word list take their word reading ("重庆" gives "chongqing"), other
 * Chinese characters their first reading; other characters are kept.
 */
object PinyinUtils {

    private val format = HanyuPinyinOutputFormat().apply {
        caseType = HanyuPinyinCaseType.LOWERCASE
        toneType = HanyuPinyinToneType.WITHOUT_TONE
        vCharType = HanyuPinyinVCharType.WITH_V
    }

    fun getPinYin(text: String): String {
        return PinyinHelper.toHanYuPinyinString(text, format, "", true)
    }
}
