/*
 * Runs the form where a store's account-opening details are filled in, checked and sent to the
 * server. On start it asks the server for any saved record for the store id kept in SPUtils, then
 * fills the form from the reply. The enterprise-type radio group decides which sections are shown
 * and which fields the submit step requires. Each image slot opens a photo dialog; the image from
 * the camera or album is uploaded, and the returned URL is kept as that ImageView's tag, with a
 * second returned path on a companion TextView's tag. Bank, branch, province and city come back
 * from picker activities as "name-code" strings, split into the view's text and tag. Requests go
 * through the shared MyParms.maps and HttpRequest, and every reply comes back through the
 * RequestResultListener callbacks, matched by action path.
 */
package com.calvato.hedian.activity.index.store_management

import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.FileProvider
import androidx.core.os.EnvironmentCompat

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.Glide
import com.calvato.hedian.R
import com.calvato.hedian.activity.stored_management.BankOrBranchActivity
import com.calvato.hedian.common.MyWebViewActivity
import com.calvato.mylibrary.MyParms
import com.calvato.mylibrary.base.BaseActivity
import com.calvato.mylibrary.bean.StoreInfoBean
import com.calvato.mylibrary.dialog.PhotoDialog
import com.calvato.mylibrary.iml.OnDialogListener
import com.calvato.mylibrary.iml.RequestResultListener
import com.calvato.mylibrary.tools.HttpRequest
import com.calvato.mylibrary.tools.SPUtils
import com.calvato.mylibrary.tools.getPhotoFromPhotoAlbum

import kotlinx.android.synthetic.main.activity_open_collection_info_view.*

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 开户资料填写界面
 * */
class OpenCollectionInfoActivity : BaseActivity(), View.OnClickListener, OnDialogListener,
    RequestResultListener,RadioGroup.OnCheckedChangeListener {

    /**
     * File created for a camera capture before Android 10; its absolute path is copied to
     * mCameraImagePath, which onActivityResult later uploads.
     */
    @Volatile
    var photoFile: File? = null
    /**
     * URI handed to the camera as EXTRA_OUTPUT. It is reset to null before each pre-Android-10
     * capture, so a failed file creation never starts the camera with an older URI.
     */
    @Volatile
    var photoUri: Uri? = null

    /**
     * Request code for camera capture, matched in onActivityResult. It must stay distinct from
     * REQUEST_ORIGINAL_PHOTO and from the fixed picker codes 666, 777, 888 and 999 used there.
     */
    @Volatile
    var REQUEST_ORIGINAL:Int = 110
    @Volatile
    var REQUEST_ORIGINAL_PHOTO =111
    /**
     * Chooses the capture route both when the camera is started and when its result is read: a
     * MediaStore row on Android 10 and later, an app-owned file before that.
     */
    val isAndroidQ = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
    /**
     * Copy of photoUri kept for reading the capture result on Android 10 and later, where it is
     * turned into a path by getRealPathFromUri.
     */
    @Volatile
    var mCameraUri: Uri? = null
    /**
     * Set only on the pre-Android-10 route, and only when the capture file exists; if it is empty
     * when the result arrives, a "拍照失败" toast is shown instead of an upload.
     */
    @Volatile
    var mCameraImagePath: String? = null

    /**
     * Filled from the loaded record. When it is non-blank, submit calls the update endpoint and
     * sends it as "uid"; otherwise submit calls the add endpoint.
     */
    @Volatile
    var uid:String? = null

    /**
     * Which image slot the next upload result belongs to, set by each image click before the
     * dialog opens. requestSuccess maps 1, 2 and 4 to 9 to the slots. Because it is a single
     * field, an upload that returns after another slot was clicked lands in the newer slot.
     */
    @Volatile
    var showType = 1
    /**
     * Read from the "pubic_flag" extra with a default of 1. After a successful add or update, 1
     * opens MyWebViewActivity before this screen finishes; any other value just finishes.
     */
    @Volatile
    var toType:Int = 1//1表示提交完成后进入说明界面

    /**
     * The layout must be set before initView and initListener, because both reach views through
     * the synthetic layout properties.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_open_collection_info_view)
        initView()
        initListener()
    }

    /**
     * Starts the load of the saved record. The reply arrives in requestSuccess under
     * "Api/Platform/findBstoreDataInfo"; on failure or fault the callbacks select rbShieldBtn as
     * the default type.
     */
    override fun initView() {
        toType = intent.getIntExtra("pubic_flag",1)

        var storeId = SPUtils.spUtils.get(this,"store_id","")
        // Prefixing with "" turns whatever SPUtils returns into a string, so a missing id is sent
        // as an empty string.
        MyParms.maps["storeId"]= "" + storeId
        HttpRequest.httpRequest
            .postRequestKVP(2,"Api/Platform/findBstoreDataInfo", MyParms.maps,this@OpenCollectionInfoActivity)
        // MyParms.maps is shared by every request in this class. It is cleared after each post so
        // the next request starts without leftover keys.
        MyParms.maps.clear()
        showLoadDialog()
    }

    /**
     * All image slots and picker rows are routed to onClick, and the enterprise-type group to
     * onCheckedChanged.
     */
    override fun initListener() {
        flBack.setOnClickListener(this)
        nextBtn.setOnClickListener(this)
        ivZheng.setOnClickListener(this)
        ivFan.setOnClickListener(this)
        ivYYZZ.setOnClickListener(this)
        ivMKZ.setOnClickListener(this)
        ivYHKZ.setOnClickListener(this)
        ivYHKF.setOnClickListener(this)
        ivKHXKZ.setOnClickListener(this)
        llBankInfoLay.setOnClickListener(this)
        llBranchBankLay.setOnClickListener(this)
        llBankProvinceLay.setOnClickListener(this)
        llBankCityLay.setOnClickListener(this)
        ivJYCS.setOnClickListener(this)

        rbBtn.setOnCheckedChangeListener(this)
    }

    /**
     * Sets section visibility per type. rbYYBtn shows only the bank-card block. rbShieldBtn shows
     * the licence and permit blocks and relabels the number as an account number. rg_3Activity_btn
     * shows the licence and bank-card blocks. These sets match the per-type checks in the submit
     * branch of onClick. Calling check() on the group in requestSuccess also lands here.
     */
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        when(checkedId){
            R.id.rbYYBtn ->{
                llyyzzLay.visibility = View.GONE
                llContainTwoLay.visibility = View.GONE
                llBankLay.visibility = View.VISIBLE
                llkhxkLay.visibility = View.GONE
                tvBankTip.text = "银行卡号"
                etBankNum.hint = "请输入银行卡号"
            }
            R.id.rbShieldBtn ->{
                llyyzzLay.visibility = View.VISIBLE
                llContainTwoLay.visibility = View.VISIBLE
                llBankLay.visibility = View.GONE
                llkhxkLay.visibility = View.VISIBLE
                tvBankTip.text = "账户号"
                etBankNum.hint = "请输入账户号"
            }
            R.id.rg_3Activity_btn ->{
                llyyzzLay.visibility = View.VISIBLE
                llContainTwoLay.visibility = View.VISIBLE
                llBankLay.visibility = View.VISIBLE
                llkhxkLay.visibility = View.GONE
                tvBankTip.text = "银行卡号"
                etBankNum.hint = "请输入银行卡号"
            }
        }
    }

    /**
     * Image slots set showType and open a PhotoDialog, whose choice comes back through
     * onDialogListener. Picker rows start activities for result: bank 666, branch 777, province
     * 888 and city 999.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.flBack -> {
                finish()
            }
            //身份证正面上传
            R.id.ivZheng -> {
                // showType must be set before the dialog, because the upload reply reads it to
                // pick the target view.
                showType = 1
                val photoDialog = PhotoDialog(this,this@OpenCollectionInfoActivity,2)
                photoDialog.show()
            }
            //身份证反面上传
            R.id.ivFan -> {
                showType = 2
                val photoDialog = PhotoDialog(this,this@OpenCollectionInfoActivity,2)
                photoDialog.show()
            }
            //营业执照上传
            R.id.ivYYZZ -> {
                showType = 4
                val photoDialog = PhotoDialog(this,this@OpenCollectionInfoActivity,2)
                photoDialog.show()
            }
            //门口照上传
            R.id.ivMKZ -> {
                showType = 5
                val photoDialog = PhotoDialog(this,this@OpenCollectionInfoActivity,2)
                photoDialog.show()
            }
            //银行卡正面上传
            R.id.ivYHKZ -> {
                showType = 6
                val photoDialog = PhotoDialog(this,this@OpenCollectionInfoActivity,2)
                photoDialog.show()
            }
            //银行卡反面上传
            R.id.ivYHKF -> {
                showType = 7
                val photoDialog = PhotoDialog(this,this@OpenCollectionInfoActivity,2)
                photoDialog.show()
            }
            //开户许可证上传
            R.id.ivKHXKZ -> {
                showType = 8
                val photoDialog = PhotoDialog(this,this@OpenCollectionInfoActivity,2)
                photoDialog.show()
            }
            //银行所在市
            R.id.llBankCityLay -> {
                // ""+tag yields the string "null" when no tag was set, so comparing with "null"
                // detects that no province has been chosen yet. For example, a fresh form gives
                // "null" and shows the toast.
                var tagCoding = "" + etProvinceName.tag
                if(!"null".equals(tagCoding)){
                    val intent = Intent(this,ProvinceOrCityActivity::class.java)
                    // Passes the chosen province code to the picker, with 2 in "pubic_other_flag";
                    // the result returns under request code 999.
                    intent.putExtra("pubic_flag",""+tagCoding)
                    intent.putExtra("pubic_other_flag",2)//2表示城市
                    startActivityForResult(intent, 999)
                }
                else{
                    var toast = Toast.makeText(
                        this@OpenCollectionInfoActivity,
                        "请先选择银行所在省！",
                        Toast.LENGTH_SHORT
                    )
                    toast.show()
                }
            }
            //银行所在省
            R.id.llBankProvinceLay -> {
                // Opens the picker with 1 in "pubic_other_flag"; its result (code 888) sets the
                // province text and the code tag that the city row needs.
                val intent = Intent(this,ProvinceOrCityActivity::class.java)
                intent.putExtra("pubic_other_flag",1)
                startActivityForResult(intent, 888)
            }
            //银行所在支行
            R.id.llBranchBankLay -> {
                // Same "null"-tag guard: the bank code, set by the 666 result, must exist before
                // the branch picker can open.
                var tagCoding = "" + etBankName.tag
                if(!"null".equals(tagCoding)){
                    val intent = Intent(this,BankOrBranchActivity::class.java)
                    intent.putExtra("pubic_flag",""+tagCoding)//银行名称需要传标识
                    intent.putExtra("pubic_other_flag",2)//2表示支行
                    startActivityForResult(intent, 777)
                }
                else{
                    var toast = Toast.makeText(
                        this@OpenCollectionInfoActivity,
                        "请先选择银行！",
                        Toast.LENGTH_SHORT
                    )
                    toast.show()
                }
            }
            //银行名称
            R.id.llBankInfoLay -> {
                // Bank picker; the result under 666 fills etBankName's text and code tag.
                val intent = Intent(this,BankOrBranchActivity::class.java)
                intent.putExtra("pubic_other_flag",1)//1表示银行
                startActivityForResult(intent, 666)
            }
            //经营场所
            R.id.ivJYCS -> {
                showType = 9
                val photoDialog = PhotoDialog(this,this@OpenCollectionInfoActivity,2)
                photoDialog.show()
            }
            // Submit. Each check that fails shows a toast and returns, so only the first missing
            // item is reported, and the finally block empties MyParms.maps on every exit path.
            // Checks run in screen order: ID photos, personal fields, type-dependent licence, shop
            // photos, company, type-dependent bank data, bank location, contacts.
            R.id.nextBtn -> try {
                //提交页面参数到服务器
                MyParms.maps.clear()
                var storeId = SPUtils.spUtils.get(this,"store_id","")
                MyParms.maps["storeId"]= "" + storeId

                //身份证上传正面
                var ivZheng: ImageView = findViewById(R.id.ivZheng)
                // A slot counts as uploaded only when its ImageView tag holds a value, set by
                // setImage after an upload or by the load reply; an empty string is rejected like
                // null.
                var cardImgZ: Any? = ivZheng.getTag()
                if(null!=cardImgZ && ""!=cardImgZ){
                    MyParms.maps["cardImgZ"]= "" + cardImgZ

                    // The companion TextView tag holds the localPath from the upload reply. It is
                    // optional and added only when present.
                    var tvIdCardzFlag: TextView = findViewById(R.id.tvIdCardzFlag)
                    var localCardImgZ = tvIdCardzFlag.getTag()
                    if(null!=localCardImgZ && ""!=localCardImgZ) {
                        MyParms.maps["localCardImgZ"] = ""+localCardImgZ
                    }
                }
                else{
                    var toast = Toast.makeText(
                        this@OpenCollectionInfoActivity,
                        "请上传身份证国徽面",
                        Toast.LENGTH_SHORT
                    )
                    toast.show()
                    return
                }
                //身份证上传反面
                var ivFan: ImageView = findViewById(R.id.ivFan)
                var cardImgF: Any? = ivFan.getTag()
                if(null!=cardImgF && ""!=cardImgF){
                    MyParms.maps["cardImgF"]= ""+cardImgF

                    var tvIdCardfFlag: TextView = findViewById(R.id.tvIdCardfFlag)
                    var localCardImgF = tvIdCardfFlag.getTag()
                    if(null!=localCardImgF && ""!=localCardImgF) {
                        MyParms.maps["localCardImgF"] = ""+localCardImgF
                    }
                }
                else{
                    var toast = Toast.makeText(
                        this@OpenCollectionInfoActivity,
                        "请上传身份证人像面",
                        Toast.LENGTH_SHORT
                    )
                    toast.show()
                    return
                }
                //姓名
                var etName:EditText = findViewById(R.id.etName)
                var name = etName.editableText.toString().trim()
                //身份证号码
                var etIdNum: EditText = findViewById(R.id.etIdNum)
                var identityCard = etIdNum.editableText.toString().trim()
                //身份证有效期
                var etValidity:EditText = findViewById(R.id.etValidity)
                var validity = etValidity.editableText.toString().trim()
                //法人手机号
                var etLegalPhone:EditText = findViewById(R.id.etLegalPhone)
                var legalPhone = etLegalPhone.editableText.toString().trim()

                if(name.isBlank()){
                    var toast = Toast.makeText(
                        this@OpenCollectionInfoActivity,
                        "请输入姓名",
                        Toast.LENGTH_SHORT
                    )
                    toast.show()
                    return
                }
                else{
                    MyParms.maps["cardName"]= ""+name
                }
                if(identityCard.isBlank()){
                    var toast = Toast.makeText(
                        this@OpenCollectionInfoActivity,
                        "请输入身份证号",
                        Toast.LENGTH_SHORT
                    )
                    toast.show()
                    return
                }
                else{
                    MyParms.maps["cardNo"]= ""+identityCard
                }
                // When the long-term checkbox is ticked, the validity field is not required and
                // "cardTime" is left out of the request even if text was typed.
                var checkBox =findViewById<CheckBox>(R.id.longCheck)
                if (!checkBox!!.isChecked){//查看勾选框是否选中
                    if(validity.isBlank()){//必须要填写一个有效期
                        var toast = Toast.makeText(
                            this@OpenCollectionInfoActivity,
                            "请输入身份证有效期",
                            Toast.LENGTH_SHORT
                        )
                        toast.show()
                        return
                    }
                    else{
                        MyParms.maps["cardTime"]= ""+validity
                    }
                }

                if(legalPhone.isBlank()){
                    var toast = Toast.makeText(
                        this@OpenCollectionInfoActivity,
                        "请输入法人手机号",
                        Toast.LENGTH_SHORT
                    )
                    toast.show()
                    return
                }
                else{
                    MyParms.maps["corporateMobile"]= ""+legalPhone
                }
                //企业主体类型
                var typeOfEnterpriseId =rbBtn.getCheckedRadioButtonId()
                // The licence photo is required only for rbShieldBtn and rg_3Activity_btn, the two
                // types that show the licence section.
                if(typeOfEnterpriseId == R.id.rbShieldBtn || typeOfEnterpriseId == R.id.rg_3Activity_btn){
                    //营业执照
                    var ivYYZZ: ImageView = findViewById(R.id.ivYYZZ)
                    var licenseImg: Any? = ivYYZZ.getTag()
                    if(null!=licenseImg && ""!=licenseImg){
                        MyParms.maps["licenseImg"]= ""+licenseImg

                        var tvYyzzFlag: TextView = findViewById(R.id.tvYyzzFlag)
                        var localLicenseImg = tvYyzzFlag.getTag()
                        if(null!=localLicenseImg && ""!=localLicenseImg){
                            MyParms.maps["localLicenseImg"]= ""+localLicenseImg
                        }
                    }
                    else{
                        var toast = Toast.makeText(
                            this@OpenCollectionInfoActivity,
                            "请上传营业执照",
                            Toast.LENGTH_SHORT
                        )
                        toast.show()
                        return
                    }
                }

                //门口照
                var ivMKZ: ImageView = findViewById(R.id.ivMKZ)
                var doorShot: Any? = ivMKZ.getTag()
                if(null!=doorShot && ""!=doorShot){
                    MyParms.maps["doorShot"]= ""+doorShot

                    var tvMtzFlag: TextView = findViewById(R.id.tvMtzFlag)
                    var localDoorShot = tvMtzFlag.getTag()
                    if(null!=localDoorShot && ""!=localDoorShot){
                        MyParms.maps["localDoorShot"]= ""+localDoorShot
                    }
                }
                else{
                    var toast = Toast.makeText(
                        this@OpenCollectionInfoActivity,
                        "请上传门头照",
                        Toast.LENGTH_SHORT
                    )
                    toast.show()
                    return
                }

                //经营场所
                var ivJYCS: ImageView = findViewById(R.id.ivJYCS)
                var placeOfBusiness: Any? = ivJYCS.getTag()
                if(null!=placeOfBusiness && ""!=placeOfBusiness){
                    MyParms.maps["placeOfBusiness"]= ""+placeOfBusiness

                    var tvJycsFlag: TextView = findViewById(R.id.tvJycsFlag)
                    var localPlaceOfBusiness = tvJycsFlag.getTag()
                    if(null!=localPlaceOfBusiness && ""!=localPlaceOfBusiness){
                        MyParms.maps["localPlaceOfBusiness"]= ""+localPlaceOfBusiness
                    }
                }
                else{
                    var toast = Toast.makeText(
                        this@OpenCollectionInfoActivity,
                        "请上传经营场所",
                        Toast.LENGTH_SHORT
                    )
                    toast.show()
                    return
                }

                //企业名称
                var etEnterpriseName:EditText = findViewById(R.id.etEnterpriseName)
                var companyName = etEnterpriseName.editableText.toString().trim()
                if(companyName.isBlank()){
                    var toast = Toast.makeText(
                        this@OpenCollectionInfoActivity,
                        "请输入企业名称",
                        Toast.LENGTH_SHORT
                    )
                    toast.show()
                    return
                }
                else{
                    MyParms.maps["companyName"]= ""+companyName
                }
                // The credit-code and licence validity fields are required only for the same two
                // types.
                if(typeOfEnterpriseId == R.id.rbShieldBtn || typeOfEnterpriseId == R.id.rg_3Activity_btn) {
                    //企业信用代码
                    var etEnterpriseNum: EditText = findViewById(R.id.etEnterpriseNum)
                    var licenseNo = etEnterpriseNum.editableText.toString().trim()

                    //营业执照有效期
                    var etValidityDay: EditText = findViewById(R.id.etValidityDay)
                    var licenseTime = etValidityDay.editableText.toString().trim()
                    if(licenseNo.isBlank()){
                        var toast = Toast.makeText(
                            this@OpenCollectionInfoActivity,
                            "请输入企业信用号码",
                            Toast.LENGTH_SHORT
                        )
                        toast.show()
                        return
                    }
                    else{
                        MyParms.maps["licenseNo"]= ""+licenseNo
                    }

                    if(licenseTime.isBlank()){
                        var toast = Toast.makeText(
                            this@OpenCollectionInfoActivity,
                            "请输入营业执照有效期",
                            Toast.LENGTH_SHORT
                        )
                        toast.show()
                        return
                    }
                    else{
                        MyParms.maps["licenseTime"]= ""+licenseTime
                    }
                }

                //银行卡号
                var etBankNum: EditText = findViewById(R.id.etBankNum)
                // bankNo is read once and checked in whichever bank branch applies. rbYYBtn and
                // rg_3Activity_btn ask for a card number; rbShieldBtn asks for an account number.
                // The branches exclude each other, so "bankNo" is set at most once.
                var bankNo = etBankNum.editableText.toString().trim()

                // Bank-card photos, front and back, are required for rg_3Activity_btn and rbYYBtn.
                if (typeOfEnterpriseId == R.id.rg_3Activity_btn || typeOfEnterpriseId == R.id.rbYYBtn){
                    //银行卡正面上传
                    var ivYHKZ: ImageView = findViewById(R.id.ivYHKZ)
                    var bankImgZ: Any? = ivYHKZ.getTag()
                    if(null!=bankImgZ && ""!=bankImgZ){
                        MyParms.maps["bankImgZ"]= ""+bankImgZ

                        var tvBankzFlag: TextView = findViewById(R.id.tvBankzFlag)
                        var localBankImgZ = tvBankzFlag.getTag()
                        if(null!=localBankImgZ && ""!=localBankImgZ){
                            MyParms.maps["localBankImgZ"]= ""+localBankImgZ
                        }
                    }
                    else{
                        var toast = Toast.makeText(
                            this@OpenCollectionInfoActivity,
                            "请上银行卡正面",
                            Toast.LENGTH_SHORT
                        )
                        toast.show()
                        return
                    }

                    //银行卡反面上传
                    var ivYHKF: ImageView = findViewById(R.id.ivYHKF)
                    var bankImgF: Any? = ivYHKF.getTag()
                    if(null!=bankImgF && ""!=bankImgF){
                        MyParms.maps["bankImgF"]= ""+bankImgF

                        var tvBankfFlag: TextView = findViewById(R.id.tvBankfFlag)
                        var localBankImgF = tvBankfFlag.getTag()
                        if(null!=localBankImgF && ""!=localBankImgF){
                            MyParms.maps["localBankImgF"]= ""+localBankImgF
                        }
                    }
                    else{
                        var toast = Toast.makeText(
                            this@OpenCollectionInfoActivity,
                            "请上银行卡反面",
                            Toast.LENGTH_SHORT
                        )
                        toast.show()
                        return
                    }

                    if (bankNo.isBlank()){//银行卡号
                        var toast = Toast.makeText(
                            this@OpenCollectionInfoActivity,
                            "请输入银行卡号",
                            Toast.LENGTH_SHORT
                        )
                        toast.show()
                        return
                    }
                    else{
                        MyParms.maps["bankNo"]= ""+bankNo
                    }
                }
                // rbShieldBtn needs the opening permit image instead of card photos.
                if(typeOfEnterpriseId == R.id.rbShieldBtn) {
                    //开户许可证
                    var ivKHXKZ: ImageView = findViewById(R.id.ivKHXKZ)
                    var openingPermit: Any? = ivKHXKZ.getTag()
                    if(null==openingPermit || ""==openingPermit){
                        var toast = Toast.makeText(
                            this@OpenCollectionInfoActivity,
                            "请上传开户许可证或印鉴卡",
                            Toast.LENGTH_SHORT
                        )
                        toast.show()
                        return
                    }
                    else{
                        MyParms.maps["openingPermit"]= ""+openingPermit

                        var tvKhxkFlag: TextView = findViewById(R.id.tvKhxkFlag)
                        var localOpeningPermit = tvKhxkFlag.getTag()
                        if(null!=localOpeningPermit && ""!=localOpeningPermit){
                            MyParms.maps["localOpeningPermit"]= ""+localOpeningPermit
                        }
                    }

                    if (bankNo.isBlank()){//账户号
                        var toast = Toast.makeText(
                            this@OpenCollectionInfoActivity,
                            "请输入账户号",
                            Toast.LENGTH_SHORT
                        )
                        toast.show()
                        return
                    }
                    else{
                        MyParms.maps["bankNo"]= ""+bankNo
                    }
                }

                //银行省份
                var provinceName = etProvinceName.getText().toString().trim()
                //银行所在城市
                var cityName = etCityName.getText().toString().trim()
                //银行名称
                var bankName = etBankName.getText().toString().trim()
                //银行支行
                var bankBranchName = etBankBranchName.getText().toString().trim()
                //开户名
                var etAccountName:EditText = findViewById(R.id.etAccountName)
                var phone = etAccountName.editableText.toString().trim()
                // The check rejects both an empty value and the exact prompt text "请选择银行所在省份", so
                // a province must actually be picked.
                if(provinceName.isEmpty() || provinceName=="请选择银行所在省份"){
                    var toast = Toast.makeText(
                        this@OpenCollectionInfoActivity,
                        "请选择银行所在省份",
                        Toast.LENGTH_SHORT
                    )
                    toast.show()
                    return
                }
                else{
                    MyParms.maps["bankProvinceName"]= ""+provinceName
                }

                // The province code is sent only when the tag is set; a missing tag stringifies to
                // "null" and is skipped.
                var tvProvinceCoding= "" + etProvinceName.getTag()
                if (!"null".equals(tvProvinceCoding)){
                    MyParms.maps["bankProvinceCode"]= ""+tvProvinceCoding//银行省份编码
                }

                if(cityName.isEmpty() || cityName=="请选择银行所在市"){
                    var toast = Toast.makeText(
                        this@OpenCollectionInfoActivity,
                        "请选择银行所在市",
                        Toast.LENGTH_SHORT
                    )
                    toast.show()
                    return
                }
                else{
                    MyParms.maps["bankCityName"]= ""+cityName
                }

                // The city code follows the same rule; it is optional, while the city name is
                // required.
                var tvCityCoding= "" + etCityName.getTag()
                if (!"null".equals(tvCityCoding)){
                    MyParms.maps["bankCityCode"]= ""+tvCityCoding//银行城市编码
                }

                // Only the bank and branch names go into the request; their code tags are not
                // added to the map.
                if(bankName.isEmpty() || bankName == "请选择银行名称"){
                    var toast = Toast.makeText(
                        this@OpenCollectionInfoActivity,
                        "请选择银行名称",
                        Toast.LENGTH_SHORT
                    )
                    toast.show()
                    return
                }
                else{
                    MyParms.maps["bankName"]= ""+bankName
                }

                if(bankBranchName.isEmpty() || bankBranchName == "请选择银行支行"){
                    var toast = Toast.makeText(
                        this@OpenCollectionInfoActivity,
                        "请选择银行支行",
                        Toast.LENGTH_SHORT
                    )
                    toast.show()
                    return
                }
                else{
                    MyParms.maps["bankBranch"]= ""+bankBranchName
                }

                // The account-name field's text is sent under the key "bankPhone"; the load reply
                // reads it back from the same key.
                if(phone.isBlank()){
                    var toast = Toast.makeText(
                        this@OpenCollectionInfoActivity,
                        "请输入户名",
                        Toast.LENGTH_SHORT
                    )
                    toast.show()
                    return
                }
                else{
                    MyParms.maps["bankPhone"]= ""+phone
                }

                //联系人姓名
                var contactName = etContactName.getText().toString().trim()
                //联系人电话
                var contactPhone = etContactPhone.getText().toString().trim()
                //联系人邮箱
                var contactEmail = etContactEmail.getText().toString().trim()

                if (TextUtils.isEmpty(contactName)){
                    Toast.makeText(this@OpenCollectionInfoActivity,"请输入联系人姓名",
                        Toast.LENGTH_SHORT).show()
                    return
                } else {
                    MyParms.maps["contactName"]= ""+contactName
                }
                if (TextUtils.isEmpty(contactPhone)){
                    Toast.makeText(this@OpenCollectionInfoActivity,"请输入联系人手机号",
                        Toast.LENGTH_SHORT).show()
                    return
                } else {
                    MyParms.maps["contactPhone"]= ""+contactPhone
                }
                if (TextUtils.isEmpty(contactEmail)){
                    Toast.makeText(this@OpenCollectionInfoActivity,"请输入联系人邮箱",
                        Toast.LENGTH_SHORT).show()
                    return
                } else {
                    MyParms.maps["contactEmail"]= ""+contactEmail
                }


                // Maps the checked radio id to the letter the server stores; requestSuccess maps
                // the same letters back to radio ids when loading.
                when(typeOfEnterpriseId){
                    R.id.rbYYBtn ->{
                        MyParms.maps["typeOfEnterprise"]= "O"
                    }
                    R.id.rbShieldBtn ->{
                        MyParms.maps["typeOfEnterprise"]= "B"
                    }
                    R.id.rg_3Activity_btn ->{
                        MyParms.maps["typeOfEnterprise"]= "C"

                    }
                }

                // A loaded record (non-blank uid) is updated, otherwise a new one is added. Both
                // replies are handled alike in requestSuccess, which ends this screen.
                if(!TextUtils.isEmpty(uid) && !uid.isNullOrBlank()){
                    MyParms.maps["uid"]= ""+uid
                    HttpRequest.httpRequest.postRequestKVP(2,"Api/Platform/updateBstoreDataInfo", MyParms.maps,this@OpenCollectionInfoActivity)
                }
                else{
                    HttpRequest.httpRequest.postRequestKVP(2,"Api/Platform/addBstoreDataInfo", MyParms.maps,this@OpenCollectionInfoActivity)
                }
                MyParms.maps.clear()
                // The loading dialog is dismissed by whichever of the three result callbacks runs.
                showLoadDialog()
            } finally { MyParms.maps.clear() }  // an early return leaves no stale fields behind
        }
    }


    /**
     * Position 1 starts the camera and 2 opens the album; other positions and both data arguments
     * are ignored.
     */
    override fun onDialogListener(position: Int, data: Any?, data2: Any?) {
        when(position){
            1 ->{
                toCamera()
            }
            2 ->{
                toPhoto()
            }
        }
    }

    //开启相机拍照
    fun toCamera() {
        if (isAndroidQ) {
            photoUri = createImageUri()
        } else {
            photoUri = null
            photoFile = createImageFile()
            photoFile?.let {
                if (it.exists()) {
                    mCameraImagePath = it.absolutePath
                    photoUri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // The authority string must match a FileProvider declared in the app
                        // manifest, or getUriForFile throws.
                        FileProvider.getUriForFile(this, "com.calvato.hedian.fileprovider", it)
                    } else {
                        Uri.fromFile(it)
                    }
                } else {
                    // The file was not created, so photoUri stays null and the camera is not
                    // started.
                    Toast.makeText(this, "创建失败", Toast.LENGTH_SHORT).show()
                }
            } ?: Toast.makeText(this, "创建失败", Toast.LENGTH_SHORT).show()
        }
        mCameraUri = photoUri
        // The camera starts only when a URI was obtained; the result returns under
        // REQUEST_ORIGINAL.
        photoUri?.let {
            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            intent.putExtra(MediaStore.EXTRA_OUTPUT, it)
            startActivityForResult(intent, REQUEST_ORIGINAL)
        }
    }
    //打开相册
    fun toPhoto() {
        // Album pick with ACTION_PICK for any image type. The returned content URI is resolved to
        // a file path in onActivityResult before upload.
        val intent = Intent()

        intent.action = Intent.ACTION_PICK
        intent.type = "image/*"

        startActivityForResult(intent, REQUEST_ORIGINAL_PHOTO)

    }

    private fun createImageFile(): File? {
        // The name prefix is a yyyyMMdd_HHmmss timestamp; createTempFile adds unique digits and
        // the .jpg suffix, so two captures in the same second still get distinct files.
        val imageName = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
        // getExternalFilesDir can return null; the !! turns that into a NullPointerException here.
        val storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!
        val dir = File(storageDir.absolutePath)
        // createTempFile needs the directory to exist, so it is created first.
        if (!dir.exists()) dir.mkdir()
        val tempFile = File.createTempFile(imageName, ".jpg", storageDir)
        var storageState: String = EnvironmentCompat.getStorageState(tempFile)
        // Returns null when the file's storage is not mounted; toCamera then shows the "创建失败"
        // toast and does not start the camera.
        return if (storageState == Environment.MEDIA_MOUNTED) {
            tempFile
        } else {
            null
        }
    }

    /**
     * 创建图片地址uri,用于保存拍照后的照片 Android 10以后使用这种方法
     */
    private fun createImageUri(): Uri? {
        // Inserts an empty row into external media when storage is mounted, otherwise into
        // internal media. insert may return null, and toCamera then does not start the camera.
        val status = Environment.getExternalStorageState()
        // 判断是否有SD卡,优先使用SD卡存储,当没有SD卡时使用手机存储
        return if (status == Environment.MEDIA_MOUNTED) {
            contentResolver.insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues()
            )
        } else {
            contentResolver.insert(
                MediaStore.Images.Media.INTERNAL_CONTENT_URI, ContentValues()
            )
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK is handled, so a cancelled picker or camera leaves the form as it was.
        if (resultCode == Activity.RESULT_OK) {
            when(requestCode){
                666 ->{
                    // Pickers return "name-code" in the "pubic_other_flag" extra. A value like
                    // "A-12" sets text "A" and tag "12"; a value without "-" is ignored, and parts
                    // after a second "-" are dropped.
                    var bankName = if(null!=data) data.getStringExtra("pubic_other_flag") else null
                    bankName?.let {
                        if (!TextUtils.isEmpty(bankName) && bankName.contains("-")){
                            //-分割
                            var listResult = bankName.split("-")
                            etBankName.setText(listResult[0])
                            etBankName.setTag(""+listResult[1])
                        }
                    }
                }
                777 ->{
                    var bankBranch = if(null!=data) data.getStringExtra("pubic_other_flag") else null
                    bankBranch?.let {
                        if (!TextUtils.isEmpty(bankBranch) && bankBranch.contains("-")){
                            //-分割
                            var listResult = bankBranch.split("-")
                            etBankBranchName.setText(listResult[0])
                            etBankBranchName.setTag(""+listResult[1])
                        }
                    }
                }
                888 ->{
                    var pronvinceStr = if(null!=data) data.getStringExtra("pubic_other_flag") else null
                    pronvinceStr?.let {
                        if (!TextUtils.isEmpty(pronvinceStr) && pronvinceStr.contains("-")){
                            //-分割
                            var listResult = pronvinceStr.split("-")
                            etProvinceName.setText(listResult[0])
                            etProvinceName.setTag(""+listResult[1])
                        }
                    }
                }
                999 ->{
                    var cityStr = if(null!=data) data.getStringExtra("pubic_other_flag") else null
                    cityStr?.let {
                        if (!TextUtils.isEmpty(cityStr) && cityStr.contains("-")){
                            //-分割
                            var listResult = cityStr.split("-")
                            etCityName.setText(listResult[0])
                            etCityName.setTag(""+listResult[1])
                        }
                    }
                }
                // Camera result: on Android 10 and later the saved MediaStore URI is resolved to a
                // path; before that, the file path stored at launch is used.
                REQUEST_ORIGINAL ->{
                    //拍照
                    if(isAndroidQ){

                        val realPath = getPhotoFromPhotoAlbum.getRealPathFromUri(this, mCameraUri)
                        uploadImage(realPath!!)
                    }
                    else{
                        if(TextUtils.isEmpty(mCameraImagePath)){
                            Toast.makeText(this,"拍照失败",Toast.LENGTH_SHORT).show()
                        }
                        else{
                            uploadImage(mCameraImagePath!!)
                        }
                    }
                }
                REQUEST_ORIGINAL_PHOTO ->{
                    //相册
                    val realPath = getPhotoFromPhotoAlbum.getRealPathFromUri(this, if (data != null) data.data else null)
                    Log.e("CameraActivity", "相册返回：$realPath")
                    if(!TextUtils.isEmpty(realPath)){
                        uploadImage(realPath!!)
                    }
                }
            }
        }
    }

    /**
     * Sends the local path under "multipartFile" as a multipart post. The reply's imgSrc goes to
     * the slot chosen by showType.
     */
    fun uploadImage(imagePath: String){
        MyParms.maps["multipartFile"]= ""+imagePath
        HttpRequest.httpRequest.postMultipart(1,"uploadflv/upload", MyParms.maps,this@OpenCollectionInfoActivity)
        MyParms.maps.clear()
        showLoadDialog()
    }

    /**
     * The body runs inside runOnUiThread so view changes happen on the main thread, whichever
     * thread delivers the callback.
     */
    override fun requestSuccess(action: String, body: JSONObject?) {
        runOnUiThread {
            disLoadDialog()
            body?.getString("error_message")
            when(action){
            //图片上传流程
                "uploadflv/upload" ->{
                    // imgSrc and localPath are read from the "data" object, and missing values
                    // become "". With a blank imgSrc no slot changes, so the slot still counts as
                    // not uploaded.
                    var imgSrc:String = body?.getJSONObject("data")?.getString("imgSrc") ?: ""
                    var localPath:String = body?.getJSONObject("data")?.getString("localPath") ?: ""
                    if (imgSrc.isNotBlank()){
                        // Values 1, 2 and 4 to 9 match the showType set by each image click in
                        // onClick.
                        when(showType){
                            1 ->{
                                setImage(ivZheng,imgSrc,tvIdCardzFlag,localPath)
                            }
                            2 ->{
                                setImage(ivFan,imgSrc,tvIdCardfFlag,localPath)
                            }
                            4 ->{
                                setImage(ivYYZZ,imgSrc,tvYyzzFlag,localPath)
                            }
                            5 ->{
                                setImage(ivMKZ,imgSrc,tvMtzFlag,localPath)
                            }
                            6 ->{
                                setImage(ivYHKZ,imgSrc,tvBankzFlag,localPath)
                            }
                            7 ->{
                                setImage(ivYHKF,imgSrc,tvBankfFlag,localPath)
                            }
                            8 ->{
                                setImage(ivKHXKZ,imgSrc,tvKhxkFlag,localPath)
                            }
                            9 ->{
                                setImage(ivJYCS,imgSrc,tvJycsFlag,localPath)
                            }
                        }
                    }
                }

            //完成流程
                "Api/Platform/addBstoreDataInfo"->{
                    if(toType == 1){
                        //进入说明界面
                        val intent = Intent(this@OpenCollectionInfoActivity,MyWebViewActivity::class.java)
                        startActivity(intent)
                    }
                    finish()
                }
                "Api/Platform/updateBstoreDataInfo"->{
                    if(toType == 1){
                        //进入说明界面
                        val intent = Intent(this@OpenCollectionInfoActivity,MyWebViewActivity::class.java)
                        startActivity(intent)
                    }
                    finish()
                }
                "Api/Platform/findBstoreDataInfo"->{
                    // The "data" object is parsed into StoreInfoBean. A null result means no saved
                    // record, and the rbShieldBtn default is chosen instead.
                    val resultData:StoreInfoBean? = JSON.parseObject(body?.getJSONObject("data").toString(), StoreInfoBean::class.java)
                    if (null!=resultData){
                        // Checking a radio button fires onCheckedChanged, so the section
                        // visibility follows the loaded type.
                        when(resultData.typeOfEnterprise){
                            "O" ->{
                                var radioBtn = findViewById<RadioGroup>(R.id.rbBtn)
                                radioBtn.check(R.id.rbYYBtn)
                            }
                            "B" ->{
                                var radioBtn = findViewById<RadioGroup>(R.id.rbBtn)
                                radioBtn.check(R.id.rbShieldBtn)
                            }
                            "C" ->{
                                var radioBtn = findViewById<RadioGroup>(R.id.rbBtn)
                                radioBtn.check(R.id.rg_3Activity_btn)
                            }
                        }

                        // Storing uid switches the next submit to the update endpoint.
                        uid = ""+resultData.uid
                        var cardImgZ = resultData.cardImgZ
                        // Images are restored only when a URL exists. Setting the tags makes
                        // submit treat these slots as already uploaded, without a new upload.
                        if (!TextUtils.isEmpty(cardImgZ)){
                            Glide.with(this@OpenCollectionInfoActivity).load(cardImgZ).placeholder(R.mipmap.id_zheng).error(R.mipmap.id_zheng).into(ivZheng)
                            ivZheng.setTag(""+cardImgZ)
                            tvIdCardzFlag.setTag(resultData.localCardImgZ)
                        }
                        var cardImgF = resultData.cardImgF
                        if (!TextUtils.isEmpty(cardImgF)){
                            Glide.with(this@OpenCollectionInfoActivity).load(cardImgF).placeholder(R.mipmap.id_fan).error(R.mipmap.id_fan).into(ivFan)
                            ivFan.setTag(""+cardImgF)
                            tvIdCardfFlag.setTag(resultData.localCardImgF)
                        }
                        etName.setText(resultData.cardName)
                        etIdNum.setText(resultData.cardNo)
                        etValidity.setText(resultData.cardTime)
                        etLegalPhone.setText(resultData.corporateMobile)

                        var licenseImg = resultData.licenseImg
                        if (!TextUtils.isEmpty(licenseImg)){
                            Glide.with(this@OpenCollectionInfoActivity).load(licenseImg).placeholder(R.mipmap.upload).error(R.mipmap.upload).into(ivYYZZ)
                            ivYYZZ.setTag(""+licenseImg)
                            tvYyzzFlag.setTag(resultData.localLicenseImg)
                        }
                        var doorShot = resultData.doorShot
                        if (!TextUtils.isEmpty(doorShot)){
                            Glide.with(this@OpenCollectionInfoActivity).load(doorShot).placeholder(R.mipmap.upload).error(R.mipmap.upload).into(ivMKZ)
                            ivMKZ.setTag(""+doorShot)
                            tvMtzFlag.setTag(resultData.localDoorShot)
                        }
                        var placeOfBusiness = resultData.placeOfBusiness
                        if (!TextUtils.isEmpty(placeOfBusiness)){
                            Glide.with(this@OpenCollectionInfoActivity).load(placeOfBusiness).placeholder(R.mipmap.upload).error(R.mipmap.upload).into(ivJYCS)
                            ivJYCS.setTag(""+placeOfBusiness)
                            tvJycsFlag.setTag(resultData.localPlaceOfBusiness)
                        }
                        etEnterpriseName.setText(resultData.companyName)
                        etEnterpriseNum.setText(resultData.licenseNo)
                        etValidityDay.setText(resultData.licenseTime)

                        var bankImgZ = resultData.bankImgZ
                        if (!TextUtils.isEmpty(bankImgZ)){
                            Glide.with(this@OpenCollectionInfoActivity).load(bankImgZ).placeholder(R.mipmap.upload).error(R.mipmap.upload).into(ivYHKZ)
                            ivYHKZ.setTag(""+bankImgZ)
                            tvBankzFlag.setTag(resultData.localBankImgZ)
                        }
                        var bankImgF = resultData.bankImgF
                        if (!TextUtils.isEmpty(bankImgF)){
                            Glide.with(this@OpenCollectionInfoActivity).load(bankImgF).placeholder(R.mipmap.upload).error(R.mipmap.upload).into(ivYHKF)
                            ivYHKF.setTag(""+bankImgF)
                            tvBankfFlag.setTag(resultData.localBankImgF)
                        }
                        etBankNum.setText(resultData.bankNo)

                        var bankProvinceName = resultData.bankProvinceName
                        var bankProvinceCode =resultData.bankProvinceCode
                        // The province tag is set only for a non-empty code, so the city row's
                        // "null" check still blocks when no code was saved; the name text is set
                        // either way.
                        if (!TextUtils.isEmpty(bankProvinceCode)){
                            etProvinceName.setTag(""+bankProvinceCode)
                        }
                        etProvinceName.setText(bankProvinceName)

                        var bankCityName = resultData.bankCityName
                        if (!TextUtils.isEmpty(resultData.bankCityCode)){
                            etCityName.setTag(""+resultData.bankCityCode)
                        }
                        etCityName.setText(bankCityName)

                        etBankName.setText(resultData.bankName)
                        etBankBranchName.setText(resultData.bankBranch)

                        etAccountName.setText(resultData.bankPhone)

                        var openingPermit = resultData.openingPermit
                        if (!TextUtils.isEmpty(openingPermit)){
                            Glide.with(this@OpenCollectionInfoActivity).load(openingPermit).placeholder(R.mipmap.upload).error(R.mipmap.upload).into(ivKHXKZ)
                            ivKHXKZ.setTag(""+openingPermit)
                            tvKhxkFlag.setTag(resultData.localOpeningPermit)
                        }
                        etContactName.setText(resultData.contactName)
                        etContactPhone.setText(resultData.contactPhone)
                        etContactEmail.setText(resultData.contactEmail)
                    }
                    else{
                        var radioBtn = findViewById<RadioGroup>(R.id.rbBtn)
                        radioBtn.check(R.id.rbShieldBtn)
                    }
                }
                else ->{

                }
            }
        }
    }

    /**
     * The URL tag is what submit reads; the loading image shows while Glide fetches, and the
     * upload icon shows on error. The TextView tag keeps the path sent back as the "local" field.
     */
    private fun setImage(imageView: ImageView,url:String,textView: TextView,coding:String){
        imageView.tag = url
        Glide.with(this@OpenCollectionInfoActivity).load(url).placeholder(R.mipmap.loading).error(R.mipmap.upload).into(imageView)
        textView.setTag(coding)
    }

    /**
     * A failed initial load falls back to rbShieldBtn, the same default as an empty record. The
     * toast shows "error_message", or the text "null" when the body has none.
     */
    override fun requestFailureData(action: String, body: JSONObject?) {
        runOnUiThread {
            disLoadDialog()
            if (action == "Api/Platform/findBstoreDataInfo"){
                var radioBtn = findViewById<RadioGroup>(R.id.rbBtn)
                radioBtn.check(R.id.rbShieldBtn)
            }
            var errorMessage = body?.getString("error_message")
            var toast = Toast.makeText(this@OpenCollectionInfoActivity,""+errorMessage,Toast.LENGTH_SHORT)
            toast.show()
        }
    }

    /**
     * Same fallback for a transport fault, with the fault message shown in the toast.
     */
    override fun requestFault(action: String, mistake: String) {
        runOnUiThread {
            disLoadDialog()
            if (action == "Api/Platform/findBstoreDataInfo"){
                var radioBtn = findViewById<RadioGroup>(R.id.rbBtn)
                radioBtn.check(R.id.rbShieldBtn)
            }
            var toast = Toast.makeText(this@OpenCollectionInfoActivity,mistake,Toast.LENGTH_SHORT)
            toast.show()
        }
    }

}
