/*
 * Lets a merchant write a text post with up to nine images and publish it as a new item or as an
 * edit of an existing one. Images come from the camera or the gallery and are uploaded one at a
 * time; each returned image URL is appended to listImage, which the grid adapter shows next to an
 * Int "upload" tile. Submitting sends the text and the String entries of listImage to the add
 * endpoint, or to the update endpoint when a SuCaiBean arrived in the intent. MyParms.maps is
 * shared request state: it is filled, handed to HttpRequest and cleared for each request. Results
 * come back through the RequestResultListener callbacks, which branch on the action path.
 */
package com.calvato.hedian.activity.circle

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
import android.widget.Toast

import androidx.core.content.FileProvider
import androidx.core.os.EnvironmentCompat
import androidx.recyclerview.widget.GridLayoutManager

import com.alibaba.fastjson.JSONObject
import com.calvato.hedian.R
import com.calvato.hedian.adapter.ShopImageAdapter
import com.calvato.mylibrary.MyParms
import com.calvato.mylibrary.base.BaseActivity
import com.calvato.mylibrary.bean.SuCaiBean
import com.calvato.mylibrary.dialog.PhotoDialog
import com.calvato.mylibrary.iml.OnDialogListener
import com.calvato.mylibrary.iml.OnRecycleViewListener
import com.calvato.mylibrary.iml.RequestResultListener
import com.calvato.mylibrary.tools.HttpRequest
import com.calvato.mylibrary.tools.RecyclerViewItemDecoration
import com.calvato.mylibrary.tools.SPUtils
import com.calvato.mylibrary.tools.getPhotoFromPhotoAlbum

import kotlinx.android.synthetic.main.activity_publishing_materials_view.*

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class PublishingMaterialsActivity : BaseActivity(), OnRecycleViewListener, OnDialogListener,
    RequestResultListener, View.OnClickListener {
    var showImageAdapter: ShopImageAdapter? = null
    /**
     * Mixes the Int drawable id of the upload tile with String image URLs; the Int is told apart
     * by type when deleting and when building the submit payload.
     */
    var listImage = ArrayList<Any>()
    /**
     * Request codes that onActivityResult uses to tell a camera result from a gallery result.
     */
    var REQUEST_ORIGINAL = 110     //拍照
    var REQUEST_ORIGINAL_PHOTO = 111     //选择相册
    /**
     * On API 29 and above the photo target is a MediaStore entry rather than a file, so the camera
     * result is read back through mCameraUri.
     */
    var isAndroidQ = Build.VERSION.SDK_INT >= 29// 适配android 10
    var photoFile: File? = null
    var photoUri: Uri? = null // 拍照的图片高清uri，拍照后存放在这
    var mCameraUri // 拍照的图片uri
            : Uri? = null
    /**
     * Set only on the pre-29 path; onActivityResult shows "拍照失败" when it is empty there.
     */
    var mCameraImagePath // 拍照的图片path
            : String? = null
    /**
     * Non-null means edit mode: the text and images are prefilled and submit calls the update
     * endpoint with its id.
     */
    var itemBean:SuCaiBean?=null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_publishing_materials_view)
        initData()
        initView()
        initListener()
    }
    override fun initData() {
        // The upload tile goes in first, so a fresh screen has a list of size 1.
        listImage.add(R.mipmap.upload)
        var manager = GridLayoutManager(this, 3)
        rcImageList.layoutManager = manager

        showImageAdapter = ShopImageAdapter(this, listImage)
        showImageAdapter?.setOnRecycleClickListener(this)
        rcImageList.addItemDecoration(
            RecyclerViewItemDecoration(
                10
            )
        )
        rcImageList.adapter = showImageAdapter
    }
    override fun initView() {
         if(intent.getSerializableExtra("pubic_flag")!=null){
             itemBean= intent.getSerializableExtra("pubic_flag") as SuCaiBean
         }

        if(itemBean!=null){
            // This local is the text field etStr, not the image grid; it receives the saved
            // content.
            var rcImageList =(findViewById<EditText>(R.id.etStr))
            rcImageList.setText(itemBean?.content)
            var lists=itemBean?.imgs
            // Saved image URLs are appended after the upload tile; the adapter already exists
            // because initData runs before initView.
            if(lists!=null&&lists.size>0){
                for (str in lists){
                    listImage.add(str)
                }
                showImageAdapter?.notifyDataSetChanged()
            }
        }
    }
    override fun initListener() {
        (findViewById<FrameLayout>(R.id.flBack)).setOnClickListener(this)
        (findViewById<Button>(R.id.submitBtn)).setOnClickListener(this)
    }
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.flBack -> {
                finish()
            }
            R.id.submitBtn -> {
                var msg= (findViewById<EditText>(R.id.etStr))
                val strWorld = msg.getEditableText().toString()
                val trim = strWorld.trim()
                // Returns before MyParms.maps is touched, so blank text sends nothing and leaves
                // the map unchanged.
                if (TextUtils.isEmpty(trim)) {
                    val toast = Toast.makeText(this, "请输入发布素材文字内容", Toast.LENGTH_SHORT)
                    toast.show()
                    return
                }
                MyParms.maps.put("content", "" + trim)
                if(listImage.size>0){
                    val ss =ArrayList<Any>()
                    // Only Strings are image URLs, so the Int upload tile never reaches the "imgs"
                    // field.
                    for(image in listImage){
                        if(image is String){
                           ss.add(image)
                        }
                    }
                    MyParms.maps.put("imgs", ss)
                }
                // Stored phone and store id default to an empty string; the "" + prefix turns any
                // stored value into a String.
                MyParms.maps.put("merchantAccout", "" + SPUtils.getSpUtils().get(this, "phone", ""))
                MyParms.maps.put("storeId", "" + SPUtils.getSpUtils().get(this, "store_id",""))
                if(itemBean==null){
                    HttpRequest.getHttpRequest().postJsonRequest(
                        2,
                        "v2_1/marketing/onetouch/add",
                        MyParms.maps,
                        this
                    )
                }else{
                    MyParms.maps.put("id", "" +itemBean?.id)
                    HttpRequest.getHttpRequest().postJsonRequest(
                        2,
                        "v2_1/marketing/onetouch/update",
                        MyParms.maps,
                        this
                    )
                }
                // Emptied right after the request is handed off so the next request starts with an
                // empty map.
                MyParms.maps.clear()
            }
        }
    }
    override fun onRecycleViewClick(postion: Int?, data: Any?, view: View?) {
        // A data value of 1 opens the photo source dialog; any other value is taken as a delete of
        // the item at postion.
        if (data as Int == 1) {
            // The count includes the upload tile: the tile plus eight images gives size 9, so the
            // dialog still opens and the next upload fills the ninth slot.
            if (listImage.size <= 9) {
                val photoDialog = PhotoDialog(this, this, 2)
                photoDialog.show()
            } else {
                val toast = Toast.makeText(this, "最多选择九张", Toast.LENGTH_SHORT)
                toast.show()
            }
        } else {
            if (postion != null && postion <= listImage.size) {
                if (postion < listImage.size) {
                    // After removing an entry, the upload tile is put back at index 0 if it is
                    // missing. Example: nine images and no tile, delete one, leaving eight images
                    // plus the tile, size 9.
                    listImage.removeAt(postion)
                    if (listImage.get(0) !is Int) {
                        listImage.add(0, R.mipmap.upload)
                    }
                    showImageAdapter?.notifyDataSetChanged()
                }
            }

        }
    }

    /**
     * Position 1 comes from the camera choice and 2 from the gallery choice; other values do
     * nothing.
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
     * 调用相机照相
     */
    fun toCamera() {
        if (isAndroidQ) { //适配android 10
            photoUri = createImageUri()
        } else {

            // Cleared first so a failed file creation cannot launch the camera with a URI from an
            // earlier attempt.
            photoUri = null
            photoFile = createImageFile()
            if (photoFile != null) {
                val photopath = photoFile
                val flag = photopath!!.exists()
                if (flag) {
                    mCameraImagePath = photoFile?.absolutePath //版本低的直接获取路径
                    photoUri = if (Build.VERSION.SDK_INT >= 24) {

                        FileProvider.getUriForFile(
                            this,
                            "com.calvato.hedian.fileprovider",
                            photopath
                        )
                    } else {
                        Uri.fromFile(photopath)
                    }
                } else {
                    val toast = Toast.makeText(this, "创建失败", Toast.LENGTH_SHORT)
                    toast.show()
                }
            } else {
                val toast = Toast.makeText(this, "创建失败", Toast.LENGTH_SHORT)
                toast.show()
            }
        }
        val uri: Uri? = photoUri
        mCameraUri = uri
        // When no URI could be made, the toast has already been shown and the camera is not
        // started.
        if (uri != null) {
            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
            startActivityForResult(intent, REQUEST_ORIGINAL)

        }
    }

    fun toPhoto() {
        val intent = Intent()
        intent.setAction(Intent.ACTION_PICK)
        intent.setType("image/*")
        startActivityForResult(intent, REQUEST_ORIGINAL_PHOTO)
    }

    //使用相机前调用，创建存放照片的临时文件
    private fun createImageFile(): File? {
        // The timestamp is only the name prefix; createTempFile appends its own unique part plus
        // ".jpg".
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(
            Date()
        )
        val storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        if (!storageDir!!.exists()) {
            storageDir.mkdir()
        }
        val tempFile = File.createTempFile(timeStamp, ".jpg", storageDir)
        val state = EnvironmentCompat.getStorageState(tempFile)
        // Returns null when the storage holding the file is not mounted, which toCamera reports as
        // "创建失败".
        return if (state == Environment.MEDIA_MOUNTED) {
            tempFile
        } else null
    }

    private fun createImageUri(): Uri? {
        val status = Environment.getExternalStorageState()
        // 判断是否有SD卡,优先使用SD卡存储,当没有SD卡时使用手机存储
        return if (status == Environment.MEDIA_MOUNTED) {
            // Inserts an empty row into the images collection; the returned content URI is where
            // the camera writes, or null if the insert fails.
            this@PublishingMaterialsActivity.contentResolver.insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                ContentValues()
            )
        } else {
            this@PublishingMaterialsActivity.contentResolver.insert(
                MediaStore.Images.Media.INTERNAL_CONTENT_URI,
                ContentValues()
            )
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are ignored, so nothing is uploaded and no loading dialog
        // appears.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_ORIGINAL) {
                if (isAndroidQ) {
                    // On API 29 and above only the content URI is known, so it is turned into a
                    // file path for upload.
                    val realPathFromUri: String = getPhotoFromPhotoAlbum.getRealPathFromUri(
                        this,
                        mCameraUri
                    )
                    uploadImage(realPathFromUri)
                } else {
                    if (TextUtils.isEmpty(mCameraImagePath)) {
                        val toast = Toast.makeText(this, "拍照失败", Toast.LENGTH_SHORT)
                        toast.show()
                    } else {
                        uploadImage(mCameraImagePath!!)
                    }
                }
            } else if (requestCode == REQUEST_ORIGINAL_PHOTO) {
                val data1 = data?.data
                val realPathFromUri = getPhotoFromPhotoAlbum.getRealPathFromUri(
                    this,
                    data1
                )
                Log.e("CameraActivity", "相册返回：" + realPathFromUri)
                // A gallery item that cannot be turned into a path is skipped without any message.
                if (!TextUtils.isEmpty(realPathFromUri)) {
                    uploadImage(realPathFromUri)
                }
            }
        }
    }
    var imagePath=""
    fun uploadImage(imagePath: String) {
        // The local file path goes under "multipartFile"; request code 1 sends it as a multipart
        // upload.
        MyParms.maps.put("multipartFile",imagePath)
        HttpRequest.getHttpRequest().postMultipart(1, "uploadflv/upload", MyParms.maps, this)
        MyParms.maps.clear()
        // Dismissed in whichever of the three callbacks answers the request.
        showLoadDialog()
    }

    override fun requestSuccess(action: String, body: JSONObject?) {
        // All UI work in the callbacks runs on the main thread through runOnUiThread.
        runOnUiThread {
            disLoadDialog()
            if (action.equals("uploadflv/upload")) {
               // A missing data object or imgSrc yields an empty string, which is still appended
               // to the list.
               var img =body?.getJSONObject("data")?.getString("imgSrc")?:""
                listImage?.add(img)
                // A size of 10 means the upload tile plus nine images, so the tile at index 0 is
                // dropped. Example: tile and eight images, one upload gives 10 entries, leaving
                // nine images.
                if (listImage != null && listImage.size == 10) {
                    listImage.removeAt(0)
                }
                showImageAdapter?.notifyDataSetChanged()
            }else if(action.equals("v2_1/marketing/onetouch/add")||action.equals("v2_1/marketing/onetouch/update")){
                val toast = Toast.makeText(this, "发布成功", Toast.LENGTH_SHORT)
                toast.show()
                finish()
            }
        }
    }

    override fun requestFailureData(action: String, body: JSONObject?) {
        runOnUiThread {
            disLoadDialog()
            // Shows the server's error_message text from the failure body.
            val string = body?.getString("error_message")
            val toast = Toast.makeText(this, string.toString(), Toast.LENGTH_SHORT)
            toast.show()
        }
    }

    override fun requestFault(action: String, mistake: String) {
        runOnUiThread {
            disLoadDialog()
            // Shows the transport-level failure text passed in as mistake.
            val toast = Toast.makeText(this, mistake, Toast.LENGTH_SHORT)
            toast.show()
        }
    }
}
