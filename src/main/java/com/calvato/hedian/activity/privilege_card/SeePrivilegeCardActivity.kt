/*
 * Lists the store's privilege cards in pages and lets each card's buttons open other screens or
 * change the card's status. Paging works as in the sales list: onRefresh sets pageIndex to 1,
 * onLoadMore increments it, initRequest posts the query, and requestSuccess replaces or appends
 * cardList. Row button taps reach onAdappterViewClick with a type code. Each code either starts an
 * activity carrying the card id as pubic_flag or sends an updateStatus request through
 * typeToRequest. A successful status update reloads from page 1, and the failure handlers step
 * pageIndex back only for failed list requests.
 */
package com.calvato.hedian.activity.privilege_card

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.calvato.hedian.R
import com.calvato.hedian.adapter.SeePrivilegeCardAapter
import com.calvato.mylibrary.MyParms
import com.calvato.mylibrary.base.BaseActivity
import com.calvato.mylibrary.bean.PrivlegeCouponsBean
import com.calvato.mylibrary.iml.RequestResultListener
import com.calvato.mylibrary.iml.onAdappterListener
import com.calvato.mylibrary.tools.HttpRequest
import com.calvato.mylibrary.tools.SPUtils
import com.calvato.mylibrary.tools.SpaceItemDecoration
import kotlinx.android.synthetic.main.activity_see_privilege_card_view.*

//查看特权卡 v2_1/marketing/privilegeCard/getListB
class SeePrivilegeCardActivity :BaseActivity(),onAdappterListener,OnRefreshListener,OnLoadMoreListener,RequestResultListener,View.OnClickListener{

    @Volatile
    var seePrivilegeCardAapter: SeePrivilegeCardAapter?= null
    // 1-based page number sent as pageNum; 1 means replace rows and higher values mean append.
    @Volatile
    var pageIndex:Int = 1
    // Passed by reference to the adapter, and the click handler indexes into it by the adapter's
    // position, so it must stay in step with what the adapter shows.
    @Volatile
    var cardList:ArrayList<PrivlegeCouponsBean> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_see_privilege_card_view)
        initRequest()
        initData()
        initListener()
    }
    // Same paged query sent as a JSON POST through the shared map. isShow shows the blocking
    // dialog for the first load and for reloads after a status change, while pull gestures pass
    // false.
    fun initRequest(isShow:Boolean = true) {
        MyParms.maps.put("storeId", "${SPUtils.getSpUtils().get(this,"store_id","")}")
        MyParms.maps.put("pageNum", "$pageIndex")
        MyParms.maps.put("pageSize", "10")
        HttpRequest.getHttpRequest().postJsonRequest(2,"v2_1/marketing/privilegeCard/getListB",MyParms.maps,this)
        // Cleared right after the call so the id and status keys from typeToRequest, or these
        // paging keys, don't leak into the next request.
        MyParms.maps.clear()
        if (isShow){
            showLoadDialog()
        }
    }

    override fun initData() {
        val layoutManager = LinearLayoutManager(this)
        seePrivilegeCardAapter = SeePrivilegeCardAapter(this, cardList)
        // Registers this activity to receive the per-row button taps handled in
        // onAdappterViewClick.
        seePrivilegeCardAapter?.setAdapterClickListener(this)
        rvList.layoutManager = layoutManager
        rvList. addItemDecoration( SpaceItemDecoration( 0, 20))
        rvList.adapter = seePrivilegeCardAapter
    }

    override fun initListener() {
        flBack.setOnClickListener(this)
        addBtn.setOnClickListener(this)
        sRefresh.setOnRefreshListener(this)
        sRefresh.setOnLoadMoreListener(this)
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.flBack-> finish()
            R.id.addBtn-> startActivity(Intent(this,AddPrivilegeCardActivity::class.java))
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Reset before requesting so the response takes the page-1 branch and clears old cards.
        pageIndex = 1
        initRequest(false)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Incremented before the request; a failed list load steps it back in the failure
        // callbacks.
        pageIndex+=1
        initRequest(false)
    }

    // data1 carries the action code and must be an Int or the cast throws; postion must be
    // non-null and inside cardList or the !! and get throw. Codes 1, 2 and 5 open screens with the
    // card id under pubic_flag; codes 3, 4 and 6 send a status update with the fixed value passed
    // below; any other code is ignored.
    override fun onAdappterViewClick(postion: Int?, data1: Any?, data2: Any?, view: View?) {
        val type = data1 as Int
        when(type){
            1->{//生成券码
                val pid = cardList.get(postion!!).id
                val intent = Intent(this, GenerateCarmiActivity::class.java)
                intent.putExtra("pubic_flag","$pid")
                startActivity(intent)
            }
            2->{//查看券码
                val pid = cardList.get(postion!!).id
                val intent = Intent(this, SeePurcharseCouponActivity::class.java)
                intent.putExtra("pubic_flag","$pid")
                startActivity(intent)
            }
            3->{
                val pid = cardList.get(postion!!).id
                typeToRequest(pid,3)
            }
            4->{
                val pid = cardList.get(postion!!).id
                typeToRequest(pid,9999)
            }
            5->{//编辑
                val pid = cardList.get(postion!!).id
                val intent = Intent(this, AddPrivilegeCardActivity::class.java)
                intent.putExtra("pubic_flag","$pid")
                startActivity(intent)
            }
            6->{
                val pid = cardList.get(postion!!).id
                typeToRequest(pid,2)
            }
        }
    }

    // Sends the card id and status through the shared map and shows the dialog; the reply comes
    // back to requestSuccess under the updateStatus action. pageIndex is left unchanged here.
    private fun typeToRequest(i: Int, status:Int) {
        MyParms.maps.put("id", "${i}")
        MyParms.maps.put("status", "$status")//更新特权卡状态
        HttpRequest.getHttpRequest().postJsonRequest(2,"v2_1/marketing/privilegeCard/updateStatus",MyParms.maps,this)
        MyParms.maps.clear()
        showLoadDialog()
    }

    override fun requestSuccess(action: String, body: JSONObject?) {
        runOnUiThread{
            disLoadDialog()
            finishRefrsh()
            when(action){
                "v2_1/marketing/privilegeCard/getListB"->{
                    val data = body?.getJSONObject("data")
                    val datas = data?.getJSONArray("datas")
                    val results = JSON.parseArray("${datas}",PrivlegeCouponsBean::class.java)
                    if (results!=null && results.size>0){
                        // Page 1 replaces and later pages append: a refresh of 10 cards leaves 10,
                        // and a following load-more of 3 leaves 13.
                        if (1 == pageIndex) {
                            cardList.clear()
                        }
                        cardList.addAll(results)
                    } else {
                        // An empty first page clears the cards; there is no tip view here, so the
                        // list just goes blank, while an empty later page only shows a toast.
                        if (1 == pageIndex) {
                            var toast =
                                Toast.makeText(this, "暂无数据", Toast.LENGTH_SHORT)
                            toast.show()
                            cardList.clear()
                        } else {
                            var toast =
                                Toast.makeText(this, "没有更多数据了", Toast.LENGTH_SHORT)
                            toast.show()
                        }
                    }
                    seePrivilegeCardAapter?.notifyDataSetChanged()
                }
                "v2_1/marketing/privilegeCard/updateStatus"->{
                    // After a status change the list reloads from page 1 with the dialog, so rows
                    // show the server's new state and any appended pages are dropped.
                    pageIndex = 1
                    initRequest()
                }
            }
        }
    }

    override fun requestFailureData(action: String, body: JSONObject?) {
        runOnUiThread {
            disLoadDialog()
            finishRefrsh()
            val error_message = body?.getString("error_message")
            var toast = Toast.makeText(this, "$error_message", Toast.LENGTH_SHORT)
            toast.show()
            // Only a failed list load past page 1 rolls back, so a failed status update leaves
            // pageIndex unchanged. Example: load-more to page 2 fails and pageIndex returns to 1.
            if (1 == pageIndex || action != "v2_1/marketing/privilegeCard/getListB") {

            } else {
                pageIndex--
            }
        }
    }

    // Failure reported only as a message string; it uses the same rollback rule as
    // requestFailureData.
    override fun requestFault(action: String, mistake: String) {
        runOnUiThread {
            disLoadDialog()
            finishRefrsh()
            var toast = Toast.makeText(this, "$mistake", Toast.LENGTH_SHORT)
            toast.show()
            if (1 == pageIndex || action != "v2_1/marketing/privilegeCard/getListB") {

            } else {
                pageIndex--
            }
        }
    }

    // Chooses the indicator from pageIndex: 1 ends the refresh and higher values end load-more.
    // Every callback calls it before changing pageIndex, so it sees the page of the request that
    // just finished.
    fun finishRefrsh() {
        if (1 == pageIndex) {
            sRefresh.finishRefresh()
        } else {
            sRefresh.finishLoadMore()
        }
    }
}
