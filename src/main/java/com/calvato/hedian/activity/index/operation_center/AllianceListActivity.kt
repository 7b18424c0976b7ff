/*
 * Shows a merchant alliance screen: a statistics header, a paged list of alliances, and WeChat
 * sharing of an alliance invite. On start and on pull-to-refresh, the statistics request runs
 * first; its success handler fills the header, derives commissionRate and only then requests a
 * list page. Load-more requests the next page directly. All responses come back through the
 * RequestResultListener callbacks, keyed by the request path and run on the UI thread. There they
 * update pageIndex, the shared list and the refresh indicator together.
 */
package com.calvato.hedian.activity.index.operation_center

import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.wechat.friends.Wechat
import cn.sharesdk.wechat.moments.WechatMoments

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.calvato.dianfengshan.UnionAdapter
import com.calvato.hedian.R
import com.calvato.mylibrary.MyParms
import com.calvato.mylibrary.base.BaseActivity
import com.calvato.mylibrary.bean.MyCircleBean
import com.calvato.mylibrary.bean.StatisticsBean
import com.calvato.mylibrary.dialog.ShareDialog
import com.calvato.mylibrary.iml.OnDialogListener
import com.calvato.mylibrary.iml.RequestResultListener
import com.calvato.mylibrary.iml.onAdappterListener
import com.calvato.mylibrary.tools.HttpRequest
import com.calvato.mylibrary.tools.SPUtils
import com.calvato.mylibrary.tools.SpaceItemDecoration
import com.calvato.mylibrary.tools.barUtil.StatusBarUtil

import java.text.DecimalFormat

/**
 * 商圈联盟页面
 * */
class AllianceListActivity : BaseActivity(),onAdappterListener,View.OnClickListener, OnRefreshListener,
    OnLoadMoreListener, RequestResultListener, OnDialogListener {

    /**
     * Stays 0.0 until a statistics response arrives, then holds the server percentage divided by
     * 100. Both navigation paths refuse to proceed while it is 0.0.
     */
    @Volatile
    var commissionRate:Double=0.0

    /**
     * Set when an item's share action is chosen, because the dialog callback receives only a
     * position. sharePlatForm reads it as the share image.
     */
    @Volatile
    var leagueUrl:String?=null

    /**
     * Built in initData over listAlianceBean, so list changes show after notifyDataSetChanged.
     */
    @Volatile
    var unionAdapter: UnionAdapter? = null

    /**
     * The adapter holds this same instance, so it is only cleared and appended to, never
     * reassigned.
     */
    @Volatile
    var listAlianceBean: ArrayList<MyCircleBean> = ArrayList()

    /**
     * One-based page number of the last requested list page. finishRefresh also uses it to decide
     * which indicator to stop.
     */
    @Volatile
    var pageIndex = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_alliance_list_view)
        StatusBarUtil.setRootViewFitsSystemWindows(this, false)
        StatusBarUtil.setTranslucentStatus(this)
        initRequest()
        initData()
        initListener()
    }

    fun initRequest(isLoading:Boolean = true) {
        // MyParms.maps is a shared parameter map. It is filled, handed to the request and cleared
        // at once, so the next request starts empty.
        MyParms.maps.put("buserId", "${SPUtils.spUtils.get(this, "uid", "")}")
        // The success handler for this path chains reuestListData, so the list always loads after
        // the statistics.
        HttpRequest.httpRequest.getRequestSlash(2, "v2_1/marketing/league/statistics", MyParms.maps, this)
        MyParms.maps.clear()
        // Pull-to-refresh passes false because the refresh layout already shows its own progress.
        if (isLoading) {
            showLoadDialog()
        }
    }

    /**
     * 请求联盟列表数据
     * */
    fun reuestListData() {
        MyParms.maps.put("buserId", "${SPUtils.spUtils.get(this, "uid", "")}")
        // With pageSize 10, pageNum 3 asks for items 21 to 30.
        MyParms.maps.put("pageNum", pageIndex)
        MyParms.maps.put("pageSize", 10)
        HttpRequest.httpRequest.getRequestSlash(2, "v2_1/marketing/league/statistic/list", MyParms.maps, this)
        MyParms.maps.clear()
    }

    override fun initData() {
        val m = LinearLayoutManager(this)
        unionAdapter = UnionAdapter(this, listAlianceBean)
        unionAdapter?.setAdapterClickListener(this)
        findViewById<RecyclerView>(R.id.rvUnionList).apply {
            layoutManager = m
            addItemDecoration(SpaceItemDecoration(0, 20))
            adapter = unionAdapter
        }
    }

    override fun initListener() {
        findViewById<FrameLayout>(R.id.flBack).setOnClickListener(this)
        findViewById<Button>(R.id.tvCreat).setOnClickListener(this)
        findViewById<SmartRefreshLayout>(R.id.sRefresh).setOnRefreshListener(this)
        findViewById<SmartRefreshLayout>(R.id.sRefresh).setOnLoadMoreListener(this)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Reloads the statistics rather than the list directly; the list for page 1 follows from
        // the statistics success handler.
        pageIndex  = 1
        initRequest(false)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Incremented before the request. An empty or failed response decrements it again, for
        // example 3 becomes 4 and then goes back to 3.
        pageIndex += 1
        reuestListData()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.flBack -> {
                finish()
            }
            R.id.tvCreat -> {
                // A rate of 0.0 is treated as statistics not yet loaded.
                if(commissionRate == 0.0){
                    Toast.makeText(this, "创建失败，请稍后重试", Toast.LENGTH_SHORT).show()
                    return
                }
                val intent = Intent(this, FederationSettingsActivity::class.java);
                intent.putExtra("pubic_flag", 1)
                intent.putExtra("pubic_other_flag", commissionRate)
                startActivity(intent)
            }
        }
    }

    override fun onAdappterViewClick(postion: Int?, data1: Any?, data2: Any?, view: View?) {
        // data1 carries an action code from the adapter: 1 opens management for the tapped
        // alliance, 2 shares it. Other codes do nothing.
        when (data1 as Int) {
            1 -> {
                if(commissionRate == 0.0){
                    Toast.makeText(this, "进入管理失败，请稍后重试", Toast.LENGTH_SHORT).show()
                    return
                }
                // postion indexes listAlianceBean, which the adapter displays in the same order.
                val bean = listAlianceBean[postion!!]
                val intent = Intent(this, SeeAllianceActivity::class.java)
                intent.putExtra("pubic_flag", bean.id)
                intent.putExtra("pubic_other_flag", commissionRate)
                intent.putExtra("pubic_other_params", bean.storeId)
                startActivity(intent)
            }
            2 -> {
                leagueUrl = listAlianceBean[postion!!].leagueUrl
                // This activity is the dialog listener, so the chosen target arrives in
                // onDialogListener.
                ShareDialog(this, 3, this).show()
            }
        }
    }

    override fun onDialogListener(position: Int, data: Any?, data2: Any?) {
        // Positions other than 1 and 2 are ignored.
        when(position){
            1->{
                sharePlatForm(1)
            }
            2->{
                sharePlatForm(2)
            }
        }
    }

    /**分享到微信
     * 1：好友 Wechat，其他：朋友圈 WechatMoments
     * */
    fun sharePlatForm(shareSdkType : Int){
        Toast.makeText(this,"请稍后",Toast.LENGTH_SHORT).show()

        // The stored phone value is substituted for %s as the parent parameter of the share link.
        val phone = SPUtils.spUtils.get(this, "phone", "") as String
        val destUrlFormat = "https://app.example/share/registered.html?parent=%s&type=0"
        val destUrl = String.format(destUrlFormat, phone)

        val sp = Platform.ShareParams()
        sp.shareType = Platform.SHARE_WEBPAGE
        sp.text = "你附近的店主都已加入商圈，以后坐等客户到店就可以啦！"
        sp.title = "诚邀你加入【盒赞APP商圈联盟】"
        // Without a league URL the bundled app icon is decoded and sent as image data instead.
        if(TextUtils.isEmpty(leagueUrl)){
            sp.setImageData(BitmapFactory.decodeResource(resources, R.mipmap.icon))
        }else{
            sp.setImageUrl(leagueUrl)
        }
        sp.url = destUrl

        // Type 1 picks WeChat friends; any other value picks Moments.
        val platform = if(shareSdkType == 1) ShareSDK.getPlatform(Wechat.NAME) else ShareSDK.getPlatform(WechatMoments.NAME)

        // Results are only logged; the user sees nothing beyond the earlier toast.
        platform.platformActionListener = object : PlatformActionListener {
            override fun onComplete(
                platform: Platform?,
                i: Int,
                hashMap: HashMap<String, Any?>?
            ) {
                Log.e("wx","分享成功")
            }

            override fun onError(
                platform: Platform?,
                i: Int,
                throwable: Throwable?
            ) {
                Log.e("wx",throwable?.localizedMessage.toString())
                Log.e("wx","分享失败")
            }

            override fun onCancel(
                platform: Platform?,
                i: Int
            ) {
                Log.e("wx","分享取消")
            }

        }

        platform.share(sp)
    }

    override fun requestSuccess(action: String, body: JSONObject?) {
        // Every response, whatever its path, dismisses the loading dialog and stops the active
        // refresh indicator first.
        runOnUiThread {
            disLoadDialog()
            finishRefresh()
            when (action) {
                "v2_1/marketing/league/statistics" -> {
                    val strJson = body?.getJSONObject("data").toString()
                    val data = JSON.parseObject(strJson, StatisticsBean::class.java)
                    if (data != null) {
                        findViewById<TextView>(R.id.tvSaleCount).text = "${data.totalCardNum}"
                        findViewById<TextView>(R.id.tvSaleMoney).text = "¥${DecimalFormat(MyParms.POINT_COUNT).format(data.saleRooms)}"
                        findViewById<TextView>(R.id.tvSqCount).text = "${data.leagueNum}"
                        findViewById<TextView>(R.id.tvStoreCount).text = "${data.storeNum}"
                        findViewById<TextView>(R.id.tvCustomeCount).text = "${data.customerNum}"
                        findViewById<TextView>(R.id.tvYjMoney).text = "¥${DecimalFormat(MyParms.POINT_COUNT).format(data.commissionIncome)}"
                        // For example, a commissionRate of 15 from the server becomes 0.15 here,
                        // and that value is passed to the next screens.
                        commissionRate = data.commissionRate/100
                    }
                    // Called even when the statistics data is missing, so the list still loads.
                    reuestListData()
                }
                "v2_1/marketing/league/statistic/list" -> {
                    val strJson = body?.getJSONObject("data")?.getJSONArray("datas").toString()
                    val listData = JSON.parseArray(strJson, MyCircleBean::class.java)
                    if (listData != null && listData.size > 0) {
                        // Page 1 replaces the list contents; later pages append to them.
                        if (pageIndex == 1) listAlianceBean.clear()
                        listAlianceBean.addAll(listData)
                    } else {
                        // An empty first page empties the list; an empty later page undoes the
                        // load-more increment.
                        if (pageIndex == 1) {
                            listAlianceBean.clear()
                            Toast.makeText(this@AllianceListActivity, "暂无数据", Toast.LENGTH_SHORT).show()
                        } else {
                            pageIndex -= 1
                            Toast.makeText(this@AllianceListActivity, "没有更多数据了", Toast.LENGTH_SHORT).show()
                        }
                    }
                    unionAdapter?.notifyDataSetChanged()
                }
            }
        }
    }

    override fun requestFailureData(action: String, body: JSONObject?) {
        runOnUiThread {
            disLoadDialog()
            finishRefresh()
            // Only a failed list page rolls back pageIndex. Page 1 and statistics failures leave
            // it unchanged.
            if (action == "v2_1/marketing/league/statistic/list" && pageIndex > 1) pageIndex -= 1
            // The server's error_message is shown as is, and may be blank.
            val msg = body?.getString("error_message")
            Toast.makeText(this@AllianceListActivity, "$msg", Toast.LENGTH_SHORT).show()
        }
    }

    override fun requestFault(action: String, mistake: String) {
        runOnUiThread {
            disLoadDialog()
            finishRefresh()
            // Same rollback as for a failed response, applied to transport failures that carry
            // only a message.
            if (action == "v2_1/marketing/league/statistic/list" && pageIndex > 1) pageIndex -= 1
            Toast.makeText(this@AllianceListActivity, "$mistake", Toast.LENGTH_SHORT).show()
        }
    }

    private fun finishRefresh() {
        // Page 1 means a refresh was in progress; any higher page means a load-more was.
        if (pageIndex == 1) findViewById<SmartRefreshLayout>(R.id.sRefresh).finishRefresh()
        else findViewById<SmartRefreshLayout>(R.id.sRefresh).finishLoadMore()
    }
}
