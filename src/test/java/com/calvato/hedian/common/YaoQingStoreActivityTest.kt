package com.calvato.hedian.common

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calvato.hedian.AppTest
import com.calvato.hedian.R
import com.calvato.hedian.activity.profit.WalletActivity
import com.calvato.hedian.click
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The invitation poster (its QR code reads the invite code) shared with a WeChat friend, the merchants invited and the commission to withdraw. */
@RunWith(RobolectricTestRunner::class)
class YaoQingStoreActivityTest {

    @Before
    fun setUp() {
        AppTest.startServer()
        AppTest.login(RuntimeEnvironment.getApplication())
    }

    @After
    fun tearDown() = AppTest.stopServer()

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun showsTheInviteCodeTheInvitedAndTheCommission() {
        val poster = Robolectric.buildActivity(YaoQingStoreActivity::class.java).setup().get()
        AppTest.awaitUi { poster.findViewById<TextView>(R.id.tvMa).text == "HD800138" }
        AppTest.awaitUi { AppTest.qrIn(poster.findViewById(R.id.flYaoContentLay)) == "HD800138" }
        poster.click(R.id.yaoBtn)
        ShadowDialog.getLatestDialog().click(R.id.ivOne)
        assertEquals("请稍后", ShadowToast.getTextOfLatestToast())
        poster.click(R.id.recordBtn)

        val records = Robolectric.buildActivity(InvitationRecordActivity::class.java, shadowOf(poster).nextStartedActivity).setup().get()
        val list = records.findViewById<RecyclerView>(R.id.rvList)
        AppTest.awaitUi { list.adapter!!.itemCount == 2 && records.findViewById<TextView>(R.id.tvCumulativeMoney).text.isNotEmpty() }
        assertEquals("¥100.0", records.findViewById<TextView>(R.id.tvCumulativeMoney).text.toString())
        assertEquals("¥50.0", records.findViewById<TextView>(R.id.tvMentioningMoney).text.toString())

        records.click(R.id.tvMentioning)
        val wallet = shadowOf(records).nextStartedActivity
        assertEquals(WalletActivity::class.java.name, wallet.component!!.className)
        assertEquals(2, wallet.getIntExtra("aliance_id", 0))
    }
    /** The commission tab, tapped once the invited list is in, lists the commission newest first. */
    @Test
    fun theCommissionTabListsTheCommissionNewestFirst() {
        val started = Robolectric.buildActivity(InvitationRecordActivity::class.java).create().start()
        val list = started.get().findViewById<RecyclerView>(R.id.rvList)
        // the invited are asked for three times (RadioGroup.check in initData fires the listener twice,
        // and the commission figures' answer asks again); the commission tab is tapped once all have
        // answered, so a late one can't overwrite it
        val answers = AppTest.answersTo(list)
        val records = started.postCreate(null).resume().visible().get()
        AppTest.awaitUi { answers() == 3 }
        assertEquals(2, list.adapter!!.itemCount)
        assertEquals("¥100.0", records.findViewById<TextView>(R.id.tvCumulativeMoney).text.toString())
        records.click(R.id.rbCommission)
        AppTest.awaitUi { list.adapter!!.itemCount == 3 }
        val row = AppTest.laidOutRow(list, 0)
        assertEquals("陈老板续费", row.findViewById<TextView>(R.id.tvName).text.toString())
        assertEquals("+50.0", row.findViewById<TextView>(R.id.tvMoney).text.toString())
    }
}
