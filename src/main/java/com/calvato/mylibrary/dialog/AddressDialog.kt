/*
 * An address-entry dialog with name, phone, region and detail fields, which passes the results to
 * an OnDialogListener through numeric codes. setAddress fills the fields from a bean and keeps
 * that bean. setViewEmpty clears the fields and puts back the region placeholder. The region is
 * shown as "province-city-area" and split on hyphens when read back. The region row reports code 1
 * and dismisses, the location row reports code 2, and save checks every field before reporting
 * code 3.
 */
package com.calvato.mylibrary.dialog

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.calvato.mylibrary.R
import com.calvato.mylibrary.base.BaseDialog
import com.calvato.mylibrary.bean.AddressBean
import com.calvato.mylibrary.iml.OnDialogListener

class AddressDialog(context: Context, var listener: OnDialogListener) : BaseDialog(context), View.OnClickListener {
    /**
     * Stays null until setAddress is called, and decides whether a click fills that bean or a
     * fresh one.
     */
    @Volatile
    var addressBean: AddressBean? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_address_view)
        initView()
        initListener()
    }

    /**
     * It looks up views in the content set in onCreate, so the dialog must already be created.
     */
    fun setAddress(addressBean: AddressBean) {
        this.addressBean = addressBean
        findViewById<EditText>(R.id.etName).setText(addressBean.userName)
        findViewById<EditText>(R.id.etPhone).setText(addressBean.userPhone)
        val province = addressBean.province
        // With province "A", city "B" and area "C" the label reads "A-B-C". An empty province
        // leaves the label unchanged.
        if (!TextUtils.isEmpty(province)) {
            val city = addressBean.city
            val area = addressBean.area
            val tvChooseAddr = findViewById<TextView>(R.id.tvChooseAddree)
            tvChooseAddr.text = "$province-$city-$area"
        }
        findViewById<EditText>(R.id.etAddressInfo).setText(addressBean.addrs)
    }

    fun setViewEmpty() {
        findViewById<EditText>(R.id.etName).setText("")
        findViewById<EditText>(R.id.etPhone).setText("")
        // onClick compares against this exact placeholder text to tell that no region has been
        // chosen.
        findViewById<TextView>(R.id.tvChooseAddree).text = "请选择地址"
        findViewById<EditText>(R.id.etAddressInfo).setText("")
    }

    override fun initView() {
        // Touching outside the dialog does not dismiss it.
        setCanceledOnTouchOutside(false)
    }

    override fun initListener() {
        findViewById<RelativeLayout>(R.id.rlChooseLay).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivClose).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.llLocal).setOnClickListener(this)
        findViewById<Button>(R.id.saveBtn).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.okBtn -> {
                setViewEmpty()
                dismiss()
            }
            R.id.ivClose -> dismiss()
            // Reports whatever the fields hold, without validation, as code 1 and then dismisses.
            R.id.rlChooseLay -> {
                val s: String = findViewById<EditText>(R.id.etName).text.toString().trim()
                val s1: String = findViewById<EditText>(R.id.etPhone).text.toString().trim()
                val s2: String = findViewById<TextView>(R.id.tvChooseAddree).text.toString().trim()
                val s3: String = findViewById<EditText>(R.id.etAddressInfo).text.toString().trim()
                if (addressBean == null) {
                    // This local shadows the field, so the field stays null and each such click
                    // builds another bean.
                    val addressBean = AddressBean()
                    addressBean.userName = s
                    addressBean.userPhone = s1
                    if (s2 != "请选择地址") {
                        // A chosen region such as "A-B-C" is split back into province, city and
                        // area.
                        val split = s2.split("-")
                        addressBean.province = split[0]
                        addressBean.city = split[1]
                        addressBean.area = split[2]
                    }
                    addressBean.addrs = s3
                    listener?.onDialogListener(1, addressBean, null)
                } else {
                    addressBean?.userName = s
                    addressBean?.userPhone = s1
                    if (s2 != "请选择地址") {
                        val split = s2.split("-")
                        addressBean?.province = split[0]
                        addressBean?.city = split[1]
                        addressBean?.area = split[2]
                    }
                    addressBean?.addrs = s3
                    listener?.onDialogListener(1, addressBean, null)
                }
                dismiss()
            }
            R.id.llLocal -> {
                // Reports code 2 with no bean and leaves the dialog open.
                listener.onDialogListener(2, null, null)
            }
            R.id.saveBtn -> {
                val s: String = findViewById<EditText>(R.id.etName).text.toString().trim()
                val s1: String = findViewById<EditText>(R.id.etPhone).text.toString().trim()
                val s2: String = findViewById<TextView>(R.id.tvChooseAddree).text.toString().trim()
                val s3: String = findViewById<EditText>(R.id.etAddressInfo).text.toString().trim()
                //请输入收货信息
                if (TextUtils.isEmpty(s)) {
                    Toast.makeText(context, "请输入收货地址", Toast.LENGTH_SHORT).show()
                    return
                }
                //请输入联系电话
                else if (TextUtils.isEmpty(s1)) {
                    Toast.makeText(context, "请输入联系电话", Toast.LENGTH_SHORT).show()
                    return
                }
                //联系电话有误
                else if (s1.length < 11) {
                    Toast.makeText(context, "联系电话有误", Toast.LENGTH_SHORT).show()
                    return
                }
                //未选择地址
                else if (s2 == "请选择地址") {
                    Toast.makeText(context, "请选择地址", Toast.LENGTH_SHORT).show()
                    return
                } else if (TextUtils.isEmpty(s3)) {
                    Toast.makeText(context, "请输入详细地址", Toast.LENGTH_SHORT).show()
                    return
                }
                // A save fills in the bean that setAddress supplied. Without one, a new bean is
                // filled in and reported.
                (addressBean ?: AddressBean()).let {
                    val split: List<String> = s2.split("-")
                    // Exactly three parts are required: "A-B-C" passes, but a region name with its
                    // own hyphen yields more parts and shows the error toast.
                    if (split.size == 3) {
                        it.userName = s
                        it.userPhone = s1
                        it.province = split[0]
                        it.city = split[1]
                        it.area = split[2]
                        it.addrs = s3
                        // Save reports code 3 but does not dismiss, so the listener decides when
                        // to close the dialog.
                        listener.onDialogListener(3, it, null)
                    } else {
                        Toast.makeText(context, "地址错误", Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
    }
}
