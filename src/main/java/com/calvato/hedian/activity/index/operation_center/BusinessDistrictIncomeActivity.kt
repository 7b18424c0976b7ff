/*
 * Shows a league's income screen. The header is filled from stored profile values, and a summary
 * request fetches total and today's income. On first open and on pull-to-refresh, the paged list
 * request is sent only once that summary succeeds, while load-more and a picked date send the list
 * request directly. Both requests carry the id taken from the intent, are filled through the
 * shared MyParms.maps, and report back to this activity, which handles each result on the UI
 * thread by its action string. pageIndex, chooseDate and timeType are shared by the refresh,
 * load-more, radio and picker callbacks; pageIndex decides whether a result replaces or extends
 * the list and which indicator stops.
 */
package com.calvato.hedian.activity.index.operation_center

import android.content.Intent
import android.os.Bundle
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
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.jzxiang.pickerview.TimePickerDialog
import com.jzxiang.pickerview.data.Type
import com.jzxiang.pickerview.listener.OnDateSetListener
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.calvato.dianfengshan.ProFitAdapter
import com.calvato.hedian.R
import com.calvato.hedian.activity.profit.WalletActivity
import com.calvato.mylibrary.MyParms
import com.calvato.mylibrary.base.BaseActivity
import com.calvato.mylibrary.bean.LeagueIncomeBean
import com.calvato.mylibrary.iml.RequestResultListener
import com.calvato.mylibrary.tools.HttpRequest
import com.calvato.mylibrary.tools.PublicTools
import com.calvato.mylibrary.tools.SPUtils
import com.calvato.mylibrary.tools.barUtil.StatusBarUtil

import java.text.DecimalFormat
import java.util.ArrayList
import java.util.Date

class BusinessDistrictIncomeActivity : BaseActivity(), View.OnClickListener, RadioGroup.OnCheckedChangeListener, OnLoadMoreListener, OnRefreshListener, RequestResultListener {

    /**
     * Page of the income list to request next. It is reset to 1 by refresh and by a new date,
     * raised by load-more, and stepped back after a failed later page.
     */
    @Volatile
    var pageIndex = 1
    @Volatile
    var chooseDate = "" //选择的时间 默认清空 会取当前时间
    /**
     * Read by the picker callback to decide whether the picked day is kept whole or cut to year
     * and month.
     */
    @Volatile
    var timeType = 1//1.日期选择 2.月份选择 默认日期
    @Volatile
    var walletAdapter: ProFitAdapter?=null
    /**
     * League id read from the intent in initView and sent as leagueId with both requests; it stays
     * 0 if the extra is missing.
     */
    @Volatile
    var id: Int =0
    /**
     * Rebuilt by initCalendar whenever the radio choice changes, so the wheel type matches
     * timeType.
     */
    @Volatile
    var timeDialog: TimePickerDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_leader_wallet_view)
        StatusBarUtil.setRootViewFitsSystemWindows(this, false);
        //设置状态栏透明
        StatusBarUtil.setTranslucentStatus(this)
        // Sets the default date before initCalendar and the first requests run, so the first list
        // request has a search value.
        chooseDate =  PublicTools.tools.geYearMonthDayTime()//默认取当前时间
        findViewById<TextView>(R.id.tvReportTime).text = chooseDate
        initView()
        // initData then checks rbReportOne before initListener attaches the radio listener, so
        // that check does not call initCalendar a second time.
        initCalendar(1)
        initData()
        initListener()
        initRequestTop()
    }

    override fun initView() {
        id = intent.getIntExtra("pubic_flag", 0)
        val sp = SPUtils.getSpUtils()
        var headUrl = "${sp[this, "headimgurl", ""]}"
        Glide.with(this)
            .load(headUrl)
            .apply(RequestOptions.bitmapTransform(CircleCrop()))
            .placeholder(R.mipmap.default_head)
            .error(R.mipmap.default_head)
            .into(findViewById<ImageView>(R.id.ivHead))
        // A stored user_type of "2" or "3" picks a title prefix for the position line; any other
        // value shows the nickname alone.
        var userType = sp[this, "user_type", ""]
        var stroe_nmae = "${sp[this, "stroe_nmae", "暂无"]}"
        var nickName = "${sp[this, "nickname", "暂无"]}"
        findViewById<TextView>(R.id.tvStore).text = stroe_nmae
        if(userType=="2"){
            findViewById<TextView>(R.id.tvPosition).text ="盟主:$nickName"
        }else if(userType=="3"){
            findViewById<TextView>(R.id.tvPosition).text ="运营中心:$nickName"
        }else{
            findViewById<TextView>(R.id.tvPosition).text =nickName
        }
    }
    fun initRequestTop(isLoading: Boolean = true){
        // MyParms.maps is shared by every request, so it is filled right before the call and
        // emptied right after, leaving nothing behind for the next request.
        MyParms.maps!!["leagueId"] = id
        // When this summary succeeds, requestSuccess sends the first list request, so the list
        // waits for the summary.
        HttpRequest.getHttpRequest().getRequestSlash(2,"v2_1/marketing/league/income",
            MyParms.maps,this)
        MyParms.maps!!.clear()
        if (isLoading) showLoadDialog()
    }
    fun initRequest(isLoading: Boolean = false){
        MyParms.maps!!["leagueId"] = id
        // search carries chooseDate as it stands, which is a full day in day mode or year and
        // month after a month pick.
        MyParms.maps!!["search"] ="$chooseDate"
        MyParms.maps!!["pageNum"] ="$pageIndex"
        MyParms.maps!!["pageSize"] = "10"
        HttpRequest.getHttpRequest().getRequestSlash(2,"v2_1/marketing/league/income/list",
            MyParms.maps,this)
        MyParms.maps!!.clear()
        if (isLoading) showLoadDialog()
    }
    @Volatile
    var dataList =  ArrayList<LeagueIncomeBean>()


    /**
     * The adapter wraps dataList itself, so requestSuccess changes that list in place and then
     * only has to notify the adapter.
     */
    override fun initData() {
        findViewById<RadioGroup>(R.id.rgReport).check(R.id.rbReportOne)
        val layoutManager = LinearLayoutManager(this)
        val dividerItemDecoration = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        walletAdapter = ProFitAdapter(dataList)
        findViewById<RecyclerView>(R.id.rvWalletList).apply {
            setLayoutManager(layoutManager)
            addItemDecoration(dividerItemDecoration)
            adapter = walletAdapter
        }
    }

    override fun initListener() {
        findViewById<FrameLayout>(R.id.flBack).setOnClickListener (this)
        findViewById<LinearLayout>(R.id.llReprotChoTime).setOnClickListener (this)
        findViewById<TextView>(R.id.tvCashWithdrawal).setOnClickListener (this)
        findViewById<RadioGroup>(R.id.rgReport).setOnCheckedChangeListener (this)
        findViewById<SmartRefreshLayout>(R.id.sRefresh).setOnRefreshListener (this)
        findViewById<SmartRefreshLayout>(R.id.sRefresh).setOnLoadMoreListener (this)
    }
    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Setting page 1 first makes the list response that follows the summary replace the list,
        // and makes finishRefresh stop the refresh indicator.
        pageIndex = 1
        initRequestTop(false)
    }
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // The page is raised before the request is sent; if the request fails, the failure
        // handlers step it back.
        pageIndex++
        initRequest()
    }

    override fun onCheckedChanged(radioGroup: RadioGroup?, radioGroupId: Int) {
        when (radioGroup?.id) {
            R.id.rgReport -> when (radioGroupId) {
                R.id.rbReportOne -> {
                    timeType = 1
                    // Only the picker's wheel type changes here; chooseDate and the list stay as
                    // they are until a new date is picked.
                    initCalendar(1)
                }
                R.id.rbReportTwo -> {
                    timeType = 2
                    initCalendar(2)
                }
            }
        }
    }

    override fun onClick(v: View?) {
        when{
            v?.id == R.id.flBack->{
                finish()
            }
            v?.id == R.id.tvCashWithdrawal -> {
                //提现记录
                val intent = Intent(this@BusinessDistrictIncomeActivity, WalletActivity::class.java)
                // aliance_id is always sent as 1, whatever league id this screen was opened with.
                intent.putExtra("aliance_id", 1)
                startActivity(intent)
            }
            v?.id == R.id.llReprotChoTime -> {
                timeDialog?.show(supportFragmentManager, "年_月_日")
            }
        }
    }
    /**
     * 时间选择器对象
     */
    val timeListener: OnDateSetListener = object : OnDateSetListener {
        // The listener is a property set when the activity is built, so it exists before onCreate
        // calls initCalendar with it.
        override fun onDateSet(timePickerView: TimePickerDialog?, millseconds: Long) {
            val date = Date(millseconds)
            var time: String? = PublicTools.tools.getTimes(date)
            // If the picked time cannot be formatted, today's date is used instead.
            if (time == null) {
                time = PublicTools.tools.geYearMonthDayTime() //默认当前时间
            }
            if (1 === timeType) {
                chooseDate = time //年_月_日

            } else {
                //年_月
                val chooTime = time.subSequence(0, time.lastIndexOf("-")) //去掉某日
                chooseDate = "$chooTime"
            }
            findViewById<TextView>(R.id.tvReportTime).text = "$chooseDate"
            // 新的时间从第一页重新加载
            pageIndex = 1
            // A new date reloads only the list from page 1 with the loading dialog shown; the
            // summary totals are not requested again.
            initRequest(true)
        }
    }

    override fun requestSuccess(action: String, body: JSONObject?) {
        runOnUiThread {
            disLoadDialog()
            // The indicator is stopped before the result is read, and the choice between refresh
            // and load-more uses pageIndex as it was when sent.
            finishRefresh()
            when(action){
                "v2_1/marketing/league/income"->{
                    val totalIncome = body?.getJSONObject("data")?.getDoubleValue("totalIncome")?:0.0
                    val todayIncome = body?.getJSONObject("data")?.getDoubleValue("todayIncome")?:0.0
                    findViewById<TextView>(R.id.tvZsMoney).text ="¥${ DecimalFormat(MyParms.POINT_COUNT).format(totalIncome)}"
                    findViewById<TextView>(R.id.tvDayMoney).text ="¥${ DecimalFormat(MyParms.POINT_COUNT).format(todayIncome)}"
                    // Sending the list only after the summary arrives keeps pull-to-refresh and
                    // the first open in a fixed order.
                    initRequest()
                }
                "v2_1/marketing/league/income/list"->{
                    val jsonArray = body?.getJSONObject("data")?.getJSONArray("datas")
                    val  parseArray = JSON.parseArray(jsonArray.toString(),LeagueIncomeBean::class.java)
                    if(parseArray!=null&& parseArray.size>0){
                        findViewById<RecyclerView>(R.id.rvWalletList).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.llShowTip).visibility = View.GONE
                        // Page 1 replaces the rows and later pages add to them; an empty or
                        // missing page leaves dataList unchanged.
                        if (1 ===pageIndex) {
                            dataList.clear()
                        }
                        dataList.addAll(parseArray)
                        walletAdapter?.notifyDataSetChanged()
                    }else{
                        // An empty first page hides the list and shows the empty tip, while an
                        // empty later page only shows a toast and keeps the rows already loaded.
                        if (1 ===pageIndex) {
                            findViewById<RecyclerView>(R.id.rvWalletList).visibility = View.GONE
                            findViewById<LinearLayout>(R.id.llShowTip).visibility = View.VISIBLE
                            val toast = Toast.makeText(this, "暂无记录", Toast.LENGTH_SHORT)
                            toast.show()
                        } else {
                            val toast = Toast.makeText(this, "没有更多数据了", Toast.LENGTH_SHORT)
                            toast.show()
                        }
                    }
                }
            }
        }
    }
    override fun requestFailureData(action: String, body: JSONObject?) {
        runOnUiThread {
            disLoadDialog()
            finishRefresh()
            // This steps back after a failed later page so the next load-more asks for the same page
            // again. finishRefresh above has already used the page that failed.
            if (pageIndex > 1) pageIndex--
            val error_message = body?.getString("error_message")
            val toast = Toast.makeText(this, "" + error_message, Toast.LENGTH_SHORT)
            toast.show()
        }
    }

    override fun requestFault(action: String, mistake: String) {
        runOnUiThread {
            disLoadDialog()
            finishRefresh()
            // Like the failed-data path, this steps back from a failed later page so the next
            // load-more asks for the same page again.
            if (pageIndex > 1) pageIndex--
            val toast = Toast.makeText(this, "" + mistake, Toast.LENGTH_SHORT)
            toast.show()
        }
    }

    /**
     * Page 1 means the request came from first load, refresh or a new date, so the refresh
     * indicator is stopped; for example, after one load-more pageIndex is 2 and the load-more
     * footer is stopped.
     */
    fun finishRefresh() {
        if (1 === pageIndex) {
            findViewById<SmartRefreshLayout>(R.id.sRefresh).finishRefresh()
        } else {
            findViewById<SmartRefreshLayout>(R.id.sRefresh).finishLoadMore()
        }
    }

    private fun initCalendar(index_Type: Int) { //时间选择器：标题文字、取消按钮文字、确定按钮文字、滚轮内容，当前时间默认为系统时间
        // The picker always opens at the current system time, not at chooseDate; index_Type 1
        // gives a year-month-day wheel and any other value gives year-month.
        timeDialog = TimePickerDialog.Builder().setCallBack(timeListener).setCancelStringId("取消").setSureStringId("确认").setTitleStringId("时间")
                .setCyclic(false).setCurrentMillseconds(System.currentTimeMillis()).setThemeColor(resources.getColor(R.color.dan_jin))
                .setType(if (1 == index_Type) {
                    Type.YEAR_MONTH_DAY //年_月_日
                } else {
                    Type.YEAR_MONTH //年_月
                }).setWheelItemTextNormalColor(resources.getColor(R.color.timetimepicker_default_text_color))
                .setWheelItemTextSelectorColor(resources.getColor(R.color.black)).setWheelItemTextSize(12).build()
    }
}
