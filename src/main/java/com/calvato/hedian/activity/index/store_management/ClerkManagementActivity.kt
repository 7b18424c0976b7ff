/*
 * Lists the store's clerks and lets the user reload, add, edit and delete them. Each request puts
 * its parameters into the shared MyParms.maps, posts through HttpRequest with this activity as the
 * listener, then clears the map. The replies come to requestSuccess, requestFailureData or
 * requestFault, which switch to the UI thread and branch on the action name. The adapter is built
 * on listClerk, so every reply changes that same list in place and then notifies the adapter.
 */
package com.calvato.hedian.activity.index.store_management

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.calvato.hedian.R
import com.calvato.hedian.adapter.ClerkManagmentAdapter
import com.calvato.mylibrary.MyParms
import com.calvato.mylibrary.base.BaseActivity
import com.calvato.mylibrary.bean.ClerkBean
import com.calvato.mylibrary.iml.RequestResultListener
import com.calvato.mylibrary.iml.onAdappterListener
import com.calvato.mylibrary.tools.HttpRequest
import com.calvato.mylibrary.tools.SPUtils
import com.calvato.mylibrary.tools.SpaceItemDecoration
import java.io.Serializable

class ClerkManagementActivity : BaseActivity(), View.OnClickListener, onAdappterListener, OnRefreshListener, RequestResultListener {
    @Volatile
    var clerkManagmentAdapter: ClerkManagmentAdapter? = null

    @Volatile
    var listClerk: ArrayList<ClerkBean> = arrayListOf()

    /**
     * Index of the row last tapped in the adapter, or -1 when there is none. The delete reply
     * removes the row at this index at the time the reply arrives.
     */
    @Volatile
    var delPosition = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_clerk_management_view)
        initRequest()
        initData()
        initListener()

    }

    /**
     * Asks for the clerks of the store id saved under "store_id", or an empty string if none is
     * saved. It is called with true from onCreate and after adding a clerk, and with false from
     * pull-to-refresh, whose spinner the reply handlers close with finishRefresh.
     */
    fun initRequest(showLoad: Boolean = true) {
        MyParms.maps!!["storeId"] = SPUtils.spUtils!!.get(this, "store_id", "").toString()
        HttpRequest.httpRequest.postRequestKVP(1, "findBstoreUserList", MyParms.maps!!, this)
        // Clearing the map keeps storeId from carrying into the next request that fills it.
        MyParms.maps!!.clear()
        if (showLoad) {
            showLoadDialog()
        }
    }

    override fun initData() {
        val layoutManager = LinearLayoutManager(this)
        clerkManagmentAdapter = ClerkManagmentAdapter(this, listClerk)
        clerkManagmentAdapter?.setAdapterClickListener(this)
        val rvClearManageList = findViewById<RecyclerView>(R.id.rvClearManageList)
        rvClearManageList.addItemDecoration(SpaceItemDecoration(0, 20))
        rvClearManageList.layoutManager = layoutManager
        rvClearManageList.adapter = clerkManagmentAdapter
    }

    override fun initListener() {
        findViewById<Button>(R.id.addClerkBtn).setOnClickListener(this)
        findViewById<FrameLayout>(R.id.flBack).setOnClickListener(this)
        findViewById<SmartRefreshLayout>(R.id.sRefresh).setOnRefreshListener(this)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        initRequest(false)
    }

    /**
     * data1 picks the action, 1 to delete and 2 to edit, and data2 holds the uid for a delete. For
     * example, tapping delete on row 2 sets delPosition to 2 and sends delBstoreUserInfo; on
     * success row 2 is removed from a five-row list, which leaves four.
     */
    override fun onAdappterViewClick(postion: Int?, data1: Any?, data2: Any?, view: View?) {
        delPosition = postion ?: -1
        if (delPosition >= 0 && listClerk != null && listClerk!!.size >= delPosition) {
            val type = data1 as Int
            if (type == 1) { //删除操作
                MyParms.maps!!["uid"] = "" + data2 as String
                HttpRequest.httpRequest.postRequestKVP(1, "delBstoreUserInfo", MyParms.maps!!, this)
                MyParms.maps!!.clear()
                showLoadDialog()
            } else if (type == 2) { //编辑操作
                val intent = Intent(this, AddClerkActivity::class.java)
                // Edit opens AddClerkActivity with aliance_id 1 and the clerk in pubic_flag. It is
                // not started for a result, so returning from an edit does not reload the list.
                intent.putExtra("aliance_id", 1)
                intent.putExtra("pubic_flag", listClerk[delPosition] as Serializable)
                startActivity(intent)
            }
        }
    }

    override fun onClick(v: View?) {

        when (v?.id) {
            R.id.flBack -> {
                finish()
            }
            R.id.addClerkBtn -> {
                val intent = Intent(this, AddClerkActivity::class.java)
                // Add uses aliance_id 2 and request code 111, which onActivityResult matches to
                // reload the list.
                intent.putExtra("aliance_id", 2)
                startActivityForResult(intent, 111)
            }
        }
    }

    override fun requestSuccess(action: String, body: JSONObject?) {
        runOnUiThread {
            disLoadDialog()
            when (action) {
                "delBstoreUserInfo" -> { //删除成功
                    // Shows the server's error_message if there is one, otherwise the fallback
                    // success text.
                    Toast.makeText(this, body?.getString("error_message") ?: "删除成功", Toast.LENGTH_SHORT).show()
                    // Checks that removeAt stays within the list's current bounds.
                    if (delPosition >= 0 && listClerk != null && listClerk.size > 0 && delPosition < listClerk.size) {
                        listClerk.removeAt(delPosition)
                        clerkManagmentAdapter?.notifyDataSetChanged()
                    }
                }

                "findBstoreUserList" -> { //查询线下门店店员信息
                    findViewById<SmartRefreshLayout>(R.id.sRefresh).finishRefresh()
                    // If the parsed list is empty, the rows already shown stay and only the
                    // no-data toast appears.
                    val data = JSON.parseArray(body?.getJSONArray("data").toString(), ClerkBean::class.java)
                    if (data != null && data.size > 0) {
                        listClerk.clear()
                        listClerk.addAll(data)
                        clerkManagmentAdapter?.notifyDataSetChanged()
                    } else {
                        Toast.makeText(this, "暂无数据", Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
    }

    override fun requestFailureData(action: String, body: JSONObject?) {
        runOnUiThread {
            disLoadDialog()
            findViewById<SmartRefreshLayout>(R.id.sRefresh).finishRefresh()
            Toast.makeText(this, "" + body?.getString("error_message"), Toast.LENGTH_SHORT).show()
        }
    }

    override fun requestFault(action: String, mistake: String) {
        runOnUiThread {
            disLoadDialog()
            findViewById<SmartRefreshLayout>(R.id.sRefresh).finishRefresh()
            Toast.makeText(this, "" + mistake, Toast.LENGTH_SHORT).show()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        //添加店员后进行刷新操作
        if (requestCode == 111) {
            initRequest(true)
        }
    }
}
