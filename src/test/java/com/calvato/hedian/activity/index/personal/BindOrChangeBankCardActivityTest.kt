/*
 * Robolectric tests for binding the withdrawal bank card and for changing it, each run against a
 * stub server started before the test and stopped after it. open logs in with a phone number and
 * builds the screen, with aliance_id set to 0 for an account without a card or 1 for one with a
 * card. fill types the card fields and a code. sendCode requests a code and reads it back from the
 * stub's sms_code records. Binding ends in a bank_card row. Changing the card goes through
 * ApplyTemplateActivity, whose download, photo upload and finish steps must come in that order.
 */
package com.calvato.hedian.activity.index.personal

import android.content.Intent
import android.os.Environment
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import com.calvato.hedian.AppTest
import com.calvato.hedian.R
import com.calvato.hedian.StorePicks
import com.calvato.hedian.click
import com.calvato.hedian.common.ApplyTemplateActivity
import com.calvato.mylibrary.bean.BankBean
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer

/** Binding the withdrawal bank card, and changing it through the signed application form. */
@RunWith(RobolectricTestRunner::class)
class BindOrChangeBankCardActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = AppTest.startServer()

    @After
    fun tearDown() = AppTest.stopServer()

    /**
     * The login has to come first, so that the screen built afterwards loads the given phone's
     * account.
     */
    private fun open(phone: String, hasCard: Int): BindOrChangeBankCardActivity {
        AppTest.login(app, phone)
        return Robolectric.buildActivity(BindOrChangeBankCardActivity::class.java,
            Intent(app, BindOrChangeBankCardActivity::class.java).putExtra("aliance_id", hasCard)).setup().get()
    }

    /**
     * Always types the same new card number and its bank details; only the code varies between
     * calls.
     */
    private fun fill(activity: BindOrChangeBankCardActivity, code: String) {
        activity.findViewById<EditText>(R.id.etBankNum).setText("6214830200998877")
        activity.findViewById<EditText>(R.id.etBankName).setText("招商银行")
        activity.findViewById<EditText>(R.id.etBranchBank).setText("深圳分行")
        activity.findViewById<EditText>(R.id.etCountName).setText("李店长")
        activity.findViewById<EditText>(R.id.etCode).setText(code)
    }

    /**
     * Takes the last code stored for this phone, so older codes for the same number are passed
     * over.
     */
    private fun sendCode(activity: BindOrChangeBankCardActivity, phone: String): String {
        activity.click(R.id.tvGetCode)
        AppTest.awaitUi { ShadowToast.getTextOfLatestToast() == "信息发送成功" }
        return StubServer.store.find("sms_code", null).last { it.getString("phone") == phone }.getString("code")
    }

    @Test
    fun bindsACardTypedInWhenTheScanCannotReadIt() {
        val activity = open("13800138000", 0)
        // The scan path is given a photo the card reader cannot read, so the screen asks for
        // manual entry, and the test goes on to type the number by hand.
        activity.click(R.id.flCamera)
        StorePicks.pickPhoto(activity)
        AppTest.awaitUi { ShadowToast.getTextOfLatestToast() == "银行卡识别失败，请手动输入卡号" }

        val code = sendCode(activity, "13800138000")
        // Guarantees a wrong code: 000000, unless that happens to be the real code, in which case
        // 111111.
        fill(activity, "000000".takeIf { it != code } ?: "111111")
        activity.click(R.id.nextBtn)
        AppTest.awaitUi { ShadowToast.getTextOfLatestToast() == "验证码错误" }
        // Only the code is replaced; the card fields filled above stay as they are.
        activity.findViewById<EditText>(R.id.etCode).setText(code)
        activity.click(R.id.nextBtn)
        AppTest.awaitUi { ShadowToast.getTextOfLatestToast() == "绑定成功" }
        assertEquals("6214830200998877", StubServer.store.one("bank_card", "phone", "13800138000").getString("bankNo"))
    }

    @Test
    fun checksTheCardBeforeSending() {
        val activity = open("13800138000", 0)
        // An empty number is checked first and a short one such as 6214 next; both are refused at
        // once, before any code is needed.
        activity.click(R.id.nextBtn)
        assertEquals("卡号不能为空", ShadowToast.getTextOfLatestToast())
        activity.findViewById<EditText>(R.id.etBankNum).setText("6214")
        activity.click(R.id.nextBtn)
        assertEquals("卡号输入有误", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun changingTheCardGoesToTheApplicationForm() {
        val activity = open("13900139001", 1)
        // The masked number shows the first five and the last four digits of the bound card that
        // is asserted below.
        AppTest.awaitUi { activity.findViewById<TextView>(R.id.tvShowBankNum).text == "62220*****3445" }
        val code = sendCode(activity, "13900139001")
        fill(activity, code)
        activity.click(R.id.nextBtn)
        // The next step starts the form with a BankBean, in which bankNo keeps the old card and
        // bankNo1 carries the new one typed in.
        val toForm = shadowOf(activity).nextStartedActivity
        assertEquals("6222020200112233445", (toForm.getSerializableExtra("aliance_id") as BankBean).bankNo)

        assertEquals(ApplyTemplateActivity::class.java.name, toForm.component!!.className)
        assertEquals("6214830200998877", (toForm.getSerializableExtra("aliance_id") as BankBean).bankNo1)

        // the form is saved to the phone's external storage, mounted as on a phone
        ShadowEnvironment.setExternalStorageState(Environment.getExternalStorageDirectory(), Environment.MEDIA_MOUNTED)
        val form = Robolectric.buildActivity(ApplyTemplateActivity::class.java, toForm).setup().get()
        // Upload is refused until the form has been downloaded, and the download depends on the
        // storage being mounted above.
        form.click(R.id.uploadBtn)
        assertEquals("请先点击下载到手机", ShadowToast.getTextOfLatestToast())
        form.click(R.id.downnBtn)
        assertEquals("下载成功", ShadowToast.getTextOfLatestToast())
        form.click(R.id.uploadBtn)
        StorePicks.pickPhoto(form)
        // The photo upload completes asynchronously; the bean's img is set once it is done, and
        // that same value must reach the change record.
        AppTest.awaitUi { form.bankBean?.img?.isNotEmpty() == true }
        form.click(R.id.uploadFinishBtn)
        AppTest.awaitUi { ShadowToast.getTextOfLatestToast() == "修改成功" }
        // Finishing writes the new number to bank_card, stores the image on a bank_card_change row
        // and closes the form.
        assertEquals("6214830200998877", StubServer.store.one("bank_card", "phone", "13900139001").getString("bankNo"))
        assertEquals(form.bankBean!!.img, StubServer.store.one("bank_card_change", "phone", "13900139001").getString("img"))
        assertEquals(true, form.isFinishing)
    }
}
