/*
 * Shows a store's wallet summary and a paged log of wallet entries filtered by entry type and
 * date. onCreate sets today's date and sends the summary request; its success handler then issues
 * the first log request, so the two requests always run in that order. Radio groups switch the
 * picker between day and month precision and switch the entry type. Pull-to-refresh restarts from
 * the summary, and load-more advances pageIndex. Every request fills, sends and clears the shared
 * MyParms map, and all callback handling runs inside runOnUiThread, where pageIndex decides
 * whether results replace or extend profitList.
 */
package com.calvato.hedian.activity.profit

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.RadioGroup
import android.widget.Toast

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.jzxiang.pickerview.TimePickerDialog
import com.jzxiang.pickerview.data.Type
import com.jzxiang.pickerview.listener.OnDateSetListener
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.calvato.hedian.R
import com.calvato.hedian.adapter.MemDeatAapter
import com.calvato.mylibrary.MyParms
import com.calvato.mylibrary.base.BaseActivity
import com.calvato.mylibrary.bean.ProfitItemBean
import com.calvato.mylibrary.bean.ProfitWalletBean
import com.calvato.mylibrary.iml.RequestResultListener
import com.calvato.mylibrary.tools.HttpRequest
import com.calvato.mylibrary.tools.PublicTools
import com.calvato.mylibrary.tools.SPUtils
import com.calvato.mylibrary.tools.barUtil.StatusBarUtil
import kotlinx.android.synthetic.main.activity_wallet_details_view.*

import java.text.DecimalFormat
import java.util.Date

/**
 * Acts as its own listener for clicks, radio groups, refresh/load-more, network results and date
 * picks, so every callback reads and writes the fields below.
 */
class WalletDetailsActivity : BaseActivity(), View.OnClickListener,
        RadioGroup.OnCheckedChangeListener, OnRefreshListener, OnLoadMoreListener, RequestResultListener, OnDateSetListener {
    @Volatile
    var memDeatAapter: MemDeatAapter? = null
    /**
     * Zero-based page sent with the log request. Page 0 replaces the list; higher pages append to
     * it.
     */
    @Volatile
    var pageIndex = 0
    @Volatile
    var timeDialog: TimePickerDialog? = null

    /**
     * The same instance is handed to the adapter and is only cleared or extended in place, never
     * reassigned, so the adapter always shows its current contents.
     */
    @Volatile
    var profitList = ArrayList<ProfitItemBean>()
    /**
     * Sent as "createAt". It holds a full day in daily mode and the trimmed month form after a
     * date is picked in monthly mode.
     */
    @Volatile
    var chooseTime: String? = ""

    /**
     * 1提现和2结算申请、3佣金收益
     */
    @Volatile
    var chooseType = 1
    /**
     * 1 means daily and 2 means monthly; onDateSet reads it to decide whether to trim the day
     * part.
     */
    @Volatile
    var choosePosition = 1
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wallet_details_view)
        StatusBarUtil.setRootViewFitsSystemWindows(this, false)
        StatusBarUtil.setTranslucentStatus(this)
        // Day precision matches rbDaily, which initData checks by default.
        chooseTime = PublicTools.getTools().geYearMonthDayTime()
        tvWalletPicTime.text = chooseTime
        initRequest()
        initCalendar(1)
        // initData checks the default radio buttons before initListener registers the change
        // listeners, so these checks do not fire onCheckedChanged or send an extra log request.
        initData()
        initListener()
    }

    /**
     * Sends only phone and storeId. The map is cleared right after posting so these entries are
     * not carried into the next request built on the same map.
     */
    fun initRequest(isLoading: Boolean = true) {
        MyParms.getMaps().put("phone", "" + SPUtils.getSpUtils().get(this, "phone", ""))
        MyParms.getMaps().put("storeId", "" + SPUtils.getSpUtils().get(this, "store_id", ""))
        HttpRequest.getHttpRequest().postRequestKVP(1, "findOrderInfoListResponse", MyParms.getMaps(), this)
        MyParms.getMaps().clear()

        // Refresh passes false because the refresh layout already shows its own indicator.
        if (isLoading) {
            showLoadDialog()
        }
    }

    override fun initData() {
        rgWalletOne.check(R.id.rbDaily)
        rgWalletTwo.check(R.id.rbCashWithdrawal)
        val manager = LinearLayoutManager(this)
        val decoration = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        memDeatAapter = MemDeatAapter(this, profitList)
        rvWalletDeaList.setHasFixedSize(true)
        rvWalletDeaList.isNestedScrollingEnabled = false
        rvWalletDeaList.addItemDecoration(decoration)
        rvWalletDeaList.layoutManager = manager
        rvWalletDeaList.adapter = memDeatAapter
    }

    override fun initListener() {
        walletDeaBack.setOnClickListener(this)
        llWalletChoTime.setOnClickListener(this)
        tvCashWithdrawal.setOnClickListener(this)
        tvYongCashWithdrawal.setOnClickListener(this)
        rgWalletOne.setOnCheckedChangeListener(this)
        rgWalletTwo.setOnCheckedChangeListener(this)
        sRefresh.setOnRefreshListener(this)
        sRefresh.setOnLoadMoreListener(this)
    }

    /**
     * Reloading the summary also reloads log page 0, because the summary success handler chains
     * listRequest.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        pageIndex = 0
        initRequest(false)
    }

    /**
     * The page is incremented before the request. The failure handlers step it back so the same
     * page can be requested again.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        pageIndex++
        listRequest(false)
    }

    /**
     * Changing the period only resets the page and rebuilds the picker without reloading. Changing
     * the type reloads from page 0 with the loading dialog.
     */
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        when (group?.id) {
            R.id.rgWalletOne -> {
                pageIndex = 0
                when (checkedId) {
                    R.id.rbDaily -> {
                        choosePosition = 1
                        initCalendar(1)
                    }
                    R.id.rbMonthlyReport -> {
                        choosePosition = 2
                        initCalendar(2)
                    }
                }
            }
            R.id.rgWalletTwo -> {
                pageIndex = 0
                when (checkedId) {
                    R.id.rbCashWithdrawal -> {
                        chooseType = 1
                        listRequest()
                    }
                    R.id.rbSettlement -> {
                        chooseType = 2
                        listRequest()
                    }
                    R.id.rbCommission -> {
                        chooseType = 3
                        listRequest()
                    }
                }
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.walletDeaBack -> {
                finish()
            }
            R.id.llWalletChoTime -> {
                // timeDialog is built in onCreate through initCalendar(1) and rebuilt on each
                // period change.
                timeDialog?.show(supportFragmentManager, "年_月_日")
            }
            R.id.tvCashWithdrawal -> {
                // Both buttons open WalletActivity and differ only in the "aliance_id" extra: 3
                // here, 2 for tvYongCashWithdrawal.
                startActivity(Intent(this, WalletActivity::class.java)
                        .putExtra("aliance_id", 3))
            }
            R.id.tvYongCashWithdrawal -> {
                startActivity(Intent(this, WalletActivity::class.java)
                        .putExtra("aliance_id", 2))
            }
        }
    }

    override fun requestSuccess(action: String, body: JSONObject?) {
        runOnUiThread {
            disLoadDialog()
            // pageIndex is still the requested page here, so a load-more on page 1 ends the
            // load-more animation and page 0 ends the refresh animation.
            finishRefresh()
            when (action) {
                "findOrderInfoListResponse" -> {
                    // The five amounts are formatted with the MyParms.POINT_COUNT pattern and
                    // prefixed with the yuan sign.
                    val bean = JSON.parseObject(body?.getJSONObject("data").toString(), ProfitWalletBean::class.java)
                    tvWalletSettlement.text = "¥" + DecimalFormat(MyParms.POINT_COUNT).format(bean.pendingSettlementPrice)
                    tvWalletBalanceSettled.text = "¥" + DecimalFormat(MyParms.POINT_COUNT).format(bean.walletBalance)
                    tvCommissionIncome.text = "¥" + DecimalFormat(MyParms.POINT_COUNT).format(bean.commission)
                    tvProposedBalance.text = "¥" + DecimalFormat(MyParms.POINT_COUNT).format(bean.walletBalanceTi)
                    tvBalanceAgain.text = "¥" + DecimalFormat(MyParms.POINT_COUNT).format(bean.walletBalanceWei)
                    // Chained without a dialog because the summary's dialog was just dismissed
                    // above. This keeps the list loading after the summary.
                    listRequest(false)
                }
                "findWalletLogInfo" -> {
                    //1提现和2结算申请、3佣金收益
                    val listAll = JSON.parseArray(body?.getJSONArray("data").toString(), ProfitItemBean::class.java)
                    // A non-empty page shows the list. For example, 10 items on page 2 appended to
                    // 20 earlier items gives 30 rows, while page 0 first clears the old rows.
                    if (listAll != null && listAll.size > 0) {
                        rvWalletDeaList.visibility = View.VISIBLE
                        llShowTip.visibility = View.GONE
                        if (pageIndex == 0) {
                            profitList.clear()
                        }
                        profitList.addAll(listAll)
                    } else {
                        // An empty first page empties the list and shows the tip view. An empty
                        // later page keeps the rows already shown and only shows a toast.
                        if (pageIndex == 0) {
                            rvWalletDeaList.visibility = View.GONE
                            llShowTip.visibility = View.VISIBLE
                            if (profitList != null && profitList.size > 0) {
                                profitList.clear()
                            }
                            Toast.makeText(this, "暂无数据", Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(this, "没有更多数据了", Toast.LENGTH_SHORT).show()
                        }
                    }
                    // A full refresh is used because rows may have been replaced, appended or
                    // removed.
                    memDeatAapter?.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Shows the server's error_message and rolls the page back only for log requests past page 0.
     * For example, a failed load-more from 0 to 1 returns pageIndex to 0.
     */
    override fun requestFailureData(action: String, body: JSONObject?) {
        runOnUiThread {
            disLoadDialog()
            finishRefresh()
            Toast.makeText(this, "" + body?.getString("error_message"), Toast.LENGTH_SHORT).show()
            // This runs after finishRefresh, so the animation is chosen from the failed page
            // before it is rolled back.
            if (action == "findWalletLogInfo" && pageIndex > 0) {
                pageIndex--
            }
        }
    }

    /**
     * Same handling as requestFailureData, but the message comes from the mistake text instead of
     * the response body.
     */
    override fun requestFault(action: String, mistake: String) {
        runOnUiThread {
            disLoadDialog()
            finishRefresh()
            Toast.makeText(this, "" + mistake, Toast.LENGTH_SHORT).show()
            if (action == "findWalletLogInfo" && pageIndex > 0) {
                pageIndex--
            }
        }
    }

    /**
     * Always requests pages of 10, filtered by the current chooseType and chooseTime. Callers set
     * pageIndex first.
     */
    fun listRequest(isLoading: Boolean = true) {
        MyParms.getMaps().put("storeId", "" + SPUtils.getSpUtils().get(this, "store_id", ""))
        MyParms.getMaps().put("pageIndex", pageIndex.toString() + "")
        MyParms.getMaps().put("pageSize", "10")
        MyParms.getMaps().put("phone", "" + SPUtils.getSpUtils().get(this, "phone", ""))
        MyParms.getMaps().put("type", chooseType.toString() + "")
        MyParms.getMaps().put("createAt", "" + chooseTime)

        HttpRequest.getHttpRequest().postRequestKVP(1, "findWalletLogInfo", MyParms.getMaps(), this)
        MyParms.getMaps().clear()

        if (isLoading) {
            showLoadDialog()
        }
    }

    /**
     * Picks the animation to stop from pageIndex: 0 ends pull-to-refresh and any higher page ends
     * load-more.
     */
    fun finishRefresh() {
        if (pageIndex == 0) {
            sRefresh.finishRefresh()
        } else {
            sRefresh.finishLoadMore()
        }
    }

    /**
     * Called again on every period change. Type 1 gives year-month-day wheels and any other value
     * gives year-month. The picker always opens at the current time, not at chooseTime.
     */
    private fun initCalendar(timeType: Int) {
        timeDialog = TimePickerDialog.Builder()
                .setCallBack(this)
                .setCancelStringId("取消")
                .setSureStringId("确认")
                .setTitleStringId("时间")
                .setCyclic(false)
                .setCurrentMillseconds(System.currentTimeMillis())
                .setThemeColor(resources.getColor(R.color.dan_jin))
                .setType(if (1 == timeType) Type.YEAR_MONTH_DAY else Type.YEAR_MONTH)
                .setWheelItemTextNormalColor(resources.getColor(R.color.timetimepicker_default_text_color))
                .setWheelItemTextSelectorColor(resources.getColor(R.color.black))
                .setWheelItemTextSize(12)
                .build()
    }

    /**
     * Formats the picked time with PublicTools.getTools().getTimes and ignores an empty result,
     * leaving the date and list unchanged.
     */
    override fun onDateSet(timePickerView: TimePickerDialog?, millseconds: Long) {
        val mDate = Date(millseconds)
        val wTime = PublicTools.getTools().getTimes(mDate) ?: ""

        if (!TextUtils.isEmpty(wTime)) {
            if (1 == choosePosition) {
                chooseTime = wTime
            } else {
                // Monthly view: drop the day part
                val lastindex = wTime.lastIndexOf("-")
                // Keeps everything before the last hyphen, so a value shaped like a-b-c becomes
                // a-b.
                chooseTime = wTime.substring(0, lastindex)
            }
            tvWalletPicTime.text = chooseTime + ""
            // Reloads the list with the new date from page 0.
            pageIndex = 0
            listRequest()
        }
    }
}
