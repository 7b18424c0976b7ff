/*
 * Shows the details of one league coupon fetched from "v2_1/marketing/league/coupon/detail", and
 * lets the user reject, approve or take it down through "v2_1/marketing/league/coupon/audit".
 * onCreate reads the intent extras in initView, wires the buttons and pull-to-refresh, then starts
 * the detail request. Both requests fill the shared MyParms.maps, hand it to HttpRequest and clear
 * it again. Results come back through the RequestResultListener callbacks, which switch to the UI
 * thread, close the dialog and refresh indicator, then branch on the action path. A successful
 * audit returns RESULT_OK and closes the screen.
 */
package com.calvato.hedian.activity.index.operation_center

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.Glide
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.calvato.hedian.R
import com.calvato.mylibrary.MyParms
import com.calvato.mylibrary.base.BaseActivity
import com.calvato.mylibrary.bean.CouponDetailBean
import com.calvato.mylibrary.iml.RequestResultListener
import com.calvato.mylibrary.tools.HttpRequest

/**
 *联盟卡券详情
 */
class UnionCouponDeatilsActivity : BaseActivity(), View.OnClickListener, RequestResultListener, OnRefreshListener {
    /**
     * Read from the "pubic_params" extra, defaulting to 0, and sent as "couponId" with both the
     * detail and the audit request.
     */
    @Volatile
    var couponId = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_union_coupon_deatils_view)
        initView()
        initListener()
        initRequest()
    }

    /**
     * Read from the "pubic_flag" extra, defaulting to 1; 1 shows the bottom bar holding the reject
     * and approve buttons and hides xjBtn, while any other value does the reverse.
     */
    @Volatile
    var showType = 1
    override fun initView() {
        // Must run before initRequest, which reads couponId; onCreate keeps that order.
        showType = intent.getIntExtra("pubic_flag", 1)
        couponId = intent.getIntExtra("pubic_params", 0)
        if (showType == 1) {
            findViewById<LinearLayout>(R.id.llBottomLay).visibility = View.VISIBLE
            findViewById<Button>(R.id.xjBtn).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.llBottomLay).visibility = View.GONE
            findViewById<Button>(R.id.xjBtn).visibility = View.VISIBLE
        }
    }

    /**
     * 请求数据
     */
    fun initRequest(isLoading: Boolean = true) {
        // The map is cleared right after the call so that the next request starts without a
        // leftover couponId.
        MyParms.maps.put("couponId", couponId)
        HttpRequest.httpRequest.getRequestSlash(2, "v2_1/marketing/league/coupon/detail", MyParms.maps, this)
        MyParms.maps.clear()
        // A pull-to-refresh passes false because the refresh layout shows its own indicator, which
        // finishRefresh stops in every callback.
        if (isLoading) {
            showLoadDialog()
        }
    }

    override fun initListener() {
        findViewById<FrameLayout>(R.id.flBack).setOnClickListener(this)
        findViewById<Button>(R.id.bhBtn).setOnClickListener(this)
        findViewById<Button>(R.id.tgBtn).setOnClickListener(this)
        findViewById<Button>(R.id.xjBtn).setOnClickListener(this)
        findViewById<SmartRefreshLayout>(R.id.sRefresh).setOnRefreshListener(this)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        initRequest(false)
    }

    override fun onClick(v: View?) {
        // Each button sends its own audit status: bhBtn sends 3, tgBtn sends 1 and xjBtn sends 4,
        // the same codes that the status labels below show as 驳回修改, 已上架 and 已下架.
        when (v?.id) {
            R.id.flBack -> {
                finish()
            }
            R.id.bhBtn -> {
                //驳回
                updataRequest(3)
            }
            R.id.tgBtn -> {
                //通过
                updataRequest(1)
            }
            R.id.xjBtn -> {
                //下架
                updataRequest(4)
            }
        }
    }

    /**
     * 审批或下架
     */
    fun updataRequest(status: Int) {
        // Sent as a JSON body together with couponId; the screen closes only after the success
        // callback.
        MyParms.maps.put("status", status)
        MyParms.maps.put("couponId", couponId)
        HttpRequest.httpRequest.postJsonRequest(2, "v2_1/marketing/league/coupon/audit", MyParms.maps, this)
        MyParms.maps.clear()
        showLoadDialog()
    }


    override fun requestSuccess(action: String, body: JSONObject?) {
        // Every result touches views, so it is posted to the UI thread; the dialog and refresh
        // indicator are closed whichever request finished.
        runOnUiThread {
            disLoadDialog()
            finishRefresh()
            when (action) {
                "v2_1/marketing/league/coupon/detail" -> {
                    //联盟卡券详情
                    var dsa = JSON.parseObject(body?.getJSONObject("data").toString(), CouponDetailBean::class.java)
                    // Views are filled only when parsing gives a bean; otherwise the screen keeps
                    // its previous content.
                    if (dsa != null) {
                        Glide.with(this).load(dsa.avatarUrl).placeholder(R.mipmap.default_head).error(R.mipmap.default_head).into(findViewById<ImageView>(R.id.ivStore))
                        findViewById<TextView>(R.id.tvName).text = dsa.storeName
                        // Type 1 shows the discount in yuan, type 2 shows it as 折 (discount 8
                        // gives "8折"), and type 3 shows the goods name, hides llMkLay and sets the
                        // threshold to "0元"; any other type leaves these views unchanged.
                        when (dsa.couponsType) {
                            1 -> {
                                //满减
                                findViewById<TextView>(R.id.tvZheKou).text = String.format("%s元", dsa.discount)
                                findViewById<TextView>(R.id.tvYhMoney).text = String.format("%s元", dsa.threshold)
                            }
                            2 -> {
                                //折扣
                                findViewById<TextView>(R.id.tvZheKou).text = String.format("%s折", dsa.discount)
                                findViewById<TextView>(R.id.tvYhMoney).text = String.format("%s元", dsa.threshold)
                            }
                            3 -> {
                                //礼品
                                findViewById<TextView>(R.id.tvNameTip).text = "兑换礼品"
                                findViewById<TextView>(R.id.tvZheKou).text = dsa.goodsName
                                findViewById<LinearLayout>(R.id.llMkLay).visibility = View.GONE
                                findViewById<TextView>(R.id.tvYhMoney).text = String.format("%s元", 0)
                            }
                        }
                        // validType 1 shows a day count (30 gives "30天"); any other value shows
                        // "start~end" built from the two time fields.
                        if (dsa.validType == 1) {
                            findViewById<TextView>(R.id.tvVaiDay).text = String.format("%s天", dsa.validDay)
                        } else {
                            findViewById<TextView>(R.id.tvVaiDay).text = String.format("%s~%s", dsa.validStartTime, dsa.validEndTime)
                        }
                        findViewById<TextView>(R.id.tvXlCount).text = String.format("%s张", dsa.limitReceive)
                        findViewById<TextView>(R.id.tvSyRange).text = dsa.sphereOfActivity
                        // The percent sign is passed as an argument, not written in the pattern,
                        // so format does not read it as a specifier; a ratio of 5 gives "5%".
                        findViewById<TextView>(R.id.tvRate).text = String.format("%s%s", dsa.ratio, "%")

                        // Codes outside 1 to 5 leave the status text as it was.
                        when (dsa.status) {
                            1 -> findViewById<TextView>(R.id.tvCardStatus).text = "已上架"
                            2 -> findViewById<TextView>(R.id.tvCardStatus).text = "审批中"
                            3 -> findViewById<TextView>(R.id.tvCardStatus).text = "驳回修改"
                            4 -> findViewById<TextView>(R.id.tvCardStatus).text = "已下架"
                            5 -> findViewById<TextView>(R.id.tvCardStatus).text = "删除"
                        }
                    }
                }
                "v2_1/marketing/league/coupon/audit" -> {
                    //审批
                    Toast.makeText(this@UnionCouponDeatilsActivity, "修改成功", Toast.LENGTH_SHORT).show()
                    // Hands back the intent that started this screen as the result data, then
                    // closes it.
                    val intent = intent
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
            }
        }
    }

    /**
     * Called when the server answers with an error; if the body or its error_message is null, the
     * "" + concatenation shows the text "null".
     */
    override fun requestFailureData(action: String, body: JSONObject?) {
        runOnUiThread {
            disLoadDialog()
            finishRefresh()
            val error_message = body?.getString("error_message")
            Toast.makeText(this@UnionCouponDeatilsActivity, "" + error_message, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Called when the request itself fails; mistake is shown as it is.
     */
    override fun requestFault(action: String, mistake: String) {
        runOnUiThread {
            disLoadDialog()
            finishRefresh()
            Toast.makeText(this@UnionCouponDeatilsActivity, "" + mistake, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Stops the pull-to-refresh animation; called from all three callbacks, so it also runs after
     * requests made without a pull.
     */
    fun finishRefresh() {
        findViewById<SmartRefreshLayout>(R.id.sRefresh).finishRefresh()
    }

}
