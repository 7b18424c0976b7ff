/*
 * Receives the result of a WeChat payment and routes the app according to the screen that started
 * it. onCreate and onNewIntent both pass the current intent to the IWXAPI, which calls back onResp
 * on this handler. For pay responses, the shared MyParms.PAY_FLAG picks the follow-up on success,
 * MyParms.IS_UNION further splits flag 1, and SPUtils stores the resulting role values. PAY_FLAG
 * is then reset to -1, a toast reports the outcome and the activity closes, so PAY_FLAG must be
 * set before a payment is launched.
 */
package com.calvato.hedian.wxapi

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.Toast

import com.jeremyliao.liveeventbus.LiveEventBus
import com.my.giftmall.activity.OrderActivity
import com.my.giftmall.activity.OrderInfoActivity
import com.my.giftmall.activity.SeeOrderActivity
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.calvato.hedian.R
import com.calvato.hedian.activity.index.operation_center.ApplyBecomeUnionActivity
import com.calvato.hedian.activity.index.store_switch_add.AddShopActivity
import com.calvato.hedian.activity.index.store_switch_add.NewShopChooseTypeActivity
import com.calvato.hedian.activity.leader.LeaderMainActivity
import com.calvato.mylibrary.MyParms
import com.calvato.mylibrary.base.BaseActivity
import com.calvato.mylibrary.tools.AppManager
import com.calvato.mylibrary.tools.SPUtils

class WXPayEntryActivity : BaseActivity(), IWXAPIEventHandler {
    //记得在AndroidManifest中注册
    val TAG = "WXEntryActivity"
    /**
     * Created in onCreate and reused by onNewIntent for later intents.
     */
    var api: IWXAPI? = null

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.pay_result)
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID")
        api?.handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replacing the stored intent keeps getIntent consistent with the intent just passed to
        // the SDK.
        setIntent(intent)
        api?.handleIntent(intent, this)
    }

    /**
     * Requests from WeChat are ignored; only responses are handled.
     */
    override fun onReq(req: BaseReq) {}

    override fun onResp(resp: BaseResp) {
        Log.e(TAG, "onPayFinish,errorCode= " + resp.errCode)
        // Responses of other types fall through without a toast, without resetting PAY_FLAG and
        // without finishing.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            var result: String? = ""
            when (resp.errCode) {
                BaseResp.ErrCode.ERR_OK -> {
                    //根据支付来源处理后续页面
                    when (MyParms.PAY_FLAG) {
                        // IS_UNION 1 and 2 store the leader or center role, reset IS_UNION, open
                        // LeaderMainActivity and close ApplyBecomeUnionActivity. IS_UNION 3 only
                        // stores the center role and leaves IS_UNION set. IS_UNION 4 stores the
                        // leader role and finishes.
                        1 -> {
                            if (1 == MyParms.IS_UNION) {
                                SPUtils.getSpUtils()
                                    .put(this, "is_leader", true);
                                SPUtils.getSpUtils()
                                    .put(this, "user_type", "2");
                                //恢复成-1 支付成功跳转主页面
                                MyParms.IS_UNION =-1
                                startActivity(Intent(this, LeaderMainActivity::class.java))
                                AppManager.finishActivity(ApplyBecomeUnionActivity::class.java)
                            }
                            if (2 == MyParms.IS_UNION) {
                                SPUtils.getSpUtils()
                                    .put(this, "is_center", true);
                                SPUtils.getSpUtils().put(this, "user_type", "3");
                                //恢复成-1 支付成功跳转主页面
                                MyParms.IS_UNION = -1
                                startActivity(Intent(this, LeaderMainActivity::class.java))
                                AppManager.finishActivity(ApplyBecomeUnionActivity::class.java)
                            }
                            if (3 == MyParms.IS_UNION) {
                                SPUtils.getSpUtils()
                                    .put(this, "is_center", true)
                                SPUtils.getSpUtils()
                                    .put(this, "user_type", "3");

                            }
                            if (4 == MyParms.IS_UNION) {
                                SPUtils.getSpUtils().put(this, "is_leader", true);
                                SPUtils.getSpUtils().put(this, "user_type", "2");

                                finish()
                            }
                        }
                        2 -> {
                            startActivity(Intent(this, AddShopActivity::class.java))
                            AppManager.finishActivity(NewShopChooseTypeActivity::class.java)
                        }
                        // Flags 3 and 5 only close NewShopChooseTypeActivity; flag 4 only stores
                        // the center role without navigating.
                        3 -> AppManager.finishActivity(NewShopChooseTypeActivity::class.java);
                        4 -> {
                            SPUtils.getSpUtils().put(this, "is_center", true);
                            SPUtils.getSpUtils().put(this, "user_type", "3");
                        }
                        5 -> AppManager.finishActivity(NewShopChooseTypeActivity::class.java)
                        6 ->{
                            AppManager.finishActivity(OrderActivity::class.java)
                            startActivity(
                                Intent(
                                    this,
                                    SeeOrderActivity::class.java
                                )
                            )
                            finish()
                        }
                        7 -> {
                            // Flag 7 posts "1" on the "pay" LiveEventBus channel. Flags 8 and 9
                            // post "2" after closing OrderActivity or OrderInfoActivity
                            // respectively.
                            LiveEventBus.get().with("pay", String::class.java).post("1")
                            finish()
                        }
                        8 -> {
                            AppManager.finishActivity(OrderActivity::class.java)
                            LiveEventBus.get().with("pay", String::class.java).post("2")
                            finish()
                        }
                        9 -> {
                            AppManager.finishActivity(OrderInfoActivity::class.java)
                            LiveEventBus.get().with("pay", String::class.java).post("2")
                            finish()
                        }
                    }
                    // Any other PAY_FLAG value, including -1, skips the follow-up but still
                    // reports success.
                    result = "支付成功"

                }
                BaseResp.ErrCode.ERR_USER_CANCEL ->
                    result = "用户取消支付"
                else ->
                    result = "支付失败"
            }
            // Resetting here for success, cancel and failure alike keeps a stale flag from routing
            // a later payment.
            MyParms.PAY_FLAG = -1;
            val pay_succeed_toast = Toast.makeText(
                this,
                "" + result,
                Toast.LENGTH_SHORT
            )
            pay_succeed_toast.show()

            // Some branches above have already called finish. This call closes the result screen
            // in every other pay case.
            finish()
        }
    }


}
