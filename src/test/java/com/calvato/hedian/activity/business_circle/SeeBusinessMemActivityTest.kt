/*
 * Checks a business centre's member list: the user logs in as LeaderTest.CENTRE, the page loads
 * counts and one row per tab, and tapping a row either grants a store or walks through to the
 * store's details. Screens reached by navigation are built from the Intent the previous screen
 * started, so each hop keeps the real extras.
 */
package com.calvato.hedian.activity.business_circle

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.calvato.hedian.AppTest
import com.calvato.hedian.LeaderTest
import com.calvato.hedian.R
import com.calvato.hedian.click
import com.calvato.hedian.text
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
class SeeBusinessMemActivityTest {
    @Before
    fun setUp() {
        AppTest.startServer()
        AppTest.login(RuntimeEnvironment.getApplication(), LeaderTest.CENTRE)
    }

    @After
    fun tearDown() = AppTest.stopServer()

    /** The centre's members; one without a store is given an experience store. */
    @Test
    fun giveAMemberAnExperienceStore() {
        val activity = Robolectric.buildActivity(SeeBusinessMemActivity::class.java).setup().get()
        // tvCount and tvMemCount load as 2 and 3, and the default tab lists one member who has no
        // store.
        AppTest.awaitUi { activity.text(R.id.tvCount) == "2" }
        assertEquals("3", activity.text(R.id.tvMemCount))
        val list = activity.findViewById<RecyclerView>(R.id.rvList)
        AppTest.awaitUi { list.adapter!!.itemCount == 1 }
        // Tapping that member grants an experience store without leaving the page; the new store
        // row for buserId 6 has type "2".
        AppTest.laidOutRow(list, 0).click(R.id.rLLay)
        AppTest.awaitUi { LeaderTest.toast() == "送TA一个体验店成功" }
        assertEquals("2", StubServer.store.one("store", "buserId", 6).getString("type"))
    }

    /** A member with a store shows it; the store's page shows its details. */
    @Test
    fun aMembersStore() {
        val activity = Robolectric.buildActivity(SeeBusinessMemActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rvList)
        AppTest.awaitUi { activity.text(R.id.tvCount) == "2" && list.adapter!!.itemCount == 1 }
        // Both tabs hold one row, so the wait checks the name as well as the count to be sure the
        // rbBusiness tab has really reloaded.
        activity.click(R.id.rbBusiness)
        AppTest.awaitUi { list.adapter!!.itemCount == 1 && AppTest.laidOutRow(list, 0).findViewById<android.widget.TextView>(R.id.tvName).text == "周店主" }
        AppTest.laidOutRow(list, 0).click(R.id.rLLay)
        // The details screen lists the member's stores, and tapping one opens
        // BusinessStoreInfoActivity with its address and service phone.
        val details = Robolectric.buildActivity(SeeBusinessMemDeatilsActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        val stores = details.findViewById<RecyclerView>(R.id.rvOneList)
        AppTest.awaitUi { stores.adapter!!.itemCount == 1 }
        AppTest.laidOutRow(stores, 0).click(R.id.llLay)
        val info = Robolectric.buildActivity(BusinessStoreInfoActivity::class.java, shadowOf(details).nextStartedActivity).setup().get()
        AppTest.awaitUi { info.text(R.id.tvAddrInfo) == "东街 9 号" }
        assertEquals("0571-88880007", info.text(R.id.tvServicePhone))
    }
}
