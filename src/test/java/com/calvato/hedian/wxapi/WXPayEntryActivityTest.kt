package com.calvato.hedian.wxapi

import android.content.Intent
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.calvato.hedian.AppTest
import com.calvato.hedian.LeaderTest
import com.calvato.hedian.R
import com.calvato.hedian.activity.index.store_switch_add.AddShopActivity
import com.calvato.hedian.activity.index.store_switch_add.NewShopChooseTypeActivity
import com.calvato.hedian.click
import com.calvato.mylibrary.MyParms
import com.my.giftmall.activity.SeeOrderActivity
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayResp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** WeChat Pay's answer. Nothing pays here: these tests hand the callback the answer WeChat would give. */
@RunWith(RobolectricTestRunner::class)
class WXPayEntryActivityTest {
    @Before
    fun setUp() {
        AppTest.startServer()
        AppTest.login(RuntimeEnvironment.getApplication())
    }

    @After
    fun tearDown() = AppTest.stopServer()

    private fun answer(code: Int): WXPayEntryActivity {
        val activity = Robolectric.buildActivity(WXPayEntryActivity::class.java).setup().get()
        activity.onResp(PayResp().apply { errCode = code })
        return activity
    }

    /** A store package ordered and paid leads on to creating the store's profile, and the package screen closes. */
    @Test
    fun paidStorePackageOpensTheNewStoreForm() {
        val choose = Robolectric.buildActivity(NewShopChooseTypeActivity::class.java,
                Intent(RuntimeEnvironment.getApplication(), NewShopChooseTypeActivity::class.java).putExtra("pubic_flag", 1)).setup().get()
        AppTest.awaitUi { choose.findViewById<TextView>(R.id.tvMoneyOne).text.isNotEmpty() }
        choose.click(R.id.llPayTwoLay)
        choose.click(R.id.payBtn)
        AppTest.awaitUi { MyParms.PAY_FLAG == 2 }

        val pay = answer(BaseResp.ErrCode.ERR_OK)
        assertEquals(AddShopActivity::class.java.name, LeaderTest.started(pay).component!!.className)
        assertEquals("支付成功", LeaderTest.toast())
        assertEquals(-1, MyParms.PAY_FLAG)
        assertTrue(choose.isFinishing)
    }

    /** A gift-mall order paid from the order form (PAY_FLAG 6, as OrderActivity sets it) shows the orders. */
    @Test
    fun paidGiftOrderShowsTheOrders() {
        MyParms.PAY_FLAG = 6
        val pay = answer(BaseResp.ErrCode.ERR_OK)
        assertEquals(SeeOrderActivity::class.java.name, LeaderTest.started(pay).component!!.className)
    }

    /** A cancelled payment goes nowhere and says so. */
    @Test
    fun cancelledPaymentOpensNothing() {
        MyParms.PAY_FLAG = 2
        val pay = answer(BaseResp.ErrCode.ERR_USER_CANCEL)
        assertNull(LeaderTest.started(pay))
        assertEquals("用户取消支付", LeaderTest.toast())
        assertEquals(true, pay.isFinishing)
    }
}
