/*
 * Shows a paged list of commission log entries, plus settled and unsettled totals, for a chosen
 * day or month. onActivityCreated sets the date to today, posts the first request, builds the
 * picker, and then wires up the list and the listeners. Refresh, load-more and a new date pick all
 * set pageIndex and call initRequest, which posts "findCommissionLogListInfo". The reply comes
 * back through the RequestResultListener callbacks, which switch to the UI thread, close the
 * loaders, and either replace or add to dataList. pageIndex is the shared state: it selects the
 * page, decides whether the list is cleared, and decides which refresh indicator is stopped.
 */
package com.calvato.hedian.fragment.leader

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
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
import com.calvato.dianfengshan.UnionProFitAdapter
import com.calvato.hedian.R
import com.calvato.hedian.activity.profit.WalletActivity
import com.calvato.mylibrary.MyParms
import com.calvato.mylibrary.base.BaseFragment
import com.calvato.mylibrary.bean.UnionWalletBean
import com.calvato.mylibrary.iml.RequestResultListener
import com.calvato.mylibrary.tools.HttpRequest
import com.calvato.mylibrary.tools.PublicTools
import com.calvato.mylibrary.tools.SPUtils

import java.text.DecimalFormat
import java.util.ArrayList
import java.util.Date

import kotlinx.android.synthetic.main.fragment_leader_wallet_view.*
import org.jetbrains.anko.runOnUiThread

class LeaderWalletFragement :BaseFragment(),View.OnClickListener, RadioGroup.OnCheckedChangeListener,OnLoadMoreListener, OnRefreshListener,RequestResultListener {
    /**
     * 分页参数
     */
    @Volatile
    var pageIndex=0
    /**
     * 日历
     */
    @Volatile
    var timeDialog: TimePickerDialog?=null
    /**
     * Built once in initData over dataList; it is null until then, so the callbacks reach it
     * through a safe call.
     */
    @Volatile
    var walletAdapter:UnionProFitAdapter?=null
    /**
     * 加盟商的日记数据
     */
    @Volatile
    var dataList:ArrayList<UnionWalletBean.MengzhuWalletLogRequestBean> = ArrayList()

    /**
     * 选中时间
     */
    @Volatile
    var chooseDate=""
    /**
     * 时间选着类型
     */
    @Volatile
    var timeType=1
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_leader_wallet_view,container,false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        chooseDate=PublicTools.tools.geYearMonthDayTime()
        tvReportTime.text="$chooseDate"
        initRequest()
        // The day-mode picker matches rbReportOne, which initData checks next.
        initCalendar(1)
        // initData checks rbReportOne before initListener registers the checked listener, so this
        // first check does not trigger onCheckedChanged.
        initData()
        initListener()
    }

    /**
     * 网络数据
     */
    fun initRequest(isLoading: Boolean = true) {
        context?.apply {
            // MyParms.maps is a shared map: parameters are written, the request is posted, and the
            // map is cleared at the end so the next request starts empty.
            MyParms.maps["pageIndex"]="$pageIndex"
            MyParms.maps["pageSize"]="10"
            MyParms.maps["phone"]="${SPUtils.spUtils.get(this, "phone","")}"
            // Holds a full day in day mode, or year-month after a month pick.
            MyParms.maps["createAt"]="$chooseDate"
            HttpRequest.httpRequest.postRequestKVP(1,"findCommissionLogListInfo",MyParms.maps, this@LeaderWalletFragement)
            MyParms.maps.clear()
            // Pull-to-refresh and load-more pass false and rely on sRefresh's own indicator, which
            // finishRefresh stops.
            if (isLoading)
                showLoadDialog()
        }
    }

    override fun initData() {
        rgReport.check(R.id.rbReportOne)
        val layoutManager= LinearLayoutManager(activity)
        val divider= DividerItemDecoration(activity, DividerItemDecoration.VERTICAL)
        walletAdapter= UnionProFitAdapter(dataList)
        rvWalletList.layoutManager=layoutManager
        rvWalletList.addItemDecoration(divider)
        rvWalletList.adapter=walletAdapter
    }

    override fun initListener() {
        flBack.setOnClickListener(this)
        llReprotChoTime.setOnClickListener(this)
        tvCashWithdrawal.setOnClickListener(this)
        rgReport.setOnCheckedChangeListener(this)
        sRefresh.setOnRefreshListener(this)
        sRefresh.setOnLoadMoreListener(this)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Restarts at the first page; a reply that has entries then clears dataList before filling
        // it.
        pageIndex=0
        initRequest(false)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Asks for the next page; if the request fails, the failure handlers step it back.
        pageIndex+=1
        initRequest(false)

    }

    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        when(checkedId){
            R.id.rbReportOne->{
                // timeType tells timeListener whether to keep the day; changing it only rebuilds
                // the picker and does not send a new request.
                timeType=1
                initCalendar(1)

            }
            R.id.rbReportTwo->{
                timeType=2
                initCalendar(2)
            }
        }
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.flBack->{
                activity?.onBackPressed()
            }
            R.id.llReprotChoTime->{
                // Shows the picker built by the most recent initCalendar call.
                timeDialog?.show(fragmentManager!!,"年_月_日")
            }
            R.id.tvCashWithdrawal->{
                var dialog=Intent(activity,WalletActivity::class.java)
                // Passes the flag value 1 to WalletActivity under "aliance_id".
                dialog.putExtra("aliance_id",1)
                startActivity(dialog)
            }
        }
    }

    override fun requestSuccess(action: String, body: JSONObject?) {
        context?.runOnUiThread {
            disLoadDialog()
            // Runs before the list changes; it reads pageIndex to pick which indicator to stop.
            finishRefresh()
            when(action){
                "findCommissionLogListInfo"->{
                    var dialog=JSON.parseObject(body?.getJSONObject("data").toString(),UnionWalletBean::class.java)
                    tvSettledMoney.text="${DecimalFormat(MyParms.POINT_COUNT).format(dialog.setWithdraw)}"
                    tvSettlementMoney.text="${DecimalFormat(MyParms.POINT_COUNT).format(dialog.noSetWithdraw)}"
                    var datas=dialog.mengzhuWalletLogRequest
                if (null!=datas&&datas.size>0) {
                    rvWalletList.visibility=View.VISIBLE
                    llShowTip.visibility=View.GONE
                    // Page 0 replaces the list, and later pages add to it.
                    if (pageIndex == 0)
                        dataList.clear()
                    // 只保留金额大于0的记录
                    dataList.addAll(datas.filter { it.money > 0 })
                    // Entries with money of 0 or less are dropped, so a page can add fewer than 10
                    // rows, or none, while the list stays visible.
                    walletAdapter?.notifyDataSetChanged()
                }else{
                    // An empty first page shows the tip view; an empty later page only shows a
                    // toast, and pageIndex is not stepped back here.
                    if(pageIndex==0) {
                        rvWalletList.visibility=View.GONE
                        llShowTip.visibility=View.VISIBLE
                        Toast.makeText(this, "暂无记录", Toast.LENGTH_SHORT).show()
                    }else
                        Toast.makeText(this, "没有更多数据了", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }
}

    override fun requestFailureData(action: String, body: JSONObject?) {
        context?.runOnUiThread {
            disLoadDialog()
            // finishRefresh runs before the decrement, so a failed load of page 1 still stops the
            // load-more indicator and not the refresh one.
            finishRefresh()
            if (pageIndex > 0)
                // Stepping back lets the next load-more request the same page again.
                pageIndex--
            val msg = body?.getString("error_message")
            // Shows the text "null" when the body or its error_message is missing.
            Toast.makeText(context, "$msg", Toast.LENGTH_SHORT).show()

        }
    }

    override fun requestFault(action: String, mistake: String) {
        context?.runOnUiThread {
            disLoadDialog()
            finishRefresh()
            // Same order as requestFailureData: stop the indicator while pageIndex still names the
            // failed page, then step it back.
            if (pageIndex > 0)
                pageIndex--
            Toast.makeText(context, "$mistake", Toast.LENGTH_SHORT).show()

        }
    }
    /**
     * 停止刷新
     */
    fun finishRefresh(){
        // Page 0 comes from the first load, a refresh or a date pick; any other page comes from
        // load-more.
        if (pageIndex==0)
            sRefresh.finishRefresh()
        else
            sRefresh.finishLoadMore()
    }

    /**
     * 选着时间回调
     */
    val timeListener = OnDateSetListener { timePickerView, millseconds ->
        var date = Date(millseconds)
        var date1 = PublicTools.tools.getTimes(date)
        // Falls back to today when formatting the picked time gives null.
        if(null==date1) date1= PublicTools.tools.geYearMonthDayTime()
        if(1==timeType){
            chooseDate=date1
        }else{
            // Cuts off everything from the last hyphen, so a year-month-day string becomes
            // year-month.
            chooseDate=""+date1.subSequence(0,date1.lastIndexOf("-"))
        }
        tvReportTime.text="$chooseDate"
        // A new date restarts paging and shows the loading dialog.
        pageIndex=0
        initRequest(true)
    }
    /**
     * 初始化日历控件类型
     * timeTypeSel 判断选择那种类型的日历
     */
    private fun initCalendar(timeTypeSel:Int){
        // Replaces any earlier picker with a new one that uses a day or a month wheel and starts
        // at the current time.
        timeDialog=TimePickerDialog.Builder()
                .setCallBack(timeListener)
                .setCancelStringId("取消")
                .setSureStringId("确认")
                .setTitleStringId("时间")
                .setCyclic(false)
                .setCurrentMillseconds(System.currentTimeMillis())
                .setThemeColor(resources.getColor(R.color.dan_jin))
                .setType(if (1==timeTypeSel) Type.YEAR_MONTH_DAY else Type.YEAR_MONTH)
                .setWheelItemTextNormalColor(resources.getColor(R.color.timetimepicker_default_text_color))
                .setWheelItemTextSelectorColor(resources.getColor(R.color.black))
                .setWheelItemTextSize(12)
                .build()
    }
}
