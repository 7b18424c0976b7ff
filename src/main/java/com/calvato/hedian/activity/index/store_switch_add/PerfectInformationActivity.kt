/*
 * Collects a business-license image and an optional other-document image for a shop being added,
 * uploads each photo, and passes the enriched AddShopBean to the next screen. Tapping an image
 * slot sets chooseType and opens PhotoDialog, whose callback starts either the camera or the
 * gallery. onActivityResult turns the result into a file path, and uploadImage posts that path.
 * requestSuccess stores the returned URL in the field picked by chooseType and shows it, and
 * nextStep turns the stored URLs into ImgBean entries and starts ShopImageActivity. chooseType
 * must stay unchanged from opening the dialog until the upload reply, because the reply reads it
 * to pick its target.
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
import android.widget.Button
import android.widget.ImageView
import android.widget.Toast
import androidx.core.content.FileProvider
import androidx.core.os.EnvironmentCompat
import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.Glide
import com.calvato.hedian.R
import com.calvato.hedian.common.ImageScaleActivity
import com.calvato.mylibrary.MyParms
import com.calvato.mylibrary.base.BaseActivity
import com.calvato.mylibrary.bean.AddShopBean
import com.calvato.mylibrary.bean.ImgBean
import com.calvato.mylibrary.dialog.PhotoDialog
import com.calvato.mylibrary.iml.OnDialogListener
import com.calvato.mylibrary.iml.RequestResultListener
import com.calvato.mylibrary.tools.AppManager
import com.calvato.mylibrary.tools.HttpRequest
import com.calvato.mylibrary.tools.getPhotoFromPhotoAlbum
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class PerfectInformationActivity : BaseActivity(), View.OnClickListener, OnDialogListener,
    RequestResultListener {

    /**
     * Camera target file used below Android 10, created by createImageFile.
     */
    var photoFile: File? = null

    /**
     * URI handed to the camera as its output; on Android 10 and above, onActivityResult resolves
     * it back to a path for uploading.
     */
    @Volatile
    var mCameraUri: Uri? = null

    /**
     * Uploaded license URL from requestSuccess while chooseType is 1; nextStep skips it while it
     * is null or empty.
     */
    @Volatile
    var yyzzImg: String? = null

    /**
     * Uploaded URL for any chooseType other than 1; nextStep skips it while it is null or empty.
     */
    @Volatile
    var otherImg: String? = null

    /**
     * 1 routes the next upload reply to the license slot, and any other value routes it to the
     * other-documents slot.
     */
    @Volatile
    var chooseType = 1

    @Volatile
    var addShopBean: AddShopBean? = null

    /**
     * Absolute path of the pre-Android 10 temp file, uploaded directly without resolving a URI.
     */
    @Volatile
    var mCameraImagePath: String? = null// 图片路径

    /**
     * These two request codes let onActivityResult tell a camera return from a gallery return.
     */
    val REQUEST_ORIGINAL = 110  // 原图
    val REQUEST_ORIGINAL_PHOTO = 111
    /**
     * Chooses between inserting a MediaStore row and creating a FileProvider-backed file for
     * camera output.
     */
    val isAndroidQ = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q

    var photoUri: Uri? = null // 拍照时返回的uri

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_perfect_information_view)

        initData()
        initListener()

    }

    override fun initData() {
        // The non-null cast throws if the starting intent carries no "aliance_id" extra.
        addShopBean = this.intent.getSerializableExtra("aliance_id") as AddShopBean
    }

    override fun initListener() {
        findViewById<ImageView>(R.id.ivBusLicense).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivOtherDocuments).setOnClickListener(this)
        findViewById<Button>(R.id.saveOneBtn).setOnClickListener(this)
        findViewById<Button>(R.id.saveTwoBtn).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivCaseOne).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivCaseTwo).setOnClickListener(this)

    }


    override fun onClick(v: View?) {

        when (v?.id) {
            R.id.ivBusLicense -> {   // 上传营业执照
                chooseType = 1
                PhotoDialog(this, this).show()
            }
            R.id.ivOtherDocuments -> {
                chooseType = 2
                PhotoDialog(this, this).show()
            }
            R.id.ivCaseOne -> {
                startActivity(Intent(this, ImageScaleActivity::class.java))
            }
            R.id.ivCaseTwo -> {
                startActivity(Intent(this, ImageScaleActivity::class.java))
            }
            R.id.saveOneBtn -> {
                nextStep()
            }
            R.id.saveTwoBtn -> {
                nextStep()
            }
        }

    }

    /**
     * Each call appends to storeImages, so calling it twice with the same URLs adds the same
     * images twice.
     */
    fun nextStep() {

        if (!TextUtils.isEmpty(yyzzImg)) {
            val imgBean = ImgBean()
            // Type 3 marks the license image and type 6 the other document in the list sent on.
            imgBean.type = 3
            imgBean.imgUrl = yyzzImg

            addShopBean?.storeImages?.add(imgBean)
        }

        if (!TextUtils.isEmpty(otherImg)) {
            val imgBean = ImgBean()
            imgBean.type = 6
            imgBean.imgUrl = otherImg

            addShopBean?.storeImages?.add(imgBean)
        }

        val intent = Intent(this, ShopImageActivity::class.java)
        intent.putExtra("aliance_id", addShopBean)
        startActivity(intent)
        // Closes the earlier AddShopActivity through AppManager, while this screen stays open
        // under ShopImageActivity.
        AppManager.finishActivity(AddShopActivity::class.java)
    }


    /**
     * Position 1 opens the camera and 2 opens the gallery; other positions do nothing.
     */
    override fun onDialogListener(position: Int, data: Any?, data2: Any?) {
        when (position) {
            1 -> {
                toCamera()
            }
            2 -> {
                toPhoto()
            }
        }
    }


    /**
     * 拍照
     */
    fun toCamera() {

        if (isAndroidQ) {
            // 适配android 10
            photoUri = createImageUri()
        } else {
            // Reset so that a failed file creation leaves no stale URI from an earlier capture.
            photoUri = null
            photoFile = createImageFile()
            photoFile?.let {
                if (it.exists()) {
                    mCameraImagePath = it.absolutePath
                    photoUri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        FileProvider.getUriForFile(this, "com.calvato.hedian.fileprovider", it)
                    } else {
                        Uri.fromFile(it)
                    }
                } else {
                    Toast.makeText(this, "创建失败", Toast.LENGTH_SHORT).show()
                }
            } ?: Toast.makeText(this, "创建失败", Toast.LENGTH_SHORT).show()
        }

        mCameraUri = photoUri

        // The camera starts only when a URI was created; otherwise only the failure toast is
        // shown.
        mCameraUri?.let {
            val intentCamera = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
            startActivityForResult(intentCamera, REQUEST_ORIGINAL)
        }
    }

    /**
     * 调用相册
     */
    fun toPhoto() {
        val intent = Intent()
        intent.action = Intent.ACTION_PICK
        intent.type = "image/*"
        startActivityForResult(intent, REQUEST_ORIGINAL_PHOTO)
    }

    private fun createImageFile(): File? {
        // createTempFile adds its own random digits after this prefix, so two captures in the same
        // second still get different files.
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
        val imageFileName = timeStamp
        // Throws if the app-specific external directory is unavailable.
        val storageDir: File = getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!
        if (!storageDir.exists()) {
            storageDir.mkdir()
        }
        val tempFile = File.createTempFile(imageFileName, ".jpg", storageDir)
        // A null return makes toCamera show its failure toast.
        return if (Environment.MEDIA_MOUNTED != EnvironmentCompat.getStorageState(tempFile)) {
            null
        } else tempFile

    }

    private fun createImageUri(): Uri? {
        return if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            // Inserts an empty row into the image collection; the returned URI becomes the
            // camera's output target, and it is null if the insert fails.
            this.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues())
        } else {
            this.contentResolver.insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, ContentValues())
        }
    }


    /**
     * 返回结果
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_ORIGINAL) {  // 拍照返回
                if (isAndroidQ) {
                    val realPath = getPhotoFromPhotoAlbum.getRealPathFromUri(this, mCameraUri)
                    uploadImage(realPath)
                } else {
                    // Empty when the temp file could not be created, so nothing is uploaded.
                    if (TextUtils.isEmpty(mCameraImagePath)) {
                        val toast = Toast.makeText(this, "拍照失败", Toast.LENGTH_SHORT)
                        toast.show()
                    } else {
                        uploadImage(mCameraImagePath!!)
                    }
                }

            } else if (requestCode == REQUEST_ORIGINAL_PHOTO) {  // 相册返回
                // The gallery returns a content URI; a null or empty resolved path is ignored
                // without any message.
                val realPath = getPhotoFromPhotoAlbum.getRealPathFromUri(this, data?.data)
                Log.e("CameraActivity", "相册返回：$realPath")
                if (!TextUtils.isEmpty(realPath)) {
                    uploadImage(realPath!!)
                }
            }
        }
    }

    override fun requestSuccess(action: String, body: JSONObject?) {
        runOnUiThread {
            disLoadDialog()
            when (action) {
                "uploadflv/upload" -> {
                    // If data or imgSrc is missing, the URL becomes "", which nextStep then treats
                    // as no image.
                    val url = body?.getJSONObject("data")?.getString("imgSrc") ?: ""
                    if (1 == chooseType) {
                        yyzzImg = url
                    } else {
                        otherImg = url
                    }

                    // The same chooseType test picks which slot shows the uploaded image.
                    Glide.with(this).load(url).placeholder(R.mipmap.upload).error(R.mipmap.loading).into(
                        if (1 == chooseType) findViewById<ImageView>(R.id.ivBusLicense) else findViewById<ImageView>(R.id.ivOtherDocuments)
                    )
                }
            }
        }
    }

    override fun requestFailureData(action: String, body: JSONObject?) {
        runOnUiThread {
            disLoadDialog()

            val error = body?.getString("error_message")
            // A missing error_message is concatenated as the text "null".
            val toast = Toast.makeText(this, "" + error, Toast.LENGTH_SHORT)
            toast.show()
        }
    }

    override fun requestFault(action: String, mistake: String) {
        runOnUiThread {
            disLoadDialog()
            val toast = Toast.makeText(this, "" + mistake, Toast.LENGTH_SHORT)
            toast.show()
        }
    }

    fun uploadImage(imagePath: String) {
        // MyParms.maps is a shared parameter map, so it is filled, posted and cleared at once to
        // keep this upload's entries out of the next request. The loading dialog shown after
        // posting is closed by whichever of the three callbacks runs.
        MyParms.maps["multipartFile"] = imagePath
        HttpRequest.getHttpRequest()
            .postMultipart(1, "uploadflv/upload", MyParms.maps, this)
        MyParms.maps.clear()
        showLoadDialog()
    }

}
