/*
 * Loads the leader's alliance summary from the findMyAllianceInfo action, using the phone kept in
 * SPUtils, and fills the counters and the new-store list from it. Its tiles open the console's
 * other screens. onActivityCreated binds the list to storeList, registers the click handlers and
 * starts the first request, so it relies on onCreateView having inflated the layout. Every
 * HttpRequest callback moves onto the UI thread and closes the loading dialog before it touches
 * views or shows a Toast. Parameters travel through the shared MyParms.maps, which is filled,
 * posted and cleared in one go.
 */
package com.calvato.hedian.fragment.leader

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.calvato.dianfengshan.NewJoinStoreAdapter
import com.calvato.hedian.R
import com.calvato.hedian.activity.business_circle.SeeBusinessMemActivity
import com.calvato.hedian.activity.index.operation_center.AllianceListActivity
import com.calvato.hedian.activity.index.operation_center.CreatUnionActivity
import com.calvato.hedian.activity.index.operation_center.DataAnalysisActivity
import com.calvato.hedian.activity.index.operation_center.InvitingTheStoreActivity
import com.calvato.hedian.activity.index.operation_center.PurchaseStoreActivity
import com.calvato.mylibrary.MyParms
import com.calvato.mylibrary.base.BaseFragment
import com.calvato.mylibrary.bean.MyUnionBean
import com.calvato.mylibrary.iml.RequestResultListener
import com.calvato.mylibrary.tools.HttpRequest
import com.calvato.mylibrary.tools.SPUtils

import kotlinx.android.synthetic.main.fragment_leader_management_view.*
import org.jetbrains.anko.runOnUiThread

/**
 * Stands in for the missing first tab of LeaderMainActivity: the leader's summary (MyUnionBean),
 * the stores that joined lately (NewJoinStoreAdapter) and the ways into the console's screens.
 */
class LeaderManagementFragement : BaseFragment(), View.OnClickListener, RequestResultListener {

    @Volatile
    var storeList: ArrayList<MyUnionBean.XinStoreResponseBean> = ArrayList()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_leader_management_view, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        rvNewStoreList.layoutManager = LinearLayoutManager(activity)
        rvNewStoreList.adapter = NewJoinStoreAdapter(context!!, storeList)
        // Members are an operation-centre matter.
        llMemLay.visibility = if ("3" == SPUtils.spUtils.get(context!!, "user_type", "")) View.VISIBLE else View.GONE
        initListener()
        reqeustData()
    }

    override fun reqeustData(isShow: Boolean) {
        // MyParms.maps is one map shared by every screen. The phone is put in, the request posted
        // and the map cleared straight after, so no key leaks into the next caller's request.
        MyParms.maps["phone"] = "${SPUtils.spUtils.get(context!!, "phone", "")}"
        HttpRequest.httpRequest.postRequestKVP(1, "findMyAllianceInfo", MyParms.maps, this)
        MyParms.maps.clear()
        // The dialog opens after the request is posted, and each callback closes it with
        // disLoadDialog.
        if (isShow) showLoadDialog()
    }

    override fun initListener() {
        llDataLay.setOnClickListener(this)
        llUnionLay.setOnClickListener(this)
        llBuyLay.setOnClickListener(this)
        llInviteLay.setOnClickListener(this)
        llMemLay.setOnClickListener(this)
        creatBtn.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // A null view or an unknown id falls to else and returns without starting anything, which
        // is also what lets v be used as non-null below.
        val target = when (v?.id) {
            R.id.llDataLay -> DataAnalysisActivity::class.java
            R.id.llUnionLay -> AllianceListActivity::class.java
            R.id.llBuyLay -> PurchaseStoreActivity::class.java
            R.id.llInviteLay -> InvitingTheStoreActivity::class.java
            R.id.llMemLay -> SeeBusinessMemActivity::class.java
            R.id.creatBtn -> CreatUnionActivity::class.java
            else -> return
        }
        val intent = Intent(activity, target)
        // Only the alliance list gets the extra aliance_id, with the value 2.
        if (v.id == R.id.llUnionLay) intent.putExtra("aliance_id", 2)
        startActivity(intent)
    }

    override fun requestSuccess(action: String, body: JSONObject?) {
        context?.runOnUiThread {
            disLoadDialog()
            // Only the body's data object is mapped onto MyUnionBean. The view null check skips
            // the update when the fragment's view is already gone by the time the response
            // arrives.
            val bean = JSON.parseObject(body?.getJSONObject("data").toString(), MyUnionBean::class.java)
            if (bean != null && view != null) {
                tvUnionCount.text = "${bean.allianceCount}"
                tvStoreCount.text = "${bean.storeCount}"
                tvCardCount.text = "${bean.cardCount}"
                tvCardSJCount.text = "${bean.cardSJCount}"
                tvBuyCardCount.text = "${bean.buyCardCount}"
                tvBuyCardPrice.text = "${bean.buyCardPrice}"
                // A leader who has no alliance yet is offered to create one.
                creatBtn.visibility = if (bean.isMengzhu == 0) View.VISIBLE else View.GONE
                storeList.clear()
                // A null xinStoreResponse empties the list instead of keeping the previous stores.
                storeList.addAll(bean.xinStoreResponse ?: ArrayList())
                rvNewStoreList.adapter?.notifyDataSetChanged()
            }
        }
    }

    override fun requestFailureData(action: String, body: JSONObject?) {
        context?.runOnUiThread {
            disLoadDialog()
            // Inside Anko's runOnUiThread the receiver is the Context, so this is a Context. A
            // null body shows the text null.
            Toast.makeText(this, "${body?.getString("error_message")}", Toast.LENGTH_SHORT).show()
        }
    }

    override fun requestFault(action: String, mistake: String) {
        context?.runOnUiThread {
            disLoadDialog()
            Toast.makeText(this, mistake, Toast.LENGTH_SHORT).show()
        }
    }
}
