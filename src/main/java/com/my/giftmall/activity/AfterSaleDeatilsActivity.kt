/*
 * Shows the details of one after-sale request: the order passed in the launching Intent fills the
 * goods header, and a server request for that order's after-sale record fills the type, order
 * number, contact, explanation and photo grid. onCreate runs the steps in order (bind header, set
 * up grid, attach listeners, send request), because the request needs the id read by initView and
 * the response needs the adapter built by initData. Network results come back through the
 * RequestResultListener callbacks, and each one closes the loading dialog on the UI thread. The
 * back button closes the screen and the service button places a phone call once CALL_PHONE is
 * granted.
 */
package com.my.giftmall.activity

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.Glide
import com.my.giftmall.R
import com.my.giftmall.adapter.ImgAdapter
import com.calvato.mylibrary.MyParms
import com.calvato.mylibrary.base.BaseActivity
import com.calvato.mylibrary.bean.AfterSaleBean
import com.calvato.mylibrary.bean.SaleApplyBean
import com.calvato.mylibrary.iml.RequestResultListener
import com.calvato.mylibrary.tools.HttpRequest
import com.calvato.mylibrary.tools.RecyclerViewItemDecoration

class AfterSaleDeatilsActivity : BaseActivity(), View.OnClickListener, RequestResultListener {

    /**
     * Set once in initView from the Intent extra, then read by initRequest for the order id and by
     * requestSuccess for the goods name.
     */
    @Volatile
    var orderBean: AfterSaleBean? = null
    var showImageAdapter: ImgAdapter? = null
    /**
     * Backing list shared with showImageAdapter: requestSuccess appends URLs here and then
     * notifies the adapter.
     */
    val listImage = ArrayList<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activit_after_sale_details_view)
        initView()
        initData()
        initListener()
        initRequest()
    }

    /**
     * MyParms.maps is a shared map, so it is filled, passed to the request and then cleared,
     * leaving it empty for the next caller. The action string passed here is the key that
     * requestSuccess matches in its when.
     */
    private fun initRequest() {
        MyParms.maps["orderId"] = "${orderBean?.id}";
        HttpRequest.httpRequest.getRequestSlash(2, "mobile/giftAfterSale/details", MyParms.maps, this);
        MyParms.maps.clear();
        showLoadDialog()
    }


    override fun initView() {
        try {
            // A missing extra or one of another type makes this non-null cast throw; the catch
            // logs it, orderBean stays null and the header views keep their layout text.
            orderBean = intent.getSerializableExtra("pubic_params") as AfterSaleBean
            if (orderBean == null) {
                return
            }
            Glide.with(this)
                .load(orderBean?.img)
                .placeholder(R.mipmap.loading)
                .error(R.mipmap.loading)
                .into(findViewById<ImageView>(R.id.ivGoodsImg))
            findViewById<TextView>(R.id.tvGoodsName).text =  orderBean?.goodsName
            findViewById<TextView>(R.id.tvGoodsType).text = orderBean?.skuName
            findViewById<TextView>(R.id.tvGoodsCount).text = "${orderBean?.num}"
            findViewById<TextView>(R.id.tvExpressCharges).text = "${orderBean?.totalAmount}"
            // The same totalAmount fills both the express-charges field and the total line, for
            // example 25 shows as "25" and "合计：¥25".
            findViewById<TextView>(R.id.tvAllPrice).text = String.format("合计：¥%s", orderBean?.totalAmount)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun initData() {
        // Three photo columns with a 10-unit item spacing. The adapter is bound here, before any
        // response arrives, so that later notifyDataSetChanged calls have a grid to refresh.
        val manager = GridLayoutManager(this, 3)
        findViewById<RecyclerView>(R.id.rvList).layoutManager = manager
        showImageAdapter = ImgAdapter(this, listImage)
        findViewById<RecyclerView>(R.id.rvList).addItemDecoration(RecyclerViewItemDecoration(10))
        findViewById<RecyclerView>(R.id.rvList).adapter = showImageAdapter
    }

    override fun initListener() {
        findViewById<FrameLayout>(R.id.backBtn).setOnClickListener(this)
        findViewById<Button>(R.id.btnService).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.backBtn -> {
                finish()
            }
            R.id.btnService -> {
                val intent = Intent(Intent.ACTION_CALL, Uri.parse("tel:000-00000000"))
                // ACTION_CALL dials straight away and needs CALL_PHONE. Without it the code only
                // shows a toast asking the user to grant it in settings, and it never requests the
                // permission at runtime.
                if (ActivityCompat.checkSelfPermission(
                        this,
                        Manifest.permission.CALL_PHONE
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    val toast =
                        Toast.makeText(this, "请在设置中设置该应用电话权限", Toast.LENGTH_SHORT)
                    toast.show()
                    return
                }
                startActivity(intent)
            }
        }
    }

    override fun requestSuccess(action: String, body: JSONObject?) {
        // Every callback moves to the main thread through runOnUiThread before it touches views or
        // dismisses the dialog.
        runOnUiThread {
            disLoadDialog()
            when (action) {
                "mobile/giftAfterSale/details" -> {
                    val jsonObject = body?.getJSONObject("data");
                    val bean = JSON.parseObject(jsonObject?.toString(), SaleApplyBean::class.java);

                    if (bean != null) {
                        // Only type 1 gives "退货退款"; any other value gives "仅退货". Both tvStatus and
                        // tvSalesType get the same text.
                        if (bean.type == 1) {
                            findViewById<TextView>(R.id.tvStatus).text =
                                String.format("售后类型：%s", "退货退款")
                            findViewById<TextView>(R.id.tvSalesType).text =
                                String.format("售后类型：%s", "退货退款")
                        } else {
                            findViewById<TextView>(R.id.tvStatus).text =
                                String.format("售后类型：%s", "仅退货")
                            findViewById<TextView>(R.id.tvSalesType).text =
                                String.format("售后类型：%s", "仅退货")
                        }

                        findViewById<TextView>(R.id.tvOrderNum).text =
                            String.format("订单编号：%s", bean.orderId)
                        findViewById<TextView>(R.id.tvGoodsNameTwo).text = orderBean?.goodsName
                        findViewById<TextView>(R.id.tvPhone).text = String.format(
                            "联系方式：%s",
                            if (bean.salePhone == null) "暂无" else bean.salePhone
                        )
                        findViewById<TextView>(R.id.tvExplainInfo).text =
                            String.format("退款说明：%s", bean.text)

                        val imgs: List<SaleApplyBean.ImgsBean>? = bean.imgs
                        if (imgs != null && imgs.size > 0) {
                            for (bean1 in imgs) {
                                // A null imgUrl is stored as an empty string, so each ImgsBean
                                // still takes one grid cell and the order matches imgs.
                                listImage.add(if (bean1.imgUrl == null) "" else bean1.imgUrl)
                            }
                            showImageAdapter?.notifyDataSetChanged()
                        }
                    }
                }
            }
        }
    }

    override fun requestFailureData(action: String, body: JSONObject?) {
        runOnUiThread {
            disLoadDialog()
            // If body is null or has no error_message, the nullable result becomes the text "null"
            // through toString, and that text is shown.
            val toast = Toast.makeText(this, body?.getString("error_message").toString(), Toast.LENGTH_SHORT)
            toast.show()
        }
    }

    /**
     * Receives a plain message string rather than a JSON body and shows it unchanged.
     */
    override fun requestFault(action: String, mistake: String) {
        runOnUiThread {
            disLoadDialog()
            val toast = Toast.makeText(this, mistake, Toast.LENGTH_SHORT)
            toast.show()
        }
    }
}
