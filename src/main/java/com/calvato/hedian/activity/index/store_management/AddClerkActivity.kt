/*
 * Lets a store owner add a clerk or edit an existing one: the clerk's phone, password, avatar and
 * six permission checkboxes. In edit mode the form is prefilled from a ClerkBean passed in the
 * intent. Saving checks the form, fills the shared MyParms.maps and posts it to either
 * "updateBstoreUserInfo" or "addBStroeUserInfo". The avatar comes from the camera or the gallery
 * through PhotoDialog and onActivityResult, and is then uploaded. The returned image URL is kept
 * in imgePath, so the upload has to finish before saving if the new picture is to be sent. Network
 * results come back through the RequestResultListener callbacks, keyed by the action name.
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
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.FileProvider
import androidx.core.os.EnvironmentCompat

import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.calvato.hedian.R
import com.calvato.mylibrary.MyParms
import com.calvato.mylibrary.base.BaseActivity
import com.calvato.mylibrary.bean.ClerkBean
import com.calvato.mylibrary.dialog.PhotoDialog
import com.calvato.mylibrary.iml.OnDialogListener
import com.calvato.mylibrary.iml.RequestResultListener
import com.calvato.mylibrary.tools.HttpRequest
import com.calvato.mylibrary.tools.SPUtils
import com.calvato.mylibrary.tools.getPhotoFromPhotoAlbum

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class AddClerkActivity : BaseActivity(), View.OnClickListener, CompoundButton.OnCheckedChangeListener, RequestResultListener, OnDialogListener {

    /**
     * Absolute path of the camera's temp file below API 29; on API 29+ the photo is located
     * through mCameraUri instead.
     */
    @Volatile
    var mCameraImagePath: String? = null
    /**
     * Avatar URL sent as "hanterUrl" on save; it starts as the clerk's current URL in edit mode
     * and is replaced by each successful upload.
     */
    @Volatile
    var imgePath: String? = null
    /**
     * Request codes that onActivityResult uses to tell a camera result (110) from a gallery pick
     * (111).
     */
    @Volatile
    var REQUEST_ORIGINAL: Int = 110
    @Volatile
    var REQUEST_ORIGINAL_PHOTO: Int = 111
    @Volatile
    var mCameraUri: Uri? = null
    /**
     * Mirrors cbAll; flipped on each cbAll click and kept in step by isAllCheck.
     */
    var isAllChecked = false
    /**
     * 1 means edit an existing clerk; any other value means add a new one.
     */
    var dataType = 1
    var photoUri: Uri? = null
    val isAndroidQ = Build.VERSION.SDK_INT >= 29
    var photoFile: File? = null
    @Volatile
    var clerkBean: ClerkBean? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_clerk_view)
        initData()
        initListener()
    }

    override fun initData() {
        // The extra defaults to 1, so an intent without "aliance_id" opens the edit path and reads
        // "pubic_flag" as a ClerkBean.
        dataType = intent.getIntExtra("aliance_id", 1)
        if (dataType == 1) {
            val tv = findViewById<TextView>(R.id.tvTitle)
            tv.text = "修改店员信息"
            clerkBean = intent.getSerializableExtra("pubic_flag") as ClerkBean
            imgePath = clerkBean?.hanterUrl
            Glide.with(this)
                .load(imgePath)
                .placeholder(R.mipmap.default_head)
                .error(R.mipmap.default_head)
                .into(findViewById<ImageView>(R.id.ivHead))
            findViewById<EditText>(R.id.etCount).setText(clerkBean?.phone)
            // The stored password is written into both password fields, so an unchanged edit
            // passes the match check on save.
            findViewById<EditText>(R.id.etPassWord).setText(clerkBean?.pwdMing)
            findViewById<EditText>(R.id.edSurePassWord).setText(clerkBean?.pwdMing)
        }

    }

    override fun initListener() {
        findViewById<FrameLayout>(R.id.flPersonBack).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rlClerkImgLay).setOnClickListener(this)
        findViewById<Button>(R.id.saveBtn).setOnClickListener(this)
        findViewById<CheckBox>(R.id.cbAll).setOnClickListener(this)
        // All six permission boxes share onCheckedChanged, so cbAll is recomputed whenever any of
        // them changes.
        findViewById<CheckBox>(R.id.cbReceivables).setOnCheckedChangeListener(this)
        findViewById<CheckBox>(R.id.cbActivity).setOnCheckedChangeListener(this)
        findViewById<CheckBox>(R.id.cbCash).setOnCheckedChangeListener(this)
        findViewById<CheckBox>(R.id.cbMemManagment).setOnCheckedChangeListener(this)
        findViewById<CheckBox>(R.id.cbDistribution).setOnCheckedChangeListener(this)
        findViewById<CheckBox>(R.id.cbStoreOper).setOnCheckedChangeListener(this)

    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        isAllCheck(isChecked)
    }


    override fun onClick(v: View?) {
        when (v?.id) {
            // Setting each child box here fires onCheckedChanged for it. When clearing, every
            // child resets cbAll to unchecked. When checking, only the sixth child finds all six
            // checked and sets cbAll.
            R.id.cbAll -> {
                isAllChecked = isAllChecked.not()
                if (isAllChecked) {
                    findViewById<CheckBox>(R.id.cbReceivables).isChecked = true
                    findViewById<CheckBox>(R.id.cbActivity).isChecked = true
                    findViewById<CheckBox>(R.id.cbCash).isChecked = true
                    findViewById<CheckBox>(R.id.cbMemManagment).isChecked = true
                    findViewById<CheckBox>(R.id.cbDistribution).isChecked = true
                    findViewById<CheckBox>(R.id.cbStoreOper).isChecked = true
                } else {
                    findViewById<CheckBox>(R.id.cbReceivables).isChecked = false
                    findViewById<CheckBox>(R.id.cbActivity).isChecked = false
                    findViewById<CheckBox>(R.id.cbCash).isChecked = false
                    findViewById<CheckBox>(R.id.cbMemManagment).isChecked = false
                    findViewById<CheckBox>(R.id.cbDistribution).isChecked = false
                    findViewById<CheckBox>(R.id.cbStoreOper).isChecked = false
                }
            }
            R.id.flPersonBack -> {
                finish()
            }

            R.id.rlClerkImgLay -> {
                PhotoDialog(this, this).show()
            }
            R.id.saveBtn -> {
                //保存信息

                val phone = findViewById<EditText>(R.id.etCount).editableText.toString()
                if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(this, resources.getString(R.string.binding_phone_null), Toast.LENGTH_SHORT).show()
                    return
                } else if (phone.length < 11) {
                    Toast.makeText(this, resources.getString(R.string.phone_error), Toast.LENGTH_SHORT).show()
                    return
                }

                val pas1 = findViewById<EditText>(R.id.etPassWord).editableText.toString()
                if (TextUtils.isEmpty(pas1)) {
                    Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show()
                    return
                } else if (pas1.length < 6) {
                    Toast.makeText(this, resources.getString(R.string.binding_password_tip), Toast.LENGTH_SHORT).show()
                    return
                }
                val pas2 = findViewById<EditText>(R.id.edSurePassWord).editableText.toString()
                if (TextUtils.isEmpty(pas2)) {
                    Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show()
                    return
                } else if (pas2.length < 6) {
                    Toast.makeText(this, resources.getString(R.string.binding_password_tip), Toast.LENGTH_SHORT).show()
                    return
                }
                if (pas1 != pas2) {
                    Toast.makeText(this, resources.getString(R.string.binding_atypism), Toast.LENGTH_SHORT).show()
                    return
                }

                // MyParms.maps is a shared map: it is filled here, handed to the request and
                // cleared right after, so the next request starts empty.
                MyParms.maps.put("storeId", "" + SPUtils.getSpUtils().get(this, "store_id", ""))
                MyParms.maps.put("phone", "" + findViewById<EditText>(R.id.etCount).editableText.toString().trim())
                MyParms.maps.put("password", "" + findViewById<EditText>(R.id.etPassWord).editableText.toString().trim())
                MyParms.maps.put("hanterUrl", "" + (imgePath ?: ""))
                if (1 == dataType) {
                    // Only the edit request carries "uid", taken from the bean passed in.
                    MyParms.maps.put("uid", "" + clerkBean?.uid)
                    MyParms.maps.put("storeId", "" + SPUtils.getSpUtils().get(this, "store_id", ""))
                }
                // The endpoint name is also the action string that requestSuccess switches on to
                // choose its toast.
                HttpRequest.getHttpRequest().postRequestKVP(
                    1,
                    if (1 == dataType) "updateBstoreUserInfo" else "addBStroeUserInfo",
                    MyParms.maps,
                    this
                )
                MyParms.maps.clear()
                showLoadDialog()
            }
        }
    }

    /**
     * PhotoDialog reports the user's choice through this callback: id 1 opens the camera, id 2
     * opens the gallery. v1 and v2 are ignored.
     */
    override fun onDialogListener(id: Int, v1: Any?, v2: Any?) {
        when (id) {
            1 -> {
                //拍照
                toCamera()
            }
            2 -> {
                //相册
                toPhoto()
            }
        }
    }

    /**
     * The camera writes its picture to the Uri passed as EXTRA_OUTPUT. On API 29+ that Uri is a
     * new MediaStore row. Below that it is a temp file, wrapped by FileProvider on API 24+ and
     * used as a plain file Uri before that. If no Uri can be made, only a toast is shown and the
     * camera is not started.
     */
    fun toCamera() {
        //判断是否是AndroidQ版本(10)
        if (isAndroidQ) {
            photoUri = createImageUri()
        } else {
            photoUri = null
            photoFile = createImageFile()
            photoFile.let {
                if (it != null ) {
                    if (it.exists()) {
                        mCameraImagePath = it.absolutePath
                        if (Build.VERSION.SDK_INT >= 24) {
                            //大于等于版本24（7.0）的场合
                            photoUri = FileProvider.getUriForFile(
                                this@AddClerkActivity,
                                "com.calvato.hedian.fileprovider",
                                it
                            )
                        } else {
                            photoUri = Uri.fromFile(it)
                        }
                    } else {
                        Toast.makeText(this@AddClerkActivity, "创建失败", Toast.LENGTH_SHORT).show()
                    }
                } else {
                    Toast.makeText(this@AddClerkActivity, "创建失败", Toast.LENGTH_SHORT).show()
                }
            }
        }
        // Kept so onActivityResult can find the API 29+ photo, since the camera returns no data
        // when EXTRA_OUTPUT is set.
        mCameraUri = photoUri
        if (photoUri != null) {
            var takePhotoIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
            startActivityForResult(takePhotoIntent, REQUEST_ORIGINAL)
        }
    }

    fun toPhoto() {
        var intent = Intent()
        intent.action = Intent.ACTION_PICK
        intent.type = "image/*"
        startActivityForResult(intent, REQUEST_ORIGINAL_PHOTO)

    }

    /**
     * Creates an empty .jpg in the app's external Pictures folder. The name is the timestamp plus
     * random digits from createTempFile, so two shots in the same second still get different
     * files. Returns null when the file's storage is not mounted.
     */
    private fun createImageFile(): File? {
        var timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
        var storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!
        if (!storageDir.exists()) storageDir.mkdir()
        var tempFile = File.createTempFile(timeStamp, ".jpg", storageDir)
        return if (Environment.MEDIA_MOUNTED == EnvironmentCompat.getStorageState(tempFile)) {
            tempFile
        } else {
            null
        }
    }

    /**
     * Inserts an empty image row and returns its content Uri. The external collection is used when
     * external storage is mounted, and the internal one otherwise.
     */
    private fun createImageUri(): Uri? {
        val status = Environment.getExternalStorageState()
        return if (status == Environment.MEDIA_MOUNTED) {
            contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues())
        } else {
            contentResolver.insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, ContentValues())
        }
    }

    /**
     * Unchecking any permission box clears cbAll at once. Checking one sets cbAll only if all six
     * are now checked, so checking five of six leaves cbAll off.
     */
    fun isAllCheck(isChecked: Boolean) {
        if (isChecked) {
            if (findViewById<CheckBox>(R.id.cbReceivables).isChecked
                && findViewById<CheckBox>(R.id.cbActivity).isChecked
                && findViewById<CheckBox>(R.id.cbCash).isChecked
                && findViewById<CheckBox>(R.id.cbMemManagment).isChecked
                && findViewById<CheckBox>(R.id.cbDistribution).isChecked
                && findViewById<CheckBox>(R.id.cbStoreOper).isChecked){
                findViewById<CheckBox>(R.id.cbAll).isChecked = true
                isAllChecked = true
            }
        } else {
            findViewById<CheckBox>(R.id.cbAll).isChecked = false
            isAllChecked = false
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are ignored, so an aborted camera or gallery leaves the
        // avatar as it was.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                REQUEST_ORIGINAL -> {
                    if (isAndroidQ) {
                        // On API 29+ the file path is resolved from the MediaStore Uri saved in
                        // toCamera.
                        var imgPath = getPhotoFromPhotoAlbum.getRealPathFromUri(this@AddClerkActivity, mCameraUri)
                        uploadImage(imgPath)
                    } else {
                        if (TextUtils.isEmpty(mCameraImagePath)) {
                            Toast.makeText(this@AddClerkActivity, "拍照失败", Toast.LENGTH_SHORT).show()
                            return
                        }
                        uploadImage(mCameraImagePath!!)
                    }
                }
                REQUEST_ORIGINAL_PHOTO -> {
                    // Gallery picks return a content Uri in data. It is turned into a file path,
                    // and an empty path skips the upload.
                    var imgPath = getPhotoFromPhotoAlbum.getRealPathFromUri(this@AddClerkActivity, data?.data)
                    Log.e("CameraActivity", "相册返回：$imgPath")
                    if (!TextUtils.isEmpty(imgPath)) {
                        uploadImage(imgPath)
                    }
                }
            }
        }
    }

    /**
     * Sends the local file path under "multipartFile" to "uploadflv/upload". The reply arrives in
     * requestSuccess under that same action name, and the loading dialog is dismissed there or in
     * a failure callback.
     */
    fun uploadImage(imagePath: String) {
        MyParms.maps.put("multipartFile", imagePath)
        HttpRequest.getHttpRequest().postMultipart(1, "uploadflv/upload", MyParms.maps, this)
        MyParms.maps.clear()
        showLoadDialog()
    }

    override fun requestSuccess(action: String, body: JSONObject?) {
        // Callbacks are marshalled to the UI thread before touching the dialog, toasts or Glide.
        runOnUiThread {
            disLoadDialog()
            // A server "error_message" replaces the default success text, but the screen still
            // finishes in both cases.
            val error_message = body?.getString("error_message")

            when (action) {
                "addBStroeUserInfo" -> {
                    Toast.makeText(this, error_message ?: "添加成功", Toast.LENGTH_SHORT).show()
                    finish()
                }
                "updateBstoreUserInfo" -> {
                    Toast.makeText(this, error_message ?: "修改成功", Toast.LENGTH_SHORT).show()
                    finish()
                }
                "uploadflv/upload" -> {

                    // The uploaded image URL is read from data.imgSrc, or becomes an empty string
                    // if it is missing. It is shown cropped to a circle and stored for the next
                    // save.
                    imgePath = body?.getJSONObject("data")?.getString("imgSrc")?:""
                    Glide.with(this@AddClerkActivity).load(imgePath).apply(RequestOptions.bitmapTransform(CircleCrop()))
                        .placeholder(R.mipmap.default_head)
                        .error(R.mipmap.default_head)
                        .into(findViewById<ImageView>(R.id.ivHead))
                }
            }
        }
    }

    override fun requestFailureData(action: String, body: JSONObject?) {
        runOnUiThread {
            disLoadDialog()
            // Shows the server's error text; the activity stays open so the user can retry.
            Toast.makeText(this, "" + body?.getString("error_message"), Toast.LENGTH_SHORT).show()
        }
    }

    override fun requestFault(action: String, mistake: String) {
        runOnUiThread {
            disLoadDialog()
            // Transport-level failures show the raw message passed to requestFault.
            Toast.makeText(this, "" + mistake, Toast.LENGTH_SHORT).show()
        }
    }

}
