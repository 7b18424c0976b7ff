/*
 * Shows one coupon activity. mobile/coupons/get fills the header figures and the coupon's terms,
 * and only after that reply succeeds is mobile/couponsrecord/list asked for the latest claims.
 * Both GET requests are built on the shared MyParms.maps, which is cleared after sending. Both
 * replies reach requestSuccess on the UI thread and are told apart by action. Pull-to-refresh
 * repeats the same chain, so the claims refresh only after the details.
 */
package com.calvato.hedian.activity.coupon

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.calvato.hedian.R
import com.calvato.hedian.adapter.AboutAllListAdapter
import com.calvato.hedian.common.CreatePosterActivity
import com.calvato.mylibrary.MyParms
import com.calvato.mylibrary.base.BaseActivity
import com.calvato.mylibrary.bean.CouponDeatilsBean
import com.calvato.mylibrary.bean.JoinCouponBean
import com.calvato.mylibrary.iml.RequestResultListener
import com.calvato.mylibrary.tools.HttpRequest
import com.calvato.mylibrary.tools.PublicTools
import com.calvato.mylibrary.tools.SPUtils
import kotlinx.android.synthetic.main.activity_coupon_details_view.*

/**
 * 优惠券活动详情: the figures of one coupon activity ("pubic_other_flag" = its id), its latest
 * claims, and the way on to all claims, editing and the poster.
 */
class CouponDeatilsActivity : BaseActivity(), View.OnClickListener, OnRefreshListener, RequestResultListener {
    // Taken from "pubic_other_flag". Every request needs it, as do the edit, poster and all-claims
    // screens.
    @Volatile
    var id: String? = null
    @Volatile
    var recordAdapter: AboutAllListAdapter? = null
    // Shared with recordAdapter by reference; holds at most three claims.
    @Volatile
    var listRecord = ArrayList<JoinCouponBean>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_coupon_details_view)
        id = intent.getStringExtra("pubic_other_flag")
        initRequest()
        initData()
        initListener()
    }

    // isLoading is false for pull-to-refresh, whose own spinner is already showing.
    fun initRequest(isLoading: Boolean = true) {
        MyParms.maps.put("id", "" + id)
        HttpRequest.httpRequest.getRequest(2, "mobile/coupons/get", MyParms.maps, this)
        MyParms.maps.clear()
        if (isLoading) {
            showLoadDialog()
        }
    }

    override fun initData() {
        recordAdapter = AboutAllListAdapter(this, listRecord)
        rvMemList.layoutManager = LinearLayoutManager(this)
        rvMemList.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))
        rvMemList.adapter = recordAdapter
    }

    override fun initListener() {
        flBack.setOnClickListener(this)
        setActBtn.setOnClickListener(this)
        createPosterBtn.setOnClickListener(this)
        seeAllMem.setOnClickListener(this)
        sRefresh.setOnRefreshListener(this)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        initRequest(false)
    }

    // The latest claims: the first page, of which three rows are shown.
    private fun requestList() {
        // Shows no loading dialog because it runs from inside the detail reply, which has already
        // closed it.
        MyParms.maps.put("couponsId", "" + id)
        MyParms.maps.put("pageNum", "1")
        MyParms.maps.put("pageSize", "10")
        HttpRequest.httpRequest.getRequest(2, "mobile/couponsrecord/list", MyParms.maps, this)
        MyParms.maps.clear()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.flBack -> finish()
            R.id.seeAllMem -> {
                val intent = Intent(this, AboutAllListActivity::class.java)
                intent.putExtra("pubic_other_flag", id)
                startActivity(intent)
            }
            R.id.setActBtn -> {
                // The edit screen receives mode 2 and the id. The check keeps it from opening with
                // an empty id.
                if (TextUtils.isEmpty(id)) {
                    Toast.makeText(this, "获取参数失败，请稍后重试！", Toast.LENGTH_SHORT).show()
                } else {
                    val intent = Intent(this, CreatCouponActivity::class.java)
                    intent.putExtra("pubic_flag", 2)
                    intent.putExtra("pubic_other_flag", "" + id)
                    startActivity(intent)
                }
            }
            R.id.createPosterBtn -> {
                if (TextUtils.isEmpty(id)) {
                    Toast.makeText(this, "生成门店海报失败，缺少必要参数！", Toast.LENGTH_SHORT).show()
                } else {
                    val intent = Intent(this, CreatePosterActivity::class.java)
                    intent.putExtra("pubic_flag", 4)
                    intent.putExtra("pubic_other_flag", id)
                    intent.putExtra("pubic_params", "" + SPUtils.spUtils.get(this, "phone", ""))
                    startActivity(intent)
                }
            }
        }
    }

    override fun requestSuccess(action: String, body: JSONObject?) {
        runOnUiThread {
            disLoadDialog()
            sRefresh.finishRefresh()
            when (action) {
                "mobile/coupons/get" -> {
                    val bean = JSON.parseObject("${body?.getJSONObject("data")}", CouponDeatilsBean::class.java)
                    if (bean != null) {
                        tvTitle.text = bean.exerciseTitle ?: "无"
                        tvDayBrowse.text = "" + bean.browseToday
                        tvBrowseCount.text = "" + bean.totalBrowse
                        tvDayDraw.text = "" + bean.dayDraw
                        tvDrawCount.text = "" + bean.totalDraw
                        tvDayUse.text = "" + bean.dayUse
                        tvUseCount.text = "" + bean.totalUse
                        // couponsType 2 is a discount coupon: discount 8.5 shows 8.5折(折扣券),
                        // threshold 100 shows 满100元可用, and a threshold of 0 or less shows 无门槛. Any
                        // other type is shown as a cash voucher; for example, discountPrice 10 and
                        // fullPrice 50 give 10元(代金券) and 满50元可用.
                        if (bean.couponsType == 2) {
                            tvCouponType.text = String.format("%s折(折扣券)", bean.discount)
                            tvMenKan.text = if (bean.threshold > 0) String.format("满%s元可用", bean.threshold) else "无门槛"
                        } else {
                            tvCouponType.text = String.format("%s元(代金券)", bean.discountPrice)
                            tvMenKan.text = String.format("满%s元可用", bean.fullPrice)
                        }
                        tvRange.text = bean.sphereOfActivity
                        // validType 2 shows a fixed start~end range formatted by PublicTools. Any
                        // other value shows a length in days; for example, validDay 30 gives 30天.
                        tvRiqi.text = if (bean.validType == 2) {
                            PublicTools.tools.dataFormat(bean.validStartTime) + "~" + PublicTools.tools.dataFormat(bean.validEndTime)
                        } else {
                            "" + bean.validDay + "天"
                        }
                        tvCouponCount.text = "" + bean.num + "张"
                    }
                    // Outside the null check, so the claims still load when the detail bean could
                    // not be read. A failed detail request never reaches this call, so the claims
                    // then stay as they were.
                    requestList()
                }
                "mobile/couponsrecord/list" -> {
                    // Reads data.datas with get and parses its text. The list is cleared first so
                    // that an empty reply also removes the old rows.
                    val datas = JSON.parseArray("${body?.getJSONObject("data")?.get("datas")}", JoinCouponBean::class.java)
                    listRecord.clear()
                    // A missing or empty list hides the RecyclerView and shows the empty label in
                    // its place.
                    if (datas == null || datas.size <= 0) {
                        rvMemList.visibility = View.GONE
                        tvEmptyMem.visibility = View.VISIBLE
                    } else {
                        rvMemList.visibility = View.VISIBLE
                        tvEmptyMem.visibility = View.GONE
                        // For example, a page of 10 returned rows shows its first 3.
                        listRecord.addAll(datas.take(3))
                    }
                    recordAdapter?.notifyDataSetChanged()
                }
            }
        }
    }

    override fun requestFailureData(action: String, body: JSONObject?) {
        runOnUiThread {
            disLoadDialog()
            sRefresh.finishRefresh()
            // This screen reads the failure text under msg, not under error_message as the other
            // screens here do.
            Toast.makeText(this, "" + body?.getString("msg"), Toast.LENGTH_SHORT).show()
        }
    }

    override fun requestFault(action: String, mistake: String) {
        runOnUiThread {
            disLoadDialog()
            sRefresh.finishRefresh()
            Toast.makeText(this, "" + mistake, Toast.LENGTH_SHORT).show()
        }
    }
}
