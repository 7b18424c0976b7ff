/*
 * Shows and edits a store's member grade settings. On creation it loads the current settings by
 * store id and fills a switch, two value labels and a grade list. The user can delete or edit a
 * grade, add one, pick two values on a chooser screen, and save. Every server call fills the
 * shared MyParms.maps map, sends it with postRequestKVP with this activity as listener, and then
 * clears it. Replies arrive in requestSuccess, requestFailureData or requestFault, which close the
 * loading dialog and end any pull-to-refresh before acting on the action name.
 */
package com.calvato.hedian.tools

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.calvato.dianfengshan.GradeAdapter
import com.calvato.hedian.R
import com.calvato.hedian.common.ChooseTermOfValidityActiviity
import com.calvato.mylibrary.MyParms
import com.calvato.mylibrary.base.BaseActivity
import com.calvato.mylibrary.bean.SetUpActBean
import com.calvato.mylibrary.iml.RequestResultListener
import com.calvato.mylibrary.iml.onAdappterListener
import com.calvato.mylibrary.tools.HttpRequest
import com.calvato.mylibrary.tools.SPUtils
import com.calvato.mylibrary.tools.SpaceItemDecoration
import kotlinx.android.synthetic.main.activity_set_up_activities_view.*

class SetUpActivitiesActivity : BaseActivity(), onAdappterListener, View.OnClickListener, RequestResultListener, OnRefreshListener {

    // Sent as couponCreditDate on save; set from the loaded settings or from the chooser result
    // for request code 111.
    @Volatile
    var daysVal = 0

    // Sent as membershipCardValidityTime on save; set from the loaded settings or from the chooser
    // result for request code 222.
    @Volatile
    var monthVal = 0

    // Rows shown by gradeAdapter; changed only in place by clear, addAll and removeAt, each
    // followed by notifyDataSetChanged.
    @Volatile
    var listDate = ArrayList<SetUpActBean>()

    @Volatile
    var gradeAdapter: GradeAdapter? = null

    // Index of the row last clicked in the grade list, or -1 when none; the delete reply removes
    // this index.
    @Volatile
    var newPosition: Int = -1

    // setContentView must come first because initData and initListener reach views through the
    // synthetic accessors.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_set_up_activities_view)
        initRequest()
        initData()
        initListener()
    }

    // Requests the settings using the store_id saved in SPUtils, or an empty string when none is
    // saved. Pull-to-refresh passes false so no loading dialog is added; the reply handlers end
    // the refresh either way.
    fun initRequest(isLoading: Boolean = true) {
        MyParms.maps.put(
            "storeId",
            "${SPUtils.spUtils.get(this, "store_id", "")}"
        )
        HttpRequest.httpRequest.postRequestKVP(
            1,
            "findMemberFissionSetInfo",
            MyParms.maps,
            this
        )
        // Cleared right after the call so the next request built on the shared map does not carry
        // these keys forward.
        MyParms.maps.clear()
        if (isLoading) showLoadDialog()
    }

    override fun initData() {
        val linearLayoutManager = LinearLayoutManager(this)
        gradeAdapter = GradeAdapter(listDate)
        gradeAdapter?.setAdapterClickListener(this)
        rvGradeList.layoutManager = linearLayoutManager
        rvGradeList.addItemDecoration(
            SpaceItemDecoration(0, 25)
        )
        rvGradeList.adapter = gradeAdapter
    }

    override fun initListener() {
        flBack.setOnClickListener(this)
        rlCouponVaCoupon.setOnClickListener(this)
        rlCardCoupon.setOnClickListener(this)
        addGradeBtn.setOnClickListener(this)
        saveSetBtn.setOnClickListener(this)
        sRefresh.setOnRefreshListener(this)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        initRequest(false)
    }

    // data1 selects the action: 1 sends a delete for the row's uid, and 2 opens EditGradeActivity
    // with the row. A null position becomes -1, and any index outside listDate is ignored, e.g.
    // position 3 with two rows does nothing.
    override fun onAdappterViewClick(postion: Int?, data1: Any?, data2: Any?, view: View?) {
        newPosition = postion?.toInt() ?: -1
        if (newPosition >= 0 && listDate != null && listDate.size > newPosition) {
            if (data1 as Int == 1) { //删除
                MyParms.maps.put(
                    "storeId",
                    "${SPUtils.spUtils.get(this, "store_id", "")}"
                )
                MyParms.maps.put(
                    "uid",
                    "${listDate[newPosition].uid}"
                )
                HttpRequest.httpRequest.postRequestKVP(
                    1,
                    "deleteStoreGradeSetInfo",
                    MyParms.maps,
                    this
                )
                MyParms.maps.clear()
                showLoadDialog()
            } else if (data1 == 2) {
                val intent = Intent(this, EditGradeActivity::class.java)
                intent.putExtra("serializable_data", listDate[newPosition])
                // pubic_flag carries the current list size, falling back to 1 when the list is
                // empty.
                intent.putExtra("pubic_flag", if (listDate.size != 0) listDate.size else 1)
                startActivity(intent)
            }

        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.flBack -> {
                finish()
            }
            R.id.rlCouponVaCoupon -> {
                startActivityForResult(
                    Intent(this, ChooseTermOfValidityActiviity::class.java),
                    111
                )
            }
            R.id.rlCardCoupon -> {
                val intent = Intent(this, ChooseTermOfValidityActiviity::class.java)
                intent.putExtra("pubic_flag", 2)
                startActivityForResult(intent, 222)
            }
            R.id.addGradeBtn -> {
                Toast.makeText(this, "\u6dfb\u52a0\u7b49\u7ea7", Toast.LENGTH_SHORT).show()
                // A new grade gets pubic_flag one past the current count: three rows give 4, and
                // an empty list gives 1.
                val intent = Intent(this, EditGradeActivity::class.java)
                intent.putExtra(
                    "pubic_flag", if (listDate.size != 0) (listDate.size + 1) else 1
                )
                startActivity(intent)
            }
            R.id.saveSetBtn -> {
                MyParms.maps.put("storeId", "${SPUtils.spUtils.get(this, "store_id", "")}")
                // The switch maps inversely to openFission: checked sends 0 and unchecked sends 1,
                // matching the load handler, which checks the switch only when openFission is 0.
                MyParms.maps.put("openFission", if (switchBtn.isChecked) 0 else 1)
                MyParms.maps.put("couponCreditDate", daysVal)
                MyParms.maps.put("membershipCardValidityTime", monthVal)
                HttpRequest.httpRequest.postRequestKVP(
                    1,
                    "updateBstoreGradeSetInfo",
                    MyParms.maps,
                    this
                )
                MyParms.maps.clear()
                showLoadDialog()
                Toast.makeText(this, "\u4fdd\u5b58\u8bbe\u7f6e", Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun requestSuccess(action: String, body: JSONObject?) {
        // Wrapped in runOnUiThread so view updates happen on the main thread whatever thread
        // delivers the reply.
        runOnUiThread {
            disLoadDialog()
            sRefresh.finishRefresh()
            when (action) {
                "updateBstoreGradeSetInfo" -> {
                    Toast.makeText(this, "\u4fdd\u5b58\u8bbe\u7f6e\u6210\u529f", Toast.LENGTH_SHORT).show()
                    // Leaves the screen only after the server confirms the save; a failure keeps
                    // it open through requestFailureData.
                    finish()
                }
                "findMemberFissionSetInfo" -> {
                    val jsonObject = body?.getJSONObject("data")
                    // A missing data object falls back to 1 here, leaving the switch unchecked. A
                    // present object without the key gives 0 from fastjson's getIntValue, which
                    // checks the switch.
                    val openFission = jsonObject?.getIntValue("openFission") ?: 1
                    switchBtn.isChecked = openFission==0
                    daysVal = jsonObject?.getIntValue("couponCreditDate") ?: 0
                    tvDaoZhangRi.text = String.format("\u6bcf\u6708%s\u65e5", daysVal)
                    monthVal = jsonObject?.getIntValue("membershipCardValidityTime") ?: 0
                    tvValMonth.text = String.format("%s\u4e2a\u6708", monthVal)
                    val gradeListArray = jsonObject?.getJSONArray("gradeList")
                    val parseArray =
                        JSON.parseArray(gradeListArray.toString(), SetUpActBean::class.java)
                    listDate.clear()
                    // An empty or null parse result hides the RecyclerView and shows llShowTip
                    // instead; otherwise the parsed rows replace the old ones.
                    if (parseArray!=null && parseArray.size>0){
                        rvGradeList.setVisibility(View.VISIBLE)
                        llShowTip.setVisibility(View.GONE)
                        listDate.addAll(parseArray)
                    }else{
                        listDate.clear();
                        rvGradeList.setVisibility(View.GONE)
                        llShowTip.setVisibility(View.VISIBLE)
                    }
                    gradeAdapter?.notifyDataSetChanged()
                }

                "deleteStoreGradeSetInfo" -> {
                    // Removes the row locally instead of reloading. The index check repeats the
                    // click-time guard because a refresh can replace listDate while the delete is
                    // pending.
                    if (newPosition >= 0 && listDate != null && listDate.size > newPosition) {
                        Toast.makeText(this, "\u5220\u9664\u7b49\u7ea7\u6210\u529f", Toast.LENGTH_SHORT).show()
                        listDate.removeAt(newPosition)
                        gradeAdapter?.notifyDataSetChanged()
                    }
                }
            }
        }
    }

    // Ends loading and refresh for any failed action, then shows error_message from the reply
    // body.
    override fun requestFailureData(action: String, body: JSONObject?) {
        runOnUiThread {
            disLoadDialog()
            sRefresh.finishRefresh()
            Toast.makeText(this, "${body?.getString("error_message")}", Toast.LENGTH_SHORT).show()
        }
    }

    // Same cleanup as requestFailureData, but the message comes from the mistake string rather
    // than a JSON body.
    override fun requestFault(action: String, mistake: String) {
        runOnUiThread {
            disLoadDialog()
            sRefresh.finishRefresh()
            Toast.makeText(this, "${mistake}", Toast.LENGTH_SHORT).show()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // -1 is Activity.RESULT_OK, so a cancelled result or one without data leaves both values
        // unchanged. Both chooser results carry their number in the aliance_id extra, defaulting
        // to 0.
        if (-1 == resultCode && data != null) {
            if (requestCode == 111) {
                //到帐日
                val valDaysTime = data?.getIntExtra("aliance_id", 0) ?: 0
                daysVal = valDaysTime
                tvDaoZhangRi.text = String.format("\u6bcf\u6708%s\u65e5", valDaysTime)
            } else if (requestCode == 222) {
                //有效期月
                monthVal = data?.getIntExtra("aliance_id", 0) ?: 0
                tvValMonth.text = String.format("%s\u4e2a\u6708", monthVal)
            }
        }
    }


}
