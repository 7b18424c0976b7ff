/*
 * Loads one store's data-center figures into counters, and taps lead to member and activity detail
 * screens. onActivityCreated sends the findStoreDataCenterList request through HttpRequest with
 * this fragment as RequestResultListener, and pull-to-refresh repeats it without the load dialog.
 * Each of the three result callbacks moves to the UI thread, then dismisses the load dialog and
 * ends the refresh before anything else, so neither progress indicator is left running. Taps pass
 * through isAddStore, whose dialog can lead back through onDialogListener to the shop-switching
 * screen.
 */
package com.calvato.dianfengshan

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.calvato.hedian.R
import com.calvato.hedian.activity.data.MemberDetailsActivity
import com.calvato.hedian.activity.data.OngoingActivitiesActivity
import com.calvato.hedian.activity.index.store_switch_add.SwitchShopActivity
import com.calvato.mylibrary.MyParms
import com.calvato.mylibrary.base.BaseFragment
import com.calvato.mylibrary.bean.DateTopBean
import com.calvato.mylibrary.dialog.TipDialog
import com.calvato.mylibrary.iml.OnDialogListener
import com.calvato.mylibrary.iml.RequestResultListener
import com.calvato.mylibrary.tools.HttpRequest
import com.calvato.mylibrary.tools.SPUtils
import org.jetbrains.anko.runOnUiThread

class DataFragment : BaseFragment(), OnRefreshListener, View.OnClickListener, RequestResultListener, OnDialogListener {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_data_view, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initRequest()
        initListener()
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * isLoading defaults to true for the first load; onRefresh passes false so the refresh header
     * is the only progress shown.
     */
    fun initRequest(isLoading: Boolean = true) {
        // 数据顶部专用接口

        MyParms.maps.put("storeId", "${SPUtils.spUtils.get(context!!, "store_id", "")}")
        // The parameters travel in the shared MyParms.maps, so storeId is put in right before this
        // call; requestSuccess matches the same action name.
        HttpRequest.httpRequest.postRequestKVP(
                1,
                "findStoreDataCenterList",
                MyParms.maps,
                this
        )
        // Clearing right after the call keeps this storeId out of whichever request fills
        // MyParms.maps next.
        MyParms.maps.clear()
        if (isLoading)
            showLoadDialog()
    }

    override fun initListener() {
        requireView().findViewById<SmartRefreshLayout>(R.id.sRefresh).setOnRefreshListener(this)
        requireView().findViewById<RelativeLayout>(R.id.llDataMemDetails).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.llDataOngoingAct).setOnClickListener(this)

        // 数据中心
        requireView().findViewById<RelativeLayout>(R.id.llDataCenter).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // The store check runs before the id is read. With no saved store id, every tap shows the
        // dialog and opens nothing, including llDataCenter, which does nothing even when a store
        // exists.
        if (isAddStore()) {

            when (v?.id) {
                R.id.llDataMemDetails -> {
                    startActivity(Intent(context, MemberDetailsActivity::class.java))
                }
                R.id.llDataOngoingAct -> {
                    startActivity(Intent(context, OngoingActivitiesActivity::class.java))

                }
                R.id.llDataCenter -> {
                }
                else -> {
                }

            }
        }
    }

    /**
     * 验证是否有门店
     */
    fun isAddStore(): Boolean {
        // 根据本地保存的门店id判断是否已开店
        val storeId = "${SPUtils.spUtils.get(this.activity!!, "store_id", "")}"
        if (TextUtils.isEmpty(storeId)) {
            TipDialog(this.activity!!, 0x01, this).show()
            return false

        }
        return true

    }

    override fun onDialogListener(position: Int, data: Any?, data2: Any?) {
        // Only position 6 opens the shop-switching screen, with request code 1; other positions
        // are ignored.
        if (position == 6)
            startActivityForResult(Intent(activity, SwitchShopActivity::class.java), 1)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        initRequest(false)
    }

    override fun requestSuccess(action: String, body: JSONObject?) {

        // Anko's runOnUiThread gives the block the Context as receiver. The load dialog is
        // dismissed before the view check so that it closes even when the view is gone.
        context?.runOnUiThread {
            disLoadDialog()
            // The view is null once the fragment's view has been destroyed, and requireView below
            // would throw in that case.
            if (view == null) return@runOnUiThread
            requireView().findViewById<SmartRefreshLayout>(R.id.sRefresh).finishRefresh()
            when (action) {
                "findStoreDataCenterList" -> {
                    // 门店数据
                    val parseObject =
                            JSON.parseObject("${body?.getJSONObject("data")}", DateTopBean::class.java)
                    // Each counter shows its field's string form. For example, with
                    // ongoingActivitiesCount 3, tvIngCount reads 3个活动正在进行.
                    if (parseObject != null) {
                        requireView().findViewById<TextView>(R.id.tvDataMemCount).text = "${parseObject.memberNum}"
                        requireView().findViewById<TextView>(R.id.tvDataAddDayMem).text = "${parseObject.memberJin}"
                        requireView().findViewById<TextView>(R.id.tvDataAddMonthMem).text =
                                "${parseObject.memberMonth}"
                        requireView().findViewById<TextView>(R.id.tvDataSeeCount).text = "${parseObject.accessNum}"
                        requireView().findViewById<TextView>(R.id.tvDataAddDaySee).text = "${parseObject.accessJin}"
                        requireView().findViewById<TextView>(R.id.tvDataAddMonthSee).text = "${parseObject.accessMonth}"
                        requireView().findViewById<TextView>(R.id.tvDataConsCount).text =
                                "${parseObject.consumptionNum}"
                        requireView().findViewById<TextView>(R.id.tvDataDayCons).text = "${parseObject.consumptionJin}"
                        requireView().findViewById<TextView>(R.id.tvDataMonthCons).text =
                                "${parseObject.consumptionMonth}"
                        requireView().findViewById<TextView>(R.id.tvNewCount).text = "${parseObject.addUserCount}"
                        requireView().findViewById<TextView>(R.id.tvIngCount).text =
                                String.format("%s个活动正在进行", parseObject.ongoingActivitiesCount)
                    }
                }

            }
        }

    }

    override fun requestFailureData(action: String, body: JSONObject?) {
        context?.runOnUiThread {
            disLoadDialog()
            // Safe calls let this callback still end cleanly when the view is gone, whereas
            // requestSuccess returns early instead.
            view?.findViewById<SmartRefreshLayout>(R.id.sRefresh)?.finishRefresh()
            // Inside the block, this is the Context, so the toast is built from it; the text is
            // the error_message field of the response body.
            Toast.makeText(this, "${body?.getString("error_message")}", Toast.LENGTH_SHORT).show()
        }
    }

    override fun requestFault(action: String, mistake: String) {
        context?.runOnUiThread {
            disLoadDialog()
            view?.findViewById<SmartRefreshLayout>(R.id.sRefresh)?.finishRefresh()
            Toast.makeText(this, "$mistake", Toast.LENGTH_SHORT).show()
        }

    }
}
