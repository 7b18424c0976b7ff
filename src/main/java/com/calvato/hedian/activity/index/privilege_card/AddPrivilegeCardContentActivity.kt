/*
 * Screen for composing the body of a privilege card (dataType 1) or an alliance card (dataType 2).
 * It fills in copy text, content lines, a main image and up to nine extra images from an
 * AddPrivilegeCardBean passed in the intent, then posts the edited bean as JSON to an add or
 * update endpoint. Tapping the main image or the grid's add tile sets imageType and opens
 * PhotoDialog, whose choice leads to camera or gallery, then onActivityResult, then uploadImage.
 * requestSuccess later reads imageType to decide whether the returned URL becomes the main image
 * tag or a new grid entry. A successful submit closes AddPrivilegeCardPriceActivity and this
 * screen.
 */
package com.calvato.hedian.activity.index.privilege_card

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
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.Glide
import com.calvato.dianfengshan.ContentAdapter
import com.calvato.hedian.R
import com.calvato.hedian.adapter.ShopImageAdapter
import com.calvato.mylibrary.MyParms
import com.calvato.mylibrary.base.BaseActivity
import com.calvato.mylibrary.bean.AddPrivilegeCardBean
import com.calvato.mylibrary.dialog.PhotoDialog
import com.calvato.mylibrary.iml.OnDialogListener
import com.calvato.mylibrary.iml.OnRecycleViewListener
import com.calvato.mylibrary.iml.RequestResultListener
import com.calvato.mylibrary.iml.onAdappterListener
import com.calvato.mylibrary.tools.AppManager
import com.calvato.mylibrary.tools.HttpRequest
import com.calvato.mylibrary.tools.RecyclerViewItemDecoration
import com.calvato.mylibrary.tools.SpaceItemDecoration
import com.calvato.mylibrary.tools.getPhotoFromPhotoAlbum

import kotlinx.android.synthetic.main.activity_add_privilege_card_content_view.*

import java.io.File
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale

/**
 * 功能:添加特权卡正文,可直接创建也可先进行添加,回显数据  进行编辑后创建
 */
class AddPrivilegeCardContentActivity : BaseActivity(), View.OnClickListener, onAdappterListener, OnRecycleViewListener, RequestResultListener, OnDialogListener {
    /**
     * Read in initData from the "aliance_id" extra, defaulting to 1. A value other than 1 or 2
     * skips both setup branches, yet onClick still sends it down the alliance path.
     */
    @Volatile
    var dataType = 1//1表示特权卡，2表示联盟卡

    @Volatile
    var pcid: String? = null//特权卡id为空表示新增，其他为编辑

    /**
     * Backs ContentAdapter, with one entry per content line; it is only shown and read when
     * dataType is 1.
     */
    @Volatile
    var strList: ArrayList<String> = ArrayList()

    /**
     * Mixed list: Int entries are drawable ids shown as placeholder tiles, String entries are
     * uploaded image URLs. Only the Strings are ever sent to the server.
     */
    @Volatile
    var listImage: ArrayList<Any> = ArrayList()

    @Volatile
    var contentAdapter: ContentAdapter? = null

    @Volatile
    var showImageAdapter: ShopImageAdapter? = null

    /**
     * Comes from the "pubic_flag" extra and stays null when that extra is absent. onClick creates
     * it when needed and edits it in place before posting it.
     */
    @Volatile
    var addPrivilegeCardBean: AddPrivilegeCardBean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_privilege_card_content_view)
        initListener();
        initData()

    }


    override fun initListener() {
        addContentBtn.setOnClickListener(this)
        flBack.setOnClickListener(this);
        nowCreatBtn.setOnClickListener(this)
        ivZhuTu.setOnClickListener(this);
    }

    override fun initData() {
        dataType = intent.getIntExtra("aliance_id", 1)
        addPrivilegeCardBean = if (intent.getSerializableExtra("pubic_flag") == null) {
            null
        } else {
            intent.getSerializableExtra("pubic_flag") as AddPrivilegeCardBean
        }
        // Index 0 starts as a drawable id, so the grid begins with a placeholder tile ahead of any
        // URLs added below.
        listImage.add(R.mipmap.ic_launcher)
        if (dataType == 1) {
            nowCreatBtn.text = "立即制作特权卡"
            if (addPrivilegeCardBean != null) {
                pcid = addPrivilegeCardBean!!.pcid
                // A bean with an empty pcid still pre-fills the form, but the screen is titled and
                // submitted as a new card.
                if (TextUtils.isEmpty(pcid)) {
                    tvTitle.text = "新增特权卡"
                } else {
                    tvTitle.text = "编辑特权卡"
                    nowCreatBtn.text = "保存"
                }
                val cardWord = addPrivilegeCardBean!!.cardWord
                // The default input tip is only added when a bean was passed; without one, strList
                // starts empty until the add button is pressed.
                if (cardWord != null && cardWord.size > 0) {
                    for (i in cardWord.indices) {
                        strList.add("" + cardWord[i].content)
                    }
                } else {
                    strList.add(resources.getString(R.string.input_tip))
                }
            }
        } else if (dataType == 2) {
            // Alliance cards choose add or edit from isEdit rather than from pcid.
            if (addPrivilegeCardBean != null) {
                if (addPrivilegeCardBean!!.isEdit) {
                    tvTitle.text = "编辑联盟卡"
                    nowCreatBtn.text = "保存"
                } else {
                    tvTitle.text = "新增联盟卡"
                    nowCreatBtn.text = "立即制作联盟卡"
                }

            }
            //联盟卡隐藏
            tvContentTip.visibility = View.GONE
            // With these views hidden, contentAdapter is never created for alliance cards, so its
            // null-safe calls below do nothing.
            nsView.visibility = View.GONE
            addContentBtn.visibility = View.GONE
        }

        //回显数据
        if (addPrivilegeCardBean != null) {
            val mainImg = addPrivilegeCardBean!!.mainImg
            // The URL is also stored as the view tag, because onClick reads the tag to check that
            // a main image exists and to fill mainImg.
            if (!mainImg.isNullOrBlank()) {
                Glide.with(this).load(mainImg).placeholder(R.mipmap.upload).error(R.mipmap.upload).into(ivZhuTu)
                ivZhuTu.tag = mainImg
            }
            val content = addPrivilegeCardBean!!.content
            if (!TextUtils.isEmpty(content)) {
                etCopywriting.setText(content)
            }
            val storeImages = addPrivilegeCardBean!!.storeImages
            if (storeImages != null && storeImages.size > 0) {
                for (i in storeImages.indices) {
                    // The non-null assertion throws if any stored image has a null imgUrl.
                    listImage.add(storeImages[i].imgUrl!!)
                }
            }
        }


        if (dataType == 1) {
            val linearLayoutManager = LinearLayoutManager(this)
            contentAdapter = ContentAdapter(this, strList, this)
            contentList.layoutManager = linearLayoutManager
            contentList.addItemDecoration(SpaceItemDecoration(0, 20))
            contentList.adapter = contentAdapter
        }
        // The image grid uses three columns and is built in both modes.
        val gridLayoutManager = GridLayoutManager(this, 3)
        showImageAdapter = ShopImageAdapter(this, listImage)
        showImageAdapter!!.setOnRecycleClickListener(this)
        rcImageList.layoutManager = gridLayoutManager
        rcImageList.addItemDecoration(RecyclerViewItemDecoration(10))
        rcImageList.adapter = showImageAdapter

    }


    /**
     * A data1 of 1 means the line's delete control was tapped. Other codes are ignored, and the
     * cast throws if data1 is not an Int.
     */
    override fun onAdappterViewClick(postion: Int?, data1: Any?, data2: Any?, view: View?) {
        val position: Int = postion ?: -1
        if (position >= 0 && strList.size >= position) {
            //点击删除按钮
            if (data1 as Int == 1) {
                strList.removeAt(position)
                contentAdapter?.notifyDataSetChanged()
            }
        }
    }

    override fun onRecycleViewClick(postion: Int?, data: Any?, view: View?) {
        // A data of 1 marks the add tile. imageType 2 sends the next upload result into the grid
        // instead of the main image.
        if (1 == data as Int) {
            imageType = 2
            // The size includes the placeholder. For example, a placeholder plus eight URLs is
            // size 9, so one more pick is allowed.
            if (listImage.size <= 9) {
                val photloalbumDialog = PhotoDialog(this, this);
                photloalbumDialog.show()
            } else {
                Toast.makeText(this, "最多选择九张", Toast.LENGTH_SHORT).show()
            }
        } else {
            // Any other tap removes the tapped entry. A placeholder goes back in at index 0 if the
            // list is empty or its head is a URL. For example, removing one of nine URLs leaves
            // eight with a URL at the head, so a placeholder is inserted. Removing "a" from [id,
            // a, b] leaves the Int head, so nothing is inserted.
            if (listImage.size > 0) {
                if (postion!! < listImage.size) {
                    listImage.removeAt(postion)
                    if (listImage.size == 0) {
                        listImage.add(0, R.mipmap.upload)
                    } else if (listImage.size > 0 && listImage[0] !is Int) {
                        listImage.add(0, R.mipmap.upload)
                    }
                    showImageAdapter?.notifyDataSetChanged()
                }


            }
        }

    }


    /**
     * Position 1 from PhotoDialog opens the camera and 2 opens the gallery; other values do
     * nothing.
     */
    override fun onDialogListener(position: Int, data: Any?, data2: Any?) {
        if (position == 1) toCamera()
        else if (position == 2) toPhoto()

    }

    /**
     * Request codes that onActivityResult uses to tell a camera result from a gallery pick.
     */
    val REQUEST_ORIGINAL = 110
    val REQUEST_ORIGINAL_PHOTO = 111

    var photoFile: File? = null
    var photoUri: Uri? = null

    @Volatile
    var mCameraImagePath: String? = null

    @Volatile
    var mCameraUri: Uri? = null

    /**
     * From Android Q on, the capture target is a MediaStore content URI. Earlier versions write to
     * a file in app-specific storage and keep its path in mCameraImagePath.
     */
    val isAndroidQ = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q

    fun toCamera() {
        if (isAndroidQ) {
            photoUri = createImageUri()

        } else {
            photoUri = null
            photoFile = createImageFile()
            if (photoFile != null) {
                if (photoFile!!.exists()) {
                    mCameraImagePath = photoFile!!.absolutePath
                    // FileProvider.getUriForFile throws unless this authority is declared by a
                    // provider that covers the pictures directory.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        //适配android 7.0
                        photoUri = FileProvider.getUriForFile(this, "com.calvato.hedian.fileprovider", photoFile!!)
                    } else {
                        //适配Android 7.0以前
                        photoUri = Uri.fromFile(photoFile!!)
                    }
                } else {
                    Toast.makeText(this, "创建失败", Toast.LENGTH_SHORT).show()
                }
            } else {
                Toast.makeText(this, "创建失败", Toast.LENGTH_SHORT).show()
            }
        }
        mCameraUri = photoUri
        // The camera only starts when a target URI was obtained; every failure path above shows a
        // toast instead.
        if (mCameraUri != null) {
            val it = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            it.putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
            startActivityForResult(it, REQUEST_ORIGINAL)
        }


    }


    fun toPhoto() {
        val i = Intent()
        i.action = Intent.ACTION_PICK
        i.type = "image/*"
        startActivityForResult(i, REQUEST_ORIGINAL_PHOTO)

    }

    private fun createImageFile(): File? {
        // Create an image file name
        val timeStamp = SimpleDateFormat(
            "yyyyMMdd_HHmmss",
            Locale.getDefault()
        ).format(Date())
        val storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        // getExternalFilesDir can return null when shared storage is unavailable, and the
        // assertion then throws.
        if (!storageDir!!.exists()) {
            storageDir.mkdir()
        }
        val tmpFile = File.createTempFile(timeStamp, ".jpg", storageDir)
        val state = EnvironmentCompat.getStorageState(tmpFile)
        return if (state == Environment.MEDIA_MOUNTED) {
            tmpFile
        } else null
    }

    /**
     * Inserting empty ContentValues makes a new image row and returns its URI, which the camera
     * writes into; ContentResolver.insert returns null on failure.
     */
    private fun createImageUri(): Uri? {
        val status = Environment.getExternalStorageState()
        // 判断是否有SD卡,优先使用SD卡存储,当没有SD卡时使用手机存储
        return if (status == Environment.MEDIA_MOUNTED) {
            contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues())
        } else {
            contentResolver.insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, ContentValues())
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            // On Q and above, the file path is resolved from mCameraUri. Below Q, the path saved
            // in toCamera is used directly.
            if (requestCode == REQUEST_ORIGINAL) {
                if (isAndroidQ) {
                    val realPathFromUri = getPhotoFromPhotoAlbum.getRealPathFromUri(this, mCameraUri)
                    uploadImage(realPathFromUri!!)
                } else {
                    if (TextUtils.isEmpty(mCameraImagePath)) {
                        Toast.makeText(this, "拍照失败", Toast.LENGTH_SHORT).show()
                    } else {
                        //获取拍摄的原图的绝对路径
                        uploadImage(mCameraImagePath!!)
                    }
                }

            } else if (requestCode == REQUEST_ORIGINAL_PHOTO) {
                // A gallery pick is only uploaded when its URI resolves to a non-empty file path.
                val realPathFromUri = getPhotoFromPhotoAlbum.getRealPathFromUri(this, data?.data)
                Log.e("CameraActivity", "相册返回：" + realPathFromUri)
                if (!TextUtils.isEmpty(realPathFromUri)) {
                    uploadImage(realPathFromUri!!)

                }
            }


        }
    }

    /**
     * MyParms.maps is shared and is cleared as soon as postMultipart returns, so each upload sends
     * only this entry. The reply reaches requestSuccess under the action "uploadflv/upload".
     */
    fun uploadImage(imagePath: String) {
        MyParms.maps.put("multipartFile", imagePath)
        HttpRequest.getHttpRequest().postMultipart(1, "uploadflv/upload", MyParms.maps, this)
        MyParms.maps.clear()
        showLoadDialog()
    }


    /**
     * Set before PhotoDialog opens and read when the upload reply arrives, so it must still hold
     * the value from the tap that started the upload.
     */
    @Volatile
    var imageType: Int = 1//1上传主图，2上传其（多）他图片

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.addContentBtn -> {
                //增加一项内容
                strList.add(resources.getString(R.string.input_tip))
                contentAdapter?.notifyDataSetChanged()
            }
            R.id.flBack -> {
                finish()
            }

            R.id.ivZhuTu -> {
                imageType = 1
                val photloalbumDialog = PhotoDialog(this, this);
                photloalbumDialog.show()
            }
            R.id.nowCreatBtn -> {
                //立即制作特权卡
                if (addPrivilegeCardBean == null) {
                    addPrivilegeCardBean = AddPrivilegeCardBean()
                }

                //保存文案
                etCopywriting.requestFocus()
                val etText = etCopywriting.editableText.toString()
                val copyStr = etText.trim()


                if (1 == dataType) {
                    //赋值内容
                    val inputContent = contentAdapter?.getInputContent()
                    if (inputContent != null && inputContent.size > 0) {
                        val cardWordList: ArrayList<AddPrivilegeCardBean.CardWordBean> = ArrayList();
                        for (ic in inputContent) {
                            val addPrivilegeCardBean = AddPrivilegeCardBean.CardWordBean()
                            addPrivilegeCardBean.type = 1
                            addPrivilegeCardBean.content = ic
                            cardWordList.add(addPrivilegeCardBean)
                        }
                        addPrivilegeCardBean?.cardWord = cardWordList
                    }
                }
                //内容
                addPrivilegeCardBean?.content = copyStr
                //其他图片
                if (listImage.size > 0) {
                    // Privilege cards send images as a list of StoreImagesBean; alliance cards
                    // send them as a single comma-separated string.
                    if (1 == dataType) {
                        val imageList: ArrayList<AddPrivilegeCardBean.StoreImagesBean> = ArrayList();
                        for (ix in listImage) {
                            if (ix is String) {
                                val addPrivilegeCardBean = AddPrivilegeCardBean.StoreImagesBean()
                                addPrivilegeCardBean.imgUrl = ix
                                imageList.add(addPrivilegeCardBean)
                            }
                        }
                        // storeImages always takes the current URLs, empty when none remain.
                        addPrivilegeCardBean?.storeImages = imageList
                    } else {
                        // Only String entries are joined; placeholders stay in listImage.
                        // List.toString gives "[a, b]", so stripping the brackets
                        // yields "a, b" as cardImgList.
                        var cardImg = "" + listImage.filterIsInstance<String>().toString()
                        cardImg = cardImg.replace("[", "")
                        cardImg = cardImg.replace("]", "")
                        addPrivilegeCardBean?.cardImgList = cardImg
                    }
                }
                //主图
                val tag = ivZhuTu.tag
                // The check runs after the bean has already been changed, so a missing main image
                // returns without sending anything but leaves those edits in the bean.
                if (tag == null || tag == "") {
                    Toast.makeText(this, "请上传主图", Toast.LENGTH_SHORT).show()
                    return
                }
                addPrivilegeCardBean?.mainImg = "" + tag

                var addPrivilegeCardUrl: String
                if (1 == dataType) {
                    addPrivilegeCardUrl = if (TextUtils.isEmpty(pcid)) "cardAdmin/addPrivilegeCardInfo" else "cardAdmin/updatePrivilegeCardInfo"
                } else {
                    // pcidList has its brackets stripped the same way, so "[3, 5]" is sent as "3,
                    // 5".
                    var pcid = addPrivilegeCardBean?.pcidList
                    if (pcid != null) {
                        pcid = pcid.replace("[", "")
                        pcid = pcid.replace("]", "")
                    }
                    addPrivilegeCardBean?.pcidList = pcid
                    addPrivilegeCardUrl = if (addPrivilegeCardBean?.isEdit!!) {
                        "Api/Platform/updateAllianceCardInfo"
                    } else {
                        "Api/Platform/addAllianceCardInfo"
                    }
                }
                // The response comes back under this URL as its action, which is how
                // requestSuccess tells a submit apart from an image upload.
                HttpRequest.getHttpRequest().postJsonRequest(2, addPrivilegeCardUrl, this.addPrivilegeCardBean, this);
                showLoadDialog();
            }

        }

    }


    /**
     * Callbacks are posted to the UI thread before touching views. The upload reply's data.imgSrc
     * becomes "" when data or the field is missing.
     */
    override fun requestSuccess(action: String, body: JSONObject?) {
        runOnUiThread(Runnable {
            disLoadDialog();
            if (action == "uploadflv/upload") {
                val data = body?.getJSONObject("data")
                val imgSrc = if (data != null) {
                    data.getString("imgSrc") ?: ""
                } else {
                    ""
                }
                if (imageType == 1) {
                    Glide.with(this).load(imgSrc).placeholder(R.mipmap.upload).error(R.mipmap.upload).into(ivZhuTu)
                    ivZhuTu.tag = imgSrc
                } else {
                    listImage.add(imgSrc)
                    // At ten entries, the head is dropped. With a placeholder plus nine URLs that
                    // head is the placeholder, which leaves nine URLs and no add tile.
                    if (listImage.size == 10) {
                        listImage.removeAt(0)
                    }
                    Log.e("图片共", "" + listImage.size)
                    showImageAdapter?.notifyDataSetChanged()
                }


            } else {
                // The toast shows the server's error_message when present and the default success
                // text otherwise. It then closes AddPrivilegeCardPriceActivity and this screen.
                if (action == "cardAdmin/addPrivilegeCardInfo" || action == "cardAdmin/updatePrivilegeCardInfo" || action == "Api/Platform/addAllianceCardInfo" || action == "Api/Platform/updateAllianceCardInfo") {
                    val error_message = body?.getString("error_message")
                    Toast.makeText(this, error_message
                            ?: "提交成功", Toast.LENGTH_SHORT).show();
                    //  显示提交成功并跳转至特权卡列表页面
                    AppManager.finishActivity(AddPrivilegeCardPriceActivity::class.java);
                    finish();
                }


            }

        })
    }

    /**
     * Any failed request, whether an upload or a submit, only dismisses the loading dialog and
     * shows the server's error_message.
     */
    override fun requestFailureData(action: String, body: JSONObject?) {
        runOnUiThread(Runnable {
            disLoadDialog();
            val error_message = body?.getString("error_message");
            Toast.makeText(this, "" + error_message, Toast.LENGTH_SHORT).show()
        })
    }

    /**
     * Transport-level faults show the mistake text as received; state is left as it was, so the
     * user can retry.
     */
    override fun requestFault(action: String, mistake: String) {
        runOnUiThread(Runnable {
            disLoadDialog();
            Toast.makeText(this, "" + mistake, Toast.LENGTH_SHORT).show()
        })
    }


}
