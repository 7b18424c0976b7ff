/*
 * Wraps one private SharedPreferences file as a lazily created singleton and also builds styled
 * SpannableStrings. Every storage method reopens the file named by the mutable FILLNAME field, so
 * changing it redirects later reads and writes to another file. put and get pick the typed
 * accessor from the runtime type of the value or default, covering String, Int, Boolean, Float and
 * Long. Writes, removals and clearing all stage changes on an editor and hand it to the
 * SharedPreferencesCompat apply helper. The span helpers are independent of storage and only mark
 * character ranges with colour, size or underline.
 */
package com.calvato.mylibrary.tools

import android.content.Context
import android.content.SharedPreferences
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.UnderlineSpan

import androidx.core.content.SharedPreferencesCompat

import kotlin.LazyThreadSafetyMode

class SPUtils private constructor() {

    //保存在手机里面的文件名
    var FILLNAME: String = "IPDC"
    /**
     * 存储
     */
    fun put(context: Context, key: String, `object`: Any) {
        val sp = context.getSharedPreferences(FILLNAME, Context.MODE_PRIVATE)
        val edit = sp.edit()

        // Values of any other type, such as Double or a Set, match no branch, so nothing is staged
        // and the empty edit is still applied.
        if (`object` is String) {
            edit.putString(key, `object`)
        } else if (`object` is Int) {
            edit.putInt(key, `object`)
        } else if (`object` is Boolean) {
            edit.putBoolean(key, `object`)
        } else if (`object` is Float) {
            edit.putFloat(key, `object`)
        } else if (`object` is Long) {
            edit.putLong(key, `object`)
        }

        // No success flag reaches the caller.
        SharedPreferencesCompat.EditorCompat.getInstance().apply(edit)
    }


    /**
     * 获取保存的数据
     */
    operator fun get(context: Context, key: String, defaultObject: Any): Any? {
        val sp = context.getSharedPreferences(FILLNAME, Context.MODE_PRIVATE)

        // The default's type decides which getter runs, so it must match the stored type: get(ctx,
        // k, 0) on a key saved as a String makes getInt throw ClassCastException.
        if (defaultObject is String) {
            return sp.getString(key, defaultObject)
        } else if (defaultObject is Int) {
            return sp.getInt(key, defaultObject)
        } else if (defaultObject is Boolean) {
            return sp.getBoolean(key, defaultObject)
        } else if (defaultObject is Float) {
            return sp.getFloat(key, defaultObject)
        } else if (defaultObject is Long) {
            return sp.getLong(key, defaultObject)
        }

        // Defaults of any other type return null without reading the key.
        return null
    }

    /**
     * 特定字体变色
     *
     * @param str   内容
     * @param start 变色开始
     * @param end   变色结束
     * @param int   int颜色值
     */
    fun setStrColor(str: String, start: Int, end: Int, int: Int): SpannableString {
        val spannableString = SpannableString(str)
        // The range is start inclusive and end exclusive, so start 0 and end 3 on "abcdef" colour
        // "abc"; out-of-range indices make setSpan throw.
        spannableString.setSpan(ForegroundColorSpan(int), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spannableString
    }

    /**
     * 特定字符串变色
     *
     * @param str   内容
     * @param start 变色开始vegin
     * @param end   变色结束
     * @param int   变色颜色预设
     * @param start1 变色开始two
     * @param end1   变色结束two
     * @param int1   变色预设two
     * @param flag  是否给第二段加下划线
     */
    fun setStrColor(
        str: String,
        start: Int,
        end: Int,
        int: Int,
        start1: Int,
        end1: Int,
        int1: Int,
        flag: Boolean = false
    ): SpannableString {
        val spannableString = SpannableString(str)
        val colorSpan_1 = ForegroundColorSpan(int)
        val colorSpan_2 = ForegroundColorSpan(int1)
        spannableString.setSpan(colorSpan_1, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(colorSpan_2, start1, end1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // 设置颜色
        if (flag) {
            // INCLUSIVE_EXCLUSIVE would extend the underline over text inserted at start1 only if
            // this text is later copied into an editable.
            spannableString.setSpan(
                UnderlineSpan(), start1,
                end1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }//设置下划线
        return spannableString
    }

    fun setStrLine(str: String, start: Int, end: Int): SpannableString {
        val spannableString = SpannableString(str)
        spannableString.setSpan(
            UnderlineSpan(), start,
            end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )

        return spannableString
    }

    /**
     * 特定字符串变色并放大
     *
     * @param str   内容
     * @param start 变色开始
     * @param end   变色结束
     * @param int   变色颜色预设
     */
    fun setStrSize(str: String, start: Int, end: Int, int: Int): SpannableString {
        val spannableString = SpannableString(str)
        val colorSpan_1 = ForegroundColorSpan(int)
        spannableString.setSpan(colorSpan_1, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // The same range is drawn at 1.5 times the surrounding size, so 14sp text becomes 21sp.
        spannableString.setSpan(RelativeSizeSpan(1.5F),start,end,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spannableString
    }
    /**
     * 获取所有数据
     */
    fun getAll(context: Context): Map<String, *> {
        val sp = context.getSharedPreferences(FILLNAME, Context.MODE_PRIVATE)
        // The returned map comes from SharedPreferences.getAll and must not be modified.
        return sp.all
    }

    /**
     * 移除某个key值，已经对应的值
     */
    fun remove(context: Context, key: String) {
        val sp = context.getSharedPreferences(FILLNAME, Context.MODE_PRIVATE)
        val edit = sp.edit()
        edit.remove(key)
        SharedPreferencesCompat.EditorCompat.getInstance().apply(edit)
    }

    /**
     * 清楚所有数据
     */
    fun clear(context: Context) {
        val sp = context.getSharedPreferences(FILLNAME, Context.MODE_PRIVATE)
        val edit = sp.edit()
        edit.clear()
        SharedPreferencesCompat.EditorCompat.getInstance().apply(edit)
    }

    companion object {
        val spUtils: SPUtils by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            SPUtils()
        }
        /**
         * The JvmName avoids a clash with the getSpUtils getter generated for the spUtils
         * property.
         */
        @JvmName("spUtilsCall") fun getSpUtils() = spUtils
        /**
         * It differs only in capitalization from getSpUtils and returns the same instance.
         */
        fun getSPUtils() = spUtils
    }

}
