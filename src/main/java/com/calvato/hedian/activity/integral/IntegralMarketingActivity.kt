/*
 * Shows a store's points-marketing summary and its three newest points records, and links out to
 * related screens and a WeChat mini program. Loading is chained: the summary request goes out
 * first, and only its success starts the records request. Both requests report to this activity's
 * result callbacks, which switch on the action path. Each request fills the shared MyParms.maps
 * and clears it right after sending. The records list is one ArrayList that the adapter also
 * holds, so it is always changed in place.
 */
package com.calvato.hedian.activity.integral

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.calvato.dianfengshan.IntegralMarketingAdapter
import com.calvato.hedian.R
import com.calvato.hedian.common.CreatePosterActivity
import com.calvato.hedian.common.TutorialCaseActivity
import com.calvato.mylibrary.MyParms
import com.calvato.mylibrary.base.BaseActivity
import com.calvato.mylibrary.bean.IntegralBean
import com.calvato.mylibrary.iml.RequestResultListener
import com.calvato.mylibrary.tools.HttpRequest
import com.calvato.mylibrary.tools.SPUtils
import kotlinx.android.synthetic.main.activity_integral_marketing_view.*
import java.text.DecimalFormat

class IntegralMarketingActivity : BaseActivity(), View.OnClickListener,
    OnRefreshListener, OnLoadMoreListener, RequestResultListener {
    @Volatile
    var integralMarketingAdapter: IntegralMarketingAdapter? = null

    /**
     * The adapter is built on this exact instance in initData, so refreshes clear and refill it
     * rather than assigning a new list; a new list would leave the adapter showing the old one.
     */
    @Volatile
    var listDan: ArrayList<IntegralBean> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_integral_marketing_view)
        initRequest()
        initData()
        initListener()
    }

    /**
     * Sends the summary count request for the stored store_id. Pull-to-refresh passes false so
     * only the refresh header shows. The dialog is dismissed in whichever result callback runs.
     */
    fun initRequest(isLoading: Boolean = true) {
        MyParms.maps.put("storeId", "" + SPUtils.spUtils.get(this@IntegralMarketingActivity, "store_id", ""))
        HttpRequest.httpRequest.getRequestSlash(
            2, "v2_1/marketing/integralmarketing/count", MyParms.maps, this@IntegralMarketingActivity
        )
        // Clearing keeps storeId out of the next request that fills the same shared map.
        MyParms.maps.clear()
        if (isLoading) {
            showLoadDialog()
        }
    }

    override fun initData() {
        val layoutManager = LinearLayoutManager(this)
        val itemDecoration =
            DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        // Registering the listeners after initData means a refresh finds the adapter already
        // created.
        integralMarketingAdapter = IntegralMarketingAdapter(this, listDan)
        rvMemList.addItemDecoration(itemDecoration)
        rvMemList.layoutManager = layoutManager
        rvMemList.adapter=integralMarketingAdapter
    }

    override fun initListener() {
        flBack.setOnClickListener(this)
        seeAll.setOnClickListener(this)
        setActBtn.setOnClickListener(this)
        setCardBtn.setOnClickListener(this)
        createPosterBtn.setOnClickListener(this)
        songBtn.setOnClickListener(this)
        flRight.setOnClickListener(this)
        sRefresh.setOnRefreshListener(this)
        sRefresh.setOnLoadMoreListener(this)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        initRequest(false)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Paging is not loaded; the footer is just closed after a 2000 ms delay.
        sRefresh.finishLoadMore(2000)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.flBack -> {
                finish()
            }
            R.id.flRight -> {
                val intent = Intent(this@IntegralMarketingActivity, TutorialCaseActivity::class.java)
                // This screen passes the flag as the String "5", while the poster branch passes
                // the Int 7, so each receiver must read the matching extra type.
                intent.putExtra("pubic_flag", "5")
                startActivity(intent)
            }
            R.id.seeAll -> {
                val intent = Intent(this@IntegralMarketingActivity, IntegralAllListActivity::class.java)
                startActivity(intent)
            }
            R.id.setActBtn -> {
                val intent = Intent(this@IntegralMarketingActivity, SettingIntegralActivity::class.java)
                startActivity(intent)
            }
            R.id.setCardBtn -> {
                // setCardBtn and songBtn build the same mini-program launch request to the same
                // home page path.
                val api = WXAPIFactory.createWXAPI(this@IntegralMarketingActivity, "YOUR_WECHAT_APP_ID")
                val req = WXLaunchMiniProgram.Req()
                req.userName = "YOUR_MINI_PROGRAM_ID"//填小程序原始id
                req.path = "pages/homePage/homePage"
                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE//可选打开 开发版，体验版和正式版
                api.sendReq(req)
            }
            R.id.createPosterBtn -> {
                val intent = Intent(this@IntegralMarketingActivity, CreatePosterActivity::class.java)
                intent.putExtra("pubic_flag", 7)
                startActivity(intent)
            }
            R.id.songBtn -> {
                val api = WXAPIFactory.createWXAPI(this@IntegralMarketingActivity, "YOUR_WECHAT_APP_ID")
                val req = WXLaunchMiniProgram.Req()
                req.userName = "YOUR_MINI_PROGRAM_ID"//填小程序原始id
                req.path = "pages/homePage/homePage"
                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE//可选打开 开发版，体验版和正式版
                api.sendReq(req)
            }
        }
    }


    override fun requestSuccess(action: String, jsonObject: JSONObject?) {
        // Views are only touched inside runOnUiThread. Every branch first ends the loading dialog
        // and the refresh header, so a failed or unknown action still stops both spinners.
        runOnUiThread{
            disLoadDialog()
            sRefresh.finishRefresh()
            when (action) {
                "v2_1/marketing/integralmarketing/count" -> {
                    val data = jsonObject?.getJSONObject("data")
                    if (!TextUtils.isEmpty("$data")) {
                        val df = DecimalFormat("0.00")
                        // The total is formatted with two decimals, so 12.5 shows as 12.50; a
                        // missing value shows 0.00.
                        val integralDay = df.format(data?.getDouble("totalIntegral") ?: 0.0)
                        val totalUser = data?.getIntValue("totalUser") ?: 0
                        val proportion = "${data?.getDoubleValue("oneProportion") ?: 0.0}" + "%"
                        this.tvScanDay.text = "$integralDay"
                        this.tvActMemCount.text = totalUser.toString()
                        this.tvRate.text = proportion
                        val integralOne = (data?.getDoubleValue("oneProportion") ?: 0.0)
                        // Points per 100 spent equal the percentage times ten: oneProportion 5.0
                        // gives the label "5.0%" and 50 points. toInt drops any fraction, so 2.55
                        // gives 25.
                        val buyOne = integralOne * 10
                        val strTip = "成本比例为" + proportion + "时,客户在您店里消费" + 100 + "元,能获得${buyOne.toInt()}积分"
                        // The tip starts with "成本比例为", so pStrart is 5 and the colored span covers
                        // exactly the proportion text, e.g. 5 to 9 for "5.0%".
                        val pStrart = strTip.indexOf("为") + 1
                        val pEnd = pStrart + proportion.length
                        val value = SPUtils.spUtils.setStrColor(
                            strTip, pStrart,
                            pEnd, resources.getColor(R.color.rad),
                            strTip.length - 2 - buyOne.toInt().toString().length,
                            strTip.length, resources.getColor(R.color.rad)
                        )
                        this.tvTip.text = value
                    }
                    // The records request is sent only after a successful summary, so a failed
                    // summary leaves the list unchanged.
                    listRequest()
                }
                "v2_1/marketing/integralmarketing/getrecord" -> {
                    val data = jsonObject?.getJSONObject("data")
                    val jsonArray = data?.getJSONArray("datas")
                    val listSm: MutableList<IntegralBean> =
                        ArrayList()
                    val jsonInfoArrays = JSON.parseArray(jsonArray.toString(), IntegralBean::class.java)
                    // The list is emptied before the size check, so an empty or missing result
                    // clears the rows on screen.
                    listDan.clear()
                    if (jsonInfoArrays != null && jsonInfoArrays.size > 0) {
                        // At most the first three records are kept; the full list is on the screen
                        // opened by seeAll.
                        if (jsonInfoArrays.size >= 3) {
                            listSm.addAll(jsonInfoArrays.subList(0, 3))
                        } else {
                            listSm.addAll(jsonInfoArrays)
                        }
                        listDan.addAll(listSm)
                    }
                    integralMarketingAdapter?.notifyDataSetChanged()
                }
            }
        }
    }

    override fun requestFailureData(action: String, jsonObject: JSONObject?) {
        runOnUiThread{
            disLoadDialog()
            sRefresh.finishRefresh()
            // The toast shows the server's error_message. If the body or key is missing, it shows
            // the text "null".
            val mistake = jsonObject?.getString("error_message")
            Toast.makeText(this@IntegralMarketingActivity, "$mistake", Toast.LENGTH_SHORT).show()
        }
    }

    override fun requestFault(action: String, mistake: String) {
        runOnUiThread{
            disLoadDialog()
            sRefresh.finishRefresh()
            Toast.makeText(this@IntegralMarketingActivity, "$mistake", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Requests page 1 with 10 records, although only three are shown. It uses the same fill, send
     * and clear order on the shared map as initRequest.
     */
    fun listRequest() {
        MyParms.maps.put("storeId", "" + SPUtils.spUtils.get(this@IntegralMarketingActivity, "store_id", ""))
        MyParms.maps.put("pageNum", "1")
        MyParms.maps.put("pageSize", "10")
        HttpRequest.httpRequest.getRequestSlash(
            2, "v2_1/marketing/integralmarketing/getrecord", MyParms.maps, this@IntegralMarketingActivity
        )
        MyParms.maps.clear()
    }
}
