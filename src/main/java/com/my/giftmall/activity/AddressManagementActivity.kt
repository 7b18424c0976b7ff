/*
 * Lists the current user's addresses in a pull-to-refresh view and lets the user pick, edit,
 * delete or set a default address. Each network call fills the shared MyParms map, passes it to
 * HttpRequest with this activity as listener, then clears it. Results come back through
 * requestSuccess, requestFailureData or requestFault, which close the loading dialog and the
 * refresh indicator on the UI thread. A successful delete or update, or a RESULT_OK from the
 * add/edit screen under request code 666, triggers a fresh list request. showType comes from the
 * launching intent and switches the screen into a mode that returns the tapped address to the
 * caller.
 */
package com.my.giftmall.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.my.giftmall.R
import com.my.giftmall.adapter.AddressAdapter
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.calvato.mylibrary.MyParms
import com.calvato.mylibrary.base.BaseActivity
import com.calvato.mylibrary.bean.AddressBean
import com.calvato.mylibrary.iml.RequestResultListener
import com.calvato.mylibrary.iml.onAdappterListener
import com.calvato.mylibrary.tools.HttpRequest
import com.calvato.mylibrary.tools.SPUtils
import com.calvato.mylibrary.tools.SpaceItemDecoration
import kotlinx.android.synthetic.main.activity_address_management_view.*

class AddressManagementActivity : BaseActivity(), onAdappterListener,
    View.OnClickListener, RequestResultListener, OnRefreshListener {
    // Given to the adapter at creation; requestSuccess clears and refills this same list instead
    // of assigning a new one, then notifies the adapter.
    @Volatile
    var addressList = ArrayList<AddressBean>()

    // 2 means picking mode, where tapping a row returns it; any other value, default 1, is plain
    // management.
    @Volatile
    var showType = 1

    @Volatile
    var addressAdapter: AddressAdapter? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_address_management_view)
        initData()
        initListener()
        requestList()
    }

    // Pull-to-refresh passes false because its own indicator replaces the loading dialog. The uid
    // comes from SPUtils, with "257" as the fallback when none is stored.
    private fun requestList(isShow: Boolean = true) {
        var uid = SPUtils.getSpUtils().get(this, "uid", "257") as String
        MyParms.getMaps().put("occupant", "" + uid)
        HttpRequest.getHttpRequest().getRequestSlash(
            2,
            "mobile/giftTakeOver/list",
            MyParms.getMaps(),
            this
        )
        // Clearing right after the call leaves the shared map empty for whichever request is built
        // on it next.
        MyParms.getMaps().clear()
        if (isShow) showLoadDialog()
    }

    override fun initData() {
        // In picking mode the add button label changes and the adapter is also switched to type 2
        // below.
        showType = intent.getIntExtra("pubic_flag", 1)
        if (showType == 2) {
            addBtn.text = "确定"
        } else {
            addBtn.text = "添加地址"
        }
        val manager = LinearLayoutManager(this)
        addressAdapter = AddressAdapter(this, addressList)
        if (showType == 2) addressAdapter?.setShowType(2)
        addressAdapter?.setAdapterClickListener(this)
        rvList.layoutManager = manager
        rvList.adapter = addressAdapter
        rvList.addItemDecoration(SpaceItemDecoration(0, 20))
    }

    override fun initListener() {
        backBtn.setOnClickListener(this)
        addBtn.setOnClickListener(this)
        sRefresh.setOnRefreshListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.backBtn -> {
                finish()
            }
            R.id.addBtn -> {
                startActivityForResult(Intent(this, AddAddrActivity::class.java), 666)
            }
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        requestList(false)
    }

    // data1 picks the action: 1 row tap (acts only in picking mode), 2 set default, 3 delete, 4
    // edit. data2 holds the id for 2 and 3, and postion the row index for 1 and 4. The cast throws
    // if data1 is not an Int.
    override fun onAdappterViewClick(postion: Int?, data1: Any?, data2: Any?, view: View?) {
        when (data1 as Int) {
            1 -> {
                if (showType == 2) {
                    //返回地址选择页面
                    var addBean = addressList.get(postion!!)
                    // The intent that started this activity is reused as the result, with the
                    // chosen AddressBean added under "pubic_params".
                    var intent = intent
                    var bundle = Bundle()
                    bundle.putSerializable("pubic_params", addBean)
                    intent.putExtras(bundle)
                    setResult(RESULT_OK, intent)
                    finish()
                }
            }
            2 -> {
                requestDefaultAddress("" + data2)
            }
            3 -> {
                requestDelAddress("" + data2)
            }
            4 -> {
                // Editing opens the same screen as the add button, but carries the existing bean
                // under "pubic_flag". Both paths use request code 666, so either one reloads the
                // list when it returns successfully.
                var addBean = addressList.get(postion!!)
                var bundle = Bundle()
                bundle.putSerializable("pubic_flag", addBean)
                var intent = Intent(this, AddAddrActivity::class.java)
                intent.putExtras(bundle)
                startActivityForResult(intent, 666)
            }
        }
    }

    private fun requestDefaultAddress(s: String) {
        MyParms.getMaps().put("id", "" + s)
        MyParms.getMaps().put("isDefault", "true")
        HttpRequest.getHttpRequest().putJsonRequest(2, "mobile/giftTakeOver/update", MyParms.getMaps(), this)
        MyParms.getMaps().clear()
        showLoadDialog()
    }

    private fun requestDelAddress(s: String) {
        MyParms.getMaps().put("id", "" + s)
        HttpRequest.getHttpRequest().delRequest(2, "mobile/giftTakeOver/delete", MyParms.getMaps(), this)
        MyParms.getMaps().clear()
        showLoadDialog()
    }

    // Only RESULT_OK with code 666 reloads the list; a cancelled add or edit leaves the rows
    // untouched.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                666 -> {
                    requestList()
                }
            }
        }
    }

    // View work is wrapped in runOnUiThread, so these callbacks may be called from any thread.
    override fun requestSuccess(action: String, body: JSONObject?) {
        runOnUiThread(Runnable {
            disLoadDialog()
            sRefresh.finishRefresh()
            when (action) {
                "mobile/giftTakeOver/list" -> {
                    // The data array is turned back into text and reparsed as a list of
                    // AddressBean.
                    val addList = JSON.parseArray(body?.getJSONArray("data").toString(), AddressBean::class.java)
                    // Any returned array, empty or not, replaces the rows. A missing array leaves
                    // the current rows as they are.
                    if (addList != null) {
                        addressList.clear()
                        addressList.addAll(addList)
                        addressAdapter?.notifyDataSetChanged()
                    }
                }
                "mobile/giftTakeOver/delete" -> {
                    // Rows are not edited locally; after a delete or update succeeds, the whole
                    // list is fetched again to match the server.
                    requestList()
                }
                "mobile/giftTakeOver/update" -> {
                    requestList()
                }
            }

        })
    }

    override fun requestFailureData(action: String, body: JSONObject?) {
        runOnUiThread(Runnable {
            disLoadDialog()
            sRefresh.finishRefresh()
            // Shows the server's error_message; when body or the field is missing, sB is null and
            // the toast reads "null".
            var sB = body?.getString("error_message")
            var toast = Toast.makeText(this, sB.toString(), Toast.LENGTH_SHORT)
            toast.show()
        })

    }

    override fun requestFault(action: String, mistake: String) {
        runOnUiThread(Runnable {
            disLoadDialog()
            sRefresh.finishRefresh()
            // Failures without a response body show the mistake text directly.
            var toast = Toast.makeText(this, mistake.toString(), Toast.LENGTH_SHORT)
            toast.show()
        })
    }
}
