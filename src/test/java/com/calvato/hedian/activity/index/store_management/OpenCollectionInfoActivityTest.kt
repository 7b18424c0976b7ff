/*
 * Robolectric tests of the collection-opening form, its province/city and bank/branch pickers, and
 * the signing web page, each with the stub server up and the default account logged in. The form
 * starts its pickers for a result. pick() builds the picker from the recorded intent, clicks a row
 * and feeds the picker's result intent back, which is the only way values reach the form here. A
 * submitted form is stored as a store_data row. The signing page opens only when such a row
 * exists, and then serves HTML whose button calls the JSobj bridge.
 */
package com.calvato.hedian.activity.index.store_management

import com.calvato.hedian.click
import com.calvato.hedian.tap
import com.calvato.hedian.type
import android.app.Activity
import android.content.Intent
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import androidx.recyclerview.widget.RecyclerView
import com.calvato.hedian.AppTest
import com.calvato.hedian.R
import com.calvato.hedian.StorePicks
import com.calvato.hedian.activity.stored_management.BankOrBranchActivity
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

/** The payment-collection form, its region picker, the e-sign page and its bridge. */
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
        // Waits for the enterprise option to be checked, which is the form's starting state.
        AppTest.awaitUi { form.findViewById<RadioGroup>(R.id.rbBtn).checkedRadioButtonId == R.id.rbShieldBtn }

        // The city picker refuses to open until a province has been chosen.
        form.click(R.id.llBankCityLay)
        assertEquals("请先选择银行所在省！", ShadowToast.getTextOfLatestToast())
        form.click(R.id.llBankProvinceLay)
        val toProvinces = shadowOf(form).nextStartedActivityForResult
        val provinces = Robolectric.buildActivity(ProvinceOrCityActivity::class.java, toProvinces.intent).setup().get()
        val list = provinces.findViewById<RecyclerView>(R.id.rvAllList)
        AppTest.awaitUi { list.adapter!!.itemCount == 3 }
        StorePicks.clickRow(list, 0, R.id.rlLay)
        shadowOf(form).receiveResult(toProvinces.intent, android.app.Activity.RESULT_OK, shadowOf(provinces).resultIntent)
        // After a province is picked, the city picker is started with that province's code in
        // pubic_flag.
        assertEquals("广东省", form.findViewById<EditText>(R.id.etProvinceName).text.toString())
        form.click(R.id.llBankCityLay)
        assertEquals("440000", shadowOf(form).nextStartedActivityForResult.intent.getStringExtra("pubic_flag"))

        form.click(R.id.ivZheng)
        StorePicks.pickPhoto(form)
        // A filled image slot is recognised by a non-null tag, which the test waits for after the
        // photo is picked.
        AppTest.awaitUi { form.findViewById<ImageView>(R.id.ivZheng).tag != null }
        // Submitting still stops at an image prompt, so a single photo is not enough.
        form.click(R.id.nextBtn)
        assertEquals("请上传身份证人像面", ShadowToast.getTextOfLatestToast())
    }

    /** Opens a picker the form starts for a result, clicks its row and hands the choice back. */
    private fun <T : Activity> pick(form: OpenCollectionInfoActivity, picker: Class<T>, row: Int, rows: Int) {
        // Takes, and thereby consumes, the intent that the click just before this call started.
        val started = shadowOf(form).nextStartedActivityForResult
        val screen = Robolectric.buildActivity(picker, started.intent).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.rvAllList)
        // rows is the count the picker must list before the click, which also makes the call wait
        // for the picker's data to load.
        AppTest.awaitUi { list.adapter!!.itemCount == rows }
        StorePicks.clickRow(list, row, R.id.rlLay)
        shadowOf(form).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(screen).resultIntent)
    }


    @Test
    fun anIndividualSubmitsTheWholeFormWithBankAndBranchPickedThenSigns() {
        val form = Robolectric.buildActivity(OpenCollectionInfoActivity::class.java, Intent(app, OpenCollectionInfoActivity::class.java)).setup().get()
        AppTest.awaitUi { form.findViewById<RadioGroup>(R.id.rbBtn).checkedRadioButtonId == R.id.rbShieldBtn }
        // Switches from the enterprise default to the rbYYBtn option; the stored typeOfEnterprise
        // is later expected to be O.
        form.findViewById<RadioGroup>(R.id.rbBtn).check(R.id.rbYYBtn)
        // Each slot gets a photo, and the loop waits for that slot's tag before moving on, so the
        // uploads run one at a time.
        for (slot in listOf(R.id.ivZheng, R.id.ivFan, R.id.ivMKZ, R.id.ivJYCS, R.id.ivYHKZ, R.id.ivYHKF)) {
            form.findViewById<ImageView>(slot).tap()
            StorePicks.pickPhoto(form)
            AppTest.awaitUi { form.findViewById<ImageView>(slot).tag != null }
        }
        form.type(R.id.etName, "陈老板")
        form.type(R.id.etIdNum, "330102199001011234")
        // With longCheck checked, the stored cardTime is expected to be null.
        form.findViewById<CheckBox>(R.id.longCheck).isChecked = true
        form.type(R.id.etLegalPhone, "13800138000")
        form.type(R.id.etEnterpriseName, "盒店示范店")
        form.type(R.id.etBankNum, "6222020200112233445")
        form.click(R.id.llBankProvinceLay)
        pick(form, ProvinceOrCityActivity::class.java, 0, 3)
        form.click(R.id.llBankCityLay)
        // City row 1 out of four; its name and code are asserted on the stored row below.
        pick(form, ProvinceOrCityActivity::class.java, 1, 4)

        // The branch picker is refused until a bank has been chosen.
        form.click(R.id.llBranchBankLay)
        assertEquals("请先选择银行！", ShadowToast.getTextOfLatestToast())
        form.click(R.id.llBankInfoLay)
        pick(form, BankOrBranchActivity::class.java, 0, 3)
        assertEquals("中国工商银行", form.findViewById<EditText>(R.id.etBankName).text.toString())
        form.click(R.id.llBranchBankLay)
        // Uses peek rather than next, so that pick() below can still take this intent; the chosen
        // bank's code is passed on to the branch list.
        assertEquals("102", shadowOf(form).peekNextStartedActivityForResult().intent.getStringExtra("pubic_flag"))
        pick(form, BankOrBranchActivity::class.java, 0, 2)
        assertEquals("中国工商银行深圳科技园支行", form.findViewById<EditText>(R.id.etBankBranchName).text.toString())

        form.type(R.id.etAccountName, "陈老板")
        form.type(R.id.etContactName, "陈老板")
        form.type(R.id.etContactPhone, "13800138000")
        // With everything except the email filled in, submitting stops at the email prompt.
        form.click(R.id.nextBtn)
        assertEquals("请输入联系人邮箱", ShadowToast.getTextOfLatestToast())
        form.type(R.id.etContactEmail, "boss@example.com")
        form.click(R.id.nextBtn)
        // Submitting saves the data, finishes the form and then starts the web page.
        AppTest.awaitUi { form.isFinishing }

        val data = StubServer.store.one("store_data", "storeId", "1")
        assertEquals("O", data.getString("typeOfEnterprise"))
        assertEquals("深圳市", data.getString("bankCityName"))
        assertEquals("440300", data.getString("bankCityCode"))
        assertEquals("中国工商银行深圳科技园支行", data.getString("bankBranch"))
        assertEquals(null, data.getString("cardTime"))
        assertEquals(MyWebViewActivity::class.java.name, shadowOf(form).nextStartedActivity.component!!.className)
    }

    @Test
    fun theSigningPageOpensForSubmittedDataAndItsBridgeEndsIt() {
        // With no store_data for store 1 the page refuses with a toast; it is finished so it does
        // not stay open.
        val refused = Robolectric.buildActivity(MyWebViewActivity::class.java).setup().get()
        AppTest.awaitUi { ShadowToast.getTextOfLatestToast() == "请先提交开通资料" }
        refused.finish()

        // A row holding only storeId and the type is enough for the page to open.
        StubServer.store.add("store_data", mapOf<String, Any>("storeId" to "1", "typeOfEnterprise" to "O"))
        val page = Robolectric.buildActivity(MyWebViewActivity::class.java).setup().get()
        val web = page.findViewById<X5WebView>(R.id.myWeb)
        AppTest.awaitUi { shadowOf(web).lastLoadedUrl != null }
        // The loaded URL lies under the stub's esign/ path, and exactly one esign record exists,
        // owned by store 1.
        assertTrue(shadowOf(web).lastLoadedUrl.startsWith(StubServer.base() + "esign/"))
        assertEquals("1", StubServer.store.find("esign", null).single().getString("owner"))
        // the served page names the store and its sign button ends signing through the bridge, as tapping it does
        val html = java.net.URL(shadowOf(web).lastLoadedUrl).readText()
        // readText fetches the page over HTTP from the running stub server.
        assertTrue(html.contains("盒店示范店") && html.contains("onclick=\"JSobj.finshH5Web()\""))

        (shadowOf(web).getJavascriptInterface("JSobj") as JSInterface).finshH5Web()
        // Calling the bridge method directly, as the page's button would, starts
        // OpeningResultActivity and finishes the web page.
        assertEquals(OpeningResultActivity::class.java.name, shadowOf(page).nextStartedActivity.component!!.className)
        assertTrue(page.isFinishing)
    }
}
