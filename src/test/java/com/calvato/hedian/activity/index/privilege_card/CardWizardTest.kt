package com.calvato.hedian.activity.index.privilege_card

import android.content.Intent
import android.widget.Button
import android.widget.EditText
import com.alibaba.fastjson.JSON
import com.calvato.hedian.AppTest
import com.calvato.hedian.R
import com.calvato.mylibrary.bean.AddPrivilegeCardBean
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer

/** Q2: the content step of the three-step privilege-card wizard (old API), editing a card and starting a new one. */
@RunWith(RobolectricTestRunner::class)
class CardWizardTest {

    @Before
    fun setUp() {
        AppTest.startServer()
        AppTest.login(RuntimeEnvironment.getApplication())
    }

    @After
    fun tearDown() = AppTest.stopServer()

    @Test
    fun theContentStepSavesAnEditedCardsTextAndImage() {
        // the card as the old card list reads it before editing (cardAdmin/findPrivilegeCardDescOne)
        val card = JSON.parseObject(StubServer.store.one("card_old", "pcid", "694").toJSONString(), AddPrivilegeCardBean::class.java)
        card.mainImg = StubServer.store.one("card_old", "pcid", "694").getString("mainImg").ifEmpty { "http://127.0.0.1/main.png" }
        val step = Robolectric.buildActivity(AddPrivilegeCardContentActivity::class.java,
            Intent().putExtra("aliance_id", 1).putExtra("pubic_flag", card)).setup().get()
        assertEquals("保存", step.findViewById<Button>(R.id.nowCreatBtn).text.toString())
        step.findViewById<EditText>(R.id.etCopywriting).setText("每天一杯，限本店")
        step.findViewById<Button>(R.id.nowCreatBtn).performClick()
        AppTest.awaitUi { step.isFinishing }
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast())
        val saved = StubServer.store.one("card_old", "pcid", "694")
        assertEquals("每天一杯，限本店", saved.getString("content"))
        assertEquals(2, saved.getJSONArray("cardWord").size)
        assertEquals("http://127.0.0.1/main.png", saved.getString("mainImg"))
    }

    @Test
    fun aNewCardNeedsItsMainImage() {
        val step = Robolectric.buildActivity(AddPrivilegeCardContentActivity::class.java,
            Intent().putExtra("aliance_id", 1).putExtra("pubic_flag", AddPrivilegeCardBean())).setup().get()
        assertEquals("立即制作特权卡", step.findViewById<Button>(R.id.nowCreatBtn).text.toString())
        step.findViewById<Button>(R.id.nowCreatBtn).performClick()
        assertEquals("请上传主图", ShadowToast.getTextOfLatestToast())
    }
}
