/*
 * Shows a store's income report for a picked day or month, either collection records or order
 * records depending on the "show_type" intent extra, as a summary header over a paged list.
 * initRequest posts the summary request, and its success fills the header and then chains
 * listRequest. List responses replace or extend profitList, which backs the adapter. pageIndex is
 * shared by the refresh, load-more and response handlers: it is moved forward before a load and
 * moved back when a later page comes back empty or fails. Each request is built in the shared
 * MyParms.maps, which is cleared right after posting, and every callback does its UI work inside
 * runOnUiThread.
 */
package com.calvato.hedian.activity.profit

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.jzxiang.pickerview.TimePickerDialog
import com.jzxiang.pickerview.data.Type
import com.jzxiang.pickerview.listener.OnDateSetListener
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.calvato.hedian.R
import com.calvato.hedian.adapter.ShouYiAapter
import com.calvato.mylibrary.MyParms
import com.calvato.mylibrary.base.BaseActivity
import com.calvato.mylibrary.bean.ProfitTopBean
import com.calvato.mylibrary.bean.ShouYiBean
import com.calvato.mylibrary.iml.OnRecycleViewListener
import com.calvato.mylibrary.iml.RequestResultListener
import com.calvato.mylibrary.tools.HttpRequest
import com.calvato.mylibrary.tools.PublicTools
import com.calvato.mylibrary.tools.SPUtils
import com.calvato.mylibrary.tools.barUtil.StatusBarUtil

import java.text.DecimalFormat
import java.util.ArrayList
import java.util.Date

/**
 * Acts as its own listener for clicks, tab changes, row taps, pull-to-refresh, load-more, network
 * results and date picks, so each handler below works on the same fields.
 */
class ProfitReprotActivity : BaseActivity() , View.OnClickListener, RadioGroup.OnCheckedChangeListener,
    OnRecycleViewListener,OnRefreshListener,OnLoadMoreListener,RequestResultListener, OnDateSetListener {

    /**
     * Built in initData over profitList; response handlers call notifyDataSetChanged on it after
     * changing the list in place.
     */
    @Volatile
    var memDeatAapter: ShouYiAapter? = null
    /**
     * Zero-based page sent as "pageIndex". 0 means the refresh state, and above 0 means load-more,
     * which also decides which indicator finishRefresh stops.
     */
    @Volatile
    var pageIndex = 0

    /**
     * Rebuilt by initCalendar on each tab change, so the dialog shown always matches the current
     * day or month mode.
     */
    @Volatile
    var timeDialog: TimePickerDialog? = null
    /**
     * 1 selects the collection endpoint and list type "1". Any other value selects the order
     * endpoint and list type "2".
     */
    @Volatile
    var showType = 1

    /**
     * Mutated in place and never reassigned, so the adapter built over it sees every clear and
     * addAll.
     */
    @Volatile
    var profitList = ArrayList<ShouYiBean>()

    /**
     * Sent both as the summary's "dateTime" and as the list's "createTime". It starts as today's
     * date and is shortened to year and month in month mode.
     */
    @Volatile
    var chooseTime : String = ""

    /**
     * 1 for the day tab and 2 for the month tab; onDateSet reads it to decide whether to trim the
     * picked date.
     */
    @Volatile
    var choosePostion = 1
    /**
     * Fires the summary request before the views are labelled; its result comes back through
     * requestSuccess, which then requests the first list page.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profit_report_view)
        StatusBarUtil.setRootViewFitsSystemWindows(this, false)
        StatusBarUtil.setTranslucentStatus(this)
        showType = intent.getIntExtra("show_type",1)
        chooseTime = PublicTools.tools.geYearMonthDayTime()
        initRequest()
        initView()
        initCalendar(1)
        initData()
        initListener()
    }

    /**
     * Posts the summary request for the selected store and chooseTime. The action name depends on
     * showType and later selects the branch in requestSuccess.
     */
    fun initRequest(isLoading: Boolean = true) {
        MyParms.maps["storeId"] = "" + SPUtils.spUtils[this, "store_id", ""]
        MyParms.maps["dateTime"] = "" + chooseTime
        HttpRequest.httpRequest.postRequestKVP(
            1,
            if (1 == showType) "findIncomeSyLog" else "findIncomeOrderLog",
            MyParms.maps,
            this
        )
        // Empties the shared parameter map so listRequest, which fills the same map, does not send
        // these keys.
        MyParms.maps.clear()
        if (isLoading) showLoadDialog()
    }

    /**
     * Sets the labels for the current showType; the non-1 branch also hides the third stats row,
     * which requestSuccess never fills for orders.
     */
    override fun initView() {
        findViewById<TextView>(R.id.tvProfitReportTime).text = ""+chooseTime
        if (1 == showType) {
            findViewById<TextView>(R.id.tvTitle).text = "线下收款明细"
            findViewById<TextView>(R.id.tvShowTip).text = "今日收款金额"
            findViewById<TextView>(R.id.tvFourTip).text = "今日收款数"
        } else {
            findViewById<LinearLayout>(R.id.llThreeLay).visibility = View.GONE
            findViewById<TextView>(R.id.tvTitle).text = "订单明细"
            findViewById<TextView>(R.id.tvCountMoney).text = "总订单金额"
            findViewById<TextView>(R.id.tvShowTip).text = "今日订单金额"
            findViewById<TextView>(R.id.tvTwoTip).text = "总订单数量"
            findViewById<TextView>(R.id.tvFourTip).text = "今日订单数量"
        }
    }

    override fun initData() {
        // Runs before initListener registers the change listener, so this initial check does not
        // call onCheckedChanged. onCreate has already built the day-mode picker.
        findViewById<RadioGroup>(R.id.rgProfitReport).check(R.id.rbProfitReportOne)
        val llM = LinearLayoutManager(this)
        val mDD = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)

        memDeatAapter = ShouYiAapter(this, profitList)
        memDeatAapter?.setOnRecycleViewListener(this)

        with(findViewById<RecyclerView>(R.id.rvProfitReportList)) {
            addItemDecoration(mDD)
            layoutManager = llM
            adapter = memDeatAapter
        }
    }

    /**
     * Registers this activity for back, date-picker, tab, refresh and load-more events.
     */
    override fun initListener() {
        findViewById<FrameLayout>(R.id.profitReportBack).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.llProfitReprotChoTime).setOnClickListener(this)
        findViewById<RadioGroup>(R.id.rgProfitReport).setOnCheckedChangeListener(this)

        findViewById<SmartRefreshLayout>(R.id.sRefresh).setOnRefreshListener(this)
        findViewById<SmartRefreshLayout>(R.id.sRefresh).setOnLoadMoreListener(this)
    }

    /**
     * Reloads only the list from page 0; the summary header is refreshed only through initRequest.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        pageIndex = 0
        listRequest()
    }

    /**
     * Advances the page before requesting. An empty or failed result moves it back so the next
     * load-more retries the same page.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        pageIndex++
        listRequest()
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.profitReportBack->finish()
            R.id.llProfitReprotChoTime->{
                timeDialog?.show(supportFragmentManager,"年_月_日")
            }
        }
    }

    /**
     * Switching tabs only rebuilds the picker in day or month mode; no data is reloaded until a
     * date is picked.
     */
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        when(checkedId){
            R.id.rbProfitReportOne->{
                choosePostion = 1
                initCalendar(1)
            }

            R.id.rbProfitReportTwo->{
                choosePostion = 2
                initCalendar(2)
            }
        }
    }

    /**
     * data carries the index of the outer record in profitList and postion the index inside its
     * incomeRequests, so both must come from the adapter.
     */
    override fun onRecycleViewClick(postion: Int?, data: Any?, v: View?) {
        val bean = profitList[data as Int].incomeRequests!![postion!!]
        toDetailsActivity(bean.type, bean.orderNo)
    }

    /**
     * Only type 6 opens CheckDetailsActivity, with the order number passed as "pubic_flag"; other
     * types do nothing and an empty number shows a toast.
     */
    private fun toDetailsActivity(type: Int, orderId: String?) {
        if (TextUtils.isEmpty(orderId)) Toast.makeText(this, "查看收款详情失败", Toast.LENGTH_SHORT).show()
        else {
            if (6 == type) {
                val intent = Intent(this, CheckDetailsActivity::class.java)
                intent.putExtra("pubic_flag", orderId)
                startActivity(intent)
            }
        }
    }

    /**
     * Responses are routed by action name: the two summary actions fill the header, and the list
     * action fills the recycler.
     */
    override fun requestSuccess(action: String, body: JSONObject?) {
        runOnUiThread {
            disLoadDialog()
            // Runs before any pageIndex rollback, so it stops the indicator that matches the
            // request actually made.
            finishRefresh()
            when (action) {
                "findIncomeSyLog","findIncomeOrderLog" -> {  // 总页面
                    val profitTopBean =
                        JSON.parseObject(body?.getJSONObject("data").toString(), ProfitTopBean::class.java)
                    if (1 == showType) {
                        findViewById<TextView>(R.id.tvProReprotMoneyCount).text =
                            ("¥" + DecimalFormat(MyParms.POINT_COUNT).format(profitTopBean.paymentsReceivedAmountTodayZong))
                        findViewById<TextView>(R.id.tvProReproCount).text = profitTopBean.paymentsReceivedTodayZong.toString() + ""
                        findViewById<TextView>(R.id.tvProReproSeeCount).text =
                            ("¥" + DecimalFormat(MyParms.POINT_COUNT).format(profitTopBean.paymentsReceivedAmountToday))
                        findViewById<TextView>(R.id.tvProReproYuE).text =  "" + profitTopBean.paymentsReceivedToday
                        findViewById<TextView>(R.id.tvjrdz).text =
                            ("¥" + DecimalFormat(MyParms.POINT_COUNT).format(profitTopBean.arriveAmountToday))
                        findViewById<TextView>(R.id.tvzdz).text =
                            ("¥" + DecimalFormat(MyParms.POINT_COUNT).format(profitTopBean.arriveAmountTodayZong))
                    } else {
                        findViewById<TextView>(R.id.tvProReprotMoneyCount).text =
                            ("¥" + DecimalFormat(MyParms.POINT_COUNT).format(profitTopBean.salesAmountTodayZong))
                        // Order totals are formatted with pattern "0", so they show no decimal
                        // places.
                        findViewById<TextView>(R.id.tvProReproCount).text =
                            ("" + DecimalFormat("0").format(profitTopBean.salesTodayZong))
                        findViewById<TextView>(R.id.tvProReproSeeCount).text =
                            ("¥" + DecimalFormat(MyParms.POINT_COUNT).format(profitTopBean.salesAmountToday))
                        findViewById<TextView>(R.id.tvProReproYuE).text = "" + profitTopBean.salesToday
                    }
                    // The list is requested only after the summary succeeds, so a summary failure
                    // leaves the list unchanged.
                    listRequest()
                }

                "Api/Platform/findIncomeLogDataNew" -> { // 数据
                    val profitBeanList = JSON.parseArray(body?.getJSONArray("data").toString(), ShouYiBean::class.java)
                    if (profitBeanList != null && profitBeanList.size > 0) {
                        findViewById<ImageView>(R.id.ivQuan).visibility = View.VISIBLE
                        findViewById<RecyclerView>(R.id.rvProfitReportList).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.llShowTip).visibility = View.GONE

                        // Page 0 replaces the list and later pages append, e.g. pages 0 and 1 of
                        // ten each give twenty rows.
                        if (pageIndex == 0) profitList.clear()
                        profitList.addAll(profitBeanList)
                        memDeatAapter?.notifyDataSetChanged()
                    } else {
                        // An empty first page switches to the empty-state tip and clears old rows;
                        // an empty later page keeps the rows and shows "no more" instead.
                        if (pageIndex == 0) {
                            findViewById<ImageView>(R.id.ivQuan).visibility = View.GONE
                            findViewById<RecyclerView>(R.id.rvProfitReportList).visibility = View.GONE
                            findViewById<LinearLayout>(R.id.llShowTip).visibility = View.VISIBLE
                            if (null != profitList && profitList.size > 0) {
                                profitList.clear()
                                memDeatAapter?.notifyDataSetChanged()
                            }
                            Toast.makeText(this, "暂无数据", Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(this, "没有更多数据了", Toast.LENGTH_SHORT).show()
                        }
                        // Example: load-more moves pageIndex from 2 to 3, page 3 is empty, and
                        // pageIndex returns to 2.
                        if (pageIndex > 0) pageIndex--
                    }
                }
            }
        }
    }

    /**
     * Requests one page of ten rows for chooseTime; the store id comes from shared preferences,
     * the same as in the summary request.
     */
    fun listRequest() {
        MyParms.maps["pageIndex"] = "$pageIndex"
        MyParms.maps["pageSize"] = "10"
        MyParms.maps["storeId"] = "" + SPUtils.spUtils[this, "store_id", ""]
        MyParms.maps["type"] = if (1 == showType) "1" else "2"
        MyParms.maps["createTime"] = "$chooseTime"
        HttpRequest.httpRequest.postRequestKVP(2, "Api/Platform/findIncomeLogDataNew", MyParms.maps, this)
        MyParms.maps.clear()
    }

    /**
     * Server-reported failure: shows the body's "error_message" and, for a later list page, undoes
     * the increment made by onLoadMore.
     */
    override fun requestFailureData(action: String, body: JSONObject?) {
        runOnUiThread {
            disLoadDialog()
            finishRefresh()
            val errorMessage = body?.getString("error_message")
            Toast.makeText(this, "$errorMessage", Toast.LENGTH_SHORT).show()
            if ("Api/Platform/findIncomeLogDataNew" == action && pageIndex > 0) pageIndex--
        }
    }

    /**
     * Transport failure, handled like requestFailureData but showing the given mistake text.
     */
    override fun requestFault(action: String, mistake: String) {
        runOnUiThread {
            disLoadDialog()
            finishRefresh()
            Toast.makeText(this, "$mistake", Toast.LENGTH_SHORT).show()
            if ("Api/Platform/findIncomeLogDataNew" == action && pageIndex > 0) pageIndex--
        }
    }

    /**
     * Chooses the indicator by pageIndex, so it must run before a failure rolls the page back.
     */
    fun finishRefresh(){
        if(pageIndex == 0){
            findViewById<SmartRefreshLayout>(R.id.sRefresh).finishRefresh();
        }else{
            findViewById<SmartRefreshLayout>(R.id.sRefresh).finishLoadMore();
        }
    }

    /**
     * timeType 1 builds a year-month-day picker and any other value builds a year-month picker,
     * both starting at the current time and reporting to onDateSet.
     */
    private fun initCalendar(timeType : Int){
        timeDialog = TimePickerDialog.Builder()
            .setCallBack(this)
            .setCancelStringId("取消")
            .setSureStringId("确认")
            .setTitleStringId("时间")
            .setCyclic(false)
            .setCurrentMillseconds(System.currentTimeMillis())
            .setThemeColor(resources.getColor(R.color.dan_jin))
            .setType(if(1 == timeType) Type.YEAR_MONTH_DAY else Type.YEAR_MONTH)
            .setWheelItemTextNormalColor(resources.getColor(R.color.timetimepicker_default_text_color))
            .setWheelItemTextSelectorColor(resources.getColor(R.color.black))
            .setWheelItemTextSize(12)
            .build()
    }

    /**
     * Converts the picked time to text, stores it, restarts from page 0 and reloads the summary,
     * which in turn reloads the list.
     */
    override fun onDateSet(timePickerView: TimePickerDialog?, millseconds: Long) {
        var text = PublicTools.tools.getTimes(Date(millseconds))
       if(null == text) text = ""
        // A null or empty formatted date leaves the current selection and data untouched.
        if(TextUtils.isEmpty(text)) return
        chooseTime = text
        // In month mode the text is cut before its last "-", so a three-part dash-separated date
        // keeps only its first two parts.
        if(1 != choosePostion){
            val index = text.lastIndexOf("-")
            text = text.substring(0,index)
            chooseTime = text
        }
        findViewById<TextView>(R.id.tvProfitReportTime).text = ""+chooseTime
        pageIndex = 0
        initRequest()
    }
}
