/*
 * Collects the photos for a shop being added: one main image shown in ivBusLicense, and up to nine
 * gallery images in a three-column grid. Each image comes from the camera or the album and is
 * uploaded as soon as it is chosen. The upload result is routed by showType, either to zhuImg or
 * into listImage. On save, these URLs are copied into addShopBean's store images as ImgBean
 * entries and the bean is posted to "updateBstoreOneInfo". Clicks, dialog choices and network
 * results all arrive through the listener methods this activity implements.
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
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.Glide
import com.calvato.hedian.R
import com.calvato.hedian.adapter.ShopImageAdapter
import com.calvato.hedian.common.ImageScaleActivity
import com.calvato.mylibrary.MyParms
import com.calvato.mylibrary.base.BaseActivity
import com.calvato.mylibrary.bean.AddShopBean
import com.calvato.mylibrary.bean.ImgBean
import com.calvato.mylibrary.dialog.PhotoDialog
import com.calvato.mylibrary.iml.OnDialogListener
import com.calvato.mylibrary.iml.OnRecycleViewListener
import com.calvato.mylibrary.iml.RequestResultListener
import com.calvato.mylibrary.tools.AppManager
import com.calvato.mylibrary.tools.HttpRequest
import com.calvato.mylibrary.tools.RecyclerViewItemDecoration
import com.calvato.mylibrary.tools.getPhotoFromPhotoAlbum
import kotlinx.android.synthetic.main.activity_shop_image_view.*
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class ShopImageActivity : BaseActivity(), OnRecycleViewListener, View.OnClickListener, OnDialogListener, RequestResultListener {

    @Volatile
    var addShopBean: AddShopBean? = null

    @Volatile
    var zhuImg: String? = null

    /**
     * Holds the ImgBean objects added to addShopBean by the last save, so the next save can take
     * them out first. Without this, repeated saves would append duplicate entries.
     */
    private val savedImages = ArrayList<ImgBean>()

    //展示照类型：1=单张主图，2=图片列表
    @Volatile
    var showType: Int = 1

    var showImageAdapter: ShopImageAdapter? = null

    /**
     * Holds the R.mipmap.upload placeholder as an Int, alongside uploaded image URLs as Strings.
     * saveInfo only reads the String entries.
     */
    @Volatile
    var listImage: ArrayList<Any> = ArrayList()

    //跳转拍照
    val REQUEST_ORIGINAL = 110

    //跳转相册
    val REQUEST_ORIGINAL_PHOTO = 111

    //是否为 Android 10 及以上
    val isAndroidQ = android.os.Build.VERSION.SDK_INT >= 29

    //拍照得到的图片位置
    @Volatile
    var mCameraImagePath: String? = null

    /**
     * The URI given to the camera as EXTRA_OUTPUT. onActivityResult reads it back to resolve the
     * file path on Android 10 and above.
     */
    @Volatile
    var mCameraUri: Uri? = null

    //相机
    var photoFile: File? = null

    var photoUri: Uri? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shop_image_view)
        initData()
        initListener()
    }


    override fun initData() {
        // The extra stored under "aliance_id" must hold an AddShopBean. saveInfo appends images to
        // its store image list.
        addShopBean = intent.getSerializableExtra("aliance_id") as AddShopBean
        // The upload placeholder starts at index 0 and acts as the grid's add button.
        listImage.add(R.mipmap.upload)
        val manager = GridLayoutManager(this, 3)
        rcImageList.layoutManager = manager
        showImageAdapter = ShopImageAdapter(this, listImage)
        showImageAdapter?.setOnRecycleClickListener(this)
        rcImageList.addItemDecoration(RecyclerViewItemDecoration(10))
        rcImageList.adapter = showImageAdapter
    }

    override fun initListener() {
        ivBusLicense.setOnClickListener(this)
        saveOneBtn.setOnClickListener(this)
        saveTwoBtn.setOnClickListener(this)
        ivCase.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivCase -> {
                startActivity(Intent(this, ImageScaleActivity::class.java))
            }
            R.id.ivBusLicense -> {
                // Routes the next upload result to the main image instead of the grid.
                showType = 1
                PhotoDialog(this, this).show()
            }
            R.id.saveOneBtn, R.id.saveTwoBtn -> {
                saveInfo()
            }
        }
    }

    fun saveInfo() {
        // Removes this screen's previous entries before re-adding them. For example, saving twice
        // with two gallery images adds 2, then removes those 2 and adds 2 again, so the bean still
        // holds 2 gallery entries.
        addShopBean?.getStoreImages()?.removeAll(savedImages)
        savedImages.clear()
        if (!TextUtils.isEmpty(zhuImg)) {
            val bean = ImgBean()
            bean.imgUrl = zhuImg ?: ""
            bean.type = 2
            addShopBean?.getStoreImages()?.add(bean)
            savedImages.add(bean)
        }
        if (listImage.size > 0) {
            Log.e("图片", "" + listImage.size)
            for (data in listImage) {
                if (data is String) {
                    val bean = ImgBean()
                    bean.type = 4
                    bean.imgUrl = data
                    addShopBean?.getStoreImages()?.add(bean)
                    savedImages.add(bean)
                }
            }
        }
        // The loading dialog shown here is closed by whichever result callback runs for this
        // request.
        HttpRequest.getHttpRequest().postJsonRequest(1, "updateBstoreOneInfo", addShopBean, this)
        showLoadDialog()
    }

    override fun onRecycleViewClick(postion: Int?, data: Any?, view: View?) {
        // Routes the next upload result into listImage.
        showType = 2
        if (1 == data as Int) {
            // The size includes the placeholder, so placeholder plus 8 images (size 9) still
            // allows one more pick. Placeholder plus 9 images (size 10) shows the limit toast.
            if (listImage.size <= 9) {
                PhotoDialog(this, this).show()
            } else {
                val toast = Toast.makeText(this@ShopImageActivity, "最多选择九张", Toast.LENGTH_SHORT)
                toast.show()
            }
        } else {
            // Any other tapped item is removed by its grid position, but only if the position is
            // inside the list.
            if (null != postion && postion <= listImage.size) {
                if (postion < listImage.size) {
                    listImage.removeAt(postion)
                    //上传按钮被移除时才补回
                    if (!listImage.contains(R.mipmap.upload)) {
                        // The placeholder goes back at the front, where requestSuccess expects to
                        // find it when trimming.
                        listImage.add(0, R.mipmap.upload)
                    }
                    showImageAdapter?.notifyDataSetChanged()
                }

            }
        }
    }

    /**
     * 1 opens the camera and 2 opens the album. Any other value does nothing.
     */
    override fun onDialogListener(position: Int, data: Any?, data2: Any?) {
        when (position) {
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

    //相机拍照
    fun toCamera() {
        //拍照的临时文件
        if (isAndroidQ) {
            // On Android 10 and above, the photo target is a new MediaStore entry rather than a
            // file in app storage.
            photoUri = createImageUri()
        } else {
            photoUri = null
            photoFile = createImageFile()
            photoFile?.let { file ->
                if (file.exists()) {
                    // This path is what onActivityResult uploads on versions below Android 10.
                    mCameraImagePath = photoFile?.absolutePath
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // From Android N, a content URI must be handed to the camera app. The
                        // authority must match a FileProvider declared in the manifest.
                        photoUri = FileProvider.getUriForFile(this, "com.calvato.hedian.fileprovider", file)
                    } else {
                        photoUri = Uri.fromFile(file)
                    }
                } else {
                    Toast.makeText(this, "创建失败", Toast.LENGTH_SHORT).show()
                }
            } ?: let {
                Toast.makeText(this, "创建失败", Toast.LENGTH_SHORT).show()
            }
        }
        // If no target could be created, photoUri is null and the camera is not launched.
        mCameraUri = photoUri
        photoUri?.let {
            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            intent.putExtra(MediaStore.EXTRA_OUTPUT, it)
            startActivityForResult(intent, REQUEST_ORIGINAL)
        }
    }

    //跳转系统相册
    fun toPhoto() {
        val intent = Intent()
        intent.action = Intent.ACTION_PICK
        intent.type = "image/*"
        startActivityForResult(intent, REQUEST_ORIGINAL_PHOTO)
    }

    /* 创建保存图片的文件 */
    private fun createImageFile(): File? {
        // The timestamp is only a name prefix. createTempFile adds its own suffix, so two photos
        // taken in the same second still get separate files.
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
        val imageFileName = timeStamp
        val storageDir = this.getExternalFilesDir(Environment.DIRECTORY_PICTURES)

        if (!storageDir!!.exists()) {
            storageDir.mkdir()
        }
        val imageFile = File.createTempFile(imageFileName, ".jpg", storageDir)
        // Returns null unless the file's storage is mounted. toCamera then shows the failure
        // toast.
        return if (Environment.MEDIA_MOUNTED == EnvironmentCompat.getStorageState(imageFile)) {
            imageFile
        } else null
    }

    private fun createImageUri(): Uri? {
        val status = Environment.getExternalStorageState()
        // 判断是否有SD卡,优先使用SD卡存储,当没有SD卡时使用手机存储
        return if (status == Environment.MEDIA_MOUNTED) {
            // An empty ContentValues creates a bare image row, whose URI becomes the camera's
            // output target.
            contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues())
        } else {
            contentResolver.insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, ContentValues())
        }
    }

    //相机和相册回掉
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            // Camera results carry no path in data. On Android 10+ the path is resolved from
            // mCameraUri; below that, the saved file path is used.
            if (requestCode == REQUEST_ORIGINAL) {
                if (isAndroidQ) {

                    val path = getPhotoFromPhotoAlbum.getRealPathFromUri(this, mCameraUri)
                    // 使用图片
                    uploadImage(path)
                } else {
                    if (!TextUtils.isEmpty(mCameraImagePath)) {
                        // 使用图片
                        uploadImage(mCameraImagePath!!)
                    } else {

                        val toast = Toast.makeText(this@ShopImageActivity, "拍照失败", Toast.LENGTH_SHORT)
                        toast.show()
                    }
                }
            } else if (requestCode == REQUEST_ORIGINAL_PHOTO) {
                // For album picks, the chosen image's URI comes in data and is resolved to a file
                // path before uploading.
                val mSelected = getPhotoFromPhotoAlbum.getRealPathFromUri(this, data?.data)
                Log.e("CameraActivity", "相册返回：$mSelected")
                if (!TextUtils.isEmpty(mSelected)) {
                    uploadImage(mSelected!!)
                }
            }
        }
    }


    override fun requestSuccess(action: String, body: JSONObject?) {
        // UI work is posted to the main thread, because these callbacks are not assumed to run on
        // it.
        runOnUiThread {
            disLoadDialog()
            when (action) {
                //上传图片
                "uploadflv/upload" -> {
                    val data = body?.getJSONObject("data")
                    val imgSrc = data?.getString("imgSrc") ?: ""
                    // showType holds whichever target was tapped last. A main image upload still
                    // in progress when the grid is tapped lands in the grid.
                    if (1 == showType) {
                        //营业执照
                        Glide.with(this).load(imgSrc).placeholder(R.mipmap.loading).error(R.mipmap.loading).into(ivBusLicense)
                        zhuImg = imgSrc
                    } else {
                        listImage.add(imgSrc)
                        // Size 10 means the placeholder plus nine images. Removing index 0, where
                        // the placeholder sits, leaves nine images and no add button.
                        if (listImage.size == 10) {
                            //最多只有九个
                            listImage.removeAt(0)
                        }
                        Log.e("图片共", "" + listImage.size)
                        showImageAdapter?.notifyDataSetChanged()
                    }
                }
                "updateBstoreOneInfo" -> {
                    // Shows error_message if present, otherwise "提交成功". Then it closes
                    // PerfectInformationActivity and this screen.
                    val msg = body?.getString("error_message") ?: "提交成功"
                    val toast = Toast.makeText(this@ShopImageActivity, msg, Toast.LENGTH_SHORT)
                    toast.show()
                    AppManager.finishActivity(PerfectInformationActivity::class.java)
                    finish()
                }
            }
        }
    }

    override fun requestFailureData(action: String, body: JSONObject?) {
        runOnUiThread {
            disLoadDialog()
            // The toast shows whatever error_message the failure body carries.
            val msg = body?.getString("error_message")
            val toast = Toast.makeText(this@ShopImageActivity, "" + msg, Toast.LENGTH_SHORT)
            toast.show()
        }
    }

    override fun requestFault(action: String, mistake: String) {
        runOnUiThread {
            disLoadDialog()
            val toast = Toast.makeText(this@ShopImageActivity, "" + mistake, Toast.LENGTH_SHORT)
            toast.show()
        }
    }

    //上传图片
    fun uploadImage(imagePath: String) {
        // Sends the file path under "multipartFile" through the shared MyParms.maps. The map is
        // cleared after the call so the entry is not left behind for the next request that fills
        // it.
        MyParms.maps["multipartFile"] = imagePath
        HttpRequest.getHttpRequest().postMultipart(1, "uploadflv/upload", MyParms.maps, this)
        MyParms.maps.clear()
        showLoadDialog()
    }
}
