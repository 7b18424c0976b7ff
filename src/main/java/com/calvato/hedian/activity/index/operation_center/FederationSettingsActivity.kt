/*
 * Creates or edits one league record held in a LeagueAddBoBean, using a form on one screen and
 * several sub-screens and dialogs. initView reads the intent extras and picks add or edit mode.
 * Edit mode sends a query whose reply, in requestSuccess, replaces the bean and fills the views.
 * Sub-screen and dialog results come back through onActivityResult and onDialogListener and are
 * kept mostly as string tags on views. The save button checks those tags and the text fields in a
 * fixed order, copies them into the bean and posts it to the add or update endpoint. Requests put
 * their parameters in the shared MyParms map and clear it right after sending, and every network
 * callback switches to the UI thread before it touches views.
 */
package com.calvato.hedian.activity.index.operation_center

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
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.FileProvider
import androidx.core.os.EnvironmentCompat

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.Glide
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.calvato.hedian.R
import com.calvato.hedian.common.ShowCircleMapActivity
import com.calvato.mylibrary.MyParms
import com.calvato.mylibrary.base.BaseActivity
import com.calvato.mylibrary.bean.LeagueAddBoBean
import com.calvato.mylibrary.bean.LeagueCardBean
import com.calvato.mylibrary.bean.LeagueSortsBean
import com.calvato.mylibrary.dialog.PhotoDialog
import com.calvato.mylibrary.dialog.PreferentialTermsDialog
import com.calvato.mylibrary.iml.OnDialogListener
import com.calvato.mylibrary.iml.RequestResultListener
import com.calvato.mylibrary.tools.HttpRequest
import com.calvato.mylibrary.tools.SPUtils
import com.calvato.mylibrary.tools.barUtil.StatusBarUtil
import com.calvato.mylibrary.tools.getPhotoFromPhotoAlbum

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlin.jvm.Volatile

class FederationSettingsActivity : BaseActivity(), View.OnClickListener, OnDialogListener, RequestResultListener,
    OnRefreshListener {

    /**
     * File made for a camera capture below Android 10; only toCamera sets it.
     */
    @Volatile
    var photoFile: File? = null

    /**
     * Output target handed to the camera app; toCamera copies it into mCameraUri.
     */
    @Volatile
    var photoUri: Uri? = null

    /**
     * Absolute path of the last capture file below Android 10; the REQUEST_ORIGINAL branch uploads
     * it, and it keeps the previous value until a new file is created.
     */
    @Volatile
    var mCameraImagePath: String? = null
    /**
     * Picks the MediaStore URI route or the file path route, both in toCamera and in the
     * REQUEST_ORIGINAL result branch, so the two always match.
     */
    val isAndroidQ = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q

    /**
     * Kept so onActivityResult can read the captured image from it, or delete its empty media row
     * when the capture is cancelled.
     */
    @Volatile
    var mCameraUri: Uri? = null

    /**
     * Request codes share one if-chain in onActivityResult with 555, 666, 777, 888 and 999, so
     * they must stay distinct from those values.
     */
    @Volatile
    var REQUEST_ORIGINAL = 110

    @Volatile
    var REQUEST_ORIGINAL_PHOTO = 111

    // 1 新增；其他为修改
    @Volatile
    var showType = 1

    /*操作传递的实体*/
    @Volatile
    var leagueAddBoBean: LeagueAddBoBean? = null

    /**
     * League id from the intent, 0 when absent; it is sent with the query, passed to the store
     * class screen and put into the mini program path.
     */
    @Volatile
    var leagueld = 0

    /*给商圈卡分润设置的*/
    @Volatile
    var commissionRate = 0.0

    /**
     * initView runs before initListener, so in edit mode the query can already be on its way
     * before any click handler is set.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_federation_settings_view)
        StatusBarUtil.setRootViewFitsSystemWindows(this, false)
        StatusBarUtil.setTranslucentStatus(this)
        initView()
        initListener()
    }

    /**
     * Puts leagueld into the shared map, sends the query, then clears the map so the id is not
     * carried into the next request that uses the map, such as an image upload.
     */
    fun initRequest(isShow:Boolean = true) {
        MyParms.getMaps().put(
            "leagueld",
            leagueld
        )
        HttpRequest.getHttpRequest()
            .getRequestSlash(
                2,
                "v2_1/marketing/league/query",
                MyParms.getMaps(),
                this
            )
        MyParms.getMaps().clear()
        // Pull-to-refresh passes false because the refresh header already shows progress;
        // requestSuccess and both failure callbacks close the dialog and the refresh header either
        // way.
        if(isShow) showLoadDialog()
    }

    override fun initView() {
        /*商圈卡定义的分润*/
        commissionRate = intent.getDoubleExtra("pubic_other_flag", 0.0)
        // Extras are read under the shared keys pubic_flag, pubic_params and pubic_other_flag,
        // whose meaning depends on the screen that receives them.
        leagueld = intent.getIntExtra("pubic_params", 0)
        showType = intent.getIntExtra("pubic_flag", 1)
        // Type 1 starts an empty bean and has nothing to refresh. Any other type also starts an
        // empty bean, then loads it from the server, and that replaces it wholesale on every refresh.
        if (showType == 1) {
            // Add mode hides the mini program button and disables pull-to-refresh, so ylBtn and
            // onRefresh can only fire in edit mode.
            findViewById<Button>(R.id.ylBtn).visibility = View.GONE
            findViewById<SmartRefreshLayout>(R.id.sRefresh).isEnableRefresh = false
            leagueAddBoBean = LeagueAddBoBean()
        } else {
            findViewById<Button>(R.id.ylBtn).visibility = View.VISIBLE
            // Setting the id at once means a save made before the query returns still posts an
            // update carrying the right id.
            leagueAddBoBean = LeagueAddBoBean().apply { id = leagueld }
            /*接口查询*/
            initRequest()
            findViewById<SmartRefreshLayout>(R.id.sRefresh).isEnableRefresh = true
        }
    }

    /**
     * Every clickable row and button goes to onClick; only the refresh layout has its own
     * callback.
     */
    override fun initListener() {
        findViewById<RelativeLayout>(R.id.rlLmjsLay).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rlLmgzLay).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rlWzLay).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rlCarLay).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rlCouponLay).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rlCategoryLay).setOnClickListener(this)
        findViewById<Button>(R.id.saveBtn).setOnClickListener(this)
        findViewById<Button>(R.id.ylBtn).setOnClickListener(this)
        findViewById<TextView>(R.id.tvSwitchImg).setOnClickListener(this)
        findViewById<SmartRefreshLayout>(R.id.sRefresh).setOnRefreshListener(this)
        findViewById<FrameLayout>(R.id.flBack).setOnClickListener(this)
    }

    /**
     * Runs the same query without a dialog; the reply replaces the whole bean and refills the
     * views.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        initRequest(false)
    }

    /**
     * Positions 1 and 2 come from PhotoDialog and start a capture or a pick; position 3 comes from
     * PreferentialTermsDialog.
     */
    override fun onDialogListener(position: Int, data: Any?, data2: Any?) {
        when (position) {
            1//拍照
            -> {
                toCamera()
            }
            2//相册
            -> {
                toPhoto()
            }
            3//优惠领取方式选择
            -> {
                // data must be an Int here or the cast throws; the number is kept as a string, for
                // example 2 becomes "2", and saveBtn turns it back with toInt.
                findViewById<TextView>(R.id.tvMethod).tag = "" + data as Int
            }
        }
    }

    /**
     * Each sub-screen is opened with its own request code, and onActivityResult uses that code to
     * know which tag to update.
     */
    override fun onClick(v: View?) {
        when (v?.id) {

            R.id.flBack -> finish()

            R.id.tvSwitchImg -> {
                // The chosen action comes back through onDialogListener as position 1 or 2.
                PhotoDialog(this, this, 2).show()
            }
            R.id.rlLmjsLay -> {//联盟简介
                val intent = Intent(this, AllianceIntroActivity::class.java)
                intent.putExtra("pubic_flag", 1)
                // Concatenating with "" turns a missing tag into the text "null", which is why the
                // save checks compare against "null" as well as empty.
                intent.putExtra("pubic_params", "" + findViewById<TextView>(R.id.tvJianJie).tag)
                startActivityForResult(intent, 666)
            }
            R.id.rlLmgzLay -> {//联盟规则
                val intent = Intent(this, AllianceIntroActivity::class.java)
                intent.putExtra("pubic_flag", 2)
                intent.putExtra("pubic_params", "" + findViewById<TextView>(R.id.tvGuize).tag)
                startActivityForResult(intent, 777)
            }
            R.id.rlWzLay -> {//联盟位置

                val intent = Intent(this, ShowCircleMapActivity::class.java)
                // rlWzLay's tag holds "latitude=longitude=range"; before any location is set it is
                // sent as "null".
                intent.putExtra("pubic_flag", "" + findViewById<RelativeLayout>(R.id.rlWzLay).tag)
                startActivityForResult(intent, 888)
            }
            R.id.rlCarLay -> {//联盟卡设置
                val intent = Intent(this, FederationCardSettingsActivity::class.java)
                intent.putExtra("pubic_other_flag",commissionRate)
                val bundle = Bundle()
                // Passes the current card bean, which is null until a card is returned or loaded.
                bundle.putSerializable("pubic_params", leagueAddBoBean?.leagueCard)
                intent.putExtras(bundle)
                startActivityForResult(intent, 555)
            }
            R.id.rlCouponLay -> {//优惠领取方式
                // Passes the current method tag as a string, "null" when none has been chosen yet.
                PreferentialTermsDialog(this, "" + findViewById<TextView>(R.id.tvMethod).tag, this).show()
            }
            R.id.rlCategoryLay -> {//门店分类
                val intent = Intent(this, StoreClassSettingsActivity::class.java)
                // Here the keys carry different values than in this screen's own intent: showType
                // goes under pubic_other_flag and leagueld under pubic_flag.
                intent.putExtra("pubic_other_flag", showType)
                intent.putExtra("pubic_flag", leagueld)
                val bundle = Bundle()
                bundle.putSerializable("pubic_params", leagueAddBoBean?.leagueSorts)
                intent.putExtras(bundle)
                startActivityForResult(intent, 999)
            }/*打开小程序*/
            R.id.ylBtn -> {
                val wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID")//此处的appid为app的appid
                val wxMini = WXLaunchMiniProgram.Req()
                wxMini.userName = "YOUR_MINI_PROGRAM_ID"// 小程序的原始ID
                // For leagueld 42 the path becomes "pages/Uintroduce/Uintroduce?leagueId=42".
                wxMini.path = String.format("pages/Uintroduce/Uintroduce?leagueId=%s", leagueld)//小程序path
                wxMini.miniprogramType = 2//小程序类型 ;0正式版 ;1测试版 ;2体验版
                wxApi.sendReq(wxMini)//拉起小程序
            }
            // Checks run in a fixed order and stop at the first failure with a toast. Fields that
            // passed are already copied into the bean, so a save that fails halfway leaves those
            // earlier values in it.
            R.id.saveBtn -> {
                val leagueUrl = "" + findViewById<ImageView>(R.id.ivStore).tag
                val name = findViewById<EditText>(R.id.tvUnionName).editableText.toString().trim()
                val phone = findViewById<EditText>(R.id.tvUnionPhone).editableText.toString().trim()
                val wx = findViewById<EditText>(R.id.tvUnionWx).editableText.toString().trim()

                val jianJie = "" + findViewById<TextView>(R.id.tvJianJie).tag
                val guize = "" + findViewById<TextView>(R.id.tvGuize).tag
                val weizhi = "" + findViewById<TextView>(R.id.tvWeiZhi).tag
                val card = "" + findViewById<TextView>(R.id.tvCardSeeting).tag
                val method = "" + findViewById<TextView>(R.id.tvMethod).tag
                val category = "" + findViewById<TextView>(R.id.tvStoreClass).tag
                val applyProgram = if (findViewById<Switch>(R.id.isLineSwitch).isChecked) 1 else 0

                // A null tag becomes "null" after concatenation, so that text counts as unset just
                // like an empty string.
                if (TextUtils.isEmpty(leagueUrl) || "null" == leagueUrl) {
                    Toast.makeText(this, "请选择联盟头像", Toast.LENGTH_SHORT).show()
                    return
                }

                if (TextUtils.isEmpty(name)) {
                    Toast.makeText(this, "请输入商圈联盟名称", Toast.LENGTH_SHORT).show()
                    return
                }
                leagueAddBoBean?.name = name

                if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(this, "请输入盟主手机号", Toast.LENGTH_SHORT).show()
                    return
                }
                leagueAddBoBean?.mobile = phone
                if (TextUtils.isEmpty(wx)) {
                    Toast.makeText(this, "请输入盟主微信号", Toast.LENGTH_SHORT).show()
                    return
                }
                leagueAddBoBean?.weChat = wx

                if (TextUtils.isEmpty(jianJie) || "null" == jianJie) {
                    Toast.makeText(this, "请输入联盟简介", Toast.LENGTH_SHORT).show()
                    return
                }
                leagueAddBoBean?.introduction = jianJie
                if (TextUtils.isEmpty(guize) || "null" == guize) {
                    Toast.makeText(this, "请输入联盟规则", Toast.LENGTH_SHORT).show()
                    return
                }
                leagueAddBoBean?.rule = guize

                if (TextUtils.isEmpty(weizhi) || "null" == weizhi) {
                    Toast.makeText(this, "请设置联盟位置", Toast.LENGTH_SHORT).show()
                    return
                }
                // Expected format is "address=latitude=longitude=mapUrl=range". For example
                // "Mall=31.2=121.4=map=500" gives address Mall, latitude 31.2, longitude 121.4,
                // mapUrl map and range 500. The address must not contain "=", or every later field
                // shifts.
                val weiZhiList = weizhi.split("=")
                if (weiZhiList.size < 5) {
                    Toast.makeText(this, "请设置商圈位置", Toast.LENGTH_SHORT).show()
                    return
                }
                leagueAddBoBean?.address = weiZhiList[0]
                leagueAddBoBean?.latitude = weiZhiList[1].toDouble()
                leagueAddBoBean?.longitude = weiZhiList[2].toDouble()
                leagueAddBoBean?.mapUrl = weiZhiList[3]
                leagueAddBoBean?.range = weiZhiList[4].toInt()

                if (TextUtils.isEmpty(method) || "null" == method) {
                    Toast.makeText(this, "请设置联盟卡优惠领取", Toast.LENGTH_SHORT).show()
                    return
                }
                // method is the string stored by onDialogListener or by the query, and it must
                // parse as an Int.
                leagueAddBoBean?.getType = method.toInt()

                // Only the "1" marker is checked here; the card bean itself was already put into
                // the bean by onActivityResult or by the query.
                if (TextUtils.isEmpty(card) || "null" == card) {
                    Toast.makeText(this, "请设置联盟卡", Toast.LENGTH_SHORT).show()
                    return
                }

                // Like the card, only the marker is checked; leagueSorts was already set in the
                // bean when the tag became "1".
                if (TextUtils.isEmpty(category) || "null" == category) {
                    Toast.makeText(this, "请设置店铺分类", Toast.LENGTH_SHORT).show()
                    return
                }
                leagueAddBoBean?.applyProgram = applyProgram
                leagueAddBoBean?.leagueUrl = leagueUrl

                // ownerId comes from the stored uid string, defaulting to "0"; a stored value that
                // is not numeric throws here.
                leagueAddBoBean?.ownerId = (SPUtils.getSpUtils().get(this, "uid", "0") as String).toInt()
                // showType 1 posts to the add endpoint and any other value posts to update;
                // requestSuccess tells the replies apart by action string.
                if (showType == 1) {
                    /*添加接口*/
                    HttpRequest.getHttpRequest()
                        .postJsonRequest(2, "v2_1/marketing/league/add", leagueAddBoBean, this)

                } else {
                    /*修改接口*/
                    HttpRequest.getHttpRequest()
                        .postJsonRequest(2, "v2_1/marketing/league/update", leagueAddBoBean, this)
                }
                MyParms.getMaps().clear()
                showLoadDialog()
            }
        }
    }

    /**
     * Below Android 10 photoUri is reset first, so a failed file creation cannot reuse the URI of
     * an earlier capture. The camera opens only when a URI was obtained.
     */
    fun toCamera() {
            if (isAndroidQ) {
                // Android 10，Uri 方式
                photoUri = createImageUri()
            } else {
                photoUri = null
                photoFile = createImageFile()
                photoFile?.let {
                    if (it.exists()) {
                        mCameraImagePath = it.absolutePath
                        photoUri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            // From Android N on, a content URI from FileProvider is passed instead
                            // of a file URI; the authority string must match a provider declared
                            // for the app.
                            FileProvider.getUriForFile(this, "com.calvato.hedian.fileprovider", it)
                        } else {
                            Uri.fromFile(it)
                        }
                    } else {
                        Toast.makeText(this, "创建失败", Toast.LENGTH_SHORT).show()
                    }
                } ?: run {
                    Toast.makeText(this, "创建失败", Toast.LENGTH_SHORT).show()
                }
            }
            // The URI is copied for onActivityResult, which reads it after a capture or deletes
            // its media row after a cancel on Android 10.
            mCameraUri = photoUri
            photoUri?.let {
                // 启动拍照，并保存到 photoUri
                val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                intent.putExtra(MediaStore.EXTRA_OUTPUT, it)
                startActivityForResult(intent, REQUEST_ORIGINAL)
            }

    }

    /**
     * Opens an image picker; the REQUEST_ORIGINAL_PHOTO branch turns the chosen URI into a path
     * and uploads it.
     */
    fun  toPhoto(){
        val intent = Intent()
        intent.setAction(Intent.ACTION_PICK)
        intent.type = "image/*"
        startActivityForResult(intent,REQUEST_ORIGINAL_PHOTO)
    }

    /**
     * 创建临时文件
     */
    private fun createImageFile(): File? {
        // 时间戳
        val timeStamp = SimpleDateFormat(
            "yyyyMMdd_HHmmss",
            Locale.getDefault()
        ).format(Date())
        // 文件名
        val imageFileName = timeStamp + ""
        // 如果文件存储目录不存在就创建
        val storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        // The !! throws if no external files directory is available, and mkdir creates only the
        // last level of the path.
        if (!storageDir!!.exists()) {
            storageDir.mkdir()
        }
        // 创建临时文件
        val tempFile = File.createTempFile(
            imageFileName,
            ".jpg",
            storageDir
        )
        // 判断文件所在存储是否已挂载
        val state = EnvironmentCompat.getStorageState(tempFile)
        // 已挂载返回文件，否则返回null
        return if (Environment.MEDIA_MOUNTED == state) {
            // createTempFile adds random characters to the timestamp prefix, so two captures in
            // the same second still get different names. The prefix needs at least 3 characters
            // and the timestamp has 15.
            tempFile
        } else {
            null
        }
    }

    /**
     * 创建图片 Uri
     */
    private fun createImageUri(): Uri? {
        // Inserts an empty row, external when external storage is mounted and internal otherwise;
        // insert can return null, and then toCamera does not launch the camera.
        val state = Environment.getExternalStorageState()
        return if (state == Environment.MEDIA_MOUNTED) {
            contentResolver.insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                ContentValues()
            )
        } else {
            contentResolver.insert(
                MediaStore.Images.Media.INTERNAL_CONTENT_URI,
                ContentValues()
            )
        }
    }


    /**
     * The path is sent under the multipartFile key; the reply arrives in requestSuccess as action
     * "uploadflv/upload", which sets the image and its tag.
     */
    fun uploadImage(imagePath:String){
        MyParms.getMaps().put("multipartFile", imagePath)
        HttpRequest.getHttpRequest()
            .postMultipart(
                1, "uploadflv/upload",
                MyParms.getMaps(), this
            )
        MyParms.getMaps().clear()
        showLoadDialog()
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled capture leaves an empty media row behind on Android 10, so it is removed.
        if (resultCode != RESULT_OK && requestCode == REQUEST_ORIGINAL && isAndroidQ && mCameraUri != null) {
            contentResolver.delete(mCameraUri!!, null, null)
            mCameraUri = null
        }
        // Only successful results go on; a cancelled sub-screen leaves every tag and the bean
        // unchanged.
        if (resultCode == RESULT_OK)
            if (requestCode == 555) {/*联盟卡设置*/
                try {
                    // Null data or a wrong type throws in the cast; it is caught and logged, and
                    // the card marker stays as it was.
                    val leagueCardBean = data?.getSerializableExtra("pubic_params") as LeagueCardBean
                    findViewById<TextView>(R.id.tvCardSeeting).tag = "1"
                    leagueAddBoBean?.leagueCard = leagueCardBean
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else if (requestCode == 666) {/*联盟简介*/
                val result = data?.getStringExtra("pubic_params")
                // With no string extra the tag becomes "null", which the save check treats as
                // unset.
                findViewById<TextView>(R.id.tvJianJie).tag = "" + result
            } else if (requestCode == 777) { /*联盟规则*/
                val result = data?.getStringExtra("pubic_params")
                findViewById<TextView>(R.id.tvGuize).tag = "" + result
            } else if (requestCode == 888) { /*联盟位置*/
                val result = data?.getStringExtra("pubic_params")
                // tvWeiZhi keeps the full five-part string for saving. rlWzLay gets
                // "latitude=longitude=range" only when there are exactly five parts, for example
                // "A=1.5=2.5=m=300" gives "1.5=2.5=300".
                findViewById<TextView>(R.id.tvWeiZhi).tag = "" + result
                /*地址=纬度=经度=地图地址=范围*/
                val array = result?.split("=")
                if (array != null && array.size == 5) {
                    findViewById<RelativeLayout>(R.id.rlWzLay).tag =
                        "" + array[1] + "=" + array[2] + "=" + array[4]
                }
            } else if (requestCode == 999) {/*门店分类返回*/
                try {
                    // As with the card, a failed cast is caught, and then neither the bean nor the
                    // "1" marker changes.
                    val leagueCardBean = data?.getSerializableExtra("pubic_params") as LeagueSortsBean
                    leagueAddBoBean?.leagueSorts = leagueCardBean
                    findViewById<TextView>(R.id.tvStoreClass).tag = "1"
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }else if(requestCode == REQUEST_ORIGINAL){
                if (isAndroidQ){
                    // On Android 10 the path is found from the MediaStore URI recorded in
                    // toCamera.
                    val photoPath =getPhotoFromPhotoAlbum.getRealPathFromUri(this, mCameraUri)
                    // Android 10 由图片 uri 取路径上传
                    uploadImage(photoPath)
                }else{
                    // 使用图片路径上传
                    if (TextUtils.isEmpty(mCameraImagePath)){
                        Toast.makeText(this, "拍照失败", Toast.LENGTH_SHORT).show()
                        // Returning here is safe because this is the last step of
                        // onActivityResult.
                        return
                    }
                    uploadImage(mCameraImagePath!!)
                }
            }else if (requestCode == REQUEST_ORIGINAL_PHOTO){
                // The picked URI, which may be null, is passed on as it is; an upload starts only
                // when a non-empty path comes back.
                val photoPath = data?.data.let { getPhotoFromPhotoAlbum.getRealPathFromUri(this, it) }
                Log.e("CameraActivity","相册返回："+photoPath);
                if (!TextUtils.isEmpty(photoPath)){
                    uploadImage(photoPath!!)
                }
            }
    }

    /**
     * Dialog and refresh header are closed first for every action, then the action string picks
     * the branch.
     */
    override fun requestSuccess(action: String, body: JSONObject?) {
        runOnUiThread {
            disLoadDialog()
            findViewById<SmartRefreshLayout>(R.id.sRefresh).finishRefresh()
            when (action) {
                "uploadflv/upload" -> {
                    // Without an imgSrc the tag becomes "", which the save check rejects, so the
                    // user has to pick an image again.
                    val imgSrc = body?.getJSONObject("data")?.getString("imgSrc")?:""
                    Glide.with(this)
                        .load(imgSrc)
                        .placeholder(R.mipmap.store_bg)
                        .error(R.mipmap.store_bg)
                        .into(findViewById(R.id.ivStore))
                    findViewById<ImageView>(R.id.ivStore).tag = "" + imgSrc
                }
                "v2_1/marketing/league/add" -> {
                    Toast.makeText(this, "添加成功", Toast.LENGTH_SHORT).show()
                    // Add and update both close the screen without setting a result.
                    finish()
                }
                "v2_1/marketing/league/update" -> {
                    Toast.makeText(this, "修改成功", Toast.LENGTH_SHORT).show()
                    finish()
                }
                "v2_1/marketing/league/query" -> {/*查询的*/
                    val data = body?.getJSONObject("data")
                    // The parsed bean replaces the one in use, so card and sorts set locally but
                    // not saved are lost on refresh. A reply without data keeps the bean and views.
                    JSON.parseObject("$data", LeagueAddBoBean::class.java)?.let {
                        leagueAddBoBean = it
                        Glide.with(this)
                            .load(leagueAddBoBean?.leagueUrl)
                            .placeholder(R.mipmap.store_bg)
                            .error(R.mipmap.store_bg)
                            .into(findViewById(R.id.ivStore))
                        // A null leagueUrl gives the tag "null", which the save check treats as
                        // missing.
                        findViewById<ImageView>(R.id.ivStore).tag = "" + leagueAddBoBean?.leagueUrl

                        findViewById<EditText>(R.id.tvUnionName).setText(leagueAddBoBean?.name)
                        findViewById<EditText>(R.id.tvUnionPhone).setText(leagueAddBoBean?.mobile)
                        findViewById<EditText>(R.id.tvUnionWx).setText(leagueAddBoBean?.weChat)
                        findViewById<TextView>(R.id.tvJianJie).tag = "" + leagueAddBoBean?.introduction
                        findViewById<TextView>(R.id.tvGuize).tag = "" + leagueAddBoBean?.rule
                        // Rebuilt in the same five-part format that saveBtn splits, with "无" in
                        // place of null parts.
                        findViewById<TextView>(R.id.tvWeiZhi).tag =
                            "" + (leagueAddBoBean?.address ?: "无") + "=" + (leagueAddBoBean?.latitude
                                ?: "无") + "=" + (leagueAddBoBean?.longitude ?: "无") + "=" + (leagueAddBoBean?.mapUrl
                                ?: "无") + "=" + (leagueAddBoBean?.range ?: "无")
                        findViewById<RelativeLayout>(R.id.rlWzLay).tag =
                            "" + leagueAddBoBean?.latitude + "=" + leagueAddBoBean?.longitude + "=" + leagueAddBoBean?.range
                        // "1" marks a loaded card and "" marks none, matching the markers that
                        // onActivityResult sets.
                        findViewById<TextView>(R.id.tvCardSeeting).tag =
                            "" + if (leagueAddBoBean?.leagueCard == null) "" else "1"
                        // A null getType becomes "null" and is treated as unset when saving.
                        findViewById<TextView>(R.id.tvMethod).tag = "" + leagueAddBoBean?.getType
                        findViewById<TextView>(R.id.tvStoreClass).tag =
                            "" + if (leagueAddBoBean?.leagueSorts == null) "" else "1"
                        // The switch is on only when applyProgram is exactly 1, and saveBtn writes
                        // 1 or 0 back.
                        findViewById<Switch>(R.id.isLineSwitch).isChecked = leagueAddBoBean?.applyProgram == 1
                    }
                }
            }
        }
    }

    /**
     * Shows the server's error_message, or "null" when it is missing; tags and the bean are left
     * unchanged.
     */
    override fun requestFailureData(action: String, body: JSONObject?) {
        runOnUiThread {
            disLoadDialog()
            findViewById<SmartRefreshLayout>(R.id.sRefresh).finishRefresh()
            val message = body?.getString("error_message")
            Toast.makeText(this, "" + message, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Transport failures show the error text; as with data failures, the form keeps its current
     * values.
     */
    override fun requestFault(action: String, mistake: String) {
        runOnUiThread {
            disLoadDialog()
            findViewById<SmartRefreshLayout>(R.id.sRefresh).finishRefresh()
            Toast.makeText(this, "" + mistake, Toast.LENGTH_SHORT).show()
        }
    }
}
