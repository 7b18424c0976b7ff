package com.calvato.mylibrary.tools

import android.content.Context
import android.media.MediaScannerConnection
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.calvato.mylibrary.iml.OnDownloadListener
import com.calvato.mylibrary.iml.RequestResultListener
import com.calvato.mylibrary.iml.RequestWxResultListener
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import java.io.File
import java.io.IOException
import java.net.URLConnection

/**
 * The app's HTTP client. Each call reads its parameters at once (callers clear MyParms.maps right
 * after calling) and then runs on OkHttp's threads, where the listener hears the result under the
 * action string the caller passed; callers post to the UI thread themselves.
 *
 * The first argument, type, picks the merchant server's address space: 1 the legacy actions
 * ("login", "findAppIndexInfo", uploads), anything else the newer ones ("mobile/...", "v2_1/...",
 * "Api/Platform/..."). The server answers with one envelope: `success` true goes to
 * requestSuccess; false to requestFailureData, with error_code and the reason under error_message
 * and msg. A transport failure, or a reply that is not a JSON object, goes to requestFault.
 */
class HttpRequest private constructor() {

    private val client = OkHttpClient()

    /** The fields as a form body. */
    fun postRequestKVP(type: Int, action: String, params: Map<String, Any>, listener: RequestResultListener) {
        val form = FormBody.Builder()
        for ((key, value) in params) form.add(key, text(value))
        send(Request.Builder().url(address(type) + action).post(form.build()).build(), action, listener)
    }

    /** A map or a bean as a JSON body. */
    fun postJsonRequest(type: Int, action: String, body: Any?, listener: RequestResultListener) {
        send(Request.Builder().url(address(type) + action).post(json(body)).build(), action, listener)
    }

    fun putJsonRequest(type: Int, action: String, body: Any, listener: RequestResultListener) {
        send(Request.Builder().url(address(type) + action).put(json(body)).build(), action, listener)
    }

    /** The fields in the query string. */
    fun getRequest(type: Int, action: String, params: Map<String, Any>, listener: RequestResultListener) {
        send(Request.Builder().url(query(address(type) + action, params)).build(), action, listener)
    }

    /** Like getRequest: the fields go in the address. */
    fun getRequestSlash(type: Int, action: String, params: Map<String, Any>, listener: RequestResultListener) {
        getRequest(type, action, params, listener)
    }

    /** A POST with the fields in the address and an empty body. */
    fun postRequestSlash(type: Int, action: String, params: Map<String, Any>, listener: RequestResultListener) {
        val body = ByteArray(0).toRequestBody()
        send(Request.Builder().url(query(address(type) + action, params)).post(body).build(), action, listener)
    }

    fun delRequest(type: Int, action: String, params: Map<String, Any>, listener: RequestResultListener) {
        send(Request.Builder().url(query(address(type) + action, params)).delete().build(), action, listener)
    }

    /** Uploads the local file named by "multipartFile"; other fields go as form parts. */
    fun postMultipart(type: Int, action: String, params: Map<String, Any>, listener: RequestResultListener) {
        send(Request.Builder().url(address(type) + action).post(multipart(params)).build(), action, listener)
    }

    /** The bank-card OCR service; answers in the same envelope. */
    fun postAliBaBaMultipart(path: String, params: Map<String, Any>, listener: RequestResultListener) {
        send(Request.Builder().url(BASE_URL + "ocr/" + path).post(multipart(params)).build(), path, listener)
    }

    /** WeChat API: a reply without a non-zero errcode is a success. */
    fun getWXRequest(path: String, params: Map<String, Any>, listener: RequestResultListener) {
        send(Request.Builder().url(query(BASE_URL + "wx/" + path, params)).build(), path, listener) {
            it.getIntValue("errcode") == 0
        }
    }

    /** WeChat API returning an image (the mini-program code); anything else is a fault. */
    fun postWXJsonRequest(path: String, params: Map<String, Any>, listener: RequestWxResultListener) {
        val request = Request.Builder().url(BASE_URL + "wx/" + path).post(json(params)).build()
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                listener.requestFault(path, "网络请求失败：${e.message}")
            }

            override fun onResponse(call: Call, response: Response) {
                val image = response.body!!.contentType()?.type == "image"
                val bytes = response.use { it.body!!.bytes() }
                if (response.isSuccessful && image) {
                    listener.requestSuccess(path, bytes)
                } else {
                    listener.requestFault(path, String(bytes))
                }
            }
        })
    }

    /** Saves the file at url into the app's folder and lets the gallery see it. */
    fun downFileToLocal(context: Context, url: String, listener: OnDownloadListener) {
        val request = Request.Builder().url(url).build()
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                listener.onDownloadFailed()
            }

            override fun onResponse(call: Call, response: Response) {
                val name = request.url.pathSegments.last().ifEmpty { "${System.currentTimeMillis()}" }
                val file = File(PublicTools.tools.dir, name)
                try {
                    response.use {
                        if (!it.isSuccessful) throw IOException("HTTP ${it.code}")
                        val total = it.body!!.contentLength()
                        var done = 0L
                        it.body!!.byteStream().use { input ->
                            file.outputStream().use { output ->
                                val buffer = ByteArray(8192)
                                var count = input.read(buffer)
                                while (count != -1) {
                                    output.write(buffer, 0, count)
                                    done += count
                                    if (total > 0) listener.onDownloading((done * 100 / total).toInt())
                                    count = input.read(buffer)
                                }
                            }
                        }
                    }
                } catch (e: IOException) {
                    listener.onDownloadFailed()
                    return
                }
                MediaScannerConnection.scanFile(context, arrayOf(file.absolutePath), null, null)
                listener.onDownloadSuccess()
            }
        })
    }

    private fun send(
        request: Request, action: String, listener: RequestResultListener,
        success: (JSONObject) -> Boolean = { it.getBooleanValue("success") }
    ) {
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                listener.requestFault(action, "网络请求失败：${e.message}")
            }

            override fun onResponse(call: Call, response: Response) {
                val text = response.use { it.body!!.string() }
                val body = try {
                    JSON.parseObject(text)
                } catch (e: Exception) {
                    null
                }
                when {
                    body == null -> listener.requestFault(action, "服务器返回数据有误（HTTP ${response.code}）")
                    success(body) -> listener.requestSuccess(action, body)
                    else -> listener.requestFailureData(action, body)
                }
            }
        })
    }

    private fun address(type: Int) = BASE_URL + if (type == 1) "app/" else "api/"

    private fun query(address: String, params: Map<String, Any>): HttpUrl {
        val url = address.toHttpUrl().newBuilder()
        for ((key, value) in params) url.addQueryParameter(key, text(value))
        return url.build()
    }

    private fun multipart(params: Map<String, Any>): RequestBody {
        val form = MultipartBody.Builder().setType(MultipartBody.FORM)
        for ((key, value) in params) {
            if (key == "multipartFile") {
                val file = File(text(value))
                val type = URLConnection.guessContentTypeFromName(file.name) ?: "application/octet-stream"
                form.addFormDataPart(key, file.name, file.asRequestBody(type.toMediaType()))
            } else {
                form.addFormDataPart(key, text(value))
            }
        }
        return form.build()
    }

    private fun json(body: Any?) = JSON.toJSONString(body).toRequestBody("application/json; charset=utf-8".toMediaType())

    /** Strings as they are; numbers, flags and lists as JSON text. */
    private fun text(value: Any) = value as? String ?: JSON.toJSONString(value)

    companion object {
        /**
         * The one server setting. Under it: the merchant server (type 1 at app/, the rest at api/),
         * the WeChat API at wx/ and the bank-card OCR service at ocr/. It points at this machine,
         * where the back-end stand-in (stubs/server) listens.
         */
        @JvmField
        var BASE_URL = "http://127.0.0.1:8710/"

        @JvmField
        val httpRequest = HttpRequest()

        fun getHttpRequest() = httpRequest
    }
}
