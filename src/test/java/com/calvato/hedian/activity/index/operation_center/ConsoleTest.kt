package com.calvato.hedian.activity.index.operation_center

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.calvato.dianfengshan.FlagDwonStoreAdapter
import com.calvato.hedian.AppTest
import com.calvato.hedian.LeaderTest
import com.calvato.hedian.R
import com.calvato.hedian.click
import com.calvato.hedian.text
import com.calvato.hedian.activity.business.BusinessDistrictActivity
import com.calvato.mylibrary.MyParms
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.time.LocalDate
import java.time.temporal.ChronoUnit
import stubserver.StubServer

/** The leader's data centre, the stores under the leader and the leagues the leader runs. */
@RunWith(RobolectricTestRunner::class)
class ConsoleTest {
    @Before
    fun setUp() {
        AppTest.startServer()
        LeaderTest.leader(RuntimeEnvironment.getApplication())
    }

    @After
    fun tearDown() = AppTest.stopServer()

    /** The dashboard counts the stores and leagues under the leader and sums the commission. */
    @Test
    fun dataCentreFigures() {
        val activity = Robolectric.buildActivity(DataAnalysisActivity::class.java).setup().get()
        AppTest.awaitUi { activity.text(R.id.tvStoreCount) == "2" }
        assertEquals("2", activity.text(R.id.tvUnionCount))
        assertEquals("620.0", activity.text(R.id.tvProfitCount))
        activity.click(R.id.llUnionLay)
        val next = LeaderTest.started(activity)
        assertEquals(AllianceListActivity::class.java.name, next.component!!.className)
        assertEquals(2, next.getIntExtra("aliance_id", 0))
    }

    /** An unopened store under the leader is opened directly; an opened one gets a renewal reminder, warned of within 30 days; a store without a type shows nothing. */
    @Test
    fun openAndRemindStoresUnderMe() {
        val activity = Robolectric.buildActivity(FlagDownStoreActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rvList)
        AppTest.awaitUi { list.adapter!!.itemCount == 2 }
        AppTest.laidOutRow(list, 0).click(R.id.cardBtn)
        AppTest.awaitUi { AppTest.laidOutRow(list, 0).text(R.id.cardBtn) == "提醒续费" }
        assertEquals("0", StubServer.store.one("store", "id", 4).getString("status"))
        AppTest.laidOutRow(list, 0).click(R.id.cardBtn)
        AppTest.awaitUi { LeaderTest.toast() == "提醒续费成功" }
        assertNotNull(StubServer.store.one("renewal_reminder", "phone", "13600000001"))

        // the renewal tip counts days, also across a month end
        val holder = list.findViewHolderForAdapterPosition(0) as FlagDwonStoreAdapter.ViewHolder
        val firstOfNextMonth = LocalDate.now().withDayOfMonth(1).plusMonths(1)
        activity.listItsStoreBean[0].dateTime = "$firstOfNextMonth 00:00:00"
        activity.flagDwonStoreAdapter!!.onBindViewHolder(holder, 0)
        val soon = ChronoUnit.DAYS.between(LocalDate.now(), firstOfNextMonth) < 30
        assertEquals(if (soon) View.VISIBLE else View.GONE, holder.tvTipRenew!!.visibility)

        // a store without a type, bound to a holder that showed another store, shows none of it
        activity.listItsStoreBean[1].storeType = null
        activity.flagDwonStoreAdapter!!.onBindViewHolder(holder, 1)
        assertEquals(View.GONE, holder.rlContentLay!!.visibility)
    }

    /** My leagues with their totals; creating one carries the commission rate, a row opens its hub. */
    @Test
    fun listMyLeagues() {
        val activity = Robolectric.buildActivity(AllianceListActivity::class.java, Intent().putExtra("aliance_id", 2)).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rvUnionList)
        AppTest.awaitUi { list.adapter!!.itemCount == 2 }
        assertEquals("2", activity.text(R.id.tvSqCount))
        assertEquals("¥257.00", activity.text(R.id.tvSaleMoney))
        activity.click(R.id.tvCreat)
        val create = LeaderTest.started(activity)
        assertEquals(FederationSettingsActivity::class.java.name, create.component!!.className)
        assertEquals(0.1, create.getDoubleExtra("pubic_other_flag", 0.0), 1e-9)
        AppTest.laidOutRow(list, 1).click(R.id.oneBtn)
        val hub = LeaderTest.started(activity)
        assertEquals(SeeAllianceActivity::class.java.name, hub.component!!.className)
        assertEquals(101, hub.getIntExtra("pubic_flag", 0))
    }

    /** Until the statistics have come, there is no commission rate and creating is refused. */
    @Test
    fun createRefusedBeforeTheRateArrives() {
        StubServer.store.update("buser", 2, com.alibaba.fastjson.JSONObject().fluentPut("commissionRate", 0))
        val activity = Robolectric.buildActivity(AllianceListActivity::class.java).setup().get()
        AppTest.settle()
        activity.click(R.id.tvCreat)
        assertEquals("创建失败，请稍后重试", LeaderTest.toast())
    }

    /** The hub shows the league's totals and leads to its parts. */
    @Test
    fun leagueHub() {
        val intent = Intent().putExtra("pubic_flag", 101).putExtra("pubic_other_flag", 0.1).putExtra("pubic_other_params", "2")
        val activity = Robolectric.buildActivity(SeeAllianceActivity::class.java, intent).setup().get()
        AppTest.awaitUi { activity.text(R.id.tvSqCount) == "店铺数：2" }
        assertEquals("卡券数：4", activity.text(R.id.tvKqCount))
        assertEquals("顾客数：2", activity.text(R.id.tvGkCount))
        assertEquals("佣金收益：¥52.00", activity.text(R.id.tvYjCount))
        assertEquals("2", activity.text(R.id.tvNum))
        activity.click(R.id.llSqddLay)
        val orders = LeaderTest.started(activity)
        assertEquals(BusinessDistrictOrderActivity::class.java.name, orders.component!!.className)
        assertEquals(101, orders.getIntExtra("pubic_flag", 0))
        activity.click(R.id.llGysqLay)
        assertEquals(BusinessDistrictActivity::class.java.name, LeaderTest.started(activity).component!!.className)
    }

    /** The supply-circle leader role is ordered at its price and left unpaid. */
    @Test
    fun ordersTheSupplyCircleRole() {
        val activity = Robolectric.buildActivity(BusinessDistrictActivity::class.java).setup().get()
        AppTest.settle()
        activity.click(R.id.applyUnionBtn)
        AppTest.awaitUi { StubServer.store.one("pay_order", "kind", "mengzhu") != null }
        val order = StubServer.store.one("pay_order", "kind", "mengzhu")
        assertEquals("2", order.getString("userType"))
        assertEquals(998.0, order.getDoubleValue("amount"), 0.0)
        assertEquals(4, MyParms.IS_UNION)
    }
}
