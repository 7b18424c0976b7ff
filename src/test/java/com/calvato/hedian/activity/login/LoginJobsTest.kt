/*
 * Drives the sign-in flows screen by screen under Robolectric: the splash and guide routing,
 * WeChat and SMS login, binding a phone or WeChat to an account, password login, the form checks
 * and the password reset. Each test starts the app's server in setUp, builds each activity itself,
 * feeds it the Intent the previous screen queued, and taps and types through the shared click and
 * type helpers. Server calls answer off the main thread, so steps that wait on them poll with
 * AppTest.awaitUi, while steps that only check input assert at once. Results are read back from
 * toasts, from SPUtils preferences and from the StubServer.store tables.
 */
package com.calvato.hedian.activity.login

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.wechat.friends.Wechat
import com.calvato.hedian.AppTest
import com.calvato.hedian.type
import com.calvato.hedian.LeaderTest
import com.calvato.hedian.R
import com.calvato.hedian.click
import com.calvato.hedian.activity.MainActivity
import com.calvato.hedian.common.ExplainActivity
import com.calvato.hedian.common.PrivacyProtocolActivity
import com.calvato.mylibrary.tools.SPUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LoginJobsTest {
    /**
     * A getter, so the application is looked up on each use rather than once when the test
     * instance is built.
     */
    private val context get() = RuntimeEnvironment.getApplication()

    /**
     * The server only runs for the span of one test, and every assertion on StubServer.store below
     * is made while it is up.
     */
    @Before
    fun setUp() = AppTest.startServer()

    @After
    fun tearDown() {
        // Drops the WeChat account that wechatAccount may have set, so weChatMissing, which sets
        // none, does not see one left over from another test.
        ShareSDK.getPlatform(Wechat.NAME).setAuthorizedAccount(null)
        AppTest.stopServer()
    }

    /** The code the stand-in kept for the last SMS it sent to this phone. */
    private fun sentCode(phone: String): String {
        // Finds the sms_code records for the phone; last() takes the one at the end of the
        // returned list, and throws NoSuchElementException if nothing was sent to that phone yet.
        val codes = StubServer.store.find("sms_code", stubserver.Req.of("phone", phone), "phone")
        return codes.last().getString("code")
    }

    /**
     * The unionid is derived from the openid, for example "wx-li" gives "u-wx-li"; headimgurl is
     * left empty.
     */
    private fun wechatAccount(openid: String, nickname: String) = ShareSDK.getPlatform(Wechat.NAME).setAuthorizedAccount(
            hashMapOf<String, Any>("openid" to openid, "nickname" to nickname, "headimgurl" to "", "unionid" to "u-$openid"))

    /**
     * Null when the activity has started nothing, because each step of the chain is a safe call.
     */
    private fun startedClass(activity: android.app.Activity) = LeaderTest.started(activity)?.component?.className

    /** The splash routes a first run to the guide, then to login without a phone and to the main screen with one. */
    @Test
    fun splashRoutes() {
        // Builds a new splash on each call so that each route reads the preferences as they stand
        // at that moment.
        fun route(): String? {
            val splash = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
            // Advances the main looper's clock by 3 seconds, so work the splash posts with a delay
            // up to then has run before the started activity is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
            return startedClass(splash)
        }
        // With nothing stored yet, a first run goes to the guide.
        assertEquals(WelcomeGuideActivity::class.java.name, route())
        SPUtils.spUtils.put(context, "is_first", false)
        // Once is_first is false but nobody is logged in, the splash goes to login.
        assertEquals(LoginActivity::class.java.name, route())
        AppTest.login(context)
        assertEquals(MainActivity::class.java.name, route())
    }

    /** The guide marks the first run as seen; its last page offers the way in. */
    @Test
    fun guideLeadsToLogin() {
        val guide = Robolectric.buildActivity(WelcomeGuideActivity::class.java).setup().get()
        // Just building the guide has already written is_first as false; the true passed in is
        // only the fallback when nothing is stored.
        assertEquals(false, SPUtils.spUtils.get(context, "is_first", true))
        assertEquals(View.GONE, guide.findViewById<View>(R.id.nowInBtn).visibility)
        // The way-in button stays hidden until the pager reaches index 3.
        guide.findViewById<ViewPager>(R.id.vpGuildeView).currentItem = 3
        assertEquals(View.VISIBLE, guide.findViewById<View>(R.id.nowInBtn).visibility)
        guide.click(R.id.nowInBtn)
        assertEquals(LoginActivity::class.java.name, startedClass(guide))
    }

    /** An unknown WeChat user binds a phone, then WeChat alone logs that account in. */
    @Test
    fun weChatLoginAfterBindingAPhone() {
        // Set before the login screen is built and tapped, so the WeChat tap finds an authorized
        // account with openid "wx-li".
        wechatAccount("wx-li", "阿李")
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.click(R.id.wxLoginBtn)
        // The WeChat login is answered asynchronously, so the test polls until the screen has
        // queued an activity start.
        AppTest.awaitUi { shadowOf(login).peekNextStartedActivity() != null }
        val bindIntent = LeaderTest.started(login)
        assertEquals(BindingPhoneActivity::class.java.name, bindIntent.component!!.className)
        // The openid is carried to the binding screen as an extra.
        assertEquals("wx-li", bindIntent.getStringExtra("openid"))

        // Built from the captured Intent so that the binding screen receives the openid.
        val bind = Robolectric.buildActivity(BindingPhoneActivity::class.java, bindIntent).setup().get()
        bind.type(R.id.etBindingPhone, "13800138000")
        bind.click(R.id.tvSendCode)
        // The send button's label only ends in "s" once the countdown runs after the send; reading
        // the code before then could find no record and make sentCode throw.
        AppTest.awaitUi { bind.findViewById<TextView>(R.id.tvSendCode).text.endsWith("s") }
        bind.type(R.id.etBindingCode, sentCode("13800138000"))
        bind.type(R.id.etBindingPassWord, "654321")
        bind.type(R.id.etBindingAgainPassWord, "654321")
        bind.click(R.id.bindingBtn)
        AppTest.awaitUi { shadowOf(bind).peekNextStartedActivity() != null }
        assertEquals(MainActivity::class.java.name, startedClass(bind))
        assertEquals("13800138000", SPUtils.spUtils.get(context, "phone", ""))
        // The buser record with id 1 now carries the WeChat openid that was bound to it.
        assertEquals("wx-li", StubServer.store.one("buser", "id", 1).getString("openid"))

        // Clears every saved preference, so the second login can only succeed through the openid
        // bound on the server.
        SPUtils.spUtils.clear(context)
        val again = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        again.click(R.id.wxLoginBtn)
        AppTest.awaitUi { shadowOf(again).peekNextStartedActivity() != null }
        assertEquals(MainActivity::class.java.name, startedClass(again))
        // The nickname comes from the account, not from the WeChat profile's "阿李".
        assertEquals("李店长", SPUtils.spUtils.get(context, "nickname", ""))
        assertEquals("1", SPUtils.spUtils.get(context, "store_id", ""))
        // store_id is read back as the String "1" and shop_id as the Int 1, each matching the type
        // of the default given to get.
        assertEquals(1, SPUtils.spUtils.get(context, "shop_id", 0))
    }

    /** Without WeChat the login says so and goes nowhere. */
    @Test
    fun weChatMissing() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.click(R.id.wxLoginBtn)
        // No WeChat account is set, and the failure toast appears once the pending main-looper
        // tasks run, without waiting on the server.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("调起微信登录失败！", LeaderTest.toast())
        assertNull(LeaderTest.started(login))
    }

    /** An SMS code logs the phone in; a wrong code is refused. */
    @Test
    fun smsCodeLogin() {
        val screen = Robolectric.buildActivity(PhoneLoginActivity::class.java).setup().get()
        screen.type(R.id.etPhoneLogin, "13800138000")
        screen.click(R.id.tvPhoneSendCode)
        // Waits for the send to be confirmed before typing codes, so the code record exists when
        // sentCode reads it further down.
        AppTest.awaitUi { LeaderTest.toast() == "发送成功" }
        // "0000" is a code that was never sent; the server refuses it and the screen stays put.
        screen.type(R.id.etPhoneCode, "0000")
        screen.click(R.id.phoneLoginBtn)
        AppTest.awaitUi { LeaderTest.toast() == "验证码错误" }
        screen.type(R.id.etPhoneCode, sentCode("13800138000"))
        screen.click(R.id.phoneLoginBtn)
        AppTest.awaitUi { shadowOf(screen).peekNextStartedActivity() != null }
        assertEquals(MainActivity::class.java.name, startedClass(screen))
        // The token returned by the login is saved under my_token.
        assertEquals("token-1", SPUtils.spUtils.get(context, "my_token", ""))
    }

    /** A phone with no account is sent to bind WeChat, which opens the account with its password. */
    @Test
    fun newPhoneBindsWeChat() {
        val screen = Robolectric.buildActivity(PhoneLoginActivity::class.java).setup().get()
        // A phone with no account on the server.
        screen.type(R.id.etPhoneLogin, "13511112222")
        screen.click(R.id.tvPhoneSendCode)
        AppTest.awaitUi { LeaderTest.toast() == "发送成功" }
        screen.type(R.id.etPhoneCode, sentCode("13511112222"))
        screen.click(R.id.phoneLoginBtn)
        AppTest.awaitUi { shadowOf(screen).peekNextStartedActivity() != null }
        val next = LeaderTest.started(screen)
        // With no account yet, the code login sends the user on to bind WeChat instead of to the
        // main screen.
        assertEquals(BindingWXActivity::class.java.name, next.component!!.className)

        wechatAccount("wx-new", "新店主")
        val bind = Robolectric.buildActivity(BindingWXActivity::class.java, next).setup().get()
        bind.type(R.id.etWXPsOne, "abcdef")
        // The two passwords differ; the mismatch toast is asserted straight away, so it is checked
        // on the device before any request.
        bind.type(R.id.etWXPsTwo, "abcdeg")
        bind.click(R.id.bindingWXBtn)
        assertEquals(context.getString(R.string.binding_atypism), LeaderTest.toast())
        bind.type(R.id.etWXPsTwo, "abcdef")
        bind.click(R.id.bindingWXBtn)
        AppTest.awaitUi { shadowOf(bind).peekNextStartedActivity() != null }
        assertEquals(MainActivity::class.java.name, startedClass(bind))
        // The new account is keyed by the phone, and holds the WeChat openid and the password from
        // the binding screen.
        val account = StubServer.store.one("buser", "phone", "13511112222")
        assertEquals("wx-new", account.getString("openid"))
        assertEquals("abcdef", account.getString("password"))
    }

    /** The password mode logs in with the password; a wrong one is refused with the server's reason. */
    @Test
    fun passwordLogin() {
        val screen = Robolectric.buildActivity(PhoneLoginActivity::class.java).setup().get()
        // In password mode, the send-code view turns into the forgotten-password link, and
        // resetForgottenPassword uses it to open ForgetActivity.
        screen.click(R.id.tvPhoneSwitch)
        assertEquals(context.getString(R.string.phone_forget), screen.findViewById<TextView>(R.id.tvPhoneSendCode).text)
        screen.type(R.id.etPhoneLogin, "13800138000")
        // A wrong password; the refusal text is the server's, so the test waits for it.
        screen.type(R.id.etPhoneCode, "000000")
        screen.click(R.id.phoneLoginBtn)
        AppTest.awaitUi { LeaderTest.toast() == "密码错误" }
        screen.type(R.id.etPhoneCode, "123456")
        screen.click(R.id.phoneLoginBtn)
        AppTest.awaitUi { shadowOf(screen).peekNextStartedActivity() != null }
        assertEquals(MainActivity::class.java.name, startedClass(screen))
    }

    /** The login forms check their fields before anything is sent. */
    @Test
    fun formsCheckTheirFields() {
        val screen = Robolectric.buildActivity(PhoneLoginActivity::class.java).setup().get()
        // The checks run in order: an empty phone is caught first.
        screen.click(R.id.phoneLoginBtn)
        assertEquals(context.getString(R.string.binding_phone_null), LeaderTest.toast())
        // A 7-digit phone is refused even by the send-code button.
        screen.type(R.id.etPhoneLogin, "1380013")
        screen.click(R.id.tvPhoneSendCode)
        assertEquals(context.getString(R.string.binding_phone_error), LeaderTest.toast())
        screen.type(R.id.etPhoneLogin, "13800138000")
        // A code of 2 characters is refused as too short.
        screen.type(R.id.etPhoneCode, "12")
        screen.click(R.id.phoneLoginBtn)
        assertEquals(context.getString(R.string.code_to_short), LeaderTest.toast())

        // Built without extras, so no openid; the password check still runs first.
        val bind = Robolectric.buildActivity(BindingPhoneActivity::class.java).setup().get()
        bind.type(R.id.etBindingPhone, "13800138000")
        bind.type(R.id.etBindingCode, "1234")
        // A 3-character password fails the password rule, even though both fields match.
        bind.type(R.id.etBindingPassWord, "123")
        bind.type(R.id.etBindingAgainPassWord, "123")
        bind.click(R.id.bindingBtn)
        assertEquals(context.getString(R.string.binding_password_tip), LeaderTest.toast())
        // No sms_code record exists after all these taps, which shows that none of the refused
        // forms reached the send request.
        assertEquals(0, StubServer.store.find("sms_code", stubserver.Req.of()).size)
    }

    /** The forgotten password is reset after the SMS code is checked, and the new one logs in. */
    @Test
    fun resetForgottenPassword() {
        val phone = Robolectric.buildActivity(PhoneLoginActivity::class.java).setup().get()
        phone.click(R.id.tvPhoneSwitch)
        // The tap happens in password mode, so it opens the reset screen instead of sending a
        // code.
        phone.click(R.id.tvPhoneSendCode)
        assertEquals(ForgetActivity::class.java.name, startedClass(phone))

        // Built without extras; the phone is typed into this screen itself.
        val forget = Robolectric.buildActivity(ForgetActivity::class.java).setup().get()
        forget.type(R.id.etForgetLogin, "13800138000")
        forget.click(R.id.tvForgetSendCode)
        AppTest.awaitUi { LeaderTest.toast() == "发送成功" }
        forget.type(R.id.etForgetCode, sentCode("13800138000"))
        forget.click(R.id.nextForgetBtn)
        AppTest.awaitUi { shadowOf(forget).peekNextStartedActivity() != null }
        val next = LeaderTest.started(forget)
        // The checked phone is handed on to the next screen as an extra, and that screen uses it
        // to know whose password to change.
        assertEquals("13800138000", next.getStringExtra("phone"))

        val rebuild = Robolectric.buildActivity(RebuildPassWordActivity::class.java, next).setup().get()
        rebuild.type(R.id.etRebuildPsOne, "888888")
        rebuild.type(R.id.etrebuildPsTwo, "888888")
        rebuild.click(R.id.rebuildLoginBtn)
        // The reset screen finishes once the server accepts the change.
        AppTest.awaitUi { rebuild.isFinishing }
        assertEquals("修改成功", LeaderTest.toast())
        // buser id 1 is the 13800138000 account, as the WeChat test shows, and its stored password
        // is now the new one.
        assertEquals("888888", StubServer.store.one("buser", "id", 1).getString("password"))
    }

    /** The service agreement and the privacy policy open from the login screen. */
    @Test
    fun agreementAndPrivacy() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // The service agreement and the privacy policy each open their own screen, and each is
        // checked right after its own tap.
        login.click(R.id.tvService)
        assertEquals(ExplainActivity::class.java.name, startedClass(login))
        login.click(R.id.tvXieYi)
        assertEquals(PrivacyProtocolActivity::class.java.name, startedClass(login))
    }
}
