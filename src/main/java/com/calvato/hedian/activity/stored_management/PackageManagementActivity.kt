/*
 * Lists a store's stored-value packages page by page, lets the user delete or edit one, and
 * toggles whether the store offers them. Each action fills the shared parameter map from MyParms,
 * posts to an endpoint through HttpRequest with this activity as the listener, clears the map and
 * shows a loading dialog. Responses come back through requestSuccess, requestFailureData or
 * requestFault. Each of these switches to the UI thread, closes the dialog and the refresher, and
 * branches on the endpoint path passed as action. pageIndex, listData, removePostion and the
 * switch's tag carry state from a request to its response.
 */
package com.calvato.hedian.activity.stored_management

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.calvato.hedian.R
import com.calvato.hedian.activity.integral.SettingIntegralActivity
import com.calvato.hedian.adapter.PackageManagementAdapter
import com.calvato.mylibrary.MyParms
import com.calvato.mylibrary.base.BaseActivity
import com.calvato.mylibrary.bean.PackageBean
import com.calvato.mylibrary.iml.RequestResultListener
import com.calvato.mylibrary.iml.onAdappterListener
import com.calvato.mylibrary.tools.HttpRequest
import com.calvato.mylibrary.tools.SPUtils
import com.calvato.mylibrary.tools.SpaceItemDecoration
import kotlinx.android.synthetic.main.activity_package_manage_view.*

class PackageManagementActivity : BaseActivity(), View.OnClickListener, onAdappterListener, OnRefreshListener, OnLoadMoreListener, RequestResultListener {

    @Volatile
    var packageManagementAdapter: PackageManagementAdapter? = null
    // Zero-based page of the list. When it is 0, the next list response replaces listData; any
    // higher value makes the response append.
    @Volatile
    var pageIndex: Int = 0
    // The same list instance is handed to the adapter in initData. Responses change it in place
    // and then call notifyDataSetChanged instead of assigning a new list.
    @Volatile
    var listData = ArrayList<PackageBean>()
    // Row index waiting for a delete response, or -1 when no delete is pending. It is set in
    // onAdappterViewClick and used in requestSuccess.
    @Volatile
    var removePostion: Int = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_package_manage_view)
        initRequest()
        initListener()
        initData()
    }

    // Requests page pageIndex, ten rows per page, for the store id saved in preferences. For
    // example, pageIndex 2 asks for the third block of ten. Pull gestures pass isLoading false
    // because the refresher shows its own indicator.
    fun initRequest(isLoading: Boolean = true) {
        MyParms.getMaps().put("pageIndex", "" + pageIndex)
        MyParms.getMaps().put("pageSize", "" + 10)
        MyParms.getMaps().put("storeId", "" + SPUtils.getSpUtils().get(this, "store_id", ""))
        HttpRequest.getHttpRequest().postRequestKVP(2, "Api/Platform/findStoredValuePackageList", MyParms.getMaps(), this)
        // Every request here uses this one shared map, so it is emptied right after posting.
        // Otherwise keys such as uid or storeId would carry over into the next call.
        MyParms.getMaps().clear()
        if (isLoading) {
            showLoadDialog()
        }
    }

    override fun initListener() {
        flBack.setOnClickListener(this)
        addBtn.setOnClickListener(this)
        switchBtn.setOnClickListener(this)
        jiFenBtn.setOnClickListener(this)
        sRefresh.setOnRefreshListener(this)
        sRefresh.setOnLoadMoreListener(this)
    }

    override fun initData() {
        val linearLayoutManager = LinearLayoutManager(this)
        packageManagementAdapter = PackageManagementAdapter(this, listData)
        packageManagementAdapter?.setAdapterClickListener(this)
        rvList.layoutManager = linearLayoutManager
        rvList.addItemDecoration(SpaceItemDecoration(0, 20))
        rvList.adapter = packageManagementAdapter
    }

    // data1 selects the action for row postion: 1 deletes and 2 opens the editor, while other
    // values do nothing. A data1 that is not an Int makes the cast throw.
    override fun onAdappterViewClick(postion: Int?, data1: Any?, data2: Any?, view: View?) {
        when (data1 as Int) {
            1 -> {//删除
                // The index is kept so the row can be removed locally once the server confirms. A
                // null position leaves it at -1, and nothing is sent.
                removePostion = postion ?: -1
                if (removePostion != -1) {
                    MyParms.getMaps().put("uid", "" + listData[removePostion].uid)
                    HttpRequest.getHttpRequest().postRequestKVP(2, "Api/Platform/deleteStoredValuePackageByUid", MyParms.getMaps(), this)
                    MyParms.getMaps().clear()
                    showLoadDialog()
                }
            }
            2 -> {//编辑
                var intent = Intent(this, AddPackageActivity::class.java)
                var bundle = Bundle()
                // The whole PackageBean is passed to AddPackageActivity as a Serializable under
                // the key "pubic_flag".
                bundle.putSerializable("pubic_flag", listData[postion!!])
                intent.putExtras(bundle)
                startActivity(intent)
            }
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Pull-to-refresh restarts at the first page, so the response clears the old rows.
        pageIndex = 0
        initRequest(false)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // The page is advanced before the request is sent. If the list request fails, the failure
        // handlers step it back.
        pageIndex++
        initRequest(false)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.flBack -> {
                finish()
            }
            R.id.addBtn -> {//添加充值套餐
                startActivity(Intent(this, AddPackageActivity::class.java))
            }
            R.id.jiFenBtn ->{
                startActivity(Intent(this, SettingIntegralActivity::class.java))
            }
            R.id.switchBtn -> {
                // The tag mirrors openStoredValuePackage from the last list response. Before any
                // list response it is unset, so "" + null gives "null" and the toggle is refused
                // with a toast.
                var status = "" + switchBtn.tag
                if (TextUtils.isEmpty(status) || "null" == status) {
                    var toast = Toast.makeText(this, "操作失败，请稍后重试！", Toast.LENGTH_SHORT)
                    toast.show()
                } else {
                    // Posts the opposite of the current state: tag "1" posts 0, and any other tag
                    // posts 1.
                    if ("1" == status) {//关闭充值
                        MyParms.getMaps().put("openStoredValuePackageString", "" + 0)
                    } else {//开启充值
                        MyParms.getMaps().put("openStoredValuePackageString", "" + 1)
                    }
                    MyParms.getMaps().put("storeId", "" + SPUtils.getSpUtils().get(this, "store_id", ""))
                    HttpRequest.getHttpRequest().postRequestKVP(2, "Api/Platform/updateStoreByStoreId", MyParms.getMaps(), this)
                    MyParms.getMaps().clear()
                    showLoadDialog()
                }
            }
        }
    }

    override fun requestSuccess(action: String, body: JSONObject?) {
        // View and list changes are wrapped in runOnUiThread so they run on the main thread,
        // whichever thread delivers the callback.
        runOnUiThread {
            disLoadDialog()
            finishRefrsh()
            when (action) {
                "Api/Platform/findStoredValuePackageList" -> {
                    finishRefrsh()
                    var jsonArray = body?.getJSONObject("data")?.getJSONArray("storedValuePackageList")
                    // Missing data or fields fall back to 0 or 0.0 through the elvis operator. For
                    // example, status 1 with proportion 5.0 shows the open label followed by
                    // "5.0%".
                    var openStoredValuePackage = body?.getJSONObject("data")?.getIntValue("openStoredValuePackage") ?: 0
                    var pointsMarketingStatus = body?.getJSONObject("data")?.getIntValue("pointsMarketingStatus") ?: 0
                    var pointsMarketingProportion = body?.getJSONObject("data")?.getDoubleValue("pointsMarketingProportion") ?: 0.0
                    if (pointsMarketingStatus == 1) {
                        tvSwitchStatus.text = "开启" + pointsMarketingProportion + "%"
                    }else tvSwitchStatus.text ="关闭"
                    // The image and the tag are set together, so the tag read on a switch click
                    // matches what is displayed.
                    if (openStoredValuePackage == 0) {//0:关闭1：开启
                        switchBtn.setImageResource(R.mipmap.switch_off)
                        switchBtn.tag = "0"
                    } else {
                        switchBtn.setImageResource(R.mipmap.switch_on)
                        switchBtn.tag = "1"
                    }
                    var packageList: List<PackageBean>? = null
                    packageList = JSON.parseArray("$jsonArray", PackageBean::class.java)
                    if (packageList != null && packageList!!.size > 0) {
                        // Page 0 replaces the rows and later pages append. For example, with 10
                        // rows shown, a second page of 4 makes 14.
                        if (pageIndex == 0) {
                            listData.clear()
                        }
                        listData.addAll(packageList)
                    } else {
                        // An empty page 0 clears the list and shows an empty-data toast. An empty
                        // later page keeps the rows and reports that there is no more.
                        if (pageIndex == 0) {
                            var toast = Toast.makeText(this, "暂无数据", Toast.LENGTH_SHORT)
                            toast.show()
                            listData.clear()
                        } else {
                            var toast = Toast.makeText(this, "没有更多数据了", Toast.LENGTH_SHORT)
                            toast.show()
                        }
                    }
                    packageManagementAdapter?.notifyDataSetChanged()
                }
                "Api/Platform/deleteStoredValuePackageByUid" -> {
                    var toast = Toast.makeText(this, "删除成功", Toast.LENGTH_SHORT)
                    toast.show()
                    // The row is removed only after the server confirms. removePostion is then
                    // reset so a later response cannot remove a second row.
                    if (removePostion != -1) {
                        listData.removeAt(removePostion)
                    }
                    removePostion = -1
                    packageManagementAdapter?.notifyDataSetChanged()
                }
                "Api/Platform/updateStoreByStoreId" -> {
                    // On success the tag and image flip: "1" becomes "0" with the off image, and
                    // the reverse. This matches the value posted in onClick.
                    var status = "" + switchBtn.tag
                    if (TextUtils.isEmpty(status) || "null" == status) {
                    } else {
                        if ("1" == status) {
                            switchBtn.setImageResource(R.mipmap.switch_off)
                            switchBtn.tag = "0"
                        } else {
                            switchBtn.setImageResource(R.mipmap.switch_on)
                            switchBtn.tag = "1"
                        }
                    }
                }
            }

        }
    }

    override fun requestFailureData(action: String, body: JSONObject?) {
        runOnUiThread {
            disLoadDialog()
            finishRefrsh()
            // Shows the error_message text from the server's response body.
            var message = body?.getString("error_message")
            var toast = Toast.makeText(this, "" + message, Toast.LENGTH_SHORT)
            toast.show()
            // At page 0, or for an action other than the list, there is nothing to roll back; later
            // list pages undo the increment from onLoadMore.
            if (pageIndex == 0 || action != "Api/Platform/findStoredValuePackageList") {
            } else {
                pageIndex--
            }
        }
    }

    override fun requestFault(action: String, mistake: String) {
        runOnUiThread {
            disLoadDialog()
            finishRefrsh()
            var toast = Toast.makeText(this, "" + mistake, Toast.LENGTH_SHORT)
            toast.show()
            // Same rollback rule as requestFailureData. For example, a load-more from page 1 to 2
            // that faults returns pageIndex to 1, so the next load-more asks for page 2 again.
            if (pageIndex == 0 || action != "Api/Platform/findStoredValuePackageList") {
            } else {
                pageIndex--
            }
        }
    }

    // Closes whichever indicator the current pageIndex implies. Page 0 ends a pull-to-refresh, and
    // any later page ends a load-more.
    fun finishRefrsh() {
        if (pageIndex == 0) {
            sRefresh.finishRefresh()
        } else {
            sRefresh.finishLoadMore()
        }
    }
}
