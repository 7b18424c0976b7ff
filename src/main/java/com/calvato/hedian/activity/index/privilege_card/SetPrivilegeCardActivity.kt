/*
 * Shows a store's privilege card list with a switch for the store's privilege status, and runs
 * per-card actions chosen in the list. onResume calls initRequest; every server reply comes back
 * through requestSuccess, requestFailureData or requestFault, keyed by the action string, and is
 * handled on the UI thread. A card action first records choosePosition in onAdappterViewClick and
 * sends a request; the reply handler uses that index to update the matching list entry and then
 * resets it to -1. Every request fills the shared MyParms.maps, posts it, and clears it straight
 * away, so keys from one call never reach the next.
 */
package com.calvato.hedian.activity.index.privilege_card

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.calvato.dianfengshan.SetPrivilegeCardAdapter
import com.calvato.hedian.R
import com.calvato.hedian.activity.index.alliance_card.StoreAllianceActivity
import com.calvato.mylibrary.MyParms
import com.calvato.mylibrary.base.BaseActivity
import com.calvato.mylibrary.bean.AddPrivilegeCardBean
import com.calvato.mylibrary.bean.SetPrivilgeBean
import com.calvato.mylibrary.dialog.CardMiDialog
import com.calvato.mylibrary.dialog.CardSecretDialog
import com.calvato.mylibrary.iml.OnDialogListener
import com.calvato.mylibrary.iml.RequestResultListener
import com.calvato.mylibrary.iml.onAdappterListener
import com.calvato.mylibrary.tools.HttpRequest
import com.calvato.mylibrary.tools.SPUtils
import com.calvato.mylibrary.tools.SpaceItemDecoration

import kotlinx.android.synthetic.main.activity_set_privilege_card_view.*

import java.io.Serializable

/**
 *优惠卡设置
 */
class SetPrivilegeCardActivity : BaseActivity() ,View.OnClickListener, CompoundButton.OnCheckedChangeListener
    , onAdappterListener, OnRefreshListener, OnLoadMoreListener, RequestResultListener,OnDialogListener{
    // Created once in initData and bound to setPrivilegeList; the reply handlers call
    // notifyDataSetChanged on it after they change the list.
    @Volatile
    var setPrivilegeCardAdapter: SetPrivilegeCardAdapter? = null
    // Backs the adapter and is only changed in place (clear, addAll, removeAt, status edits), so
    // the adapter always holds the same list instance.
    @Volatile
    var setPrivilegeList = ArrayList<SetPrivilgeBean>()
    // Index of the card the current action targets, or -1 for none; the delete, shelf-status and
    // card-password handlers read it, and it is reset after those replies, after the card-password
    // dialog result and on any failure.
    @Volatile
    var choosePosition = -1

    // Set to the card id when edit is chosen, just before the card description is requested.
    @Volatile
    var pcid = ""
    // No request is sent here; onResume runs right after onCreate and loads the list.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_set_privilege_card_view)
        initData()
        initListener()
    }

    /**
     * 优惠卡列表
     */
    fun initRequest(isLoding:Boolean = true){
        // The store id comes from SPUtils under "store_id", with "" as the default.
        MyParms.maps.put("storeId","${SPUtils.getSpUtils().get(this,"store_id","")}" )
        // The reply comes back to this activity under the action name
        // "findBstorePrivilegeCardList".
        HttpRequest.getHttpRequest().postRequestKVP(1, "findBstorePrivilegeCardList", MyParms.maps, this)
        MyParms.maps.clear()
        // A pull-to-refresh passes false because the refresh layout already shows its own
        // progress.
        if (isLoding) {
            showLoadDialog()
        }
    }
    /**        * 适配器        */
    override fun initData() {
        //适配器
        val manager = LinearLayoutManager(this)
        // The adapter gets a reference to the list, not a copy, so later in-place edits show up
        // after a notify call.
        setPrivilegeCardAdapter = SetPrivilegeCardAdapter(this, setPrivilegeList)
        setPrivilegeCardAdapter?.setAdapterClickListener(this)
        rvCardList.layoutManager = manager
        rvCardList.addItemDecoration(SpaceItemDecoration(0, 20))
        rvCardList.adapter = setPrivilegeCardAdapter
    }
    /**
     *点击操作
     */
    override fun onAdappterViewClick(postion: Int?, data1: Any?, data2: Any?, view: View?) {
        // A null position becomes -1, which fails the range check, so no action runs.
        choosePosition = postion ?: -1;
        // The bounds check stops an index error if the list changed size after the row was drawn.
        if(choosePosition >= 0 && (setPrivilegeList != null) && (choosePosition < setPrivilegeList.size)){
            //type 1代表详情 2代表优惠卡联盟 3代表获取卡密 4下架 5编辑 6删除 7上架
            var type = data1 as Int
            if(type == 1){
                var intent = Intent(this,PrivilegeCardInfoActivity::class.java);
                // The card id is passed as a string under the "pubic_flag" extra.
                intent.putExtra("pubic_flag", "" +setPrivilegeList[postion!!].pcid)
                startActivity(intent)
            }else if(type == 2){
                var intent = Intent(this ,StoreAllianceActivity::class.java)
                startActivity(intent)
            }else if(type == 3){
                // The dialog reports the chosen count through onDialogListener with position 1,
                // and choosePosition tells that callback which card it is for.
                CardSecretDialog(this, this).show()
            }else if(type == 4){
                MyParms.maps.put("pcid","${setPrivilegeList[postion!!].pcid}")
                // The status sent is "2"; the success handler then switches the local status from
                // "1" to "2" without reloading the list.
                MyParms.maps.put("status","2")
                HttpRequest.getHttpRequest().postRequestKVP(1,"updatePrivilegeCardOneInfo",MyParms.maps,this)
                MyParms.maps.clear()
                showLoadDialog()
            }else if(type == 5){
                // Edit first fetches the full card description; its reply opens
                // AddPrivilegeCardActivity with the parsed bean.
                pcid = "${setPrivilegeList[postion!!].pcid}"
                MyParms.maps.put("pcid",pcid)
                HttpRequest.getHttpRequest().postRequestKVP(2,"cardAdmin/findPrivilegeCardDescOne",MyParms.maps,this)
                MyParms.maps.clear()
                showLoadDialog()
            }else if(type == 6){
                MyParms.maps.put("pcid","${setPrivilegeList[postion!!].pcid}")
                // On success the entry at choosePosition is removed locally, so that index must
                // still point at the same card.
                HttpRequest.getHttpRequest().postRequestKVP(1,"deletePrivilegeCardOneInfo",MyParms.maps,this)
                MyParms.maps.clear()
                showLoadDialog()
            }else if(type == 7){
                MyParms.maps.put("pcid","${setPrivilegeList[postion!!].pcid}")
                // The status sent is "1", the reverse of action 4; the same reply handler flips
                // the local status back.
                MyParms.maps.put("status","1")
                HttpRequest.getHttpRequest().postRequestKVP(1,"updatePrivilegeCardOneInfo",MyParms.maps,this)
                MyParms.maps.clear()
                showLoadDialog()
            }
        }
    }

    // Position 1 carries the password count from CardSecretDialog; position 5 copies the text in
    // data2 to the clipboard.
    override fun onDialogListener(position: Int, data: Any?, data2: Any?) {
        if(position == 1){
            //卡密
            var num = data2 as Int
            if(choosePosition >= 0 && setPrivilegeList.size > 0 && setPrivilegeList.size > choosePosition){
                MyParms.maps.put("cardId","${setPrivilegeList[choosePosition].pcid}")
                MyParms.maps.put("nums","$num")
                HttpRequest.getHttpRequest().postRequestKVP(1,"insertCardPwdList",MyParms.maps,this)
                MyParms.maps.clear()
                showLoadDialog()
            }
            // Cleared even when the index check fails, so a stale index cannot be reused by a
            // later reply.
            choosePosition = -1
        }else if(position == 5){
            //复制
            var manager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // A null data2 is copied as the text "null".
            val mClipData = ClipData.newPlainText("Label", "$data2")
            manager.setPrimaryClip(mClipData)
        }
    }

    /**
     *监听
     */
    override fun initListener() {
        flBack.setOnClickListener(this)
        addBtn.setOnClickListener(this)
        sRefresh.setOnRefreshListener(this)
        sRefresh.setOnLoadMoreListener(this)
    }
    // A refresh reloads the whole list and skips the loading dialog.
    override fun onRefresh(refreshLayout: RefreshLayout) {
        initRequest(false)
    }
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Nothing is paged: the whole list comes in one reply, so load-more only closes its
        // indicator after 2000 ms.
        sRefresh.finishLoadMore(2000)
    }

    // Reloads each time the screen returns, for example after adding or editing a card.
    override fun onResume() {
        super.onResume()
        initRequest()
    }
    // This only fires after the first list reply attaches the listener; on sends "1", off sends
    // "0".
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        if(isChecked == true){
            //开启
            switchRequest("1")
        }else{
            //关闭
            switchRequest("0")
        }
    }

    /**
     * 门店状态开关
     */
    fun switchRequest(status: String){
        // Uses the same stored store id as the list request.
        MyParms.maps.put("storeId","${SPUtils.getSpUtils().get(this,"store_id","")}" )
        MyParms.maps.put("privilegeStatus", "$status")
        HttpRequest.getHttpRequest().postRequestKVP(1,"updateBstoreOneStatusInfo",MyParms.maps,this)
        MyParms.maps.clear()
        showLoadDialog()
    }
    override fun onClick(v: View?) {
        // Add opens the editor with no extra, while edit passes a bean under "pubic_flag".
        when(v?.id){
            R.id.flBack -> finish()
            R.id.addBtn -> startActivity(Intent(this,AddPrivilegeCardActivity::class.java))
        }
    }
    /**
     *请求成功
     */
    override fun requestSuccess(action: String, body: JSONObject?) {
        // The handlers change views, so the work is posted to the UI thread.
        runOnUiThread {
            disLoadDialog()
            when(action){
                "findBstorePrivilegeCardList" -> {
                    sRefresh.finishRefresh()
                    // A missing status counts as "0" and turns the switch off; any value other
                    // than "0" or "1" leaves the switch as it is.
                    var status = body?.getJSONObject("data")?.getString("privilegeStatus") ?: "0"
                    // The listener is detached while isChecked is set, so a load (also a reload on
                    // resume) does not send switchRequest; it is attached again afterwards.
                    privilegeCardSwitch.setOnCheckedChangeListener(null)
                    if("0" == status){
                        privilegeCardSwitch.isChecked = false
                    }else if("1" == status){
                        privilegeCardSwitch.isChecked = true
                    }
                    privilegeCardSwitch.setOnCheckedChangeListener(this)
                    var scrJAry = body?.getJSONObject("data")?.getJSONArray("bstoreListAppRequest")
                    var scrList = JSON.parseArray(scrJAry.toString(), SetPrivilgeBean::class.java)
                    // An empty reply hides the list and shows the tip view and a toast, but the
                    // old entries stay in setPrivilegeList.
                    if (scrList != null && scrList.size > 0) {
                        rvCardList.visibility = View.VISIBLE
                        llShowTip.visibility = View.GONE
                        setPrivilegeList.clear()
                        setPrivilegeList.addAll(scrList)
                            setPrivilegeCardAdapter?.notifyDataSetChanged()
                    } else {
                        rvCardList.visibility = View.GONE
                        llShowTip.visibility = View.VISIBLE
                            Toast.makeText(this, "暂无数据", Toast.LENGTH_SHORT).show()
                    }
                }
                "updateBstoreOneStatusInfo" -> {
                    // The switch was already toggled by the user before the request, so its
                    // current state picks the message.
                    if(privilegeCardSwitch.isChecked){
                        Toast.makeText(this, "开启成功", Toast.LENGTH_SHORT).show()
                    }else{
                        Toast.makeText(this, "关闭成功", Toast.LENGTH_SHORT).show()
                    }
                }
                "deletePrivilegeCardOneInfo" -> {
                    Toast.makeText(this, "删除成功", Toast.LENGTH_SHORT).show()
                    if(choosePosition >= 0 && (setPrivilegeList != null) && (setPrivilegeList.size > choosePosition)) {
                        setPrivilegeList.removeAt(choosePosition)
                        setPrivilegeCardAdapter?.notifyDataSetChanged()
                    }
                }
                "updatePrivilegeCardOneInfo" -> {
                    // The status is flipped locally instead of reloading: for example, a card at
                    // index 0 with status "1" becomes "2" with the off-shelf message, and "2"
                    // becomes "1".
                    if(choosePosition >= 0 && setPrivilegeList.size > 0 && setPrivilegeList.size > choosePosition){
                        var status = setPrivilegeList[choosePosition].status
                        if("1" == status){
                            Toast.makeText(this, "下架成功", Toast.LENGTH_SHORT).show()
                            setPrivilegeList[choosePosition].status = "2"
                        }else if("2" ==status){
                            Toast.makeText(this, "上架成功", Toast.LENGTH_SHORT).show()
                            setPrivilegeList[choosePosition].status = "1"
                        }
                        setPrivilegeCardAdapter?.notifyDataSetChanged()
                    }
                    choosePosition = -1
                }
                "cardAdmin/findPrivilegeCardDescOne" -> {
                    var jstr = body?.getJSONObject("data")
                    var cardBean = JSON.parseObject(jstr.toString(),AddPrivilegeCardBean::class.java)
                    var intent = Intent(this,AddPrivilegeCardActivity::class.java)
                    // The bean is sent as Serializable under "pubic_flag", the same key action 1
                    // uses for a plain id string.
                    intent.putExtra("pubic_flag",cardBean as Serializable?)
                    startActivity(intent)
                }
                "insertCardPwdList" -> {
                    Toast.makeText(this, "卡密生成成功", Toast.LENGTH_SHORT).show()
                    // The generated passwords are read as one string, with a placeholder if none
                    // are given, and shown in CardMiDialog, which reports back to this activity.
                    var data = body?.getString("data") ?: "暂无"
                    CardMiDialog(this,data,this).show()
                }
            }
        }
    }

    // Runs when the server answers with an error; the text comes from "error_message", and a
    // missing message shows as "null".
    override fun requestFailureData(action: String, body: JSONObject?) {
        runOnUiThread {
            disLoadDialog()
            var mes = body?.getString("error_message")
            Toast.makeText(this, "" + mes, Toast.LENGTH_SHORT).show()
            sRefresh.finishRefresh()
            choosePosition = -1
            when(action){
                "updateBstoreOneStatusInfo" -> {
                    // The user's toggle was not saved, so the switch is flipped back with the
                    // listener detached to avoid sending another request.
                    privilegeCardSwitch.setOnCheckedChangeListener(null)
                    privilegeCardSwitch.isChecked = !privilegeCardSwitch.isChecked
                    privilegeCardSwitch.setOnCheckedChangeListener(this)
                }
            }
        }
    }

    // Runs when the request itself fails and gives only a message string; the clean-up and switch
    // rollback are the same as for a server error.
    override fun requestFault(action: String, mistake: String) {
        runOnUiThread {
            disLoadDialog()
            Toast.makeText(this, "" + mistake, Toast.LENGTH_SHORT).show()
            sRefresh.finishRefresh()
            choosePosition = -1
            when(action){
                "updateBstoreOneStatusInfo" -> {
                    privilegeCardSwitch.setOnCheckedChangeListener(null)
                    privilegeCardSwitch.isChecked = !privilegeCardSwitch.isChecked
                    privilegeCardSwitch.setOnCheckedChangeListener(this)
                }
            }
        }
    }
}
