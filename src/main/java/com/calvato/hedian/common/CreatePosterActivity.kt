/*
 * Shows a poster preview for one of ten poster kinds and lets the user get an image address from
 * the server and then download it. The kind and optional ids arrive as intent extras in initData.
 * getType turns the kind and the checked radio button into a type code and swaps the preview
 * image, and initRequest posts that code with the store id. requestSuccess stores the returned
 * address in data and relabels the button. onClick checks only the button's label to choose
 * between asking the server to generate and downloading data, and changing the radio choice resets
 * the label and asks again.
 */
package com.calvato.hedian.common

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.Toast

import com.alibaba.fastjson.JSONObject
import com.calvato.hedian.R
import com.calvato.mylibrary.MyParms
import com.calvato.mylibrary.base.BaseActivity
import com.calvato.mylibrary.iml.OnDownloadListener
import com.calvato.mylibrary.iml.RequestResultListener
import com.calvato.mylibrary.tools.HttpRequest
import com.calvato.mylibrary.tools.SPUtils

/**
 * Acts as its own radio, click and network listener, so every server reply for either request
 * action comes back to requestSuccess, requestFailureData or requestFault in this class.
 */
class CreatePosterActivity : BaseActivity(), RadioGroup.OnCheckedChangeListener,
    View.OnClickListener, RequestResultListener {
    /**
     * Poster kind from the "pubic_flag" extra, 1 when absent; initData and getType only handle 1
     * to 10, and any other value keeps the layout's background and yields an empty type code.
     */
    @Volatile
    var creatType = 1

    /**
     * Address from the last successful request; when it is empty or null, a press on the download
     * label shows the failure toast instead of downloading.
     */
    @Volatile
    var data: String? = null
    /**
     * Order matters: initData checks the second radio button before initListener registers the
     * change listener, so that check fires no onCheckedChanged, and the explicit initRequest call
     * sends the first request.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_poster_view)
        initData()
        initRequest()
        initListener()
    }


    /**
     * Optional value from the "pubic_other_flag" extra, sent as "id" only when non-empty.
     */
    @Volatile
    var id: String? = null

    /**
     * Optional value from the "pubic_params" extra, sent as "sharePhone" only when non-empty.
     */
    @Volatile
    var sharePhone: String? = null

    /**
     * From the "pubic_other_params" extra; -1, the default, means unset, and any value of 0 or
     * more switches the request to the stored shop id and sends this value as "id".
     */
    @Volatile
    var leagueId = -1


    /**
     * Reads all four extras, then shows a background for the kind; initRequest runs right after
     * and its getType call sets the image again from the checked button.
     */
    override fun initData() {
        creatType = intent.getIntExtra("pubic_flag", 1)
        id = intent.getStringExtra("pubic_other_flag")
        sharePhone = intent.getStringExtra("pubic_params")
        leagueId = intent.getIntExtra("pubic_other_params", -1)
        when (creatType) {
            1 -> {
                findViewById<ImageView>(R.id.ivPostBg).setImageResource(R.mipmap.tqk_hb)
            }
            2 -> {
                findViewById<ImageView>(R.id.ivPostBg).setImageResource(R.mipmap.hylb_hb)
            }
            3 -> {
                findViewById<ImageView>(R.id.ivPostBg).setImageResource(R.mipmap.msyx_hb)
            }
            4 -> {
                findViewById<ImageView>(R.id.ivPostBg).setImageResource(R.mipmap.yhq_hb)
            }
            5 -> {
                findViewById<ImageView>(R.id.ivPostBg).setImageResource(R.mipmap.dzp_hb)
            }
            6 -> {
                findViewById<ImageView>(R.id.ivPostBg).setImageResource(R.mipmap.dpfx_hb)
            }

            7 -> {
                findViewById<ImageView>(R.id.ivPostBg).setImageResource(R.mipmap.jfyx_hb)
            }


            8 -> {
                findViewById<ImageView>(R.id.ivPostBg).setImageResource(R.mipmap.tjyl_hb)
            }
            9 -> {
                findViewById<ImageView>(R.id.ivPostBg).setImageResource(R.mipmap.yjfq_hb)
            }

            10 -> {
                findViewById<ImageView>(R.id.ivPostBg).setImageResource(R.mipmap.yhq_hb)
            }

        }


        // The second option is the default, so the first request uses the kind's second type code,
        // for example "15" for kind 1.
        findViewById<RadioGroup>(R.id.rgChoose).check(R.id.rbChooseTwo)
    }

    /**
     * 网络请求，初始化数据
     * @param type 1表示请求背景图片地址，2标识请求海报地址
     */
    fun initRequest(type: Int = 1) {
        // Fills the shared MyParms.maps in place; getType runs first and also changes the preview
        // image as a side effect.
        MyParms.maps["type"] = "" + getType()
        // Reads "store_id" with "" as the fallback, so the value sent may be empty when nothing
        // was saved.
        MyParms.maps["storeId"] = "" + SPUtils.getSpUtils().get(this, "store_id", "")

        if (!TextUtils.isEmpty(id)) {
            MyParms.maps["id"] = "" + id
        }
        if (!TextUtils.isEmpty(sharePhone)) {
            MyParms.maps["sharePhone"] = "" + sharePhone
        }
        // A league id overrides both keys set above: storeId becomes the shop id read as an Int,
        // and id becomes leagueId, replacing any id from the extras. For example, id "7" with
        // leagueId 3 sends id "3".
        if (leagueId >= 0) {
            MyParms.maps["storeId"] =
                "" + SPUtils.getSpUtils().get(this, MyParms.SHOP_ID, 0) as Int
            MyParms.maps["id"] = "" + leagueId
        }


        // Both actions use request code 1; type 1 asks for findStoreImageTypeUrl and any other
        // type for generateImmediately, and the action name routes the reply in requestSuccess.
        HttpRequest.getHttpRequest().postRequestKVP(
            1, if (1 == type) "findStoreImageTypeUrl" else "generateImmediately", MyParms.maps,
            this
        )
        // The map is shared, so it is emptied after the call and the next initRequest starts from
        // an empty map.
        MyParms.maps.clear()
        // Each of the three result callbacks closes this dialog.
        showLoadDialog()
    }

    /**
     * 获取请求参数
     * @return type
     */
    fun getType(): String {
        // Maps the kind and the checked button to a type code and shows the matching preview. The
        // first and second buttons give codes that differ from kind to kind, and the third shows
        // the erweima image for every kind, with kinds 1 to 3 all sending "8".
        when (creatType) {
            1 -> {
                when (findViewById<RadioGroup>(R.id.rgChoose).checkedRadioButtonId) {
                    R.id.rbChooseOne -> {
                        findViewById<ImageView>(R.id.ivPostBg).setImageResource(R.mipmap.tqk_ylb)
                        return "14"
                    }
                    R.id.rbChooseTwo -> {
                        findViewById<ImageView>(R.id.ivPostBg).setImageResource(R.mipmap.tqk_hb)
                        return "15"
                    }
                    R.id.rbChooseThree -> {
                        findViewById<ImageView>(R.id.ivPostBg).setImageResource(R.mipmap.erweima)
                        return "8"
                    }
                }
            }
            2 -> {
                when (findViewById<RadioGroup>(R.id.rgChoose).checkedRadioButtonId) {
                    R.id.rbChooseOne -> {
                        findViewById<ImageView>(R.id.ivPostBg).setImageResource(R.mipmap.hylb_ylb)
                        return "10"
                    }
                    R.id.rbChooseTwo -> {
                        findViewById<ImageView>(R.id.ivPostBg).setImageResource(R.mipmap.hylb_hb)
                        return "11"
                    }
                    R.id.rbChooseThree -> {
                        findViewById<ImageView>(R.id.ivPostBg).setImageResource(R.mipmap.erweima)
                        return "8"
                    }
                }
            }
            3 -> {
                when (findViewById<RadioGroup>(R.id.rgChoose).checkedRadioButtonId) {
                    R.id.rbChooseOne -> {
                        findViewById<ImageView>(R.id.ivPostBg).setImageResource(R.mipmap.mayx_ylb)
                        return "12"
                    }
                    R.id.rbChooseTwo -> {
                        findViewById<ImageView>(R.id.ivPostBg).setImageResource(R.mipmap.msyx_hb)
                        return "13"
                    }
                    R.id.rbChooseThree -> {
                        findViewById<ImageView>(R.id.ivPostBg).setImageResource(R.mipmap.erweima)
                        return "8"
                    }
                }
            }
            4 -> {
                when (findViewById<RadioGroup>(R.id.rgChoose).checkedRadioButtonId) {
                    R.id.rbChooseOne -> {
                        findViewById<ImageView>(R.id.ivPostBg).setImageResource(R.mipmap.yhq_ylb)
                        return "22"
                    }
                    R.id.rbChooseTwo -> {
                        findViewById<ImageView>(R.id.ivPostBg).setImageResource(R.mipmap.yhq_hb)
                        return "23"
                    }
                    R.id.rbChooseThree -> {
                        findViewById<ImageView>(R.id.ivPostBg).setImageResource(R.mipmap.erweima)
                        return "18"
                    }
                }
            }
            5 -> {
                when (findViewById<RadioGroup>(R.id.rgChoose).checkedRadioButtonId) {
                    R.id.rbChooseOne -> {
                        findViewById<ImageView>(R.id.ivPostBg).setImageResource(R.mipmap.dzp_ylb)
                        return "20"
                    }
                    R.id.rbChooseTwo -> {
                        findViewById<ImageView>(R.id.ivPostBg).setImageResource(R.mipmap.dzp_hb)
                        return "21"
                    }
                    R.id.rbChooseThree -> {
                        findViewById<ImageView>(R.id.ivPostBg).setImageResource(R.mipmap.erweima)
                        return "17"
                    }
                }
            }
            6 -> {
                when (findViewById<RadioGroup>(R.id.rgChoose).checkedRadioButtonId) {
                    R.id.rbChooseOne -> {
                        findViewById<ImageView>(R.id.ivPostBg).setImageResource(R.mipmap.dpfx_ylb)
                        return "24"
                    }
                    R.id.rbChooseTwo -> {
                        findViewById<ImageView>(R.id.ivPostBg).setImageResource(R.mipmap.dpfx_hb)
                        return "25"
                    }
                    R.id.rbChooseThree -> {
                        findViewById<ImageView>(R.id.ivPostBg).setImageResource(R.mipmap.erweima)
                        return "19"
                    }
                }
            }

            7 -> {
                when (findViewById<RadioGroup>(R.id.rgChoose).checkedRadioButtonId) {
                    R.id.rbChooseOne -> {
                        findViewById<ImageView>(R.id.ivPostBg).setImageResource(R.mipmap.jfyx_ylb)
                        return "33"
                    }
                    R.id.rbChooseTwo -> {
                        findViewById<ImageView>(R.id.ivPostBg).setImageResource(R.mipmap.jfyx_hb)
                        return "34"
                    }
                    R.id.rbChooseThree -> {
                        findViewById<ImageView>(R.id.ivPostBg).setImageResource(R.mipmap.erweima)
                        return "28"
                    }
                }
            }
            8 -> {
                when (findViewById<RadioGroup>(R.id.rgChoose).checkedRadioButtonId) {
                    R.id.rbChooseOne -> {
                        findViewById<ImageView>(R.id.ivPostBg).setImageResource(R.mipmap.tjyl_ylb)
                        return "29"
                    }
                    R.id.rbChooseTwo -> {
                        findViewById<ImageView>(R.id.ivPostBg).setImageResource(R.mipmap.tjyl_hb)
                        return "30"
                    }
                    R.id.rbChooseThree -> {
                        findViewById<ImageView>(R.id.ivPostBg).setImageResource(R.mipmap.erweima)
                        return "26"
                    }
                }
            }
            9 -> {
                when (findViewById<RadioGroup>(R.id.rgChoose).checkedRadioButtonId) {
                    R.id.rbChooseOne -> {
                        findViewById<ImageView>(R.id.ivPostBg).setImageResource(R.mipmap.yjfq_ylb)
                        return "31"
                    }
                    R.id.rbChooseTwo -> {
                        findViewById<ImageView>(R.id.ivPostBg).setImageResource(R.mipmap.yjfq_hb)
                        return "32"
                    }
                    R.id.rbChooseThree -> {
                        findViewById<ImageView>(R.id.ivPostBg).setImageResource(R.mipmap.erweima)
                        return "27"
                    }
                }
            }

            10 -> {
                when (findViewById<RadioGroup>(R.id.rgChoose).checkedRadioButtonId) {
                    R.id.rbChooseOne -> {
                        findViewById<ImageView>(R.id.ivPostBg).setImageResource(R.mipmap.dpfx_ylb)
                        return "36"
                    }
                    R.id.rbChooseTwo -> {
                        findViewById<ImageView>(R.id.ivPostBg).setImageResource(R.mipmap.dpfx_hb)
                        return "36"
                    }
                    R.id.rbChooseThree -> {
                        findViewById<ImageView>(R.id.ivPostBg).setImageResource(R.mipmap.erweima)
                        return "36"
                    }
                }
            }

        }
        // Reached for a kind outside 1 to 10 or when no radio button is checked, and the request
        // then sends an empty type.
        return ""
    }

    override fun initListener() {
        findViewById<RadioGroup>(R.id.rgChoose).setOnCheckedChangeListener(this)
        findViewById<FrameLayout>(R.id.flBack).setOnClickListener(this)
        findViewById<Button>(R.id.nowCreatBtn).setOnClickListener(this)
    }

    /**
     * Any new selection drops the previous result: the label goes back to the generate text, and
     * the address for the new choice is requested again with type 1.
     */
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        findViewById<Button>(R.id.nowCreatBtn).text = "立刻生成"
        initRequest()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.flBack -> {
                finish()
            }
            // The label decides the action. While it reads 立刻生成, a press asks the server to
            // generate (type 2); any other label is set by requestSuccess only after a non-empty
            // reply and leads to a download of data.
            R.id.nowCreatBtn -> {
                if ("立刻生成" == findViewById<Button>(R.id.nowCreatBtn).text.toString().trim()) {
                    initRequest(2)
                } else {
                    // With no address, no download starts and only the failure toast is shown.
                    if (TextUtils.isEmpty(data)) {
                        Toast.makeText(
                            this,
                            "下载到手机失败，请稍后重试！",
                            Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        // The dialog stays open until one of the download callbacks closes it;
                        // both use runOnUiThread before touching the dialog or showing a toast.
                        showLoadDialog()
                        HttpRequest.getHttpRequest()
                            .downFileToLocal(this@CreatePosterActivity,
                                data!!, object : OnDownloadListener {
                                    // Progress is ignored; only success or failure is reported.
                                    override fun onDownloading(progress: Int) {}
                                    override fun onDownloadSuccess() {
                                        runOnUiThread {
                                            disLoadDialog()
                                            Toast.makeText(
                                                this@CreatePosterActivity,
                                                "下载成功", Toast.LENGTH_SHORT
                                            ).show()
                                        }
                                    }

                                    override fun onDownloadFailed() {
                                        runOnUiThread {
                                            disLoadDialog()
                                            Toast.makeText(
                                                this@CreatePosterActivity,
                                                "下载到手机失败，请稍后重试！",
                                                Toast.LENGTH_SHORT
                                            ).show()
                                        }
                                    }
                                })
                    }
                }
            }
        }
    }

    /**
     * Both actions are handled the same way: the reply's data field replaces data, and a missing
     * or empty value puts the label back to 立刻生成 so the next press generates again. For example, a
     * findStoreImageTypeUrl reply that carries an address switches the button straight to the
     * download label without a generate step.
     */
    override fun requestSuccess(action: String, body: JSONObject?) {
        runOnUiThread {
            disLoadDialog()
            when (action) {
                "findStoreImageTypeUrl", "generateImmediately" -> {
                    data = body?.getString("data")
                    if (TextUtils.isEmpty(data)) {
                        findViewById<Button>(R.id.nowCreatBtn).text = "立刻生成"
                    } else {
                        findViewById<Button>(R.id.nowCreatBtn).text = "已生成，下载到手机"
                    }
                }
            }
        }
    }

    /**
     * Failure reported with a reply body: closes the dialog and shows the body's error_message,
     * leaving data and the label as they were.
     */
    override fun requestFailureData(action: String, body: JSONObject?) {
        runOnUiThread {
            disLoadDialog()
            val message = body?.getString("error_message")
            Toast.makeText(this@CreatePosterActivity, "" + message, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Failure without a reply body: shows the mistake text and leaves data and the label
     * unchanged.
     */
    override fun requestFault(action: String, mistake: String) {
        runOnUiThread {
            disLoadDialog()
            Toast.makeText(this@CreatePosterActivity, "" + mistake, Toast.LENGTH_SHORT).show()
        }
    }
}
