package com.calvato.hedian.activity.index.store_management

import android.content.Intent
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import androidx.recyclerview.widget.RecyclerView
import com.calvato.hedian.AppTest
import com.calvato.hedian.R
import com.calvato.hedian.StorePicks
import com.calvato.hedian.common.MyWebViewActivity
import com.calvato.hedian.tools.view.X5WebView
import com.calvato.mylibrary.iml.JSInterface
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer

/** S6: the payment-collection form, its region picker, the e-sign page and its bridge; S7: signing by hand. */
@RunWith(RobolectricTestRunner::class)
class OpenCollectionInfoActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        AppTest.startServer()
        AppTest.login(app)
    }

    @After
    fun tearDown() = AppTest.stopServer()

    @Test
    fun theFormStartsAsAnEnterpriseAndWantsItsPartsInOrder() {
        val form = Robolectric.buildActivity(OpenCollectionInfoActivity::class.java, Intent(app, OpenCollectionInfoActivity::class.java)).setup().get()
        AppTest.awaitUi { form.findViewById<RadioGroup>(R.id.rbBtn).checkedRadioButtonId == R.id.rbShieldBtn }

        form.findViewById<LinearLayout>(R.id.llBankCityLay).performClick()
        assertEquals("请先选择银行所在省！", ShadowToast.getTextOfLatestToast())
        form.findViewById<LinearLayout>(R.id.llBankProvinceLay).performClick()
        val toProvinces = shadowOf(form).nextStartedActivityForResult
        val provinces = Robolectric.buildActivity(ProvinceOrCityActivity::class.java, toProvinces.intent).setup().get()
        val list = provinces.findViewById<RecyclerView>(R.id.rvAllList)
        AppTest.awaitUi { list.adapter!!.itemCount == 3 }
        StorePicks.clickRow(list, 0, R.id.rlLay)
        shadowOf(form).receiveResult(toProvinces.intent, android.app.Activity.RESULT_OK, shadowOf(provinces).resultIntent)
        assertEquals("广东省", form.findViewById<EditText>(R.id.etProvinceName).text.toString())
        form.findViewById<LinearLayout>(R.id.llBankCityLay).performClick()
        assertEquals("440000", shadowOf(form).nextStartedActivityForResult.intent.getStringExtra("pubic_flag"))

        form.findViewById<ImageView>(R.id.ivZheng).performClick()
        StorePicks.pickPhoto(form)
        AppTest.awaitUi { form.findViewById<ImageView>(R.id.ivZheng).tag != null }
        form.findViewById<Button>(R.id.nextBtn).performClick()
        assertEquals("请上传身份证人像面", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun theSigningPageOpensForSubmittedDataAndItsBridgeEndsIt() {
        val refused = Robolectric.buildActivity(MyWebViewActivity::class.java).setup().get()
        AppTest.awaitUi { ShadowToast.getTextOfLatestToast() == "请先提交开通资料" }
        refused.finish()

        StubServer.store.add("store_data", mapOf<String, Any>("storeId" to "1", "typeOfEnterprise" to "O"))
        val page = Robolectric.buildActivity(MyWebViewActivity::class.java).setup().get()
        val web = page.findViewById<X5WebView>(R.id.myWeb)
        AppTest.awaitUi { shadowOf(web).lastLoadedUrl != null }
        assertTrue(shadowOf(web).lastLoadedUrl.startsWith(StubServer.base() + "esign/"))
        assertEquals("1", StubServer.store.find("esign", null).single().getString("owner"))

        (shadowOf(web).getJavascriptInterface("JSobj") as JSInterface).finshH5Web()
        assertEquals(OpeningResultActivity::class.java.name, shadowOf(page).nextStartedActivity.component!!.className)
        assertTrue(page.isFinishing)
    }

    @Test
    fun signsByHand() {
        val agreement = Robolectric.buildActivity(SigningAgreementActivity::class.java).setup().get()
        agreement.findViewById<Button>(R.id.nextBtn).performClick()
        val hand = Robolectric.buildActivity(SigningAgreementHandlActivity::class.java, shadowOf(agreement).nextStartedActivity).setup().get()
        hand.findViewById<Button>(R.id.restBtn).performClick()
        hand.findViewById<Button>(R.id.nextBtn).performClick()
        assertEquals(OpeningResultActivity::class.java.name, shadowOf(hand).nextStartedActivity.component!!.className)
    }
}
