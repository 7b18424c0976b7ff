/*
 * Shows one business member's profile from a UserBean passed in the intent, with two switchable
 * lists underneath: that member's stores and the members under them. The radio group sets showType
 * and pageNo, and picks the visible RecyclerView. It also sends the matching request through
 * HttpRequest, and the activity itself receives the result. Request parameters pass through the
 * shared MyParms.maps, which each request fills, sends and clears in turn. pageNo is shared by
 * pull-to-refresh, load-more, response handling and finishRefresh. Every response path ends the
 * refresh, so its value when a response arrives decides which animation stops.
 */
package com.calvato.hedian.activity.business_circle

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RadioGroup
import android.widget.Toast

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.calvato.dianfengshan.StoreAdapter
import com.calvato.hedian.R
import com.calvato.hedian.adapter.SeeBusinessMemAdapter
import com.calvato.mylibrary.MyParms
import com.calvato.mylibrary.base.BaseActivity
import com.calvato.mylibrary.bean.TaStoreBean
import com.calvato.mylibrary.bean.UserBean
import com.calvato.mylibrary.iml.RequestResultListener
import com.calvato.mylibrary.iml.onAdappterListener
import com.calvato.mylibrary.tools.HttpRequest
import com.calvato.mylibrary.tools.PublicTools
import com.calvato.mylibrary.tools.SpaceItemDecoration

import kotlinx.android.synthetic.main.activity_see_business_mem_details_view.*

class SeeBusinessMemDeatilsActivity : BaseActivity(), View.OnClickListener, OnRefreshListener, OnLoadMoreListener,
    RadioGroup.OnCheckedChangeListener, onAdappterListener, RequestResultListener {
    @Volatile
    var seeBusinessMemAdapter: SeeBusinessMemAdapter? = null

    @Volatile
    var storeAdapter: StoreAdapter? = null

    @Volatile
    var userBean: UserBean? = null

    @Volatile
    var storeList: ArrayList<TaStoreBean> = ArrayList()

    @Volatile
    var userList: ArrayList<UserBean> = ArrayList()

    // Page index for the member list; 1 means a first page or refresh, so a response replaces the
    // list instead of adding to it.
    @Volatile
    var pageNo = 1

    // 1 = store list, 2 = member list
    @Volatile
    var showType = 1

    // initView must run before the first request, because the request reads userBean's phone.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_see_business_mem_details_view)
        initView()
        initData()
        initListener()
        // Asked for here because the rbOne check in initView happens before initListener registers
        // the change listener, so no callback fires for it.
        requestListOne()
    }

    // Refresh and load-more pass false, so no dialog is shown over the refresh layout's own
    // indicator.
    fun requestListOne(isLoading: Boolean = true) {
        MyParms.maps.put("phone", "" + userBean?.phone)
        // The store list is sent without page parameters and arrives in one piece, which is why
        // load-more is switched off while it is shown.
        HttpRequest.httpRequest.getRequest(2, "mobile/operationcenter/storelist", MyParms.maps, this)
        // Cleared straight after the call so the next request built on the shared map starts
        // empty.
        MyParms.maps.clear()
        if (isLoading)
            showLoadDialog()
    }

    fun requestListTwo(isLoading: Boolean = true) {
        MyParms.maps.put("phone", "" + userBean?.phone)
        // pageNo is bumped by onLoadMore before this is called. For example, after page 1 a
        // pull-up sends pageNum 2 with pageSize 10.
        MyParms.maps.put("pageNum", "" + pageNo)
        MyParms.maps.put("pageSize", "10")
        HttpRequest.httpRequest.getRequest(2, "mobile/operationcenter/listall", MyParms.maps, this)
        MyParms.maps.clear()
        if (isLoading)
            showLoadDialog()
    }

    override fun initView() {
        rgChoose.check(R.id.rbOne)
        // Load-more starts off because the store tab is selected first.
        sRefresh.setEnableLoadMore(false)
        // With no extra, userBean stays null and every profile field below keeps its layout text.
        userBean = if (intent.getSerializableExtra("pubic_flag") != null) intent.getSerializableExtra(
            "pubic_flag"
        ) as UserBean else null

        if (userBean != null){
            Glide.with(this)
                .load(userBean?.hanterUrl)
                .apply(RequestOptions.bitmapTransform(CircleCrop()))
                .placeholder(R.mipmap.default_head)
                .error(R.mipmap.default_head)
                .into(ivHead)
            // The elvis fallback fills the name when the bean has none; phone and recommender
            // below do the same.
            tvName.text = userBean?.name?:"暂无"

            // The comparison goes through a safe call, so a null flag matches neither branch and
            // tvStatus keeps its layout text.
            when{
                userBean?.isWhetherStore == true ->{
                    tvStatus.text = "已开店"
                }
                userBean?.isWhetherStore == false ->{
                    tvStatus.text = "未开店"
                }
            }

            tvPhone.text = userBean?.phone?:"暂无"
            // A createTime of 0 is not formatted, and the date view keeps its layout text.
            if (userBean?.createTime != 0L)
                tvRiQi.text = "" + PublicTools.tools.dataFormat(userBean!!.createTime)
            tvRecommender.text = String.format("推荐人：%s %s", userBean?.parentName?:"暂无", userBean?.parent?:"暂无")
        }
    }

    override fun initData() {
        val linearLayoutManager =
            LinearLayoutManager(this)
        rvOneList.layoutManager = linearLayoutManager
        // Both adapters hold the activity's own lists, so response handling only has to change
        // those lists and call notifyDataSetChanged.
        storeAdapter = StoreAdapter(this, storeList).apply {
            this?.setAdapterClickListener(this@SeeBusinessMemDeatilsActivity)
        }
        rvOneList.addItemDecoration(
            SpaceItemDecoration(
                0,
                20
            )
        )
        rvOneList.adapter = storeAdapter

        val linearLayoutManager1 =
            LinearLayoutManager(this)
        val dividerItemDecoration =
            DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        seeBusinessMemAdapter = SeeBusinessMemAdapter(this, userList).apply {
            this?.setAdapterClickListener(this@SeeBusinessMemDeatilsActivity)
        }
        rvTwoList.layoutManager = linearLayoutManager1
        rvTwoList.adapter = seeBusinessMemAdapter
        rvTwoList.addItemDecoration(dividerItemDecoration)
    }

    override fun initListener() {
        flLeft.setOnClickListener(this)
        sRefresh.setOnRefreshListener(this)
        sRefresh.setOnLoadMoreListener(this)
        rgChoose.setOnCheckedChangeListener(this)
    }

    // Resets to page 1 so that the success handler clears the current list before adding the fresh
    // results.
    override fun onRefresh(refreshLayout: RefreshLayout) {
        pageNo = 1
        if (showType == 1) {
            requestListOne(false)
        } else {
            requestListTwo(false)
        }
    }

    // A later response undoes this increment if the page comes back empty or the member-list
    // request fails.
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        pageNo++
        if (showType == 1) {
            requestListOne(false)
        } else {
            requestListTwo(false)
        }
    }

    // Each tab clears its own list and resets paging before asking again. The cleared list is
    // drawn only when the response calls notifyDataSetChanged.
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        when (checkedId) {
            R.id.rbOne -> {
                storeList.clear()
                pageNo = 1
                sRefresh.setEnableLoadMore(false)
                showType = 1
                rvOneList.visibility = View.VISIBLE
                rvTwoList.visibility = View.GONE
                requestListOne()
            }

            R.id.rbTwo -> {
                userList.clear()
                pageNo = 1
                sRefresh.setEnableLoadMore(true)
                showType = 2
                rvOneList.visibility = View.GONE
                rvTwoList.visibility = View.VISIBLE
                requestListTwo()
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            com.my.giftmall.R.id.flLeft -> finish()
        }
    }

    // data1 carries an action code from the adapters, and data2 carries the value that action
    // needs.
    override fun onAdappterViewClick(
        postion: Int?,
        data1: Any?,
        data2: Any?, view: View?
    ) {
        when (data1 as Int) {
            1 -> {
                // The addstore response has no branch in requestSuccess, so on success it only
                // closes the dialog and ends the refresh state.
                MyParms.maps.put("phone", "" + data2)
                HttpRequest.httpRequest.postRequestKVP(
                    2,
                    "mobile/operationcenter/addstore",
                    MyParms.maps,
                    this
                )
                MyParms.maps.clear()
                showLoadDialog()
            }

            2 -> {
                // Opens this same activity for the chosen member, so the user can drill down one
                // level at a time.
                startActivity(
                    Intent(
                        this,
                        SeeBusinessMemDeatilsActivity::class.java
                    )
                        .apply {
                            val bundle = Bundle()
                            bundle.putSerializable("pubic_flag", userList[postion!!])
                            putExtras(bundle)
                        }
                )
            }

            3 -> {
                // The position is bounds-checked against storeList before indexing, and an
                // out-of-range tap does nothing.
                if (postion != null && postion >= 0 && postion < storeList.size) {
                    startActivity(
                        Intent(this, BusinessStoreInfoActivity::class.java).apply {
                            putExtra("pubic_flag", "" + data2)
                            putExtra("pubic_other_flag", "" + storeList[postion].name)
                        }
                    )
                }
            }
        }
    }

    override fun requestSuccess(action: String, body: JSONObject?) {
        // Wrapped in runOnUiThread so that view and adapter updates run on the main thread,
        // whichever thread delivers the callback.
        runOnUiThread {
            disLoadDialog()
            // Called before any pageNo rollback below, so it still sees the page that was asked
            // for and stops the right animation.
            finishRefresh()

            when (action) {
                "mobile/operationcenter/storelist" -> {
                    val list = JSON.parseArray(
                        "${body?.getJSONArray("data")}",
                        TaStoreBean::class.java
                    )
                    // A null or empty parse counts as no data. On page 1 it clears the list and
                    // shows the empty toast; on a later page it shows the end-of-data toast.
                    if (list != null && list.size > 0) {
                        if (pageNo == 1) {
                            storeList.clear()
                        }
                        storeList.addAll(list)
                    } else {
                        if (pageNo == 1) {
                            storeList.clear()
                            val toast = Toast.makeText(this, "暂无数据", Toast.LENGTH_SHORT)
                            toast.show()
                        } else {
                            // Rolls back the load-more increment. For example, if page 3 comes
                            // back empty, pageNo returns to 2, and the next pull-up asks for page
                            // 3 again.
                            pageNo--
                            val toast = Toast.makeText(this, "没有更多数据了", Toast.LENGTH_SHORT)
                            toast.show()
                        }
                    }
                    storeAdapter?.notifyDataSetChanged()
                }

                "mobile/operationcenter/listall" -> {
                    val list =
                        JSON.parseArray("${body?.getJSONObject("data")?.getJSONArray("datas")}", UserBean::class.java)
                    if (list != null && list.size > 0) {
                        if (pageNo == 1) {
                            userList.clear()
                        }
                        userList.addAll(list)
                    } else {
                        if (pageNo == 1) {
                            userList.clear()
                            val toast = Toast.makeText(this, "暂无数据", Toast.LENGTH_SHORT)
                            toast.show()
                        } else {
                            pageNo--
                            val toast = Toast.makeText(this, "没有更多数据了", Toast.LENGTH_SHORT)
                            toast.show()
                        }
                    }
                    seeBusinessMemAdapter?.notifyDataSetChanged()
                }
            }

        }
    }

    override fun requestFailureData(action: String, body: JSONObject?) {
        runOnUiThread {
            disLoadDialog()
            finishRefresh()
            // Only the paged member list rolls back a failed load-more. For example, if page 2
            // fails, finishRefresh stops load-more, and then pageNo goes back to 1.
            if (action == "mobile/operationcenter/listall" && pageNo > 1)
                pageNo--
            val toast = Toast.makeText(this, "${body?.getString("error_message")}", Toast.LENGTH_SHORT)
            toast.show()
        }

    }

    // Handles the same way as requestFailureData, but the toast shows the given mistake text
    // instead of a field read from the body.
    override fun requestFault(action: String, mistake: String) {
        runOnUiThread {
            disLoadDialog()
            finishRefresh()
            if (action == "mobile/operationcenter/listall" && pageNo > 1)
                pageNo--
            val toast = Toast.makeText(this, "$mistake", Toast.LENGTH_SHORT)
            toast.show()
        }
    }

    // Reads pageNo to tell a pull-to-refresh, which always sets page 1, from a load-more, which is
    // always above 1.
    private fun finishRefresh() {
        if (pageNo == 1) {
            sRefresh.finishRefresh()
        } else {
            sRefresh.finishLoadMore()
        }
    }
}
