/*
 * Lets the user save a bundled template image to external storage, then photograph or pick a
 * filled-in copy, upload it, and submit bank card details that include the uploaded image address.
 * The download button copies the asset and sets isDown, which gates the upload button. Upload
 * opens a PhotoDialog whose callback reaches onDialogListener, which starts the camera or the
 * gallery picker. onActivityResult turns the result into a file path for uploadImage. A successful
 * upload stores the returned imgSrc in bankBean.img, and the finish button posts every bankBean
 * field. Each request fills the shared MyParms.maps and clears it right after posting.
 */
package com.calvato.hedian.common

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
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast

import androidx.core.content.FileProvider
import androidx.core.os.EnvironmentCompat

import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.Glide
import com.calvato.hedian.R
import com.calvato.hedian.activity.index.personal.BindOrChangeBankCardActivity
import com.calvato.mylibrary.MyParms
import com.calvato.mylibrary.base.BaseActivity
import com.calvato.mylibrary.bean.BankBean
import com.calvato.mylibrary.dialog.ApplyTemplateDialog
import com.calvato.mylibrary.dialog.PhotoDialog
import com.calvato.mylibrary.iml.OnDialogListener
import com.calvato.mylibrary.iml.RequestResultListener
import com.calvato.mylibrary.tools.AppManager
import com.calvato.mylibrary.tools.HttpRequest
import com.calvato.mylibrary.tools.getPhotoFromPhotoAlbum

import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class ApplyTemplateActivity : BaseActivity(), View.OnClickListener, RequestResultListener,OnDialogListener {
    /**
     * Set by toCamera only on devices below Android 10, where the camera writes into this
     * temporary file.
     */
    var photoFile: File? = null
    var photoUri: Uri? = null
    /**
     * Chooses between inserting a MediaStore row (Android 10 and up) and creating a file path
     * directly, both in toCamera and in onActivityResult.
     */
    val isAndroidQ: Boolean =Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q;
    /**
     * Request codes that onActivityResult uses to tell a camera result (110) from a gallery pick
     * (111).
     */
    val REQUEST_ORIGINAL = 110
    val REQUEST_ORIGINAL_PHOTO = 111
    @Volatile
    var mCameraImagePath: String? = null
    @Volatile
    var mCameraUri: Uri? = null
    @Volatile
    var isDown:Boolean=false
    @Volatile
    var bankBean: BankBean?=null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_apply_template_view)
        initData()
        initView()
        initListener()
    }

    override fun initData() {
        val outKey = intent.getSerializableExtra("aliance_id")
        // The caller must put a BankBean under "aliance_id"; a missing extra or another type makes
        // this non-null cast throw.
        bankBean = outKey as BankBean
    }

    override fun initView() {
        val dialog= ApplyTemplateDialog(this)
        dialog.show()
    }

    override fun initListener() {
        findViewById<FrameLayout>(R.id.templateBack).setOnClickListener(this)
        findViewById<Button>(R.id.downnBtn).setOnClickListener(this)
        findViewById<Button>(R.id.uploadBtn).setOnClickListener(this)
        findViewById<Button>(R.id.uploadFinishBtn).setOnClickListener(this)
        findViewById<ImageView>(R.id.showTemplateImg).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.templateBack -> {//返回
                finish()
            }
            R.id.showTemplateImg -> {//选择图片
                PhotoDialog(this,this).show()
            }
            R.id.downnBtn -> {//下载
                Toast.makeText(this, "下载到手机", Toast.LENGTH_SHORT).show()
                // Creates a new empty timestamped .png under the "盒赞" folder, then overwrites it
                // with the bundled template.
                val imgFile = createImageFile()
                if(imgFile!=null&&imgFile.exists()) {
                    val path = imgFile.absolutePath
                    copyBigDataToSD(path!!)
                    Toast.makeText(this, "下载成功", Toast.LENGTH_SHORT).show()
                    isDown=true
                }else{
                    Toast.makeText(this, "下载失败", Toast.LENGTH_SHORT).show()
                    isDown=false
                }
            }
            R.id.uploadBtn -> {//上传
                if(isDown){
                    Toast.makeText(this, "准备上传", Toast.LENGTH_SHORT).show()
                    // Besides opening the photo chooser, this swaps the bottom button row for the
                    // submit button, so submitting is only reachable after one upload attempt.
                    PhotoDialog(this,this).show()
                    findViewById<Button>(R.id.uploadFinishBtn).visibility=View.VISIBLE
                    findViewById<LinearLayout>(R.id.llBottomLay).visibility=View.GONE
                }else{
                    Toast.makeText(this, "请先点击下载到手机", Toast.LENGTH_SHORT).show()
                }
            }
            R.id.uploadFinishBtn ->{//提交上传
                // String concatenation turns a null field or a null bankBean into the literal text
                // "null" rather than leaving the key out.
                MyParms.maps.put( "bankNo", "" + bankBean?.bankNo)
                MyParms.maps.put( "bankName", "" + bankBean?.bankName)
                MyParms.maps.put( "bankBranch", "" + bankBean?.bankBranch)
                MyParms.maps.put( "realName", "" + bankBean?.realName)
                MyParms.maps.put( "bankNo1", "" + bankBean?.bankNo1)
                MyParms.maps.put( "bankName1", "" + bankBean?.bankName1)
                MyParms.maps.put( "bankBranch1", "" + bankBean?.bankBranch1)
                MyParms.maps.put( "realName1", "" + bankBean?.realName1)
                MyParms.maps.put( "phone", "" + bankBean?.phone)
                MyParms.maps.put( "img", "" + bankBean?.img)
                MyParms.maps.put( "code", "" + bankBean?.code)
                MyParms.maps.put( "checkType", "" + bankBean?.checkType)
                HttpRequest.httpRequest.postRequestKVP(1, "updateBuserBankCardInfo", MyParms.maps, this)
                // The map is shared across requests, so it is emptied straight after posting to
                // keep these keys out of the next request.
                MyParms.maps.clear()
                showLoadDialog()
            }
        }
    }

    override fun onDialogListener(action0: Int, action1: Any?, action2: Any?) {
      // Action 1 means camera and 2 means album; any other value is ignored.
      when(action0){
          1->{//拍照
              toCamera()
          }
          2->//相册
              toPhoto()
      }
    }

    fun toCamera(){
        // On Android 10 and up, an empty MediaStore image row is created and the camera writes
        // into it; below that a file is created and exposed through a URI.
        if (isAndroidQ){//安卓10上
             photoUri = createImageUri()
        }else{
            photoFile = createImageFile()
            if (photoFile != null) {
                if (photoFile!!.exists()) {
                    mCameraImagePath = photoFile!!.absolutePath
                    if (Build.VERSION.SDK_INT >= 24) {
                        photoUri = FileProvider.getUriForFile(this, "com.calvato.hedian.fileprovider", photoFile!!)
                    } else {
                        photoUri = Uri.fromFile(photoFile)
                    }
                } else {
                    Toast.makeText(this, "创建失败", Toast.LENGTH_SHORT).show()
                }
            } else {
                Toast.makeText(this, "创建失败", Toast.LENGTH_SHORT).show()
            }
        }
        mCameraUri = photoUri
        // If neither route produced a URI the camera is not started and no result will come back.
        if (mCameraUri != null) {
            var intent2 = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            intent2.putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
            startActivityForResult(intent2, REQUEST_ORIGINAL)
        }
    }

    fun toPhoto(){
        var intent :Intent = Intent();
        intent.setAction(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_ORIGINAL_PHOTO);
    }


    /**
     * Copies default_moban.png from assets in 1024-byte chunks until read returns -1; a 2500-byte
     * asset is written as 1024, 1024 and 452 bytes.
     */
    private fun copyBigDataToSD(strOutFileName: String) {
        val myOutput: OutputStream = FileOutputStream(strOutFileName)
        val mImages: InputStream = assets.open("default_moban.png")
        val buffer = ByteArray(1024)
        var length = mImages.read(buffer)
        while (length > 0) {
            myOutput.write(buffer, 0, length)
            length = mImages.read(buffer)
        }
        myOutput.flush()
        mImages.close()
        myOutput.close()
    }

    //Android10创建路径,适配分区存储
    private fun createImageUri(): Uri? {
        // A mounted external volume gets the external images table; otherwise the internal one is
        // used.
        val status = Environment.getExternalStorageState()
        // 判断是否有SD卡,优先使用SD卡存储,当没有SD卡时使用手机存储
        return if (status == Environment.MEDIA_MOUNTED) {
            contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues())
        } else {
            contentResolver.insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, ContentValues())
        }
    }

    //在外部存储目录下创建图片文件
    private fun createImageFile(): File? {
        // Only the second-level timestamp is used as prefix; createTempFile adds random digits
        // before ".png", so two calls in the same second still give distinct files.
        val timeStamp: String = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
        //创建图片路径
        val storageDir = File(Environment.getExternalStorageDirectory().absolutePath + File.separator + "盒赞" + '/')
        if (!storageDir.exists()) {
            storageDir.mkdirs()
        }
        val tempFile = File.createTempFile(
                timeStamp,  //prefix
                ".png",  //suffix
                storageDir //directory
        )
        // The file already exists at this point; returning null only signals that its storage is
        // not mounted.
        val state: String = EnvironmentCompat.getStorageState(tempFile)
        return if (Environment.MEDIA_MOUNTED == state) {
            tempFile
        } else null
    }

    /**
     * The action name "uploadflv/upload" must match the branch in requestSuccess that reads the
     * returned image address.
     */
    fun uploadImage(imagePath: String) {
        MyParms.maps.put("multipartFile", imagePath)
        HttpRequest.httpRequest.postMultipart(1, "" + "uploadflv/upload", MyParms.maps, this)
        MyParms.maps.clear()
        showLoadDialog()
    }


    override fun requestSuccess(action: String, body: JSONObject?) {
        // Network callbacks may arrive off the main thread, so dialog and toast work is posted to
        // the UI thread.
        runOnUiThread(object : Runnable {
            override fun run() {
                disLoadDialog()
                val msg: String? = body?.getString("error_message")
                when(action){
                    "updateBuserBankCardInfo"->{
                        // With no error_message in the body, a fixed success text is shown
                        // instead.
                        Toast.makeText(this@ApplyTemplateActivity, if (msg == null) "修改成功" else msg, Toast.LENGTH_SHORT).show()
                        // Also closes the bank card binding screen kept by AppManager, so the user
                        // returns past both screens.
                        AppManager.finishActivity(BindOrChangeBankCardActivity::class.java)
                        finish()
                    }
                    "uploadflv/upload"->{
                        // A missing data object or imgSrc yields an empty string, which is still
                        // stored in bankBean.img and later submitted.
                        val newpath:String = body?.getJSONObject("data")?.getString("imgSrc") ?: ""
                        bankBean?.img=newpath
                        //根据图片http地址获取图片并利用Glide显示在ImageView上
                        Glide.with(this@ApplyTemplateActivity).load(newpath).placeholder(R.mipmap.loading).error(R.mipmap.loading).into(findViewById<ImageView>(R.id.showTemplateImg))

                    }
                }
            }
        })

    }

    override fun requestFailureData(action: String, body: JSONObject?) {
        runOnUiThread(object : Runnable {
            override fun run() {
                disLoadDialog()
                val msg: String? = body?.getString("error_message")
                // When the body has no error_message the toast shows the text "null".
                Toast.makeText(this@ApplyTemplateActivity, "" + msg, Toast.LENGTH_SHORT).show()
            }
        })

    }

    override fun requestFault(action: String, mistake: String) {
        runOnUiThread(object : Runnable {
            override fun run() {
                disLoadDialog()
                Toast.makeText(this@ApplyTemplateActivity, "" + mistake, Toast.LENGTH_SHORT).show()
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed camera and picker results are ignored without any message.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_ORIGINAL) {
                if (isAndroidQ) {//android 10
                     // The MediaStore URI created in toCamera is resolved back to a file path,
                     // since uploadImage takes a path.
                     val path = getPhotoFromPhotoAlbum.getRealPathFromUri(this,mCameraUri)
                     if (TextUtils.isEmpty(path)) {
                         Toast.makeText(this, "拍照失败", Toast.LENGTH_SHORT).show()
                     } else {
                         uploadImage(path!!)
                     }
                } else {//android 9
                    if (TextUtils.isEmpty(mCameraImagePath)) {
                        Toast.makeText(this, "拍照失败", Toast.LENGTH_SHORT).show()
                    } else {
                        uploadImage(mCameraImagePath!!)
                    }
                }

            } else if (requestCode == REQUEST_ORIGINAL_PHOTO) {
                // A null intent or URI is passed on to the helper; an empty resulting path is
                // skipped silently, unlike the camera branches, which show a toast.
                val path = getPhotoFromPhotoAlbum.getRealPathFromUri(this,data?.getData())
                Log.e("CameraActivity","相册返回："+path)
                if (!TextUtils.isEmpty(path)) {
                    uploadImage(path!!)
                }

            }
        }

    }

}
