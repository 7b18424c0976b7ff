package com.calvato.hedian.activity.index.privilege_card

import com.calvato.hedian.text
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.calvato.hedian.AppTest
import com.calvato.hedian.R
import com.calvato.hedian.activity.index.alliance_card.StoreAllianceActivity
import com.calvato.mylibrary.bean.AddPrivilegeCardBean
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.Req
import stubserver.StubServer

/** Q1: the old privilege-card management: the store's switch, taking a card down, deleting, editing, card keys. */
@RunWith(RobolectricTestRunner::class)
class SetPrivilegeCardTest {

    @Before
    fun setUp() {
        AppTest.startServer()
        AppTest.login(RuntimeEnvironment.getApplication())
    }

    @After
    fun tearDown() = AppTest.stopServer()


    @Test
    fun theStoreSwitchesCardsOnAndTakesDownAndDeletesACard() {
        val screen = Robolectric.buildActivity(SetPrivilegeCardActivity::class.java).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.rvCardList)
        AppTest.awaitUi { list.adapter!!.itemCount == 2 }
        val switch = screen.findViewById<Switch>(R.id.privilegeCardSwitch)
        assertEquals(false, switch.isChecked)
        assertEquals("奶茶月卡", AppTest.row(list, 0).text(R.id.tvCardName))
        assertEquals("使用有效期：2026-12-01-2027-02-28", AppTest.row(list, 1).text(R.id.tvCardTime))

        switch.performClick()
        AppTest.awaitUi { ShadowToast.getTextOfLatestToast() == "开启成功" }
        assertEquals("1", StubServer.store.one("store", "id", 1).getString("privilegeStatus"))

        val onSale = AppTest.row(list, 0)
        assertEquals("下架", onSale.text(R.id.cardThreeBtn))
        onSale.findViewById<Button>(R.id.cardThreeBtn).performClick()
        AppTest.awaitUi { ShadowToast.getTextOfLatestToast() == "下架成功" }
        assertEquals("2", StubServer.store.one("card_old", "pcid", "694").getString("status"))
        val down = AppTest.row(list, 0)
        assertEquals("上架", down.text(R.id.cardThreeBtn))
        assertEquals("删除", down.text(R.id.cardTwoBtn))

        down.findViewById<Button>(R.id.cardTwoBtn).performClick()
        AppTest.awaitUi { ShadowToast.getTextOfLatestToast() == "删除成功" }
        assertEquals(1, list.adapter!!.itemCount)
        assertNull(StubServer.store.one("card_old", "pcid", "694"))
        assertEquals("甜品季卡", AppTest.row(list, 0).text(R.id.tvCardName))
    }

    @Test
    fun cardKeysNeedACountAndAreCopiedAndACardOpensItsDetailAllianceAndEditing() {
        val controller = Robolectric.buildActivity(SetPrivilegeCardActivity::class.java).setup()
        val screen = controller.get()
        val list = screen.findViewById<RecyclerView>(R.id.rvCardList)
        AppTest.awaitUi { list.adapter!!.itemCount == 2 }

        AppTest.row(list, 1).findViewById<Button>(R.id.cardTwoBtn).performClick()
        val count = ShadowDialog.getLatestDialog()
        count.findViewById<Button>(R.id.sureBtn).performClick()
        assertEquals("请输入生成数量", ShadowToast.getTextOfLatestToast())
        count.findViewById<EditText>(R.id.etNumber).setText("2")
        count.findViewById<Button>(R.id.sureBtn).performClick()
        AppTest.awaitUi { ShadowToast.getTextOfLatestToast() == "卡密生成成功" }
        val keys = StubServer.store.find("cdkey", Req.of("cardId", "695"), "cardId").map { it.getString("cdkey") }
        assertEquals(2, keys.size)
        val shown = ShadowDialog.getLatestDialog()
        assertEquals(keys.joinToString("\n"), shown.findViewById<TextView>(R.id.tvCardMi).text.toString())
        shown.findViewById<Button>(R.id.sureUseBtn).performClick()
        val clipboard = screen.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals(keys.joinToString("\n"), clipboard.primaryClip!!.getItemAt(0).text.toString())

        AppTest.row(list, 1).findViewById<Button>(R.id.seeDeaBtn).performClick()
        val detail = shadowOf(screen).nextStartedActivity
        assertEquals(PrivilegeCardInfoActivity::class.java.name, detail.component!!.className)
        assertEquals("695", detail.getStringExtra("pubic_flag"))
        AppTest.row(list, 1).findViewById<Button>(R.id.cardOneBtn).performClick()
        assertEquals(StoreAllianceActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)

        // taken down elsewhere: the list is read again when the screen comes back
        StubServer.store.update("card_old", 695, JSONObject().fluentPut("status", "2"))
        controller.pause().resume()
        AppTest.awaitUi { AppTest.row(list, 1).text(R.id.cardOneBtn) == "编辑" }
        AppTest.row(list, 1).findViewById<Button>(R.id.cardOneBtn).performClick()
        AppTest.awaitUi { shadowOf(screen).peekNextStartedActivity() != null }
        val edit = shadowOf(screen).nextStartedActivity
        assertEquals(AddPrivilegeCardActivity::class.java.name, edit.component!!.className)
        assertEquals("甜品季卡", (edit.getSerializableExtra("pubic_flag") as AddPrivilegeCardBean).name)
    }
}
