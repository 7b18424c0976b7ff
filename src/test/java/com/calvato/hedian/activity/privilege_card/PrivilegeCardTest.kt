/*
 * Tests the privilege-card screens against the data the server holds: the overview and its sales,
 * the full sales list, the card list's status buttons, editing and creating a card, card keys and
 * buyers. Each test logs in, builds its screen, waits with AppTest.awaitUi for lists or fields to
 * load, then taps and checks either the Intent that was queued or the change in StubServer.store.
 * Card 631 is the one most of the tests use, handed in under the pubic_flag extra as a String.
 * Several tests rely on the same seeded records, such as two cards, two sales and two keys for
 * card 631.
 */
package com.calvato.hedian.activity.privilege_card

import com.calvato.hedian.click
import com.calvato.hedian.text
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calvato.hedian.AppTest
import com.calvato.hedian.R
import com.calvato.hedian.common.CreatePosterActivity
import com.google.android.material.tabs.TabLayout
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
import stubserver.StubServer

/** The privilege-card overview, its sales, the card list with its status buttons, editing a card, card keys and buyers. */
@RunWith(RobolectricTestRunner::class)
class PrivilegeCardTest {

    @Before
    fun setUp() {
        AppTest.startServer()
        AppTest.login(RuntimeEnvironment.getApplication())
    }

    @After
    fun tearDown() = AppTest.stopServer()



    @Test
    fun overviewCountsSalesAndUsesAndLeadsToPosterSalesAndCards() {
        // The activity is named as it is declared.
        val screen = Robolectric.buildActivity(PrivilegeCardAInfoctivity::class.java).setup().get()
        val sales = screen.findViewById<RecyclerView>(R.id.rvMemList)
        AppTest.awaitUi { sales.adapter!!.itemCount == 2 }
        val root = screen.window.decorView
        // These figures come from the loaded data: two sales totalling ¥198.00 and one use.
        assertEquals("2", root.text(R.id.tvAddCount))
        assertEquals("¥198.00", root.text(R.id.tvForwardCount))
        assertEquals("1", root.text(R.id.tvUseCount))
        assertEquals("查看我的特权卡", root.text(R.id.seMyCard))

        // songBtn is tapped before createPosterBtn, and only the poster start is checked.
        screen.click(R.id.songBtn)
        screen.click(R.id.createPosterBtn)
        // nextStartedActivity takes one start off the queue, so each later read sees only the
        // start made by the tap just before it.
        val poster = shadowOf(screen).nextStartedActivity
        assertEquals(CreatePosterActivity::class.java.name, poster.component!!.className)
        // Here pubic_flag is an Int extra, unlike the String "631" the other screens get;
        // getIntExtra would return the default 0 if it had been put as a String.
        assertEquals(1, poster.getIntExtra("pubic_flag", 0))
        screen.click(R.id.seeAllMem)
        assertEquals(SaleListAllActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        screen.click(R.id.seMyCard)
        assertEquals(SeePrivilegeCardActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
    }

    @Test
    fun allSalesListsTheStoresOrders() {
        val screen = Robolectric.buildActivity(SaleListAllActivity::class.java).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.rvAllList)
        AppTest.awaitUi { list.adapter!!.itemCount == 2 }
        assertEquals("李四", AppTest.laidOutRow(list, 0).text(R.id.tvName))
    }

    @Test
    fun myCardsTakeDownDeleteAndOpenTheirKeys() {
        val screen = Robolectric.buildActivity(SeePrivilegeCardActivity::class.java).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.rvList)
        // Two cards come back, ids 631 and 632, and the first row is listed as on sale.
        AppTest.awaitUi { list.adapter!!.itemCount == 2 }
        assertEquals("已上架", AppTest.laidOutRow(list, 0).text(R.id.tvCardStatus))
        assertEquals("已售数量：2", AppTest.laidOutRow(list, 0).text(R.id.tvYsCount))

        AppTest.laidOutRow(list, 0).click(R.id.generateLineBtn)
        val keys = shadowOf(screen).nextStartedActivity
        assertEquals(GenerateCarmiActivity::class.java.name, keys.component!!.className)
        // The keys screen receives the card's id as the String "631".
        assertEquals("631", keys.getStringExtra("pubic_flag"))

        AppTest.laidOutRow(list, 0).click(R.id.downLineBtn)
        // Taking the card down sets its status to 3 on the server, and only after that does the
        // row refresh to show it as not on sale.
        AppTest.awaitUi { StubServer.store.one("privilege_card", "id", 631).getIntValue("status") == 3 }
        AppTest.awaitUi { AppTest.laidOutRow(list, 0).text(R.id.tvCardStatus) == "未上架" }
        // Deleting the second row removes card 632 from both the list and the server.
        AppTest.laidOutRow(list, 1).click(R.id.delDownBtn)
        AppTest.awaitUi { list.adapter!!.itemCount == 1 }
        assertNull(StubServer.store.one("privilege_card", "id", 632))
    }

    @Test
    fun editingACardKeepsTheSettlePriceBelowTheRetailPrice() {
        // Passing pubic_flag puts the form into edit mode for card 631; the wait on the name makes
        // sure the fields are loaded before they are changed.
        val form = Robolectric.buildActivity(AddPrivilegeCardActivity::class.java,
            Intent().putExtra("pubic_flag", "631")).setup().get()
        val name = form.findViewById<EditText>(R.id.etCardName)
        AppTest.awaitUi { name.text.toString() == "盒店尊享卡" }
        name.setText("盒店至尊卡")
        // A settle price of 120 is refused and 85 is accepted, so card 631's retail price is at
        // least 85 and below 120.
        form.findViewById<EditText>(R.id.etPlatformPrice).setText("120")
        form.click(R.id.creatBtn)
        assertEquals("平台结算价不能高于活动零售价", ShadowToast.getTextOfLatestToast())
        form.findViewById<EditText>(R.id.etPlatformPrice).setText("85")
        form.click(R.id.creatBtn)
        AppTest.awaitUi { form.isFinishing }
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast())
        val card = StubServer.store.one("privilege_card", "id", 631)
        assertEquals("盒店至尊卡", card.getString("cardName"))
        // The saved settle price is the accepted 85.
        assertEquals(85.0, card.getDoubleValue("settlePrice"), 0.0)
    }

    @Test
    fun aNewCardNeedsItsMainImageFirst() {
        val form = Robolectric.buildActivity(AddPrivilegeCardActivity::class.java).setup().get()
        // A new card with no main image is refused before any other field is checked.
        form.click(R.id.creatBtn)
        assertEquals("请上传特权卡主图", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun cardKeysAreCountedCopiedAndGenerated() {
        val screen = Robolectric.buildActivity(GenerateCarmiActivity::class.java,
            Intent().putExtra("pubic_flag", "631")).setup().get()
        val tabs = screen.findViewById<TabLayout>(R.id.tabLay)
        val list = screen.findViewById<RecyclerView>(R.id.rvList)
        // Waits for the three tabs and the two keys; the tab labels carry counts, and one of the
        // keys is unused.
        AppTest.awaitUi { tabs.tabCount == 3 && list.adapter!!.itemCount == 2 }
        assertEquals("未使用(1)", tabs.getTabAt(1)!!.text.toString())

        screen.click(R.id.copyBtn)
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast())
        val clip = (screen.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        // The copied key is followed by a comma.
        assertEquals("100120023003,", clip.getItemAt(0).text.toString())

        screen.click(R.id.creatBtn)
        // The generate button opens a dialog, and the test taps inside the latest one shown.
        val dialog = ShadowDialog.getLatestDialog()
        dialog.click(R.id.sureBtn)
        // An empty count is refused and the dialog stays open for the retry.
        assertEquals("请输入生成数量", ShadowToast.getTextOfLatestToast())
        dialog.findViewById<EditText>(R.id.etNumber).setText("3")
        dialog.click(R.id.sureBtn)
        // Generating 3 keys raises all from 2 to 5 and unused from 1 to 4.
        AppTest.awaitUi { tabs.getTabAt(0)!!.text.toString() == "全部(5)" }
        assertEquals("未使用(4)", tabs.getTabAt(1)!!.text.toString())
    }

    @Test
    fun buyersSharersAndVerificationsEachHaveATab() {
        val screen = Robolectric.buildActivity(SeePurcharseCouponActivity::class.java,
            Intent().putExtra("pubic_flag", "631")).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.rvList)
        // Tab 0 shows two buyers; selecting another tab reloads the same list.
        AppTest.awaitUi { list.adapter!!.itemCount == 2 }
        val tabs = screen.findViewById<TabLayout>(R.id.tabLay)
        tabs.getTabAt(1)!!.select()
        AppTest.awaitUi { list.adapter!!.itemCount == 1 }
        // Tab 1 lists one sharer, shown by phone.
        assertEquals("13900000001", AppTest.laidOutRow(list, 0).text(R.id.tvPhone))
        tabs.getTabAt(2)!!.select()
        // Tab 2 lists one verification, so the wait checks the name too, because a size of 1 alone
        // would still match the previous tab.
        AppTest.awaitUi { list.adapter!!.itemCount == 1 && AppTest.laidOutRow(list, 0).text(R.id.tvName) == "张三" }
    }
}
