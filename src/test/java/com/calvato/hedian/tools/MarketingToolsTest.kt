/*
 * Robolectric tests of the member-fission and coupon marketing screens, run against a stub server
 * that is started and logged into before each test and stopped after it. They cover the fission
 * dashboard and its full member list, and the code-marketing order list opened with the same
 * extras the dashboard sends. They also cover the coupon chooser, fed a coupon first created
 * through the coupon form, adding and editing grades, and the fission settings. Screens that
 * another screen starts are built from the intent captured with shadowOf. Results for
 * startActivityForResult are handed back by hand with receiveResult. Changes are checked both on
 * screen and in StubServer.store.
 */
package com.calvato.hedian.tools

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calvato.hedian.AppTest
import com.calvato.hedian.R
import com.calvato.hedian.activity.coupon.CreatCouponActivity
import com.calvato.hedian.click
import com.calvato.hedian.common.AllListActivity
import com.calvato.hedian.common.ChooseTermOfValidityActiviity
import com.calvato.mylibrary.bean.CodeMarketingBean
import com.calvato.mylibrary.bean.MemberBean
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
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
class MarketingToolsTest {

    @Before
    fun setUp() {
        // The server must be running before the login, and tearDown stops it after every test.
        AppTest.startServer()
        AppTest.login(RuntimeEnvironment.getApplication())
    }

    @After
    fun tearDown() = AppTest.stopServer()


    /** The fission figures counted from the records, the grade system, the newest members and all members. */
    @Test
    fun showsTheFissionDashboard() {
        val activity = Robolectric.buildActivity(MemberFissionActivity::class.java).setup().get()
        // Three members load. The counts below come from records the server already holds, since
        // this test seeds nothing.
        AppTest.awaitUi { activity.listMember.size == 3 }
        assertEquals("3", activity.findViewById<TextView>(R.id.tvAddCount).text.toString())
        assertEquals("1", activity.findViewById<TextView>(R.id.tvForwardCount).text.toString())
        assertEquals("1", activity.findViewById<TextView>(R.id.tvUseCount).text.toString())
        val grades = activity.findViewById<RecyclerView>(R.id.rvSystemList)
        assertEquals(1, grades.adapter!!.itemCount)
        // The single grade row shows its coupon rule in tvThree.
        assertEquals("每月1号自动发券", AppTest.laidOutRow(grades, 0).findViewById<TextView>(R.id.tvThree).text.toString())
        assertEquals("陈晨", activity.listMember[0].userName)

        activity.click(R.id.seeAllMem)
        // The list is built from the intent the dashboard started, so it gets whatever extras the
        // dashboard chose.
        val all = Robolectric.buildActivity(AllListActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        AppTest.awaitUi { all.listDan.size == 3 }
        // listDan holds members here but orders in the next test, so each entry is cast to the
        // bean the extras lead to.
        assertEquals(listOf("陈晨", "赵丽", "王小明"), all.listDan.map { (it as MemberBean).userName })
    }

    /** All code-marketing orders, as the code-marketing screen opens them. */
    @Test
    fun listsAllCodeMarketingOrders() {
        val intent = Intent(RuntimeEnvironment.getApplication(), AllListActivity::class.java)
            .putExtra("aliance_id", 3).putExtra("pubic_flag", 2)
        val all = Robolectric.buildActivity(AllListActivity::class.java, intent).setup().get()
        AppTest.awaitUi { all.listDan.size == 2 }
        // The first of the two existing orders has payAmount 23.5. The delta of 0.0 demands an
        // exact double.
        assertEquals(23.5, (all.listDan[0] as CodeMarketingBean).payAmount, 0.0)
    }

    /** The coupons a scan gives, the store's own (one made on the coupon-creation screen too); the saved ones come ticked, at least one must stay chosen. */
    @Test
    fun choosesTheCouponsAScanGives() {
        val creat = Robolectric.buildActivity(CreatCouponActivity::class.java, Intent()).setup().get()
        // btnPrice picks the reduction kind. The fields describe 20 off a purchase of 100, 50
        // coupons, a validity of 15 and a usage note.
        creat.findViewById<RadioGroup>(R.id.rgChoose).check(R.id.btnPrice)
        for ((id, value) in listOf(R.id.etActTitle to "满百减二十", R.id.etOnePrice to "20", R.id.etTwoPrice to "100",
                R.id.etCouponCount to "50", R.id.etRange to "饮品", R.id.etTime to "15", R.id.etActivity to "周末可用")) {
            creat.findViewById<EditText>(id).setText(value)
        }
        creat.click(R.id.submitBtn)
        AppTest.awaitUi { creat.isFinishing }
        // The new coupon's id is only known after the server stores it, so it is looked up by its
        // title.
        val made = StubServer.store.one("coupons", "exerciseTitle", "满百减二十").getString("id")

        StubServer.store.add("marketing_coupon", com.alibaba.fastjson.JSONObject().fluentPut("storeId", "1").fluentPut("couponId", "101"))
        // The chosen ids are passed as a JSON array string, in the same form the settings screen
        // sends.
        val intent = Intent(RuntimeEnvironment.getApplication(), ChooseCouponActivity::class.java).putExtra("pubic_flag", "[\"101\"]")
        val activity = Robolectric.buildActivity(ChooseCouponActivity::class.java, intent).setup().get()
        AppTest.awaitUi { activity.listDan.size == 2 }
        // Both of the store's coupons load, and only the id present in the passed array is ticked.
        assertEquals(listOf("101", made), activity.listDan.map { it.couponId })
        assertEquals(listOf(true, false), activity.listDan.map { it.isChoose })
        val list = activity.findViewById<RecyclerView>(R.id.rvAllList)

        // Unticking the only chosen coupon leaves none, so the save is refused with a toast and
        // nothing is sent.
        AppTest.laidOutRow(list, 0).click(R.id.chooseTwoBtn)
        activity.click(R.id.saveBtn)
        assertEquals("至少选择一个卡", ShadowToast.getTextOfLatestToast())

        AppTest.laidOutRow(list, 1).click(R.id.chooseOneBtn)
        activity.click(R.id.saveBtn)
        AppTest.awaitUi { activity.isFinishing }
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast())
        // Saving replaces the store's chosen coupons: the unticked one is removed and the newly
        // ticked one is stored under storeId "1".
        assertNull(StubServer.store.one("marketing_coupon", "couponId", "101"))
        assertEquals("1", StubServer.store.one("marketing_coupon", "couponId", made).getString("storeId"))
    }

    /** A second grade needs a name and a condition, and is added with its coupon benefits; an existing grade is edited. */
    @Test
    fun addsAndEditsGrades() {
        val activity = Robolectric.buildActivity(SetUpActivitiesActivity::class.java).setup().get()
        val grades = activity.findViewById<RecyclerView>(R.id.rvGradeList)
        // One grade exists before anything is added.
        AppTest.awaitUi { grades.adapter!!.itemCount == 1 }

        activity.click(R.id.addGradeBtn)
        val add = Robolectric.buildActivity(EditGradeActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        // The checks run in order: name first, then condition. Each refusal is only a toast, and
        // the screen stays open.
        add.click(R.id.saveEditBtn)
        assertEquals("请输入等级名称", ShadowToast.getTextOfLatestToast())
        add.findViewById<EditText>(R.id.etGradeName).setText("黄金会员")
        add.click(R.id.saveEditBtn)
        assertEquals("请设置等级条件", ShadowToast.getTextOfLatestToast())
        add.findViewById<EditText>(R.id.etGrade).setText("5")
        add.click(R.id.rbEquityTwo)
        add.findViewById<EditText>(R.id.etEquityOne).setText("8")
        add.findViewById<EditText>(R.id.etEquityTwo).setText("2")
        add.findViewById<EditText>(R.id.etEquityThree).setText("全店通用")
        add.click(R.id.saveEditBtn)
        AppTest.awaitUi { add.isFinishing }
        assertEquals("添加等级成功", ShadowToast.getTextOfLatestToast())
        val gold = StubServer.store.one("store_grade", "name", "黄金会员")
        // The new grade gets number 2, after the existing grade. The condition and the first two
        // benefit fields are stored as typed, and typeOne is 1 with rbEquityTwo picked.
        assertEquals(listOf("2", "5", "1", "8", "2"), listOf("grade", "condition", "typeOne", "gradeA", "gradeC").map { gold.getString(it) })

        // The screen is not relaunched, so onRefresh is called directly to reload the grades.
        activity.onRefresh(activity.findViewById(R.id.sRefresh))
        AppTest.awaitUi { grades.adapter!!.itemCount == 2 }
        AppTest.laidOutRow(grades, 0).click(R.id.tvEdit)
        // The edit screen is built from the started intent, which carries the first grade and
        // fills the name field.
        val edit = Robolectric.buildActivity(EditGradeActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        assertEquals("普通会员", edit.findViewById<EditText>(R.id.etGradeName).text.toString())
        edit.findViewById<EditText>(R.id.etGradeName).setText("银卡会员")
        edit.click(R.id.saveEditBtn)
        AppTest.awaitUi { edit.isFinishing }
        assertEquals("修改等级成功", ShadowToast.getTextOfLatestToast())
        // Only the name changed: the first grade's condition stays "0".
        assertEquals("0", StubServer.store.one("store_grade", "name", "银卡会员").getString("condition"))
    }

    /** The member-card validity picked from the list, the fission switch, a grade past the second deleted, and the settings saved. */
    @Test
    fun savesFissionSettings() {
        // Two seeded grades after the existing one make three rows, numbered 1 to 3.
        StubServer.store.add("store_grade", com.alibaba.fastjson.JSONObject().fluentPut("storeId", "1").fluentPut("grade", 2).fluentPut("name", "银卡").fluentPut("condition", "3"))
        StubServer.store.add("store_grade", com.alibaba.fastjson.JSONObject().fluentPut("storeId", "1").fluentPut("grade", 3).fluentPut("name", "金卡").fluentPut("condition", "9"))
        val activity = Robolectric.buildActivity(SetUpActivitiesActivity::class.java).setup().get()
        val grades = activity.findViewById<RecyclerView>(R.id.rvGradeList)
        AppTest.awaitUi { grades.adapter!!.itemCount == 3 }
        // The row for grade 2 has no delete button; only the grade past it can be deleted.
        assertEquals(View.GONE, AppTest.laidOutRow(grades, 1).findViewById<TextView>(R.id.tvDel).visibility)
        AppTest.laidOutRow(grades, 2).click(R.id.tvDel)
        // The row leaves the list only after the server deletes it, so the store no longer holds
        // that grade.
        AppTest.awaitUi { grades.adapter!!.itemCount == 2 }
        assertNull(StubServer.store.one("store_grade", "name", "金卡"))

        activity.click(R.id.rlCardCoupon)
        val started = shadowOf(activity).nextStartedActivityForResult
        // The validity chooser is started for a result under request code 222.
        assertEquals(222, started.requestCode)
        val choose = Robolectric.buildActivity(ChooseTermOfValidityActiviity::class.java, started.intent).setup().get()
        val months = choose.findViewById<RecyclerView>(R.id.rvList)
        // Row index 5 is the sixth entry, which yields 6 months and RESULT_OK.
        AppTest.laidOutRow(months, 5).click(R.id.rlLay)
        assertEquals(Activity.RESULT_OK, shadowOf(choose).resultCode)
        // Robolectric does not deliver the result between separate activities, so the chooser's
        // code and intent are passed back by hand.
        shadowOf(activity).receiveResult(started.intent, shadowOf(choose).resultCode, shadowOf(choose).resultIntent)
        assertEquals(6, activity.monthVal)

        activity.findViewById<Switch>(R.id.switchBtn).isChecked = true
        activity.click(R.id.saveSetBtn)
        AppTest.awaitUi { activity.isFinishing }
        val set = StubServer.store.one("fission_set", "storeId", "1")
        // With switchBtn checked, the saved record holds 0 in openFission, alongside the 6 months
        // chosen above.
        assertEquals(0, set.getIntValue("openFission"))
        assertEquals(6, set.getIntValue("membershipCardValidityTime"))
    }
}
