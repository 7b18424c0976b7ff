/*
 * Shows a store's income summary and a paged income log inside a pull-to-refresh list. When the
 * activity is created, it posts the summary request ("findIncomeData"), and a successful summary
 * response fills the summary TextViews and then chains the first log request. Tab selection,
 * pull-to-refresh and load-more all lead back to these two requests, with the pageIndex and
 * chooseType fields carrying paging and filter state from the listeners to the network callbacks.
 * Both requests fill the shared MyParms.maps right before posting and clear it right after, so
 * each post starts from an empty map.
 */
package com.calvato.dianfengshan

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.google.android.material.tabs.TabLayout
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.calvato.hedian.R
import com.calvato.hedian.activity.index.store_switch_add.SwitchShopActivity
import com.calvato.hedian.activity.profit.ProfitReprotActivity
import com.calvato.hedian.activity.profit.WalletDetailsActivity
import com.calvato.hedian.adapter.ShouYiAapter
import com.calvato.mylibrary.MyParms
import com.calvato.mylibrary.base.BaseFragment
import com.calvato.mylibrary.bean.ProfitTopBean
import com.calvato.mylibrary.bean.ShouYiBean
import com.calvato.mylibrary.dialog.TipDialog
import com.calvato.mylibrary.iml.OnDialogListener
import com.calvato.mylibrary.iml.OnRecycleViewListener
import com.calvato.mylibrary.iml.RequestResultListener
import com.calvato.mylibrary.tools.HttpRequest
import com.calvato.mylibrary.tools.PublicTools
import com.calvato.mylibrary.tools.SPUtils

import java.text.DecimalFormat

import org.jetbrains.anko.runOnUiThread

/**
 * The fragment is its own listener for clicks, refresh, paging, network results, list rows and
 * dialogs, so `this` is what gets passed to HttpRequest, the adapter and TipDialog.
 */
class ProfitFragment: BaseFragment(), View.OnClickListener, OnRefreshListener, OnLoadMoreListener, RequestResultListener, OnRecycleViewListener, OnDialogListener {

    /**
     * The adapter is given this same list instance in initData, and requestSuccess changes it in
     * place before calling notifyDataSetChanged, so it must not be reassigned.
     */
    var profitList:ArrayList<ShouYiBean> = ArrayList()
    var memDeatAapter: ShouYiAapter? = null
    /**
     * Zero-based page sent as "pageIndex". A value of 0 means the response replaces the list and
     * ends a refresh, while a value above 0 means it appends and ends a load-more. For example, a
     * load-more moves it from 0 to 1, and an empty or failed page 1 moves it back to 0.
     */
    var pageIndex:Int = 0
    /**
     * Filter taken from the selected tab position (0 to 3). A value of 0 sends no "type"
     * parameter, and 1 to 3 are sent as "type".
     */
    var chooseType:Int = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_profit_view, container, false);
    }

    /**
     * The summary request is posted before the views and adapter are set up, and the response
     * handler reaches the adapter only through a safe call.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initRequest()
        initData()
        initListener()
    }

    /**
     * onRefresh passes false, so a pull-to-refresh shows no load dialog on top of the refresh
     * header.
     */
    fun initRequest(isLoading: Boolean = true){
        // Skipped entirely while the fragment has no context.
        context?.let{
            // The stored store id is turned into a string; when nothing is stored, the default
            // gives an empty value.
            MyParms.maps["storeId"] = "${SPUtils.getSpUtils().get(requireContext(), "store_id", "")}"
            MyParms.maps["dateTime"] = PublicTools.getTools().geYearMonthDayTime()
            HttpRequest.getHttpRequest().postRequestKVP(1, "findIncomeData", MyParms.maps, this)
            MyParms.maps.clear()
            if(isLoading){
                showLoadDialog()
            }
        }
    }

    override fun initData(){

        requireView().findViewById<TabLayout>(R.id.myTab).setSelectedTabIndicator(0)
        val manager = LinearLayoutManager(activity)
        val divider = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        // The `!!` requires the fragment to be attached when initData runs.
        memDeatAapter = ShouYiAapter(this.context!!, profitList)
        memDeatAapter?.setOnRecycleViewListener(this)
        requireView().findViewById<RecyclerView>(R.id.rcShouYiList)!!.apply {
            setHasFixedSize(true)
            setNestedScrollingEnabled(false)
            addItemDecoration(divider)
            layoutManager = manager
            adapter = memDeatAapter
        }
    }

    override fun initListener(){

        requireView().findViewById<LinearLayout>(R.id.llProfitOneLay).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.llProfitTwoLay).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.llProfitThreeLay).setOnClickListener(this)

        requireView().findViewById<SmartRefreshLayout>(R.id.mYLRefresh).setOnRefreshListener(this)
        requireView().findViewById<SmartRefreshLayout>(R.id.mYLRefresh).setOnLoadMoreListener(this)

        requireView().findViewById<TabLayout>(R.id.myTab).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {

            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

            override fun onTabSelected(tab: TabLayout.Tab?) {

                // Reaches into the TabLayout's view tree: child 0 is the tab strip, each tab view
                // sits at its tab position, and that tab view's child 1 is treated as its
                // TextView. For example, tab 2 resolves to strip child 2, then that view's child
                // 1.
                val ll = requireView().findViewById<TabLayout>(R.id.myTab).getChildAt(0) as LinearLayout
                val ll_tab_text = ll.getChildAt(tab!!.getPosition()) as LinearLayout

                val txt_title_tab = ll_tab_text.getChildAt(1) as TextView
                txt_title_tab.textSize = txt_title_tab.resources.getDimension(R.dimen.sp_12)
                txt_title_tab.setTextAppearance(txt_title_tab.context, R.style.TabLayoutTextStyle)
                // Selected tabs get bold text here, and onTabUnselected sets the same size and
                // style back to normal weight.
                txt_title_tab.typeface = Typeface.defaultFromStyle(Typeface.BOLD)

                // Every case resets pageIndex to 0, so a new filter loads from the first page and
                // replaces the list. A position outside 0 to 3 leaves the state as it was but
                // still requests.
                when(tab.position){

                    0 ->  {
                        pageIndex = 0
                        chooseType = 0
                    }
                    1 ->  {
                        pageIndex = 0
                        chooseType = 1
                    }
                    2 ->  {
                        pageIndex = 0
                        chooseType = 2
                    }
                    3 ->  {
                        pageIndex = 0
                        chooseType = 3
                    }
                }

                requestProfitData()
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                val ll = requireView().findViewById<TabLayout>(R.id.myTab).getChildAt(0) as LinearLayout
                val ll_tab_text = ll.getChildAt(tab!!.getPosition()) as LinearLayout
                val txt_title_tab = ll_tab_text.getChildAt(1) as TextView
                txt_title_tab.textSize = txt_title_tab.resources.getDimension(R.dimen.sp_12)
                txt_title_tab.setTextAppearance(txt_title_tab.context, R.style.TabLayoutTextStyle)
                txt_title_tab.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
            }

        })

    }

    /**
     * Clicks do nothing unless a store id is stored; otherwise isAddStore shows the prompt dialog.
     */
    override fun onClick(v: View?) {
        if(isAddStore()){
            when(v?.id){

                R.id.llProfitOneLay -> {
                    val intent = Intent(context, ProfitReprotActivity::class.java)
                    // The two report entries open the same activity and differ only in "show_type"
                    // (1 or 2).
                    intent.putExtra("show_type", 1)
                    startActivity(intent)
                }
                R.id.llProfitTwoLay -> {
                    val intent = Intent(context, ProfitReprotActivity::class.java)
                    intent.putExtra("show_type", 2)
                    startActivity(intent)
                }
                R.id.llProfitThreeLay -> {
                    startActivity(Intent(context, WalletDetailsActivity::class.java))
                }
            }
        }
    }

    //检查当前账号有没有门店
    fun isAddStore():Boolean{
        // The stored value is converted to a string, and an empty string counts as no store.
        if (TextUtils.isEmpty("${SPUtils.getSpUtils().get(requireActivity(), "store_id", "")}")){
            // The dialog's callbacks come back through onDialogListener.
            TipDialog(requireActivity(), 1, this).show()
            return false
        }
        return true
    }

    override fun onDialogListener(position: Int, data: Any?, data2: Any?) {
        // Only position 6 acts, opening the store switch screen with request code 1.
        if(position == 6){
            startActivityForResult(Intent(activity, SwitchShopActivity::class.java), 1)
        }
    }

    /**
     * Builds the log request for the current pageIndex and chooseType with a fixed page size of
     * 10.
     */
    private fun requestProfitData(){
        context?.let {
            MyParms.maps.put("pageSize", "10")
            MyParms.maps.put("pageIndex", "${pageIndex}")
            MyParms.maps.put("storeId", "${SPUtils.getSpUtils().get(requireContext(),"store_id", "")}")
            if(chooseType > 0){
                MyParms.maps.put("type", "${chooseType}")
            }
            HttpRequest.getHttpRequest().postRequestKVP(2, "Api/Platform/findIncomeLogDataNew", MyParms.maps, this)
            MyParms.maps.clear()
        }
    }

    /**
     * Reloads the summary, whose success chains requestProfitData, so the list is reloaded from
     * page 0 as well.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        pageIndex = 0
        initRequest(false)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // The page is advanced before the request; the failure callbacks roll it back.
        pageIndex++
        requestProfitData()
    }

    /**
     * Results are moved onto the UI thread, and the view check drops responses that arrive after
     * the view is gone.
     */
    override fun requestSuccess(action: String, body: JSONObject?) {
        context?.let{
            requireContext().runOnUiThread{
                disLoadDialog()
                if (view == null) return@runOnUiThread
                // Runs before pageIndex is rolled back below, so the indicator that gets closed
                // matches the request that was sent.
                finishRefrsh()
                when(action){
                    "Api/Platform/findIncomeLogDataNew" -> {
                        val data: List<ShouYiBean>? = JSON.parseArray(body?.getJSONArray("data").toString(), ShouYiBean::class.java)
                        if (data != null && data.size > 0) {
                            requireView().findViewById<ImageView>(R.id.ivQuan).visibility = View.VISIBLE
                            requireView().findViewById<RecyclerView>(R.id.rcShouYiList).visibility = View.VISIBLE
                            requireView().findViewById<LinearLayout>(R.id.llShowTip).visibility = View.GONE

                            // Page 0 replaces the rows, and later pages append to them.
                            if (pageIndex == 0) {
                                profitList.clear()
                            }
                            profitList.addAll(data)
                        } else {
                            // An empty first page hides the list, shows the tip layout and drops
                            // any stale rows.
                            if (pageIndex == 0) {
                                requireView().findViewById<ImageView>(R.id.ivQuan).visibility = View.GONE
                                requireView().findViewById<RecyclerView>(R.id.rcShouYiList).visibility = View.GONE
                                requireView().findViewById<LinearLayout>(R.id.llShowTip).visibility = View.VISIBLE
                                if (profitList.size > 0) {
                                    profitList.clear()
                                }
                                Toast.makeText(this, "暂无数据", Toast.LENGTH_SHORT).show()

                            } else {
                                Toast.makeText(this, "没有更多数据了", Toast.LENGTH_SHORT).show()
                            }
                            // an empty further page rolls the page index back
                            if (pageIndex != 0) {
                                pageIndex--
                            } else {
                                // An empty first page returns before notifying the adapter, while
                                // the RecyclerView is hidden. For an empty page 2, by contrast,
                                // the index drops to 1 and the adapter is still notified.
                                return@runOnUiThread
                            }
                        }
                        memDeatAapter?.notifyDataSetChanged()
                    }
                    "findIncomeData" -> {
                        // Amounts are formatted with the MyParms.POINT_COUNT pattern, and the
                        // total and wallet balance are prefixed with "¥".
                        val bean = JSON.parseObject(body?.getJSONObject("data").toString(), ProfitTopBean::class.java)
                        requireView().findViewById<TextView>(R.id.tvYLTip)!!.text = "¥" + DecimalFormat(MyParms.POINT_COUNT).format(bean.totalRevenue)
                        requireView().findViewById<TextView>(R.id.tvYLShouKuan)!!.text = DecimalFormat(MyParms.POINT_COUNT).format(bean.paymentsReceivedAmountToday)
                        requireView().findViewById<TextView>(R.id.tvYLShouKuanTip)!!.text = java.lang.String.format("今日收款%s笔", bean.paymentsReceivedToday)
                        requireView().findViewById<TextView>(R.id.tvXiaoshouTip)!!.text = java.lang.String.format("今日销售%s笔", bean.salesToday)
                        requireView().findViewById<TextView>(R.id.tvXiaoshou)!!.text = DecimalFormat(MyParms.POINT_COUNT).format(bean.salesAmountToday)
                        requireView().findViewById<TextView>(R.id.tvYueE)!!.text = "¥" + DecimalFormat(MyParms.POINT_COUNT).format(bean.walletBalance)

                        // Chains the log request, so the initial load and every refresh fill both
                        // the summary and the list.
                        requestProfitData()
                    }
                }

            }
        }
    }

    /**
     * Server-side failure: the message comes from the body's "error_message", and a failed
     * load-more of the log moves pageIndex back.
     */
    override fun requestFailureData(action: String, body: JSONObject?) {
        context?.let{
            requireContext().runOnUiThread{
                disLoadDialog()
                finishRefrsh()
                Toast.makeText(this, "${body?.getString("error_message")}", Toast.LENGTH_SHORT).show()
                // For example, a load-more from 1 to 2 that fails returns to 1, so the next
                // load-more asks for page 2 again.
                if(action == "Api/Platform/findIncomeLogDataNew" && pageIndex > 0) pageIndex--
            }
        }
    }

    /**
     * Transport-level fault: it shows the given message and applies the same rollback as
     * requestFailureData.
     */
    override fun requestFault(action: String, mistake: String) {
        context?.let{
            requireContext().runOnUiThread{
                disLoadDialog()
                finishRefrsh()
                Toast.makeText(this, "${mistake}", Toast.LENGTH_SHORT).show()
                if(action == "Api/Platform/findIncomeLogDataNew" && pageIndex > 0) pageIndex--
            }
        }
    }

    /**
     * Row clicks are received but ignored.
     */
    override fun onRecycleViewClick(postion: Int?, data: Any?, view: View?) {

    }

    /**
     * The view check covers callbacks that arrive after the view is destroyed. pageIndex 0 ends a
     * refresh, and any other value ends a load-more.
     */
    fun finishRefrsh() {
        if (view == null) return
        if (pageIndex == 0) {
            requireView().findViewById<SmartRefreshLayout>(R.id.mYLRefresh)!!.finishRefresh()
        } else {
            requireView().findViewById<SmartRefreshLayout>(R.id.mYLRefresh)!!.finishLoadMore()
        }
    }

}
