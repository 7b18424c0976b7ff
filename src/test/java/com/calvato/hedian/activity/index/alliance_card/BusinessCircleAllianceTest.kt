package com.calvato.hedian.activity.index.alliance_card

import com.calvato.hedian.text
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calvato.hedian.AppTest
import com.calvato.hedian.R
import com.calvato.hedian.activity.index.privilege_card.PrivilegeCardInfoActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer

/** A8–A9: the business-circle alliance (old API), its alliance cards, and putting a privilege card into it. */
@RunWith(RobolectricTestRunner::class)
class BusinessCircleAllianceTest {

    @Before
    fun setUp() {
        AppTest.startServer()
        AppTest.login(RuntimeEnvironment.getApplication())
    }

    @After
    fun tearDown() = AppTest.stopServer()



    @Test
    fun theAllianceCountsItsStoresAndCardsAndShowsEachAllianceCard() {
        val screen = Robolectric.buildActivity(BusinessCircleAllianceActivity::class.java,
            Intent().putExtra("pubic_flag", "681")).setup().get()
        val root = screen.window.decorView
        AppTest.awaitUi { root.text(R.id.tvRuZhuCount) == "入住商家：2" }
        assertEquals("联盟卡数量：2", root.text(R.id.tvCardCount))
        screen.findViewById<View>(R.id.llThreeLay).performClick()
        assertEquals("敬请期待...", ShadowToast.getTextOfLatestToast())

        screen.findViewById<View>(R.id.llOneLay).performClick()
        val cards = shadowOf(screen).nextStartedActivity
        assertEquals("681", cards.getStringExtra("pubic_flag"))
        val list = Robolectric.buildActivity(MyUnionCardListActivity::class.java, cards).setup().get()
        val rows = list.findViewById<RecyclerView>(R.id.rcListView)
        AppTest.awaitUi { rows.adapter!!.itemCount == 2 }
        AppTest.laidOutRow(rows, 0).findViewById<Button>(R.id.seeDeaBtn).performClick()
        val detail = Robolectric.buildActivity(AlianceCardInfoActivity::class.java, shadowOf(list).nextStartedActivity).setup().get()
        val stores = detail.findViewById<RecyclerView>(R.id.rvList)
        AppTest.awaitUi { stores.adapter!!.itemCount == 2 }
        assertEquals("人民路联盟卡", detail.window.decorView.text(R.id.tvCardName))
        assertEquals("剩余：2次", AppTest.laidOutRow(stores, 1).text(R.id.tvSurplusCount))
    }

    @Test
    fun aCardNotYetInTheAllianceJoinsAtASettlePrice() {
        val list = Robolectric.buildActivity(MyPrivilegeCardListActivity::class.java,
            Intent().putExtra("pubic_flag", "681")).setup().get()
        val rows = list.findViewById<RecyclerView>(R.id.rcListView)
        AppTest.awaitUi { rows.adapter!!.itemCount == 2 }
        assertEquals(View.GONE, AppTest.laidOutRow(rows, 1).findViewById<Button>(R.id.cardBtn).visibility)

        AppTest.laidOutRow(rows, 0).findViewById<Button>(R.id.seeDeaBtn).performClick()
        val info = Robolectric.buildActivity(PrivilegeCardInfoActivity::class.java, shadowOf(list).nextStartedActivity).setup().get()
        val words = info.findViewById<RecyclerView>(R.id.rvTextList)
        AppTest.awaitUi { words.adapter!!.itemCount == 2 }
        assertEquals("奶茶月卡", info.window.decorView.text(R.id.tvCardName))

        AppTest.laidOutRow(rows, 0).findViewById<Button>(R.id.cardBtn).performClick()
        val join = Robolectric.buildActivity(JoinUnionActivity::class.java, shadowOf(list).nextStartedActivity).setup().get()
        assertEquals("奶茶月卡", join.window.decorView.text(R.id.tvCardName))
        join.findViewById<Button>(R.id.submitApplyBtn).performClick()
        assertEquals("联盟结算价不能为空", ShadowToast.getTextOfLatestToast())
        join.findViewById<EditText>(R.id.etPrice).setText("40")
        join.findViewById<Switch>(R.id.privilegeCardSwitch).isChecked = true
        join.findViewById<Button>(R.id.submitApplyBtn).performClick()
        AppTest.awaitUi { join.isFinishing }
        assertEquals("加盟成功", ShadowToast.getTextOfLatestToast())
        val joined = StubServer.store.one("alliance_join", "pcid", "694")
        assertEquals("40", joined.getString("setPrice"))
        assertEquals("2", joined.getString("exclusive"))

        // the same card a second time is refused by the alliance
        val again = Robolectric.buildActivity(JoinUnionActivity::class.java, join.intent).setup().get()
        again.findViewById<EditText>(R.id.etPrice).setText("40")
        again.findViewById<Button>(R.id.submitApplyBtn).performClick()
        AppTest.awaitUi { ShadowToast.getTextOfLatestToast() == "该特权卡已加入联盟" }
    }
}
