/*
 * Runs the first step of adding a shop: it collects the shop's name, category, map location,
 * province-city-district, detailed address, phones and WeChat number, plus an uploaded WeChat
 * image, and hands them to PerfectInformationActivity. On create and on each pull-to-refresh it
 * asks the server for a new store id through the shared MyParms.maps parameter map, which each
 * request fills and then clears. Category, map location, camera and album results come back
 * through onActivityResult; the province-city-district picker sets its label directly. The HTTP
 * callbacks fill storeId and wx_scan. The next button validates everything in a fixed order before
 * building the AddShopBean.
 */
package com.calvato.hedian.activity.index.store_switch_add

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
import android.widget.Toast

import androidx.core.content.FileProvider
import androidx.core.os.EnvironmentCompat

import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.Glide
import com.lljjcoder.bean.CityBean
import com.lljjcoder.bean.DistrictBean
import com.lljjcoder.bean.ProvinceBean
import com.lljjcoder.style.cityjd.JDCityConfig
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.calvato.hedian.R
import com.calvato.hedian.common.ShowMapActivity
import com.calvato.mylibrary.MyParms
import com.calvato.mylibrary.base.BaseActivity
import com.calvato.mylibrary.bean.AddShopBean
import com.calvato.mylibrary.dialog.PhotoDialog
import com.calvato.mylibrary.iml.OnDialogListener
import com.calvato.mylibrary.iml.RequestResultListener
import com.calvato.mylibrary.tools.HttpRequest
import com.calvato.mylibrary.tools.SPUtils
import com.calvato.mylibrary.tools.getPhotoFromPhotoAlbum

import kotlinx.android.synthetic.main.activity_add_shop_view.*

import java.io.File
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 新增店铺第一步视图页面
 */
class AddShopActivity : BaseActivity(), View.OnClickListener, OnDialogListener, RequestResultListener, OnRefreshListener {
    /**
     * Absolute path of the pre-created camera file, set only below Android Q; onActivityResult
     * uploads from this path after a capture.
     */
    @Volatile
    var mCameraImagePath: String? = null
    /**
     * Temp file the camera writes into below Android Q; stays null on Q and above, where a
     * MediaStore row is used instead.
     */
    private var photoFile: File? = null
    //拍摄的照片Uri
    @Volatile
    var mCameraUri: Uri? = null
    // 调用照相机返回图片文件
    private var photoUri: Uri? = null
    /**
     * Id returned by findNewStoreInfoId; stays empty until that request succeeds, and the next
     * button refuses to continue while it is empty.
     */
    @Volatile
    var storeId: String? = null

    // 调用相机
    @Volatile
    var REQUEST_ORIGINAL = 110

    // 调用系统相册-选择图片
    @Volatile
    var REQUEST_ORIGINAL_PHOTO = 111
    /**
     * API 29 and above take the MediaStore path for camera output instead of a file in the app's
     * external pictures directory.
     */
    val isAndroidQ = Build.VERSION.SDK_INT >= 29

    /**
     * Set from the second part of the StoreTypeActivity result; an empty value blocks the next
     * step.
     */
    @Volatile
    var categoryId = ""

    /**
     * Holds "latitude=longitude" built from the map result; the next button splits on "=" and
     * reads index 0 as latitude and index 1 as longitude.
     */
    @Volatile
    var latlng = ""

    /**
     * Image address from the last successful upload, sent as wxImg; stays empty if nothing was
     * uploaded or the response had no imgSrc.
     */
    @Volatile
    var wx_scan = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_shop_view)
        initRequest()
        initListener()
    }

    /**
     * Loads the store id from the server, keyed by the phone stored in SPUtils; the reply arrives
     * in requestSuccess under the same action name.
     */
    fun initRequest(isLoading: Boolean = true) {
        MyParms.maps.put("phone", "" + SPUtils.spUtils.get(this, "phone", ""))
        HttpRequest.httpRequest.postRequestKVP(1, "findNewStoreInfoId", MyParms.maps, this)
        // Cleared right after posting so the next request starts with an empty parameter map.
        MyParms.maps.clear()
        // Pull-to-refresh passes false, because the refresh layout already shows progress and
        // requestSuccess finishes both indicators.
        if (isLoading) showLoadDialog()
    }

    override fun initListener() {
        ivShowWx.setOnClickListener(this)
        ivClose.setOnClickListener(this)
        rlShopType.setOnClickListener(this)
        llrlShopMap.setOnClickListener(this)
        rlChoseThreeAddr.setOnClickListener(this)
        addShopNextBtn.setOnClickListener(this)
        flBack.setOnClickListener(this)
        sRefresh.setOnRefreshListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivClose -> {

            }
            R.id.ivShowWx -> {
                // The dialog reports the user's choice through onDialogListener, which starts the
                // camera or the album.
                PhotoDialog(this, this).show()
            }
            R.id.rlShopType -> {
                // Code 222 is matched in onActivityResult, which expects a "name=id" string under
                // the "aliance_id" extra.
                startActivityForResult(Intent(this, StoreTypeActivity::class.java), 222)
            }
            R.id.llrlShopMap -> {
                // Code 1 is matched in onActivityResult, which expects a "name=lat=lng" string
                // under "codedContent".
                startActivityForResult(Intent(this, ShowMapActivity::class.java), 1)
            }
            R.id.rlChoseThreeAddr -> {
                selectAddress()
            }
            R.id.addShopNextBtn -> {
                //下一步
                var storeName = etStoreName.editableText.toString().trim()
                //省市区地址
                var simpleAddress = tvAddrSimple.text
                var detailAddress = etInputShopAddr.editableText.toString().trim()
                var phone = etShopPhone.editableText.toString().trim()
                var servicePhone = etServicPhone.editableText.toString().trim()
                var shopWx = etShopWx.editableText.toString().trim()

                // Checks run top to bottom and stop at the first failure with a toast, so only one
                // problem is reported per tap.
                if (TextUtils.isEmpty(storeId)) {
                    Toast.makeText(this, "请重新刷新，获取店铺标识", Toast.LENGTH_SHORT).show()
                    return
                } else if (TextUtils.isEmpty(storeName)) {
                    Toast.makeText(this, "店铺名称不能为空", Toast.LENGTH_SHORT).show()
                    return
                } else if (TextUtils.isEmpty(categoryId)) {
                    Toast.makeText(this, "经营类别不能为空", Toast.LENGTH_SHORT).show()
                    return
                } else if (TextUtils.isEmpty(latlng)) {
                    Toast.makeText(this, "经纬度不能为空", Toast.LENGTH_SHORT).show()
                    return
                } else if ("选择省、市、区、镇" == simpleAddress) {
                    Toast.makeText(this, "省市区不能为空", Toast.LENGTH_SHORT).show()
                    return
                } else if (TextUtils.isEmpty(detailAddress)) {
                    Toast.makeText(this, "详细地址不能为空", Toast.LENGTH_SHORT).show()
                    return
                } else if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(this, "联系方式不能为空", Toast.LENGTH_SHORT).show()
                    return
                } else if (phone.length < 11) {
                    Toast.makeText(this, "联系方式填写有误", Toast.LENGTH_SHORT).show()
                    return
                } else if (TextUtils.isEmpty(servicePhone)) {
                    Toast.makeText(this, "服务电话不能为空", Toast.LENGTH_SHORT).show()
                    return
                } else if (servicePhone.length < 7) {
                    Toast.makeText(this, "服务电话填写有误", Toast.LENGTH_SHORT).show()
                    return
                } else if (TextUtils.isEmpty(shopWx)) {
                    Toast.makeText(this, "微信号不能为空", Toast.LENGTH_SHORT).show()
                    return
                }
                //数据传给下一步
                val addShopBean = AddShopBean()
                addShopBean.uid = SPUtils.spUtils.get(this, "phone", "") as String
                addShopBean.storeId = "" + storeId
                addShopBean.name = storeName
                addShopBean.img = null
                // Joins the picker text and the typed detail, for example "A-B-C" and "No. 5" give
                // "A-B-C-No. 5".
                addShopBean.address = "" + simpleAddress + "-" + detailAddress
                // With latlng "30.5=114.3", longitude becomes "114.3" and latitude "30.5".
                addShopBean.longitude = "" + latlng.split("=")[1]
                addShopBean.latitude = "" + latlng.split("=")[0]
                addShopBean.contact = null
                addShopBean.categoryId = "" + categoryId
                addShopBean.societyCreditId = null
                addShopBean.servicePhone = servicePhone
                addShopBean.phone = phone
                addShopBean.wechatNo = "" + shopWx
                addShopBean.wxImg = wx_scan
                addShopBean.storeImages = ArrayList<String>()
                val intent = Intent(this, PerfectInformationActivity::class.java)
                // The whole bean goes to the next screen as a Serializable extra under
                // "aliance_id"; the storeImages list is left empty here.
                intent.putExtra("aliance_id", addShopBean as Serializable)
                startActivity(intent)
            }
            R.id.flBack -> {
                //关闭
                finish()
            }
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        initRequest(false)
    }

    /**
     * Plain accessors for the camera file and URI fields.
     */
    fun getPhotoFile(): File? {
        return photoFile;
    }


    fun setPhotoFile(photoFile: File?) {
        this.photoFile = photoFile
    }

    fun getPhotoUri(): Uri? {
        return photoUri
    }

    fun setPhotoUri(photoUri: Uri?) {
        this.photoUri = photoUri
    }

    /**
     * Position 1 starts the camera and 2 the album; any other position is ignored.
     */
    override fun onDialogListener(position: Int, data: Any?, data2: Any?) {
        when (position) {
            1 -> {
                //拍照
                toCamera()
            }
            2 -> {
                //从相册
                toPhoto()
            }
        }
    }

    /**
     * Prepares an output URI before starting the camera, so the full-size image lands in a known
     * place; if no URI can be made, the camera is not started.
     */
    fun toCamera() {
        if (isAndroidQ) {
            // On Android Q and above an empty MediaStore row is inserted, and its content URI is
            // where the camera writes.
            photoUri = createImageUri()
        } else {
            photoUri = null
            photoFile = createImageFile()
            if (photoFile != null) {
                if (photoFile!!.exists()) {
                    mCameraImagePath = photoFile!!.absolutePath;
                    if (Build.VERSION.SDK_INT >= 24) {
                        photoUri = FileProvider.getUriForFile(
                            this,
                            "com.calvato.hedian.fileprovider",
                            photoFile!!
                        );
                    } else {
                        photoUri = Uri.fromFile(photoFile);
                    }
                } else {
                    Toast.makeText(this, "创建失败", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, "创建失败", Toast.LENGTH_SHORT).show();
            }
        }
        // Kept separately so onActivityResult can resolve the captured image's path on Android Q
        // and above.
        mCameraUri = photoUri
        if (photoUri != null) {
            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
            startActivityForResult(intent, REQUEST_ORIGINAL);
        }
    }

    //打开相册选择图片
    fun toPhoto() {
        val intent = Intent();
        intent.action = Intent.ACTION_PICK;
        intent.type = "image/*";
        startActivityForResult(intent, REQUEST_ORIGINAL_PHOTO);
    }

    /**
     * Uses a timestamp such as "20240101_120000" as the prefix; createTempFile adds a unique
     * suffix and ".jpg" and creates the file on disk.
     */
    private fun createImageFile(): File? {
        val timeStamp: String = SimpleDateFormat(
            "yyyyMMdd_HHmmss",
            Locale.getDefault()
        ).format(Date())
        val storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        if (!storageDir!!.exists()) {
            storageDir.mkdir()
        }
        val imageFile = File.createTempFile(timeStamp, ".jpg", storageDir)
        val state: String = EnvironmentCompat.getStorageState(imageFile)
        // The file is returned only while its storage is mounted; otherwise toCamera gets null and
        // shows a failure toast.
        return if (state == Environment.MEDIA_MOUNTED) {
            imageFile
        } else null
    }

    /**
     * Falls back to the internal images collection when external storage is not mounted.
     */
    private fun createImageUri(): Uri? {
        val status: String = Environment.getExternalStorageState()
        return if (status != Environment.MEDIA_MOUNTED) {
            contentResolver.insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, ContentValues())
        } else {
            contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues())
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are ignored, leaving all fields as they were.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                if (data != null) {
                    var codedContent = data.getStringExtra("codedContent")
                    tvMapName.text = codedContent.split("=")[0]
                    // For "Park=30.5=114.3" the label shows "Park" and latlng becomes
                    // "30.5=114.3"; fewer than three parts would throw.
                    latlng = codedContent.split("=")[1] + "=" + codedContent.split("=")[2]

                }
            } else if (requestCode == REQUEST_ORIGINAL) {
                if (isAndroidQ) {
                    // The Q camera branch resolves a file path from the MediaStore URI saved
                    // before capture, since no file was created beforehand.
                    var path = getPhotoFromPhotoAlbum.getRealPathFromUri(this, mCameraUri)
                    uploadImage(path)
                } else {
                    if (TextUtils.isEmpty(mCameraImagePath)) {
                        Toast.makeText(this, "拍照失败", Toast.LENGTH_SHORT).show();
                    } else {
                        uploadImage(mCameraImagePath!!)
                    }
                }
            } else if (requestCode == REQUEST_ORIGINAL_PHOTO) {
                // Album picks return a content URI in data, which is turned into a file path; an
                // empty path skips the upload.
                var path = getPhotoFromPhotoAlbum.getRealPathFromUri(this, data?.data)
                Log.e("CameraActivity", "相册返回：" + path)
                if (!TextUtils.isEmpty(path)) {
                    uploadImage(path);
                }
            } else if (requestCode == 222) {
                if (data != null) {
                    var codedContent = data.getStringExtra("aliance_id")
                    tvCategoryName.text = codedContent.split("=")[0]
                    // For "Food=12" the label shows "Food" and categoryId becomes "12".
                    categoryId = codedContent.split("=")[1]
                }
            }
        }
    }

    /**
     * Sends the file path as the "multipartFile" part; the reply is handled in requestSuccess
     * under "uploadflv/upload".
     */
    fun uploadImage(imagePath: String) {
        MyParms.maps.put("multipartFile", imagePath)
        HttpRequest.httpRequest.postMultipart(1, "uploadflv/upload", MyParms.maps, this)
        MyParms.maps.clear()
        showLoadDialog()
    }

    private fun selectAddress() {
        val mCityPickerView = com.lljjcoder.style.cityjd.JDCityPicker()
        mCityPickerView.init(this)
        val cityConfig = JDCityConfig.Builder().build()
        // Shows three levels, province, city and district, and onSelected writes them joined with
        // "-".
        cityConfig.showType = com.lljjcoder.style.cityjd.JDCityConfig.ShowType.PRO_CITY_DIS
        mCityPickerView.setConfig(cityConfig)
        mCityPickerView.setOnCityItemClickListener(object :
            com.lljjcoder.Interface.OnCityItemClickListener() {
            override fun onSelected(province: ProvinceBean?, city: CityBean?, district: DistrictBean?) {
                super.onSelected(province, city, district)
                tvAddrSimple.text="" + province?.name + "-" + city?.name + "-" + district?.name

            }

            override fun onCancel() {
                super.onCancel()

            }
        })
        mCityPickerView.showCityPicker()
    }

    override fun requestSuccess(action: String, body: JSONObject?) {
        // Switches to the UI thread because views are changed here; both progress indicators are
        // dismissed whatever the action was.
        runOnUiThread {
            disLoadDialog()
            sRefresh.finishRefresh()
            when (action) {
                "uploadflv/upload" -> {
                    // A missing data object or imgSrc leaves wx_scan empty, and Glide then shows
                    // the error image.
                    wx_scan = body?.getJSONObject("data")?.getString("imgSrc") ?: ""
                    Glide.with(this)
                        .load(wx_scan)
                        .placeholder(R.mipmap.upload)
                        .error(R.mipmap.loading)
                        .into(ivShowWx)
                }
                "findNewStoreInfoId" -> {
                    storeId = body?.getJSONObject("data")?.getString("storeId");
                    // The id is persisted under "store_id" only when it is non-empty, so an empty
                    // reply leaves any stored value in place.
                    if (!TextUtils.isEmpty(storeId)) {
                        SPUtils.spUtils.put(this@AddShopActivity, "store_id", "" + storeId)
                    }
                }

            }
        }
    }

    /**
     * Server-reported failure: the indicators are closed and the server's error_message is shown.
     */
    override fun requestFailureData(action: String, body: JSONObject?) {
        runOnUiThread {
            disLoadDialog()
            sRefresh.finishRefresh()
            Toast.makeText(this@AddShopActivity, "" + body?.getString("error_message"), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Transport-level failure: the indicators are closed and the given message is shown as is.
     */
    override fun requestFault(action: String, mistake: String) {
        runOnUiThread {
            disLoadDialog()
            sRefresh.finishRefresh()
            Toast.makeText(this@AddShopActivity, "" + mistake, Toast.LENGTH_SHORT).show()

        }
    }

}
