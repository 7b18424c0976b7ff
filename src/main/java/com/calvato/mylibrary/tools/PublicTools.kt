/*
 * Collects Android helpers behind one lazily created singleton: date formatting and parsing with
 * SimpleDateFormat in the default locale and time zone, a centered toast, a connectivity check, a
 * JSON-object test, a hyphen-free UUID, a lowercase hex MD5 digest, external storage paths, dp and
 * px conversion, launching QQ through deep-link intents, and probing for installed packages. The
 * only state kept between calls is the cached formatter used by formatDateTime; every other
 * formatter is built per call. Methods taking a Context use it only for the call at hand and do
 * not store it.
 */
package com.calvato.mylibrary.tools

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.os.Environment
import android.text.TextUtils
import android.view.Gravity
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.alibaba.fastjson.JSONObject

import java.io.File
import java.security.MessageDigest
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.UUID

import kotlin.LazyThreadSafetyMode

/**
 * The private constructor leaves the companion's lazy property as the only way to get an instance.
 */
class PublicTools private constructor() {

    /**
     * Created on the first formatDateTime call and reused afterward; no other method touches it.
     */
    private var mDateFormat: SimpleDateFormat? = null

    /**
     * 时间转换
     * @return
     */
    fun formatDateTime(time: Long): String {
        if (mDateFormat == null) {
            mDateFormat = SimpleDateFormat("MM-dd HH:mm")
        }
        // Zero means no time and yields an empty string instead of the epoch; any other value
        // gives month-day hour:minute.
        return if (0L == time) {
            ""
        } else mDateFormat!!.format(Date(time))
    }

    /**
     * 自定义土丝
     * @param contet  上下文
     * @param str  显示内容
     */
    fun toastSpin(contet: Context, str: String) {
        // The text is supplied through setText after creation, then the toast is centered with
        // zero x and y offsets.
        val toastcustom = Toast.makeText(contet, null, Toast.LENGTH_SHORT)
        toastcustom.setText(str)
        toastcustom.setGravity(Gravity.CENTER, 0, 0)
        toastcustom.show()
    }

    /**
     * 检查网络连接是否可用
     * @param context 上下文
     * @return
     */
    fun isNetworkAvailable(context: Context): Boolean {
        val cm = context
            .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // A null activeNetworkInfo means there is no default network and counts as unavailable;
        // otherwise both isConnected and the CONNECTED state must hold.
        val networkInfo = cm.activeNetworkInfo
        return networkInfo != null
                && networkInfo.isConnected
                && networkInfo.state == NetworkInfo.State.CONNECTED
    }

    /**
     * 判断是否为json
     */
    fun isjson(string: String): Boolean {
        // Validity only means parseObject did not throw; the parsed result is discarded, and any
        // exception prints its stack trace and gives false.
        return try {
            JSONObject.parseObject(string)
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }

    }

    /**
     * 获取系统时间
     */
    fun getSysTime(): String {
        // The pattern embeds the literal 年, 月 and 日 characters between the numeric fields.
        return "" + SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss")
            .format(Date(System.currentTimeMillis()))
    }

    /**
     * Unlike formatDateTime, zero is not special-cased here and gives the epoch date in the
     * default time zone.
     */
    fun dataFormat(time: Long): String {
        ///时间转换
        return "" + SimpleDateFormat("yyyy-MM-dd")
            .format(Date(time))

    }

    fun dataFormatInfo(time: Long): String {
        ///时间转换
        return "" + SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            .format(Date(time))

    }

    /**
     * 时间转时间戳
     */
    fun date2TimeStamp(time: String): String {
        // Parses the date at local midnight and returns its epoch milliseconds as decimal text;
        // unparseable input throws ParseException, which this method does not declare for Java
        // callers.
        return SimpleDateFormat("yyyy-MM-dd")
            .parse(time).time.toString() + ""

    }

    /**
     * 时间转时间戳
     */
    @Throws(ParseException::class)
    fun date2TimeStampInfo(time: String): String {
        // Needs full seconds precision in the input; @Throws exposes ParseException to Java
        // callers.
        return SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            .parse(time).time.toString() + ""

    }

    /**
     * date转String
     */
    fun date2TimeString(time: Date): String {
        // Only the year and month survive; the day and time of the Date are dropped.
        return "" + SimpleDateFormat("yyyy-MM")
            .format(time)
    }

    /**
     * 获取系统时间
     */
    fun getSysTimeYm(): String {
        return ("" + SimpleDateFormat("yyyy-MM")
            .format(Date(System.currentTimeMillis())))
    }

    /**
     * 功能：返回当前年月日
     *
     * @return
     */
    fun geYearMonthDayTime(): String {
        return ("" + SimpleDateFormat("yyyy-MM-dd")
            .format(Date(System.currentTimeMillis())))
    }

    /**
     * 获取uuid
     */
    fun getUUID(): String {
        // A random UUID string has 36 characters including four hyphens, so removing them leaves
        // 32 hex characters.
        val uuid = UUID.randomUUID().toString()
        val trimmed = uuid.trim()
        return trimmed.replace("-".toRegex(), "")
    }

    /**
     * md5加密
     * @param plaintext    明文
     * @return
     */
    fun encrypt(plaintext: String): String? {
        //计算得到加密串用的char数组
        val HEX_DIGITS =
            charArrayOf('0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f')
        // MD5 yields 16 bytes, so c holds 32 characters, two lowercase hex digits per byte with
        // the high nibble first.
        try {
            //得到字节数组
            val plainBytes = plaintext.toByteArray(Charsets.UTF_8)
            //定义md5加密类
            val md = MessageDigest.getInstance("MD5")
            //md开始加密
            md.update(plainBytes)
            //从md中取得加密串
            val digest = md.digest()
            //定义加密字符数组长度
            val c = CharArray(digest.size * 2)
            var k = 0
            // For byte 0xA3 (-93 signed), the sign-extended Int shifted right by 4 is masked by
            // 0xf down to 0xA, giving 'a' and then '3'.
            for (byte0 in digest) {
                //对加密串进行移位计算
                c[k++] = HEX_DIGITS[(byte0.toInt() ushr 4).toInt() and 0xf]
                c[k++] = HEX_DIGITS[byte0.toInt() and 0xf]
            }
            //返回结果
            return String(c)
        } catch (e: Exception) {
            //捕获异常
        }

        // Reached only when the try block threw; the caller then gets null instead of a digest.
        return null
    }

    /**
     * 得到应用首页目录
     * @return
     */
    val dir: File
        get() {
            // Each read resolves the IPDC folder under the external storage root and creates it,
            // with any missing parents, if absent; the mkdirs result is not checked.
            val externalStorageDirectory = Environment.getExternalStorageDirectory()
            val absolutePath = externalStorageDirectory.absolutePath
            val file = File(absolutePath, "IPDC")  //app内部文件名称
            if (!file.exists()) {
                file.mkdirs()
            }
            return file
        }

    /**
     * 检查SD卡是否挂载
     */
    fun isSdCardExist(): Boolean {
        return Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED
    }

    /**
     * 获取SD卡路径
     * @return
     */
    fun getSdCardPath(): String {
        // When storage is not mounted the placeholder text 不适用 is returned, so callers must check
        // isSdCardExist before treating the result as a path.
        var path = "不适用"
        val flag = isSdCardExist()
        if (flag) {
            path = Environment.getExternalStorageDirectory().absolutePath
        }
        return path
    }

    fun getTimes(date: Date, type: Int? = 1): String {
        // A type of 1 or an omitted type selects yyyy-MM-dd; an explicit null or any other value
        // selects yyyy-MM.
        return SimpleDateFormat(if (type != null && type == 1) "yyyy-MM-dd" else "yyyy-MM").format(date)
    }

    /**
     * 根据手机的分辨率从 dp(像素) 的单位 转成为 px
     */
    fun  dp2px(context: Context,  dpValue:Float): Int{
        //返回值为 resources -- >  displayMetrics -- > density
        //获取屏幕的密度
        val  scale = context.resources.displayMetrics.density
        // Adding 0.5 before truncating rounds non-negative results to the nearest integer: 10dp at
        // density 1.5 gives 15.5, which becomes 15, and 3dp gives 4.5 + 0.5, which becomes 5.
        return (dpValue * scale + 0.5f).toInt()
    }
    /** 根据手机的分辨率从 px(像素) 的单位 转成为 dp */
    fun  px2dp(context: Context,  pxValue:Float):Float{
        //返回值为 resources -- >  displayMetrics -- > density
        //获取屏幕的密度
        val  scale = context.resources.displayMetrics.density
        // The result is not rounded, so 10px at density 2 returns 5.0 and 11px returns 5.5.
        return (pxValue / scale)
    }
    /**
     * The key is appended unescaped to an already URL-encoded query inside the deep-link URI; any
     * exception from starting the activity gives false.
     */
    fun joinQQGroup(context: Context, key: String): Boolean {
        val intent = Intent()
        intent.data = Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D$key")
        return try {
            ContextCompat.startActivity(context, intent, null)
            true
        } catch (e: Exception) {
            // 未安装手Q或安装的版本不支持
            false
        }

    }
    /**
     * 检测程序是否安装
     *
     * @param context
     * @param packageName
     * @return
     */
    fun checkApkInstalled(context: Context, packageName: String?): Boolean {
        // A null or empty package name returns false without querying PackageManager.
        if (!TextUtils.isEmpty(packageName)) {
            // getApplicationInfo throws NameNotFoundException for an unknown package, which maps
            // to false.
            try {
                val info = context.packageManager
                    .getApplicationInfo(packageName!!, 0)
                return info != null
            } catch (e: PackageManager.NameNotFoundException) {
                return false
            }

        }
        return false
    }

    /**
     * 调用QQ聊天
     * @param context
     * @param QQ
     * @return
     */
    fun openQQChat(context: Context, QQ: String): Boolean {
        // The QQ number is inserted into the URI unescaped; only ActivityNotFoundException is
        // turned into false, and other exceptions propagate.
        try {
            val url = "mqqwpa://im/chat?chat_type=wpa&uin=$QQ"
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            return true
        } catch (e: ActivityNotFoundException) {
            return false
        }

    }

    companion object {
        /**
         * SYNCHRONIZED mode creates exactly one instance even when the first accesses are
         * concurrent.
         */
        val tools: PublicTools by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            PublicTools()
        }
        /**
         * The JvmName avoids a JVM signature clash with the getTools getter generated for the
         * tools property; Java callers use toolsCall().
         */
        @JvmName("toolsCall") fun getTools() = tools
    }
}
