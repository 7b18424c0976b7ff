/*
 * Shows the store's gift orders as a paged list, filtered by a status tab and a search term, and
 * carries out the per-order actions that the adapter reports. Every list load goes through
 * requestData, which fills the shared MyParms map, sends the request and clears the map. Results
 * come back through the RequestResultListener callbacks, which switch to the UI thread and update
 * listOrder and the adapter. pageNo is reset to 1 by refresh, tab change, search and return from
 * order screens; load-more raises it, and an empty or failed later page rolls it back. eitPositon
 * remembers the row an action targets, so the action's later success can update that row.
 */
package com.my.giftmall.activity

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.google.android.material.tabs.TabLayout
import com.jeremyliao.liveeventbus.LiveEventBus
import com.my.giftmall.R
import com.my.giftmall.adapter.OrderAdapter
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.calvato.mylibrary.MyParms
import com.calvato.mylibrary.base.BaseActivity
import com.calvato.mylibrary.bean.AfterSaleBean
import com.calvato.mylibrary.bean.EvaluateBean
import com.calvato.mylibrary.bean.OrderBean
import com.calvato.mylibrary.bean.PayBean
import com.calvato.mylibrary.iml.RequestResultListener
import com.calvato.mylibrary.iml.onAdappterListener
import com.calvato.mylibrary.tools.HttpRequest
import com.calvato.mylibrary.tools.SPUtils
import com.calvato.mylibrary.tools.SpaceItemDecoration
import kotlinx.android.synthetic.main.activity_see_order_view.*
import java.io.Serializable

/**
 * Acts as its own adapter-click, back-button, network-result, pull-to-refresh and load-more
 * listener, so all of these events end up in the methods below.
 */
class SeeOrderActivity : BaseActivity(),onAdappterListener, View.OnClickListener,
    RequestResultListener, OnRefreshListener, OnLoadMoreListener {
    /**
     * This same list instance is handed to OrderAdapter, so every change made here is only shown
     * after one of the adapter's notify calls.
     */
    @Volatile
    var listOrder=ArrayList<OrderBean>()
    /**
     * Status code sent as "status": tab position p maps to p*10, so 0, 10, 20, 30, 40 or 50.
     */
    @Volatile
    var tabIndex: Int = 0
    /**
     * Read from the "pubic_flag" extra; it chooses the tab that is first selected.
     */
    @Volatile
    var showType = 0
    /**
     * One-based page number sent as "pageNum"; each page asks for 10 orders.
     */
    @Volatile
    var pageNo = 1
    /**
     * Row index of the last adapter action, read later by the "pay" event, by result 111 and by
     * the delete, close and confirm successes to update that row.
     */
    @Volatile
    var eitPositon = 0
    @Volatile
    var orderAdapter:OrderAdapter?=null
    /**
     * initData creates the adapter and the tabs, and initListener attaches the tab listener that
     * the delayed tab selection in initData depends on.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_see_order_view)
        initView()
        initData()
        initListener()
    }
    /**
     * The store id comes from SPUtils with "0" as the default; "text" is only sent when the search
     * term is non-empty; isShow decides whether a loading dialog is shown.
     */
    private fun requestData(seartch: String="", isShow: Boolean=true) {
        var storeId=SPUtils.getSpUtils().get(this, "store_id", "0") as String
        MyParms.getMaps().put("storeId","$storeId")
        MyParms.getMaps().put("status","$tabIndex")
        if (!TextUtils.isEmpty(seartch))
            MyParms.getMaps().put("text",seartch)
        MyParms.getMaps().put("pageNum","$pageNo")
        MyParms.getMaps().put("pageSize","10")
        // The action path passed here is the key that requestSuccess and the failure callbacks
        // match on.
        HttpRequest.getHttpRequest().getRequestSlash(2,"mobile/orderGift/list",MyParms.getMaps(),this)
        // The map is shared by every request, so without this clear, keys such as "text" would
        // carry over into the next request.
        MyParms.getMaps().clear()
        if (isShow)
            showLoadDialog()
    }

    override fun initView() {
        showType=intent.getIntExtra("pubic_flag",0)
        // Position 0 requests here because the first added tab is already selected, so the delayed
        // select() in initData only fires onTabReselected, which does nothing.
        when (showType) {
            0 -> { tabIndex=0
                   requestData()
            }
            // For positions 1 to 5, the request is made by onTabSelected once the delayed select()
            // runs.
            1 -> {tabIndex=10}
            2 -> { tabIndex=20}
            3 -> { tabIndex=30}
            4 -> { tabIndex=40}
            5 -> { tabIndex=50}
        }
    }

    override fun initData() {
        // The "pay" event is observed for this activity's lifecycle: "1" sets the row at
        // eitPositon to status 20, and "2" reloads from page 1.
        LiveEventBus.get().with("pay",String::class.java).observe(this,object: Observer<String> {
            override fun onChanged(pay: String?) {
                 if (pay!=null) {
                     when (pay) {
                         "1" -> {
                                   listOrder[eitPositon].orderStatus=20
                                   orderAdapter?.notifyItemChanged(eitPositon)
                         }
                        "2" ->  {
                            pageNo=1
                            requestData()
                        }

                     }
                 }
            }
        })
            // Tabs are added in the order of the order_type array, and their positions must line
            // up with the position-to-status mapping in onTabSelected.
            val type = resources.getStringArray(R.array.order_type)
            for ((index,value)in type.withIndex()){
                val tab = tabLay.newTab()
                tab.text = value
                tabLay.addTab(tab, index)
            }
           // The 50 ms delay lets initListener attach the tab listener first; if showType has no
           // matching tab, getTabAt returns null and nothing is selected.
           tabLay.postDelayed(object : Runnable {
            override fun run() {
                val item = tabLay.getTabAt(showType)
                item?.select()
            }
        }, 50)
         val line = LinearLayoutManager(this)
          orderAdapter = OrderAdapter(this,listOrder)
          orderAdapter?.setAdapterClickListener(this)
          rvList.layoutManager=line
          rvList.adapter=orderAdapter
          rvList.addItemDecoration(SpaceItemDecoration(0,20))
    }

    override fun initListener() {
        backBtn.setOnClickListener(this)
        sRefresh.setOnRefreshListener(this)
        sRefresh.setOnLoadMoreListener(this)
        // Every edit reloads page 1 without a dialog, so each keystroke sends a list request.
        etSearch.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                var toString = etSearch.editableText.toString().trim().toString()
                if (TextUtils.isEmpty(toString)){
                    // Clearing the search and typing a term both reset to page 1.
                    pageNo=1
                    requestData("",false)
                }else{
                    pageNo=1
                    requestData(toString,false)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        tabLay.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener{
            // The old tab's orders are cleared at once so they don't stay on screen while the new
            // status loads; the current search term is kept.
            override fun onTabSelected(tab: TabLayout.Tab?) {
                pageNo=1
                listOrder.clear()
                orderAdapter?.notifyDataSetChanged()
                // A null tab matches no branch, so tabIndex keeps its previous value.
                when (tab?.position) {
                    0 ->  tabIndex=0
                    1 ->  tabIndex=10
                    2 ->  tabIndex=20
                    3 ->  tabIndex=30
                    4 ->  tabIndex=40
                    5 -> tabIndex=50
                }
                var toString = etSearch.editableText.toString().trim().toString()
                requestData(toString,true)
            }
            override fun onTabUnselected(tab: TabLayout.Tab?) {}
            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })

        backBtn.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when(v?.id) {
            R.id.backBtn-> finish()
        }
    }

    /**
     * Refresh reloads page 1 with the current search term and no dialog.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        pageNo=1
        requestData(etSearch.editableText.toString().trim().toString(),false)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // The page is raised before the request; if that page comes back empty or fails, the
        // callbacks lower it again.
        pageNo+=1
        requestData(etSearch.editableText.toString().trim().toString(),false)
    }

    /**
     * data1 carries the action code and must be an Int; every branch also reads listOrder with
     * postion!!, so the position must be non-null there.
     */
    override fun onAdappterViewClick(postion: Int?, data1: Any?, data2: Any?, view: View?) {
        eitPositon=postion ?: 0
        val itemType = data1 as Int
        when (itemType) {
            // Codes 1, 3, 4 and 6 follow the same pattern: put orderId, send, clear the shared
            // map, show the dialog; requestSuccess then updates the row at eitPositon.
            1->{
                var orderBean=listOrder[postion!!]
                //删除
                MyParms.getMaps().put("orderId","${orderBean.id}")
                HttpRequest.getHttpRequest().postRequestSlash(2,"mobile/orderGift/delete",MyParms.getMaps(),this)
                MyParms.getMaps().clear()
                showLoadDialog()
            }

            2->{
                var orderBean=listOrder[postion!!]
                //查看详情
                var intent = Intent(this, ProductDetailsActivity::class.java)
                // The goods id is passed as a Serializable "pubic_flag" extra, together with
                // "pubic_params" 2.
                intent.putExtra("pubic_flag",orderBean.skuGiftVo?.goodId as Serializable?)
                intent.putExtra("pubic_params", 2)
                startActivity(intent)
            }
            3 -> {
                //关闭订单
                var orderBean=listOrder[postion!!]
                MyParms.getMaps().put("orderId","${orderBean.id}")
                HttpRequest.getHttpRequest().postRequestSlash(2,"mobile/orderGift/closeOrder",MyParms.getMaps(),this)
                MyParms.getMaps().clear()
                showLoadDialog()
            }
            4 -> {
                var orderBean=listOrder[postion!!]
                 //去付款
                MyParms.getMaps().put("orderId","${orderBean.id}")
                // Unlike the other actions, payment is posted as a JSON request, and its result
                // starts the payment flow in requestSuccess.
                HttpRequest.getHttpRequest().postJsonRequest(2,"mobile/orderGift/payorder",MyParms.getMaps(),this)
                MyParms.getMaps().clear()
                showLoadDialog()
            }
        5->{
            var orderBean=listOrder[postion!!]
            //申请售后
            var bean=AfterSaleBean()
            bean.setImg(orderBean.skuGiftVo?.img)
            bean.setGoodsName(orderBean.goodsName)
            bean.setSkuName(orderBean.skuGiftVo?.skuName)
            bean.setNum(orderBean.num)
            bean.setTotalAmount(orderBean.totalAmount)
            bean.setId(orderBean.id)
            var intent = Intent(this, ApplyAfterSaleActivity::class.java)
            var bundle=Bundle()
            bundle.putSerializable("pubic_params",bean)
            intent.putExtras(bundle)
            // Request code 111 makes onActivityResult set this row to status 50 on RESULT_OK.
            startActivityForResult(intent,111)
        }
            6->{
                var orderBean=listOrder[postion!!]
                //确认收货
                MyParms.getMaps().put("orderId","${orderBean.id}")
                HttpRequest.getHttpRequest().postRequestSlash(2,"mobile/orderGift/confirmOrder",MyParms.getMaps(),this)
                MyParms.getMaps().clear()
                showLoadDialog()
            }
            7->{
                var orderBean=listOrder[postion!!]
                //去评论
                var bean=EvaluateBean()
                bean.goodId = orderBean.skuGiftVo?.goodId?:0
                bean.orderId = orderBean.id
                bean.skuId = orderBean.skuGiftVo?.id?:0
                var intent = Intent(this, EvaluateActivity::class.java)
                var bundle=Bundle()
                bundle.putSerializable("pubic_params",bean)
                intent.putExtras(bundle)
                // Request code 222 makes onActivityResult reload from page 1.
                startActivityForResult(intent,222)
            }
        8->{
            var orderBean=listOrder[postion!!]
            //维权详情
            var bean=AfterSaleBean()
            bean.setImg(orderBean.skuGiftVo?.img)
            bean.setGoodsName(orderBean.goodsName)
            bean.setSkuName(orderBean.skuGiftVo?.skuName)
            bean.setNum(orderBean.num)
            bean.setTotalAmount(orderBean.totalAmount)
            bean.setId(orderBean.id)
            var intent = Intent(this, AfterSaleDeatilsActivity::class.java)
            var bundle=Bundle()
            bundle.putSerializable("pubic_params",bean)
            intent.putExtras(bundle)
            startActivity(intent)
        }
            9->{
            var orderBean=listOrder[postion!!]
            // Codes 9, 10, 11, 12, 13 and 15 all open OrderInfoActivity with the order id and a
            // differing "pubic_flag" (1, 2, 5, 6, 4, 3), and all reload on return through code
            // 222.
            var intent = Intent(this, OrderInfoActivity::class.java)
            intent.putExtra("pubic_flag",1)
            intent.putExtra("pubic_params",orderBean.id)
            startActivityForResult(intent,222)
        }
        10->{
            var orderBean=listOrder[postion!!]
            var intent = Intent(this, OrderInfoActivity::class.java)
            intent.putExtra("pubic_flag",2)
            intent.putExtra("pubic_params",orderBean.id)
            startActivityForResult(intent,222)
        }
        11->{
            var orderBean=listOrder[postion!!]
            var intent = Intent(this, OrderInfoActivity::class.java)
            intent.putExtra("pubic_flag",5)
            intent.putExtra("pubic_params",orderBean.id)
            startActivityForResult(intent,222)
        }
        12->{
            var orderBean=listOrder[postion!!]
            var intent = Intent(this, OrderInfoActivity::class.java)
            intent.putExtra("pubic_flag",6)
            intent.putExtra("pubic_params",orderBean.id)
            startActivityForResult(intent,222)
        }
        //查看详情
            13->{
                var orderBean=listOrder[postion!!]
                var intent = Intent(this, OrderInfoActivity::class.java)
                intent.putExtra("pubic_flag",4)
                intent.putExtra("pubic_params",orderBean.id)
                startActivityForResult(intent,222)
        }
        14->{
            var orderBean=listOrder[postion!!]
            //售后详情
            var bean=AfterSaleBean()
            bean.setImg(orderBean.skuGiftVo?.img)
            bean.setGoodsName(orderBean.goodsName)
            bean.setSkuName(orderBean.skuGiftVo?.skuName)
            bean.setNum(orderBean.num)
            bean.setTotalAmount(orderBean.totalAmount)
            bean.setId(orderBean.id)
            var intent = Intent(this, AfterSaleDeatilsActivity::class.java)
            var bundle=Bundle()
            bundle.putSerializable("pubic_params",bean)
            intent.putExtras(bundle)
            startActivity(intent)
        }
           15->{
               var orderBean=listOrder[postion!!]
               var intent = Intent(this, OrderInfoActivity::class.java)
               intent.putExtra("pubic_flag",3)
               intent.putExtra("pubic_params",orderBean.id)
               startActivityForResult(intent,222)
          }
        }

    }
    /**
     * This is called before any pageNo rollback, so it ends the gesture that started the request;
     * for example, a load-more from page 1 sets pageNo to 2, and the reply calls finishLoadMore.
     */
    private fun finishRefresh() {
        if (pageNo == 1)
             sRefresh.finishRefresh()
        else
            sRefresh.finishLoadMore()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK results change anything; other result codes are ignored.
        if (resultCode== RESULT_OK){
            when(requestCode){
                111->{
                    //申请售后完成
                    listOrder[eitPositon].orderStatus=50
                    orderAdapter?.notifyItemChanged(eitPositon)
                }
                222->{
                    pageNo=1
                    // The search term is kept, so the reload matches what was shown before
                    // leaving.
                    requestData(etSearch.editableText.toString().trim())
                }

            }
        }
    }
    override fun requestSuccess(action: String, body: JSONObject?) {
        //请求网络成功
        runOnUiThread(object : Runnable {
            override fun run() {
                disLoadDialog()
                finishRefresh()
                when(action){
                    "mobile/orderGift/list"->{//查询订单列表
                        // The orders are read from data.datas and parsed into OrderBean objects.
                        var json=body?.getJSONObject("data")?.getJSONArray("datas").toString()
                        var list = JSON.parseArray(json, OrderBean::class.java)
                        // A non-empty page 1 replaces the list, and later pages are appended;
                        // orders with status 80 are dropped, so a page of 10 with two such orders
                        // adds 8 rows.
                        if (null!=list&&list.size>0){
                            if (pageNo==1)
                                listOrder.clear()
                            var filter = list.filter {
                                it.orderStatus!=80
                            }
                            listOrder.addAll(filter)
                        }else{
                            // An empty page 1 clears the list; an empty later page lowers pageNo,
                            // for example from 3 to 2, so the next load-more asks for page 3
                            // again.
                            if (pageNo==1){
                                listOrder.clear()
                                Toast.makeText(this@SeeOrderActivity,"暂无数据",Toast.LENGTH_SHORT).show()
                            }else{
                                pageNo-=1
                                Toast.makeText(this@SeeOrderActivity,"没有更多数据了",Toast.LENGTH_SHORT).show()
                            }
                        }
                        orderAdapter?.notifyDataSetChanged()
                    }

                    "mobile/orderGift/delete"->{
                        //删除
                        Toast.makeText(this@SeeOrderActivity,"操作成功",Toast.LENGTH_SHORT).show()
                        // Removal uses eitPositon, so this assumes the list hasn't been reloaded
                        // since the click.
                        listOrder.removeAt(eitPositon)
                        orderAdapter?.notifyItemRemoved(eitPositon)
                    }
                    "mobile/orderGift/closeOrder"->{
                     //关闭成功
                     Toast.makeText(this@SeeOrderActivity,"操作成功",Toast.LENGTH_SHORT).show()
                     // A closed order stays in the list with status 70 rather than being removed.
                     listOrder[eitPositon].orderStatus=70
                     orderAdapter?.notifyItemChanged(eitPositon)
                    }
                    "mobile/orderGift/payorder"->{
                       MyParms.setPAY_FLAG(7)
                      val totalPrice = body?.getJSONObject("data").toString().trim()
                      // The data object is turned back into a string and parsed into PayBean; if
                      // parsing gives null, only a toast is shown.
                      val bean = JSON.parseObject(totalPrice, PayBean::class.java)
                     if (null!=bean){
                        // The payment request is built from the server-supplied fields;
                        // "Sign=WXPay" is the fixed package value that the SDK's app payment
                        // expects.
                        val api = WXAPIFactory.createWXAPI(this@SeeOrderActivity, bean.appId, false)
                        api.registerApp("YOUR_WECHAT_APP_ID")
                        val request = PayReq()
                        request.appId = bean.appId
                        request.partnerId = bean.partnerId
                        request.prepayId = bean.prepayId
                        request.packageValue = "Sign=WXPay"
                        request.nonceStr = bean.nonceStr
                        request.timeStamp = bean.timeStamp
                        request.sign = bean.sign
                        request.checkArgs()
                        api.sendReq(request)}else{
                        Toast.makeText(this@SeeOrderActivity,"支付有误，请稍后",Toast.LENGTH_SHORT).show()
                     }
                    }
                    "mobile/orderGift/confirmOrder"->{
                        //确认收货
                        Toast.makeText(this@SeeOrderActivity,"操作成功",Toast.LENGTH_SHORT).show()
                        // A confirmed order is removed from this list, the same way as a deleted
                        // one.
                        listOrder.removeAt(eitPositon)
                        orderAdapter?.notifyItemRemoved(eitPositon)
                    }
                }
            }
        })
    }

    /**
     * Server-reported failures show "error_message" and, for list loads past page 1, undo the page
     * increase made by onLoadMore.
     */
    override fun requestFailureData(action: String, body: JSONObject?) {
        runOnUiThread(object: Runnable {
            override fun run() {
                disLoadDialog()
                finishRefresh()
                if (action=="mobile/orderGift/list"&&pageNo>1)
                    pageNo-=1
                var msg = body?.getString("error_message")
                Toast.makeText(this@SeeOrderActivity,"${msg}",Toast.LENGTH_SHORT).show()
            }
        })
    }

    /**
     * Transport failures get the same dialog, refresh and page rollback handling, but show the
     * mistake text as the toast.
     */
    override fun requestFault(action: String, mistake: String) {
        runOnUiThread(object: Runnable {
            override fun run() {
                disLoadDialog()
                finishRefresh()
                if (action=="mobile/orderGift/list"&&pageNo>1)
                    pageNo-=1
                Toast.makeText(this@SeeOrderActivity,"${mistake}",Toast.LENGTH_SHORT).show()
            }
        })
    }
}
