/*
 * Checks, under Robolectric against the stub server that setUp starts and logs into and tearDown
 * stops, that the member-details screen groups the seeded card purchases into day entries and
 * feeds those entries to its list.
 */
package com.calvato.hedian.activity.data

import androidx.recyclerview.widget.RecyclerView
import com.calvato.hedian.AppTest
import com.calvato.hedian.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MemberDetailsActivityTest {

    @Before
    fun setUp() {
        AppTest.startServer()
        AppTest.login(RuntimeEnvironment.getApplication())
    }

    @After
    fun tearDown() = AppTest.stopServer()

    /** The store's member card purchases, by day with the newest day first. */
    @Test
    fun listsMembersByDay() {
        val activity = Robolectric.buildActivity(MemberDetailsActivity::class.java).setup().get()
        // The list fills only after the server replies, so the test waits for both day entries
        // before reading them; the adapter count of 2 then matches day groups, not single
        // purchases, since the first day alone holds two buyers.
        AppTest.awaitUi { activity.profitList.size == 2 }
        assertEquals("2020-06-05", activity.profitList[0].dateTime)
        assertEquals(listOf("赵丽", "王小明"), activity.profitList[0].buyCardResponse!!.map { it.name })
        assertEquals("孙强", activity.profitList[1].buyCardResponse!![0].name)
        assertEquals(2, activity.findViewById<RecyclerView>(R.id.cvMemDeaList).adapter!!.itemCount)
    }
}
