/*
 * Each test points HttpRequest.BASE_URL at a freshly started StubServer, puts the request's
 * parameters into the shared MyParms map and sends one request. The test then blocks on an Outcome
 * until the listener hears back. Outcome records which of the three callbacks fired, with its
 * action and body, or the fault message. Its latch lets the test thread wait for the OkHttp
 * thread.
 */
package com.calvato.mylibrary.tools

import com.alibaba.fastjson.JSONObject
import com.calvato.mylibrary.MyParms
import com.calvato.mylibrary.iml.RequestResultListener
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer
import java.io.File
import java.net.URL
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** A request through HttpRequest to the back-end stand-in and back, for each of the listener's three outcomes. */
@RunWith(RobolectricTestRunner::class)
class HttpRequestTest {

    /** Records the one callback a request gets; OkHttp calls it on its own thread. */
    private class Outcome : RequestResultListener {
        /**
         * A count of one: the first callback releases await. Fields written before countDown are
         * visible to the thread that returns from await.
         */
        private val done = CountDownLatch(1)
        var kind = ""
        var action = ""
        var body: JSONObject? = null
        var mistake = ""

        override fun requestSuccess(action: String, body: JSONObject?) = heard("success", action, body)

        override fun requestFailureData(action: String, body: JSONObject?) = heard("failureData", action, body)

        override fun requestFault(action: String, mistake: String) {
            this.mistake = mistake
            heard("fault", action, null)
        }

        private fun heard(kind: String, action: String, body: JSONObject?) {
            this.kind = kind
            this.action = action
            this.body = body
            done.countDown()
        }

        fun await(): Outcome {
            // A request that never calls back fails the test after 10 seconds instead of hanging
            // it.
            assertTrue("no callback", done.await(10, TimeUnit.SECONDS))
            return this
        }
    }

    @Before
    fun startStandIn() {
        // start returns the server's base URL, which must be set before any request is built.
        HttpRequest.BASE_URL = StubServer.start()
    }

    @After
    fun stopStandIn() {
        StubServer.stop()
    }

    @Test
    fun uploadSucceedsAndIsServedBack() {
        val image = File.createTempFile("shop", ".png")
        image.writeBytes(byteArrayOf(1, 2, 3, 4))
        // The map is shared, so it is cleared straight after the call so that no parameter leaks
        // into later requests.
        MyParms.maps["multipartFile"] = image.path
        val outcome = Outcome()
        HttpRequest.httpRequest.postMultipart(1, "uploadflv/upload", MyParms.maps, outcome)
        MyParms.maps.clear()

        outcome.await()
        assertEquals("success", outcome.kind)
        assertEquals("uploadflv/upload", outcome.action)
        val imgSrc = outcome.body!!.getJSONObject("data").getString("imgSrc")
        // The upload answer's imgSrc URL serves back exactly the four bytes written.
        assertArrayEquals(image.readBytes(), URL(imgSrc).readBytes())
    }

    @Test
    fun unreadableCardIsFailureData() {
        MyParms.getMaps()["AI_BANKCARD_IMAGE"] = "aGVsbG8="
        MyParms.getMaps()["AI_BANKCARD_IMAGE_TYPE"] = "0"
        val outcome = Outcome()
        HttpRequest.getHttpRequest().postAliBaBaMultipart("ai-market/ocr/ai-bank-card", MyParms.getMaps(), outcome)
        MyParms.getMaps().clear()

        outcome.await()
        // The server answers, but with an error body, so requestFailureData is called with that
        // body rather than requestFault.
        assertEquals("failureData", outcome.kind)
        assertEquals("ai-market/ocr/ai-bank-card", outcome.action)
        assertEquals("银行卡识别失败，请手动输入卡号", outcome.body!!.getString("error_message"))
    }

    @Test
    fun serverDownIsFault() {
        // With the server stopped, the connection fails, and requestFault is called with a message
        // that starts with the network-failure prefix. The message is also passed as the assertion
        // text.
        StubServer.stop()
        MyParms.maps["phone"] = "13800138000"
        val outcome = Outcome()
        HttpRequest.httpRequest.postRequestKVP(1, "login", MyParms.maps, outcome)
        MyParms.maps.clear()

        outcome.await()
        assertEquals("fault", outcome.kind)
        assertEquals("login", outcome.action)
        assertTrue(outcome.mistake, outcome.mistake.startsWith("网络请求失败"))
    }
}
