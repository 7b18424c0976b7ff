/*
 * Collects an after-sale request for one order item: it shows the item passed in the launching
 * intent, lets the user attach photos from the camera or gallery, checks the form and posts it.
 * Each photo is uploaded as soon as it is picked, and the image path the server returns is added
 * to listImage, which the three-column grid adapter draws. The submit builds a SaleAfterBean from
 * the String entries of that list. Both requests answer through the RequestResultListener
 * callbacks, which switch on the action path and run on the UI thread. MyParms.maps is a shared
 * parameter map that is filled for an upload and cleared right after each request call.
 */
package com.my.giftmall.activity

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
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.FileProvider
import androidx.core.os.EnvironmentCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.Glide
import com.my.giftmall.R
import com.my.giftmall.adapter.ShopImageAdapter
import com.calvato.mylibrary.MyParms
import com.calvato.mylibrary.base.BaseActivity
import com.calvato.mylibrary.bean.AfterSaleBean
import com.calvato.mylibrary.bean.SaleAfterBean
import com.calvato.mylibrary.dialog.PhotoDialog
import com.calvato.mylibrary.iml.OnDialogListener
import com.calvato.mylibrary.iml.OnRecycleViewListener
import com.calvato.mylibrary.iml.RequestResultListener
import com.calvato.mylibrary.tools.AppManager
import com.calvato.mylibrary.tools.HttpRequest
import com.calvato.mylibrary.tools.RecyclerViewItemDecoration
import com.calvato.mylibrary.tools.getPhotoFromPhotoAlbum
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * @Description 申请售后
 */
class ApplyAfterSaleActivity : BaseActivity(), View.OnClickListener, OnRecycleViewListener,
    OnDialogListener, RequestResultListener {

    /**
     * Read from the launching intent in initView; while it is null, submit only shows a retry
     * toast.
     */
    @Volatile
    var orderBean: AfterSaleBean? = null
    /**
     * Mixed list: Int entries are the upload-button drawable id, String entries are uploaded
     * server image paths. Index 0 holds the button until nine images exist.
     */
    val listImage = arrayListOf<Any>()
    var showImageAdapter: ShopImageAdapter? = null

    //启动相机回传值
    @Volatile
    var REQUEST_ORIGINAL = 110

    //启动相册回传值
    @Volatile
    var REQUEST_ORIGINAL_PHOTO = 111
    /**
     * Output Uri handed to the camera; it comes from MediaStore on Android 10+ and from a temp
     * file below that.
     */
    var photoUri: Uri? = null// 拍照回调URI
    var photoFile: File? = null

    /**
     * Kept for onActivityResult, where the Android 10+ branch resolves it back to a file path.
     */
    @Volatile
    var mCameraUri: Uri? = null//拍照回传地址
    val isAndroidQ = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q

    /**
     * Set only on the pre-Android 10 path, where it is uploaded directly once the camera returns.
     */
    @Volatile
    var mCameraImagePath: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_apply_after_sale_view)
        // initData runs after initView, so the grid is set up only once the item views are filled.
        initView()
        initData()
        initListener()
    }

    override fun initView() {
        // If the extra is missing, casting null to the non-null AfterSaleBean throws, which is
        // caught here; orderBean stays null and the item views keep their layout defaults.
        try {
            orderBean =
                intent.getSerializableExtra("pubic_params") as AfterSaleBean
            if (orderBean != null) {
                val image = findViewById<ImageView>(R.id.ivGoodsImg)
                Glide.with(this)
                    .load(orderBean?.img)
                    .placeholder(R.mipmap.loading)
                    .error(R.mipmap.loading)
                    .into(image)
                val goodsName = findViewById<TextView>(R.id.tvGoodsName)
                goodsName.text = orderBean?.goodsName
                val goodsType = findViewById<TextView>(R.id.tvGoodsType)
                goodsType.text = orderBean?.skuName
                val goodsCount = findViewById<TextView>(R.id.tvGoodsCount)
                goodsCount.text = "${orderBean?.num}"
                val expressCharge = findViewById<TextView>(R.id.tvExpressCharges)
                expressCharge.text = "${orderBean?.totalAmount}"
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun initData() {
        // Seeds the list with the upload button before the adapter is created, so the grid starts
        // with one tappable cell.
        listImage.add(R.mipmap.upload)
        val manager = GridLayoutManager(this, 3)
        findViewById<RecyclerView>(R.id.rcImageList).layoutManager = manager
        showImageAdapter = ShopImageAdapter(this, listImage)
        showImageAdapter?.setOnRecycleClickListener(this)
        findViewById<RecyclerView>(R.id.rcImageList).addItemDecoration(
            RecyclerViewItemDecoration(10)
        )
        findViewById<RecyclerView>(R.id.rcImageList).adapter = showImageAdapter
    }

    override fun initListener() {
        findViewById<FrameLayout>(R.id.backBtn).setOnClickListener(this)
        findViewById<TextView>(R.id.submitBtn).setOnClickListener(this)
    }

    /**
     * Data 1 opens the photo dialog in mode 2 while the list holds at most nine entries. Any other
     * click removes the entry at postion. For example, removing one of nine images leaves eight
     * Strings, so the button is put back at index 0 and the size returns to nine.
     */
    override fun onRecycleViewClick(postion: Int?, data: Any?, view: View?) {
        if (1 == data as Int) {
            if (listImage.size <= 9) {
                PhotoDialog(this, this, 2).show()
            } else {
                Toast.makeText(this, "最多选择九张", Toast.LENGTH_SHORT).show()
            }
        } else {
            // postion equal to size passes this check but fails the next one, so nothing happens.
            if (postion == null || postion > listImage.size) return
            if (postion < listImage.size) {
                listImage.removeAt(postion)
                if (listImage[0] !is Int) {
                    listImage.add(0, R.mipmap.upload)
                }
                showImageAdapter?.notifyDataSetChanged()
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.backBtn -> {
                finish()
            }
            // Checks run in order: order loaded, a return type chosen, a reason entered, a phone
            // entered, then a phone of at least 11 characters. The first failure shows a toast and
            // stops the submit.
            R.id.submitBtn -> {
                if (orderBean == null) {
                    Toast.makeText(this, "清稍后重试", Toast.LENGTH_SHORT).show()
                    return
                }
                val group = findViewById<RadioGroup>(R.id.rgChoose)
                val checkedId = group.checkedRadioButtonId
                if (checkedId == -1) {
                    Toast.makeText(this, "请选择一种售后方式", Toast.LENGTH_SHORT).show()
                    return
                }
                val text = findViewById<EditText>(R.id.etReason).editableText.toString().trim()
                val phone = findViewById<EditText>(R.id.etPhone).editableText.toString().trim()
                if (TextUtils.isEmpty(text)) {
                    Toast.makeText(this, "请填写申请说明", Toast.LENGTH_SHORT).show()
                    return
                }
                if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(this, "请输入电话号码", Toast.LENGTH_SHORT).show()
                    return
                }
                if (phone.length < 11) {
                    Toast.makeText(this, "请输入正确的电话号码", Toast.LENGTH_SHORT).show()
                    return
                }
                // filterIsInstance drops the Int upload-button entry, so only uploaded paths are
                // sent.
                val list = listImage.filterIsInstance<String>()
                val listBean = arrayListOf<SaleAfterBean.ImgsBean>()
                if (list.isNotEmpty()) {
                    for (img in list) {
                        val bean = SaleAfterBean.ImgsBean()
                        bean.imgUrl = "$img"
                        listBean.add(bean)
                    }
                }

                val bean = SaleAfterBean()
                bean.orderId = orderBean?.id
                bean.text = text
                // The rbOne radio button maps to type 1; any other checked button maps to 2.
                bean.type = if (checkedId == R.id.rbOne) {
                    1
                } else {
                    2
                }
                bean.imgs = listBean
                bean.salePhone = phone
                HttpRequest.getHttpRequest()
                    .postJsonRequest(2, "mobile/giftAfterSale/returnGoods", bean, this)
                // The submit sends the bean directly, but the shared map is still cleared so no
                // upload parameter leaks into a later call.
                MyParms.maps.clear()
                // The loading dialog is dismissed in whichever of the three callbacks answers.
                showLoadDialog()
            }
        }
    }

    /**
     * Dialog position 1 opens the camera and 2 opens the gallery; any other value is ignored.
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

    /*打开相机*/
    fun toCamera() {
        // On Android 10+ the camera writes into a new MediaStore row. Older versions use a temp
        // file exposed through FileProvider from Android 7 on, because plain file Uris cannot be
        // shared with another app there. The authority must match a provider declared in the
        // manifest.
        if (isAndroidQ) {   //适配android 10
            photoUri = createImageUri()
        } else {
            photoUri = null
            photoFile = createImageFile()
            if (photoFile != null) {
                if (photoFile!!.exists()) {
                    mCameraImagePath = photoFile?.absolutePath
                    photoUri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        FileProvider.getUriForFile(this, "com.calvato.hedian.fileprovider", photoFile!!)
                    } else {
                        Uri.fromFile(photoFile!!)
                    }
                } else {
                    Toast.makeText(this, "创建失败", Toast.LENGTH_SHORT).show()
                }
            } else {
                Toast.makeText(this, "创建失败", Toast.LENGTH_SHORT).show()
            }
        }
        // Copied even when null; the camera is started only if a Uri was made, so a failed file
        // creation just shows a toast.
        mCameraUri = photoUri
        if (photoUri != null) {
            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
            startActivityForResult(intent, REQUEST_ORIGINAL)
        }
    }

    /*打开相册*/
    fun toPhoto() {
        val intent = Intent()
        intent.action = Intent.ACTION_PICK
        intent.type = "image/*"
        startActivityForResult(intent, REQUEST_ORIGINAL_PHOTO)
    }

    private fun createImageFile(): File? {
        // The timestamp is only a name prefix; createTempFile adds its own unique part, so two
        // photos taken in the same second do not clash.
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault())
            .format(Date())

        val storageDir: File = getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!
        if (!storageDir.exists()) {
            storageDir.mkdir()
        }
        val tmpFile = File.createTempFile(timeStamp, ".jpg", storageDir)// 临时文件
        val state = EnvironmentCompat.getStorageState(tmpFile)// 获取拍照后使用文件可能发生的意外
        // A file is returned only when its storage is mounted; otherwise the caller gets null and
        // shows the creation-failed toast.
        return if (Environment.MEDIA_MOUNTED != state) {
            null
        } else tmpFile
    }

    /**
     * 创建图片地址uri,用于保存拍照后的照片 Android 10以后使用这种方法
     */
    private fun createImageUri(): Uri? {
        // Inserts an empty row into the external images collection when it is mounted, or into the
        // internal one otherwise. It returns the new content Uri, which may be null.
        val status = Environment.getExternalStorageState()
        // 判断是否有SD卡
        return if (status == Environment.MEDIA_MOUNTED) {
            this.contentResolver.insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues()
            )
        } else {
            this.contentResolver.insert(
                MediaStore.Images.Media.INTERNAL_CONTENT_URI, ContentValues()
            )
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are ignored, so nothing is uploaded and the list is
        // unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_ORIGINAL) {
                if (isAndroidQ) { // Android 10 使用图片uri加载
                    uploadImage(getPhotoFromPhotoAlbum.getRealPathFromUri(this, mCameraUri))
                } else { // 使用图片路径加载
                    if (TextUtils.isEmpty(mCameraImagePath)) {
                        Toast.makeText(this, "拍照失败", Toast.LENGTH_SHORT).show()
                    } else {
                        uploadImage(mCameraImagePath!!)
                    }
                }
            } else if (requestCode == REQUEST_ORIGINAL_PHOTO) {
                // The gallery returns a content Uri in data; it is turned into a file path, and an
                // empty path is skipped with no message.
                val photoPath = getPhotoFromPhotoAlbum.getRealPathFromUri(this, data?.data)
                Log.e("CameraActivity", "相册返回：$photoPath")
                if (!TextUtils.isEmpty(photoPath)) {
                    uploadImage(photoPath)
                }
            }
        }
    }

    fun uploadImage(imagePath: String) {
        // The shared map carries the local path under the multipart field name. It is cleared once
        // postMultipart returns so the next request starts empty.
        MyParms.maps.put("multipartFile", imagePath)
        HttpRequest.getHttpRequest().postMultipart(1, "uploadflv/upload", MyParms.maps, this)
        MyParms.maps.clear()
        showLoadDialog()
    }

    override fun requestSuccess(action: String, body: JSONObject?) {
        // The callbacks post their work to the UI thread because they touch views, toasts and the
        // adapter.
        runOnUiThread {
            disLoadDialog()
            when (action) {
                "mobile/giftAfterSale/returnGoods" -> {
                    Toast.makeText(this, "申请售后成功", Toast.LENGTH_SHORT).show()
                    AppManager.findActivity(OrderInfoActivity::class.java)
                    // Returns RESULT_OK with the original intent so the caller can refresh, then
                    // closes the screen.
                    this.setResult(Activity.RESULT_OK, intent)
                    this.finish()
                }
                "uploadflv/upload" -> {
                    val data = body?.getJSONObject("data")
                    // A missing imgSrc becomes an empty string, which is still added as an image
                    // entry.
                    val imagePath = data?.getString("imgSrc") ?: ""
                    listImage.add(imagePath)
                    // A size of 10 means the button plus nine images, so the button at index 0 is
                    // removed and no more photos can be added.
                    if (listImage.size == 10) {
                        listImage.removeAt(0)
                    }
                    showImageAdapter?.notifyDataSetChanged()
                }
            }
        }
    }

    override fun requestFailureData(action: String, body: JSONObject?) {
        runOnUiThread {
            disLoadDialog()
            // Shows the server's error_message; if the body or the key is missing, the toast text
            // is "null".
            val message = body?.getString("error_message")
            Toast.makeText(this, "$message", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Network or transport failures come here with a text message instead of a JSON body.
     */
    override fun requestFault(action: String, mistake: String) {
        runOnUiThread {
            disLoadDialog()
            Toast.makeText(this, "$mistake", Toast.LENGTH_SHORT).show()
        }
    }
}
