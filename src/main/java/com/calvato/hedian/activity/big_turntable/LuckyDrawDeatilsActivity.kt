/*
 * Loads one big-wheel lottery from findTurntableLotteryDetails, keyed by the uid from the intent,
 * and fills six header figures and a four-row list through LuckDeatilsAdapter. The detail reply
 * also supplies id, a second key that the winner list, prize list and poster screens need; editing
 * and ending the lottery use uid. Each request fills the shared MyParms.maps, sends it and clears
 * it. Every reply comes back through the RequestResultListener methods, which switch to the UI
 * thread, close the loading dialog and stop the pull-to-refresh spinner before acting.
 */
package com.calvato.hedian.activity.big_turntable

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.calvato.hedian.R
import com.calvato.hedian.adapter.LuckDeatilsAdapter
import com.calvato.hedian.common.CreatePosterActivity
import com.calvato.mylibrary.MyParms
import com.calvato.mylibrary.base.BaseActivity
import com.calvato.mylibrary.bean.LuckyBottomBean
import com.calvato.mylibrary.bean.LuckyDrawBottomBean
import com.calvato.mylibrary.bean.LuckyTopBean
import com.calvato.mylibrary.iml.RequestResultListener
import com.calvato.mylibrary.tools.HttpRequest
import com.calvato.mylibrary.tools.SPUtils

/**
 * 大转盘活动详情: the figures and settings of one big-wheel lottery ("pubic_flag" = its uid),
 * and the ways on to its winners, its prize statistics, editing, the poster and ending it.
 */
class LuckyDrawDeatilsActivity : BaseActivity(), View.OnClickListener, OnRefreshListener, RequestResultListener {
    /**
     * Key from the "pubic_flag" extra, sent as "uid" by both the detail and the end request. If
     * the extra is absent it stays null, and the string concatenation in the requests sends the
     * text null.
     */
    @Volatile
    var uid: String? = null
    /**
     * Set only from a successful detail reply (info.id). Until then the winner and prize screens
     * receive null, and the poster button refuses with a toast.
     */
    @Volatile
    var id: String? = null
    @Volatile
    var luckAdapter: LuckDeatilsAdapter? = null
    /**
     * Shared with luckAdapter by reference. It is rebuilt in place and the adapter notified; it is
     * never replaced, so the adapter keeps seeing it.
     */
    @Volatile
    var listInfo = ArrayList<LuckyBottomBean>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_lucky_draw_details_view)
        uid = intent.getStringExtra("pubic_flag")
        initRequest()
        initData()
        initListener()
    }

    /**
     * isLoading is false for pull-to-refresh, whose own spinner is already showing. The map is
     * cleared after the call so no key carries into the next request built on MyParms.maps.
     */
    fun initRequest(isLoading: Boolean = true) {
        MyParms.maps["uid"] = "" + uid
        HttpRequest.httpRequest.postRequestKVP(2, "Api/Platform/findTurntableLotteryDetails", MyParms.maps, this)
        MyParms.maps.clear()
        if (isLoading) showLoadDialog()
    }

    override fun initData() {
        luckAdapter = LuckDeatilsAdapter(this, listInfo)
        findViewById<RecyclerView>(R.id.rvInfoList).apply {
            layoutManager = LinearLayoutManager(this@LuckyDrawDeatilsActivity)
            addItemDecoration(DividerItemDecoration(this@LuckyDrawDeatilsActivity, DividerItemDecoration.VERTICAL))
            adapter = luckAdapter
        }
    }

    override fun initListener() {
        findViewById<FrameLayout>(R.id.flBack).setOnClickListener(this)
        findViewById<Button>(R.id.setActBtn).setOnClickListener(this)
        findViewById<Button>(R.id.createPosterBtn).setOnClickListener(this)
        findViewById<Button>(R.id.finishActBtn).setOnClickListener(this)
        findViewById<TextView>(R.id.seeAllMem).setOnClickListener(this)
        findViewById<TextView>(R.id.seePrize).setOnClickListener(this)
        findViewById<SmartRefreshLayout>(R.id.sRefresh).setOnRefreshListener(this)
    }

    /**
     * Repeats the detail request without the loading dialog. Every reply path calls finishRefresh
     * to stop the spinner.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        initRequest(false)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.flBack -> finish()
            R.id.seeAllMem -> {
                val intent = Intent(this, LuckyDrawListActivity::class.java)
                intent.putExtra("pubic_flag", id)
                startActivity(intent)
            }
            R.id.seePrize -> {
                val intent = Intent(this, LuckyAllListActivity::class.java)
                intent.putExtra("pubic_flag", id)
                startActivity(intent)
            }
            R.id.setActBtn -> {
                val intent = Intent(this, CreatBigTurntableActivity::class.java)
                intent.putExtra("pubic_flag", "" + uid)
                startActivity(intent)
            }
            R.id.createPosterBtn -> {
                // id comes only from the detail reply, so no poster can be made before that reply
                // arrives.
                if (TextUtils.isEmpty(id)) {
                    Toast.makeText(this, "生成门店海报失败，缺少必要参数！", Toast.LENGTH_SHORT).show()
                } else {
                    val intent = Intent(this, CreatePosterActivity::class.java)
                    // The poster screen receives mode 5, the lottery id and the phone stored under
                    // "phone".
                    intent.putExtra("pubic_flag", 5)
                    intent.putExtra("pubic_other_flag", id)
                    intent.putExtra("pubic_params", "" + SPUtils.spUtils.get(this, "phone", ""))
                    startActivity(intent)
                }
            }
            R.id.finishActBtn -> {
                // The button's text carries the state. A click sends the end request only while
                // the text reads 结束活动, which is set when open_status is 1. Once it reads 已结束,
                // clicks do nothing.
                if ("结束活动" == findViewById<Button>(R.id.finishActBtn).text.trim()) {
                    MyParms.maps["uid"] = "" + uid
                    HttpRequest.httpRequest.postRequestKVP(2, "Api/Platform/endTurntableLottery", MyParms.maps, this)
                    MyParms.maps.clear()
                    showLoadDialog()
                }
            }
        }
    }

    override fun requestSuccess(action: String, body: JSONObject?) {
        runOnUiThread {
            disLoadDialog()
            findViewById<SmartRefreshLayout>(R.id.sRefresh).finishRefresh()
            when (action) {
                "Api/Platform/findTurntableLotteryDetails" -> {
                    // top and info are each checked for null on their own, so the header can fill
                    // without the settings, and the settings without the header.
                    val top = JSON.parseObject("${body?.getJSONObject("data")?.getJSONObject("top")}", LuckyTopBean::class.java)
                    val info = JSON.parseObject("${body?.getJSONObject("data")?.getJSONObject("info")}", LuckyDrawBottomBean::class.java)
                    if (top != null) {
                        findViewById<TextView>(R.id.tvDayBrowse).text = "" + top.browseNumsDay
                        findViewById<TextView>(R.id.tvBrowseCount).text = "" + top.browseNumsZong
                        findViewById<TextView>(R.id.tvDayLottery).text = "" + top.lotteryCountDay
                        findViewById<TextView>(R.id.tvLotteryCount).text = "" + top.lotteryCountZong
                        findViewById<TextView>(R.id.tvDayWin).text = "" + top.winCountDay
                        findViewById<TextView>(R.id.tvWinCount).text = "" + top.winCountZong
                    }
                    if (info != null) {
                        id = info.id
                        findViewById<TextView>(R.id.tvTitle).text = info.title ?: "无"
                        listInfo.clear()
                        // The four rows are rebuilt on every reply. For example, nums 3 and
                        // most_wins 1 give 每人每天可抽奖 3次 and 每人最多中奖 1次, and any is_phone other than 1
                        // shows 无.
                        listInfo.add(LuckyBottomBean("活动时间", "${info.start_time}~${info.end_time}"))
                        listInfo.add(LuckyBottomBean("参与填写手机号", if (info.is_phone == 1) "必填" else "无"))
                        listInfo.add(LuckyBottomBean("每人每天可抽奖", "${info.nums}次"))
                        listInfo.add(LuckyBottomBean("每人最多中奖", "${info.most_wins}次"))
                        luckAdapter?.notifyDataSetChanged()
                        val finishActBtn = findViewById<Button>(R.id.finishActBtn)
                        // open_status 1 means running. Any other value shows the ended state and
                        // turns off the button's click.
                        if (info.open_status == 1) {
                            finishActBtn.text = "结束活动"
                            finishActBtn.isClickable = true
                        } else {
                            finishActBtn.text = "已结束"
                            finishActBtn.isClickable = false
                        }
                    }
                }
                "Api/Platform/endTurntableLottery" -> {
                    // Marks the lottery ended on screen without reloading the details, so the
                    // figures stay as last loaded until a pull-to-refresh.
                    val finishActBtn = findViewById<Button>(R.id.finishActBtn)
                    finishActBtn.text = "已结束"
                    finishActBtn.isClickable = false
                }
            }
        }
    }

    /**
     * Serves both the detail and the end request, so a failed end leaves the button as it was and
     * only shows the server's error_message.
     */
    override fun requestFailureData(action: String, body: JSONObject?) {
        runOnUiThread {
            disLoadDialog()
            findViewById<SmartRefreshLayout>(R.id.sRefresh).finishRefresh()
            Toast.makeText(this, "" + body?.getString("error_message"), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Shows the failure text passed in as mistake; the button and figures are left unchanged.
     */
    override fun requestFault(action: String, mistake: String) {
        runOnUiThread {
            disLoadDialog()
            findViewById<SmartRefreshLayout>(R.id.sRefresh).finishRefresh()
            Toast.makeText(this, "" + mistake, Toast.LENGTH_SHORT).show()
        }
    }
}
