/*
 * Lets the user bind a first bank card or replace an existing one, behind an SMS verification code
 * and with card details that can be filled in from a photo. The int extra "aliance_id" sets the
 * mode: in bind mode the form is posted straight away, and in change mode the current card is
 * fetched first and then passed with the new details to ApplyTemplateActivity. Every request is
 * built in the shared MyParms map and goes through HttpRequest with this activity as listener.
 * Replies come back by action name in requestSuccess, requestFailureData or requestFault. Camera
 * or album images go through onActivityResult to requestAliBaBa, and the recognition result fills
 * the card-number and bank-name fields.
 */
package com.calvato.hedian.activity.index.personal

import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.FileProvider
import androidx.core.os.EnvironmentCompat

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.calvato.hedian.R
import com.calvato.hedian.common.ApplyTemplateActivity
import com.calvato.mylibrary.MyParms
import com.calvato.mylibrary.base.BaseActivity
import com.calvato.mylibrary.bean.AliCardBean
import com.calvato.mylibrary.bean.BankBean
import com.calvato.mylibrary.dialog.PhotoDialog
import com.calvato.mylibrary.iml.OnDialogListener
import com.calvato.mylibrary.iml.RequestResultListener
import com.calvato.mylibrary.tools.HttpRequest
import com.calvato.mylibrary.tools.ImageLoadUtils
import com.calvato.mylibrary.tools.SPUtils
import com.calvato.mylibrary.tools.getPhotoFromPhotoAlbum

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class BindOrChangeBankCardActivity : BaseActivity(), View.OnClickListener, RequestResultListener, OnDialogListener {
    /**
     * Mode chosen in initData: 0 means bind a first card, and any other value means change the
     * card. Both the submit branch in onClick and the labels depend on it.
     */
    @Volatile
    var showType = 0

    /**
     * The four fields below hold the current card as returned by findBuserBankCardInfo, or "无"
     * when a key is missing. They stay null until that reply arrives, so a change submitted before
     * then carries null old values.
     */
    @Volatile
    var bankNo_: String? = null

    @Volatile
    var bankName_: String? = null

    @Volatile
    var bankBranch_: String? = null

    @Volatile
    var realName_: String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bind_bank_card_view)
        initData()
        initListener()
    }

    override fun initData() {
        // The same extra key is used later in onClick to pass a BankBean to ApplyTemplateActivity.
        showType = intent.getIntExtra("aliance_id", 0)
        if (showType == 0) {
            findViewById<LinearLayout>(R.id.llOneLay).visibility = View.GONE
            findViewById<TextView>(R.id.tvInfoTwoTip).text = "绑定银行卡"
            findViewById<Button>(R.id.nextBtn).text = "保存"
        } else {
            findViewById<TextView>(R.id.tvInfoTwoTip).text = "更换银行卡"
            // Only change mode needs the current card, so only this branch loads it.
            initRequest()
        }
        // The phone comes from preferences, not from user input. Both checkPhone and the
        // verification-code request read it back from this view.
        findViewById<TextView>(R.id.ivPhone).text = SPUtils.getSpUtils().get(this, "phone", "") as String
    }

    /**
     * 初始化请求用户银行卡信息
     */
    fun initRequest() {
        // The value read from preference key "status" is sent under the key "statue".
        MyParms.getMaps().put("phone", SPUtils.getSpUtils().get(this, "phone", "") as String)
        MyParms.getMaps().put("statue", SPUtils.getSpUtils().get(this, "status", "") as String)
        HttpRequest.getHttpRequest().postRequestKVP(1,"findBuserBankCardInfo", MyParms.getMaps(), this)
        // The map from getMaps() is shared by every request in this class. It is cleared right
        // after each call so this request's keys do not carry into the next request built from it.
        MyParms.getMaps().clear()
        showLoadDialog()
    }

    override fun initListener() {
        findViewById<TextView>(R.id.tvGetCode).setOnClickListener(this)
        findViewById<FrameLayout>(R.id.flCamera).setOnClickListener(this)
        findViewById<Button>(R.id.nextBtn).setOnClickListener(this)
        findViewById<FrameLayout>(R.id.flPersonBack).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.flPersonBack -> finish()
            //获取验证码
            R.id.tvGetCode -> {
                checkPhone()
                val strlayer = findViewById<TextView>(R.id.tvGetCode).text.toString()
                // Sends only while the label shows one of the two request texts. During the
                // countdown the label reads like "42s", so taps are ignored until onFinish
                // restores the text.
                if (resources.getString(R.string.binding_get_code) == strlayer || resources.getString(R.string.binding_get_code_again) == strlayer) {
                    MyParms.getMaps().put("phone", "" + findViewById<TextView>(R.id.ivPhone).text.toString().trim())
                    // Code type "4" is a fixed value for this request.
                    MyParms.getMaps().put("type", "4")
                    HttpRequest.getHttpRequest().postRequestKVP(1,"sendVerificationCode", MyParms.getMaps(), this)
                    MyParms.getMaps().clear()
                    showLoadDialog()
                }
            }
            R.id.flCamera -> {
                PhotoDialog(this, this).show()
            }
            //下一步
            R.id.nextBtn -> {
                checkPhone()
                val bankNO = findViewById<EditText>(R.id.etBankNum).editableText.toString().trim()
                val bankName = findViewById<EditText>(R.id.etBankName).editableText.toString().trim()
                val bankBranch = findViewById<EditText>(R.id.etBranchBank).editableText.toString().trim()
                val realName = findViewById<EditText>(R.id.etCountName).editableText.toString().trim()
                val phone = findViewById<TextView>(R.id.ivPhone).text.toString().trim()
                val code = findViewById<EditText>(R.id.etCode).editableText.toString().trim()
                // Checks run in order, and the first failure shows a toast and stops. A card
                // number must be non-empty and at least 8 characters, for example 7 characters is
                // rejected. The other fields only need to be non-empty.
                if (TextUtils.isEmpty(bankNO)) {
                    val toast = Toast.makeText(this, "卡号不能为空", Toast.LENGTH_SHORT)
                    toast.show()
                    return
                }
                if (bankNO.length < 8) {
                    val toast = Toast.makeText(this, "卡号输入有误", Toast.LENGTH_SHORT)
                    toast.show()
                    return
                }
                if (TextUtils.isEmpty(bankName)) {
                    val toast = Toast.makeText(this, "银行名称不能为空", Toast.LENGTH_SHORT)
                    toast.show()
                    return
                }
                if (TextUtils.isEmpty(bankBranch)) {
                    val toast = Toast.makeText(this, "支行不能为空", Toast.LENGTH_SHORT)
                    toast.show()
                    return
                }
                if (TextUtils.isEmpty(realName)) {
                    val toast = Toast.makeText(this, "户名不能为空", Toast.LENGTH_SHORT)
                    toast.show()
                    return
                }
                if (TextUtils.isEmpty(code)) {
                    val toast = Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT)
                    toast.show()
                    return
                }
                // Bind mode posts the new card with checkType "0", and the reply is handled under
                // "updateBuserBankCardInfo". Change mode sends nothing here; it packs the new
                // values (the "1" setters) and the old ones from the fields above into a BankBean
                // with checkType "1" and hands it on.
                if (showType == 0) {
                    MyParms.getMaps().put("bankNo1", bankNO)
                    MyParms.getMaps().put("bankName1", bankName)
                    MyParms.getMaps().put("bankBranch1", bankBranch)
                    MyParms.getMaps().put("realName1", realName)
                    MyParms.getMaps().put("phone", phone)
                    MyParms.getMaps().put("code", code)
                    MyParms.getMaps().put("checkType", "0")
                    HttpRequest.getHttpRequest().postRequestKVP(1,"updateBuserBankCardInfo", MyParms.getMaps(), this)
                    MyParms.getMaps().clear()
                    showLoadDialog()
                } else {
                    val aliBean = BankBean()
                    aliBean.setBankNo1(bankNO)
                    aliBean.setBankName1(bankName)
                    aliBean.setBankBranch1(bankBranch)
                    aliBean.setRealName1(realName)
                    aliBean.setPhone(phone)
                    aliBean.setCode(code)
                    aliBean.setCheckType("1")
                    aliBean.setBankNo(bankNo_)
                    aliBean.setBankName(bankName_)
                    aliBean.setBankBranch(bankBranch_)
                    aliBean.setRealName(realName_)
                    val intent = Intent(this, ApplyTemplateActivity::class.java)
                    intent.putExtra("aliance_id", aliBean)
                    startActivity(intent)
                }
            }
        }
    }

    /**
     * Request codes used to route results in onActivityResult.
     */
    val REQUEST_ORIGINAL = 110   //打开相机标识
    val REQUEST_ORIGINAL_PHOTO = 111   //打开相册标识

    /**
     * API 29 and above takes the MediaStore path in toCamera and onActivityResult; lower levels
     * use a file in app storage.
     */
    val isAndroidQ = android.os.Build.VERSION.SDK_INT >= 29//判断版本是否适配Android Q
    var photoUri: Uri? = null //表示 photoFile的 Uri
    var photoFile: File? = null


    /**
     * Position 1 opens the camera, 2 opens the album, and any other value does nothing.
     */
    override fun onDialogListener(position: Int, data: Any?, data2: Any?) {
        when (position) {
            //相机
            1 -> {
                toCamera()
            }
            //相册
            2 -> {
                toPhoto()
            }
        }
    }

    /**
     * Kept in fields because the camera returns its result later, in onActivityResult. mCameraUri
     * is read on API 29+, and mCameraImagePath is read below that.
     */
    @Volatile
    var mCameraUri: Uri? = null // 调用照相机返回图片文件
    @Volatile
    var mCameraImagePath: String? = null

    fun toCamera() {
        // On API 29+ an empty MediaStore row is inserted and its content Uri becomes the capture
        // target, so no file path is known here.
        if (isAndroidQ) {
            photoUri = createImageUri()
        } else {
            photoUri = null
            photoFile = createImageFile()
            photoFile?.let {
                if (it.exists()) {
                    mCameraImagePath = it.absolutePath
                    photoUri = if (Build.VERSION.SDK_INT >= 24) {
                        //通过FileProvider创建一个content类型的Uri
                        FileProvider.getUriForFile(this, "com.calvato.hedian.fileprovider", it)
                    } else {
                        Uri.fromFile(it)
                    }
                } else {
                    Toast.makeText(this, "创建失败", Toast.LENGTH_SHORT).show()
                }
            } ?: let {
                Toast.makeText(this, "创建失败", Toast.LENGTH_SHORT).show()
            }
        }
        // If no Uri could be made, photoUri stays null and the camera is not launched.
        mCameraUri = photoUri
        photoUri?.let {
            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
            startActivityForResult(intent, REQUEST_ORIGINAL)
        }
    }

    /**
     * Opens an image picker. The chosen item's Uri comes back as data.data under
     * REQUEST_ORIGINAL_PHOTO.
     */
    fun toPhoto() {
        val md = Intent()
        md.setAction(Intent.ACTION_PICK)
        md.setType("image/*")
        startActivityForResult(md, REQUEST_ORIGINAL_PHOTO)
    }

    private fun createImageFile(): File? {
        // The timestamp is only a prefix. createTempFile adds random characters before ".jpg", so
        // two shots in the same second still get different names.
        val sdf = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault())
        val filename = sdf.format(Date())
        // Throws if the app's external pictures directory is unavailable.
        val direct = getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!
        if (!direct.exists()) {
            direct.mkdir()
        }
        val image = File.createTempFile(
                filename,  /* prefix */
                ".jpg",  /* suffix */
                direct      /* directory */
        )
        val storageState = EnvironmentCompat.getStorageState(image)
        // Returns null when the new file's storage is not mounted, and toCamera then shows its
        // failure toast.
        return if (Environment.MEDIA_MOUNTED != storageState) {
            null
        } else image
    }


    private fun createImageUri(): Uri? {
        val status = Environment.getExternalStorageState()
        // Inserts into external media when it is mounted, otherwise into internal media. The
        // insert can return null, and toCamera then skips the camera.
        return if (status == Environment.MEDIA_MOUNTED) {
            contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues())
        } else {
            contentResolver.insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, ContentValues())
        }
    }

    /**
     * 检测电话
     */
    fun checkPhone() {
        // Checks run in order: empty gives the null-phone message, and fewer than 11 characters
        // gives the error message. For example, 10 digits shows the error.
        val phone = findViewById<TextView>(R.id.ivPhone).text.toString()
        if (TextUtils.isEmpty(phone)) {
            val phoneNull = resources.getString(R.string.binding_phone_null)
            val toast = Toast.makeText(this, phoneNull, Toast.LENGTH_SHORT)
            toast.show()
            return
        } else if (phone.length < 11) {
            val phoneErr = resources.getString(R.string.phone_error)
            val toast = Toast.makeText(this, phoneErr, Toast.LENGTH_SHORT)
            toast.show()
            return
        }
    }

    override fun requestSuccess(action: String, body: JSONObject?) {
        // Callbacks may arrive off the main thread, so all view and toast work is posted to the UI
        // thread.
        runOnUiThread {
            disLoadDialog()
            // A server error_message, when present, replaces the default success text below.
            val message = body?.getString("error_message")
            when (action) {
                "sendVerificationCode" -> {
                    val warn = message
                            ?: "信息发送成功"
                    val toast = Toast.makeText(this, warn, Toast.LENGTH_SHORT)
                    toast.show()
                    // Starts the 60-second lockout that disables resending the code.
                    countDownTimer.start()
                }
                "updateBuserBankCardInfo" -> {
                    val warn1 = message
                            ?: "绑定成功"
                    val toast = Toast.makeText(this, warn1, Toast.LENGTH_SHORT)
                    toast.show()
                    // Binding is done, so the screen closes.
                    finish()
                }
                "findBuserBankCardInfo" -> {
                    bankNo_ = body?.getJSONObject("data")?.getString("bankNo") ?: "无"
                    bankName_ = body?.getJSONObject("data")?.getString("bankName") ?: "无"
                    bankBranch_ = body?.getJSONObject("data")?.getString("bankBranch") ?: "无"
                    realName_ = body?.getJSONObject("data")?.getString("realName") ?: "无"

                    //银行卡号前5位*****最后4位
                    var bankNum_ = "无"
                    if (bankNo_ != null && !TextUtils.isEmpty(bankNo_)) {
                        bankNum_ = if (bankNo_!!.length > 16) {
                            bankNo_!!.substring(0, 5) + "*****" + bankNo_!!.substring(bankNo_!!.length - 4)
                        } else {
                            bankNo_!!
                        }
                    }
                    findViewById<TextView>(R.id.tvShowBankNum).text = bankNum_
                    findViewById<TextView>(R.id.tvShowBankName).text = bankName_
                    findViewById<TextView>(R.id.tvShowBrachBank).text = bankBranch_
                    findViewById<TextView>(R.id.tvCountName).text = realName_
                }
                "ai-market/ocr/ai-bank-card" -> {
                    // The body is turned into a string and parsed into AliCardBean. A missing card
                    // id or bank name leaves that field empty rather than showing "null".
                    val aliBean = JSON.parseObject("" + body, AliCardBean::class.java)
                    aliBean?.let {
                        findViewById<EditText>(R.id.etBankNum).setText(it.BANK_CARD_ID ?: "")
                        findViewById<EditText>(R.id.etBankName).setText(it.BANK_NAME ?: "")
                    }
                }
            }
        }
    }

    /**
     * Any failed reply closes the loading dialog and shows the server's error_message as a toast.
     */
    override fun requestFailureData(action: String, body: JSONObject?) {
        runOnUiThread {
            disLoadDialog()
            val message = body?.getString("error_message")
            val toast = Toast.makeText(this, "" + message, Toast.LENGTH_SHORT)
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

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed picks and captures are ignored.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_ORIGINAL) {
                if (isAndroidQ) {
                    // On API 29+ only the MediaStore Uri from toCamera is known, so it is turned
                    // into a path before recognition.
                    val path = getPhotoFromPhotoAlbum.getRealPathFromUri(this, mCameraUri)
                    requestAliBaBa(path)
                } else {
                    val toast = Toast.makeText(this, "" + mCameraImagePath, Toast.LENGTH_SHORT)
                    toast.show()
                    if (TextUtils.isEmpty(mCameraImagePath)) {
                        val toast = Toast.makeText(this, "拍照失败，请稍后重试！", Toast.LENGTH_SHORT)
                        toast.show()
                    } else {
                        // Below API 29 the absolute path saved in toCamera is used directly.
                        requestAliBaBa("" + mCameraImagePath)
                    }
                }
            } else if (requestCode == REQUEST_ORIGINAL_PHOTO) {
                val path = getPhotoFromPhotoAlbum.getRealPathFromUri(this, data?.data)
                Log.e("CameraActivity", "相册返回：$path")
                // An album Uri that gives no path is skipped without a message.
                if (!TextUtils.isEmpty(path)) {
                    requestAliBaBa(path)
                }
            }
        }
    }

    /**
     * 请求阿里银行卡识别
     */
    fun requestAliBaBa(filePath: String) {
        // An empty path or an empty Base64 result shows the same failure toast and sends nothing.
        if (!TextUtils.isEmpty(filePath)) {
            val fileToBase64 = ImageLoadUtils.fileToBase64(File(filePath))
            if (TextUtils.isEmpty(fileToBase64)) {
                val toast = Toast.makeText(this, "识别失败，请稍后重试！", Toast.LENGTH_SHORT)
                toast.show()
            } else {
                /*加载ai-market/ocr/ai-bank-card*/
                MyParms.getMaps().put("AI_BANKCARD_IMAGE", fileToBase64)
                // The image goes as Base64 text with type "0". Its reply comes back under the same
                // action string, which requestSuccess uses to fill the card fields.
                MyParms.getMaps().put("AI_BANKCARD_IMAGE_TYPE", "0")
                HttpRequest.getHttpRequest().postAliBaBaMultipart("ai-market/ocr/ai-bank-card", MyParms.getMaps(), this)
                MyParms.getMaps().clear()
                showLoadDialog()
            }
        } else {
            val toast = Toast.makeText(this, "识别失败，请稍后重试！", Toast.LENGTH_SHORT)
            toast.show()
        }
    }


    /**
     * Runs for 60 s with 1 s ticks. Each tick shows the remaining whole seconds, so 42,700 ms left
     * shows "42s" because integer division truncates.
     */
    val countDownTimer: CountDownTimer = object : CountDownTimer(60 * 1000, 1000) {
        override fun onTick(millisUntilFinished: Long) {
            val temp = (millisUntilFinished / 1000).toInt()
            findViewById<TextView>(R.id.tvGetCode).text = "" + temp + "s"
        }

        override fun onFinish() {
            // Restoring this exact text lets onClick accept the next code request.
            findViewById<TextView>(R.id.tvGetCode).text = resources.getString(R.string.binding_get_code_again)
        }
    }

    override fun onDestroy() {
        // Stopped here so pending ticks do not update views after the activity is destroyed.
        countDownTimer.cancel()
        super.onDestroy()
    }
}
