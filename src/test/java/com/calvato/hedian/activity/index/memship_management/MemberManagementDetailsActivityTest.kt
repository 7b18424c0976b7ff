package com.calvato.hedian.activity.index.memship_management

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calvato.hedian.AppTest
import com.calvato.hedian.R
import com.calvato.mylibrary.bean.MemberBean
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MemberManagementDetailsActivityTest {

    @Before
    fun setUp() {
        AppTest.startServer()
        AppTest.login(RuntimeEnvironment.getApplication())
    }

    @After
    fun tearDown() = AppTest.stopServer()

    /** MM1: the member passed in heads the screen, above the members of its store. */
    @Test
    fun showsMemberAndStoreMembers() {
        val member = MemberBean().apply { userName = "王小明"; storeId = "1"; createTime = "2020-06-05"; countNum = "3" }
        val activity = Robolectric.buildActivity(MemberManagementDetailsActivity::class.java, Intent().putExtra("aliance_id", member)).setup().get()
        assertEquals("王小明", activity.findViewById<TextView>(R.id.tvMemName).text.toString())
        assertEquals("3", activity.findViewById<TextView>(R.id.tvMemCount).text.toString())
        AppTest.awaitUi { activity.listMember.size == 2 }
        assertEquals("赵丽", activity.listMember[1].userName)
        assertEquals(2, activity.findViewById<RecyclerView>(R.id.cvList).adapter!!.itemCount)
    }
}
