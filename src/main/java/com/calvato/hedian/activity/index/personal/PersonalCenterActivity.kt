/*
 * Shows and edits the signed-in user's personal center. On creation it posts findPersonalCenter
 * with the stored phone, and requestSuccess fills the avatar, name, phone, WeChat and bank card
 * views and records userType and carNum for later taps. Editing is a toggle: checking tvEditSave
 * unlocks the name field and avatar row, and unchecking posts updatePersonalCenter with the typed
 * name and the current imagePath. A new avatar comes from the camera or the album through
 * PhotoDialog and onActivityResult, is uploaded with postMultipart, and the returned address
 * replaces imagePath so the next save sends it. Each request fills the shared MyParms.maps, sends
 * it, clears it, then shows the loader, and each reply is routed by its action string back to this
 * activity's listener methods.
 */
package com.calvato.hedian.activity.index.personal

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Toast

import androidx.core.content.FileProvider
import androidx.core.os.EnvironmentCompat

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.calvato.hedian.R
import com.calvato.hedian.activity.MainActivity
import com.calvato.hedian.activity.index.operation_center.ApplyBecomeUnionActivity
import com.calvato.hedian.activity.leader.LeaderMainActivity
import com.calvato.hedian.activity.login.LoginActivity
import com.calvato.hedian.common.ExplainActivity
import com.calvato.hedian.common.PrivacyProtocolActivity
import com.calvato.hedian.common.YaoQingStoreActivity
import com.calvato.mylibrary.MyParms
import com.calvato.mylibrary.base.BaseActivity
import com.calvato.mylibrary.bean.PersonBean
import com.calvato.mylibrary.bean.PlannerBean
import com.calvato.mylibrary.dialog.AddPlannerProDialog
import com.calvato.mylibrary.dialog.PhotoDialog
import com.calvato.mylibrary.iml.OnDialogListener
import com.calvato.mylibrary.iml.OnDownloadListener
import com.calvato.mylibrary.iml.RequestResultListener
import com.calvato.mylibrary.tools.AppManager
import com.calvato.mylibrary.tools.HttpRequest
import com.calvato.mylibrary.tools.SPUtils
import com.calvato.mylibrary.tools.getPhotoFromPhotoAlbum

import kotlinx.android.synthetic.main.activity_personal_center_view.*

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Acts as its own click, request-result and dialog listener, so one instance receives the replies
 * of every request it starts and the choices made in the dialogs it opens.
 */
class PersonalCenterActivity : BaseActivity(), View.OnClickListener, RequestResultListener, OnDialogListener {
    /**
     * First entry of the findCustomerServiceInfo reply; onDialogListener reads its wxUrl and wxNo,
     * and shows a retry toast while it is still null.
     */
    @Volatile
    var plannerBean: PlannerBean? = null

    /**
     * Request code for the camera intent; onActivityResult tells the two sources apart only by
     * this value, so it must stay different from REQUEST_ORIGINAL_PHOTO (110 against 111).
     */
    @Volatile
    var REQUEST_ORIGINAL = 110

    @Volatile
    var REQUEST_ORIGINAL_PHOTO = 111
    /**
     * True from API 29 on; there the camera writes into a MediaStore row instead of an app file,
     * and a cancelled capture deletes that row.
     */
    val isAndroidQ = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
    var photoFile: File? = null
    var photoUri: Uri? = null

    /**
     * Uri the camera was told to write to, kept after launch so onActivityResult can resolve the
     * photo path or delete the empty row on cancel.
     */
    @Volatile
    var mCameraUri: Uri? = null
    @Volatile
    var mCameraImagePath: String? = null

    /**
     * Avatar address sent as hanterUrl by updataInfo; it starts from the loaded profile and is
     * replaced by the imgSrc of each upload reply.
     */
    @Volatile
    var imagePath: String = ""

    /**
     * Empty until findPersonalCenter answers; rlToLeaderLay uses it to choose the target screen,
     * so a tap before the reply only shows a toast.
     */
    @Volatile
    var userType: String = ""

    /**
     * Bank card number from the profile, "" when there is none; the bank row derives its
     * aliance_id flag from it.
     */
    @Volatile
    var carNum: String = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_personal_center_view)

        initRequest()
        initView()
        initListener()


    }

    override fun initView() {
        // Version label is fixed text set here, not read from the package.
        tvCode.text="当前版本号 V2.4.1"
    }

    /**
     * Posts findPersonalCenter with the phone saved in SPUtils (empty string if none) and shows
     * the loading dialog, which requestSuccess, requestFailureData or requestFault dismiss.
     */
    fun initRequest() {
        MyParms.maps["phone"] = "${SPUtils.spUtils.get(this, "phone", "")}"
        HttpRequest.httpRequest.postRequestKVP(1, "findPersonalCenter", MyParms.maps, this)
        // Cleared right after the post so keys from this request do not carry over into the next
        // one that uses the shared map.
        MyParms.maps.clear()
        showLoadDialog()
    }

    override fun initListener() {
        flPersonBack.setOnClickListener(this)
        rlShopImgLay.setOnClickListener(this)
        llBindBankLay.setOnClickListener(this)
        rlServiceLay.setOnClickListener(this)
        rlInvitationLay.setOnClickListener(this)
        rlToLeaderLay.setOnClickListener(this)
        exitBtn.setOnClickListener(this)
        tvService.setOnClickListener(this)
        tvXieYi.setOnClickListener(this)
        // Checked means edit mode, where the name field becomes typable and the avatar row
        // clickable; unchecking leaves edit mode and saves at once, so each edit and save cycle
        // sends one updatePersonalCenter.
        tvEditSave.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                rlShopImgLay.isClickable = true
                etStoreName.isFocusable = true
                etStoreName.isFocusableInTouchMode = true
                etStoreName.isLongClickable = true
                etStoreName.inputType = EditorInfo.TYPE_CLASS_TEXT
                tvEditSave.text = "保存"
            } else {
                rlShopImgLay.isClickable = false
                etStoreName.isFocusable = false
                etStoreName.isFocusableInTouchMode = false
                etStoreName.isLongClickable = false
                etStoreName.inputType = EditorInfo.TYPE_NULL
                tvEditSave.text = "编辑"
                updataInfo()
            }
        }
        // The avatar row starts locked, matching the unchecked toggle, until edit mode is entered.
        rlShopImgLay.isClickable=false
    }


    /**
     * Sends the trimmed name together with the current imagePath, so an avatar uploaded during
     * this edit is saved along with the name.
     */
    fun updataInfo() {
        MyParms.maps["phone"] = SPUtils.spUtils.get(this, "phone", "") as String
        MyParms.maps["name"] = "${etStoreName.editableText.toString().trim()}"
        MyParms.maps["hanterUrl"] = "${imagePath}"
        HttpRequest.httpRequest.postRequestKVP(1, "updatePersonalCenter", MyParms.maps, this)
        MyParms.maps.clear()
        showLoadDialog()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.flPersonBack -> {
                finish()
            }
            R.id.rlShopImgLay -> {
                PhotoDialog(this, this).show()
            }
            R.id.llBindBankLay -> {
                val intent = Intent(this, BindOrChangeBankCardActivity::class.java)
                // Example: carNum "" gives 0 and any card number gives 1; the flag goes to the
                // bind or change screen under the key aliance_id.
                val hasCard = if (TextUtils.isEmpty(carNum)) {
                    0
                } else {
                    1
                }
                intent.putExtra("aliance_id", hasCard)
                startActivity(intent)
            }
            R.id.rlServiceLay -> {
                // Sends the shared map without adding keys; in this class every send clears it
                // afterwards, so it is normally empty here. The reply opens AddPlannerProDialog.
                HttpRequest.httpRequest.postRequestKVP(1, "findCustomerServiceInfo", MyParms.maps, this)
                MyParms.maps.clear()
                showLoadDialog()
            }
            R.id.rlInvitationLay -> {
                val intent = Intent(this, YaoQingStoreActivity::class.java)
                startActivity(intent)
            }
            R.id.tvService -> {
                startActivity(Intent(this, ExplainActivity::class.java))
            }
            R.id.tvXieYi -> {
                startActivity(Intent(this, PrivacyProtocolActivity::class.java))
            }
            R.id.rlToLeaderLay -> {

                // Empty userType means the profile has not loaded or carried none. "1" or "4"
                // opens the apply screen, "2" or "3" opens the leader screen, and any other value
                // does nothing.
                if (TextUtils.isEmpty(userType)) {
                    Toast.makeText(this, "请返回重新进入个人中心", Toast.LENGTH_SHORT).show()
                } else if (TextUtils.isEmpty(userType)) {
                    Toast.makeText(this, "获取用户类型失败，请稍后", Toast.LENGTH_SHORT).show()
                } else if ("1" == userType || "4" == userType) {
                    startActivity(Intent(this, ApplyBecomeUnionActivity::class.java))
                } else if ("2" == userType || "3" == userType) {
                    startActivity(Intent(this, LeaderMainActivity::class.java))
                }

            }
            R.id.exitBtn -> {
                // Clears all stored preferences, then writes is_first back as false so that flag
                // is kept, closes MainActivity through AppManager, and opens login before
                // finishing this screen.
                SPUtils.spUtils.clear(this)
                SPUtils.spUtils.put(this, "is_first", false)
                AppManager.finishActivity(MainActivity::class.java)
                startActivity(Intent(this, LoginActivity::class.java))
                finish()
            }
        }

    }

    /**
     * Dialog choices arrive here. A bean equal to 5 takes the photo branch, where position 1 opens
     * the camera and 2 the album. Any other value takes the planner branch, where position 1
     * downloads the image at wxUrl and 2 copies wxNo to the clipboard.
     */
    override fun onDialogListener(position: Int, bean: Any?, bean1: Any?) {
        if (5 == bean as Int) {
            if (position == 1) {
                toCamera()
            } else if (position == 2) {
                toPhoto()
            }
        } else {
            if (plannerBean != null) {
                when (position) {
                    1 -> {
                        val path = plannerBean?.wxUrl
                        if (TextUtils.isEmpty(path)) {
                            Toast.makeText(this, "保存二维码失败", Toast.LENGTH_SHORT).show()
                        } else {
                            // Download callbacks switch to the UI thread with runOnUiThread before
                            // showing their toasts; progress updates are ignored.
                            HttpRequest.httpRequest.downFileToLocal(this, path!!, object : OnDownloadListener {
                                override fun onDownloadSuccess() {
                                    runOnUiThread {
                                        Toast.makeText(this@PersonalCenterActivity, "保存二维码成功", Toast.LENGTH_SHORT).show()
                                    }
                                }

                                override fun onDownloadFailed() {
                                    runOnUiThread {
                                        Toast.makeText(this@PersonalCenterActivity, "保存二维码失败", Toast.LENGTH_SHORT).show()
                                    }
                                }

                                override fun onDownloading(progress: Int) {}
                            })
                        }
                    }
                    2 -> {
                        val clipboardManager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                        clipboardManager.setPrimaryClip(ClipData.newPlainText("Label", "${plannerBean?.wxNo}"))
                        Toast.makeText(this, "复制微信号成功", Toast.LENGTH_SHORT).show()
                    }
                }
            } else {
                Toast.makeText(this, "请稍后重试！", Toast.LENGTH_SHORT).show()
            }
        }


    }

    /**
     * On API 29 and later a new MediaStore row gives the output Uri. Below that, a temp file in
     * the app's pictures folder is exposed through FileProvider from API 24 on, or as a file Uri
     * before that. A null Uri, which comes with a failure toast, means the camera is not launched.
     */
    fun toCamera() {
        photoUri = if (isAndroidQ) {
            // 适配android 10
            createImageUri()
        } else {
            photoFile = createImageFile()
            if (photoFile != null) {
                if (photoFile!!.exists()) {
                    mCameraImagePath = photoFile?.absolutePath

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        FileProvider.getUriForFile(this, "com.calvato.hedian.fileprovider", photoFile!!)
                    } else {
                        Uri.fromFile(photoFile)
                    }
                } else {
                    Toast.makeText(this, "创建失败", Toast.LENGTH_SHORT).show()
                    null
                }
            } else {
                Toast.makeText(this, "创建失败", Toast.LENGTH_SHORT).show()
                null
            }
        }
        // Stored before launching because onActivityResult only receives the request code and
        // needs to know where the photo was written.
        mCameraUri = photoUri
        if (photoUri != null) {
            val takePicture = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            takePicture.putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
            startActivityForResult(takePicture, REQUEST_ORIGINAL)
        }
    }

    /**
     * 从相册获取
     */
    fun toPhoto() {
        // Album pick of any image type; the result comes back under REQUEST_ORIGINAL_PHOTO with
        // the chosen Uri in data.
        val intent = Intent()
        intent.action = Intent.ACTION_PICK
        intent.type = "image/*"
        startActivityForResult(intent, REQUEST_ORIGINAL_PHOTO)
    }

    /**
     * 创建图片地址uri,用于保存拍照后的照片 Android 10以后使用这种方法
     */
    private fun createImageUri(): Uri? {
        // Inserts an empty image row; the returned Uri is both the camera's output target and what
        // onActivityResult deletes on cancel.
        val status = Environment.getExternalStorageState()
        // 判断是否有SD卡,优先使用SD卡存储,当没有SD卡时使用手机存储
        return if (status == Environment.MEDIA_MOUNTED) {
            contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues())
        } else {
            contentResolver.insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, ContentValues())
        }
    }

    /**
     * 创建保存图片的文件
     */
    private fun createImageFile(): File? {
        // The timestamp prefix plus the random part and .jpg suffix added by createTempFile keep
        // file names distinct.
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
        val storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        if (!storageDir!!.exists()) {
            storageDir.mkdir()
        }
        val tempFile = File.createTempFile(timeStamp, ".jpg", storageDir)
        // The file is returned only when its storage is mounted; null makes toCamera show the
        // failure toast.
        val state = EnvironmentCompat.getStorageState(tempFile)
        return if (state == Environment.MEDIA_MOUNTED) {
            tempFile
        } else null
    }

    /**
     * Only RESULT_OK results are uploaded. The camera result resolves its path from mCameraUri,
     * because the capture used EXTRA_OUTPUT, and the album path is uploaded only when it is
     * non-empty. A non-OK camera result on API 29 and later deletes the empty MediaStore row.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_ORIGINAL) {
                //拍照返回
                val path: String = getPhotoFromPhotoAlbum.getRealPathFromUri(this, mCameraUri)
                uploadImage(path)
            } else if (requestCode == REQUEST_ORIGINAL_PHOTO) {
                //相册返回
                val uri = data?.data
                val path = getPhotoFromPhotoAlbum.getRealPathFromUri(this, uri)
                Log.e("CameraActivity", "相册返回：${path}")
                if (!TextUtils.isEmpty(path)) {
                    uploadImage(path)
                }
            }
        } else if (requestCode == REQUEST_ORIGINAL && isAndroidQ && mCameraUri != null) {
            contentResolver.delete(mCameraUri!!, null, null)
            mCameraUri = null
        }

    }

    /**
     * Posts the local file path under multipartFile; the reply's data.imgSrc becomes imagePath.
     * The parameter shadows the field, which changes only when the reply arrives.
     */
    fun uploadImage(imagePath: String) {
        MyParms.maps["multipartFile"] = imagePath
        HttpRequest.httpRequest.postMultipart(1, "uploadflv/upload", MyParms.maps, this)
        MyParms.maps.clear()
        showLoadDialog()
    }

    /**
     * Runs on the UI thread, closes the loader first, then dispatches on action, which equals the
     * endpoint name given when the request was posted.
     */
    override fun requestSuccess(action: String, body: JSONObject?) {
        runOnUiThread {
            disLoadDialog()
            var error = body?.getString("error_message")
            when (action) {
                "findPersonalCenter" -> {
                    val informationBean = JSON.parseObject(body?.getJSONObject("data").toString(), PersonBean::class.java)
                    if (informationBean!=null){
                        imagePath = informationBean.hanterUrl ?: ""
                        Glide.with(this)
                                .load(informationBean.hanterUrl)
                                .apply(RequestOptions.bitmapTransform(CircleCrop()))
                                .placeholder(R.mipmap.default_head)
                                .error(R.mipmap.default_head)
                                .into(headImg)
                        etStoreName.setText(informationBean.name)
                        tvPhone.text=informationBean.phone
                        // Shows weixinNo, or a fixed bound label when it is null.
                        tvWxName.text="${informationBean.weixinNo?:"已绑定"}"
                        carNum=informationBean.cardNo ?: ""
                        if (TextUtils.isEmpty(carNum)){
                            tvCardInfo.text="去绑定"
                        }else{
                            // isBuding is read straight from the data JSON, not from the bean.
                            // Empty or missing disables the bank row. "1" shows bankName followed
                            // by the last four digits of cardNo, so a card ending in 1234 shows
                            // bankName plus 1234. "2" shows in review and disables the row, and
                            // "3" shows review failed.
                            val isBuding = body?.getJSONObject("data")?.getString("isBuding")
                            if (TextUtils.isEmpty(isBuding)){
                                llBindBankLay.isEnabled=false//未绑定银行卡
                            }else if ("" == isBuding) {
                                tvCardInfo.text = "解绑"
                            } else if ("1" == isBuding) {
                                val cardType="${if (!TextUtils.isEmpty(informationBean.bankName)){
                                    informationBean.bankName
                                }else{
                                    ""
                                }}"
                                tvCardInfo.text = "${cardType}${informationBean.cardNo?.substring(informationBean.cardNo!!.length-4,informationBean.cardNo!!.length)}"
                            } else if ("2" == isBuding) {
                                tvCardInfo.text = "审核中"
                                llBindBankLay.isEnabled=false
                            } else if ("3" == isBuding) {//审核失败
                                tvCardInfo.text = "审核失败"
                            }
                        }
                        userType = informationBean.userType ?: ""
                        // "2" and "3" switch the row to management labels and any other value
                        // shows the become-agent labels; rlToLeaderLay branches on the same
                        // values.
                        if ("2" == userType) {//盟主
                            tvPostionTip.text = "盟主后台"
                            tvPostion.text = "进入管理"
                        } else if ("3" == userType) {//运营
                            tvPostionTip.text = "运营后台"
                            tvPostion.text = "进入管理"
                        } else {
                            tvPostionTip.text = "成为代理商"
                            tvPostion.text = "了解权益"
                        }
                    }else{
                        Toast.makeText(this, "个人信息获取失败", Toast.LENGTH_SHORT).show()
                    }

                }

                "updatePersonalCenter" -> {
                    Toast.makeText(this, error ?: "修改成功", Toast.LENGTH_SHORT).show()
                }
                "findCustomerServiceInfo" -> {//售后
                    // Only the first entry is kept in plannerBean and shown in
                    // AddPlannerProDialog; an empty list does nothing beyond closing the loader.
                    val plannerBeans = JSON.parseArray(body?.getJSONArray("data").toString(), PlannerBean::class.java)
                    if (plannerBeans != null && plannerBeans.size > 0) {
                        plannerBean = plannerBeans[0]
                        AddPlannerProDialog(this, plannerBean).show(supportFragmentManager, "111")
                    }
                }

                "uploadflv/upload" -> {
                    // Missing imgSrc empties imagePath and shows a failure toast; otherwise the
                    // address is also stored under headimgurl and shown round-cropped.
                    imagePath = body?.getJSONObject("data")?.getString("imgSrc") ?: ""
                    if (TextUtils.isEmpty(imagePath)) {
                        Toast.makeText(this, "更换头像失败", Toast.LENGTH_SHORT).show()
                    } else {
                        SPUtils.spUtils.put(this, "headimgurl", imagePath)
                        Glide.with(this)
                                .load("${imagePath}")
                                .placeholder(R.mipmap.default_head)
                                .error(R.mipmap.default_head)
                                .apply(RequestOptions.bitmapTransform(CircleCrop()))
                                .into(headImg)
                    }
                }
            }
        }
    }

    /**
     * Shows the reply's error_message; both failure paths also close the loader opened by the
     * request.
     */
    override fun requestFailureData(action: String, body: JSONObject?) {
        runOnUiThread {
            disLoadDialog()
            val error = body?.getString("error_message")
            Toast.makeText(this, "$error", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Transport-level failure, reported with the message string given by HttpRequest.
     */
    override fun requestFault(action: String, mistake: String) {
        runOnUiThread {
            disLoadDialog()
            Toast.makeText(this, "$mistake", Toast.LENGTH_SHORT).show()
        }
    }

}
