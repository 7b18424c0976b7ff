/*
 * Builds the form for creating or editing a privilege card: a main image, up to nine carousel
 * images, a card type, prices, stock, text fields and a list of coupons, all posted as one JSON
 * card to an add or update endpoint. A non-empty "pubic_flag" extra switches to edit mode, where a
 * get request loads the card and requestSuccess fills every view from it. Images come from the
 * camera or the album through PhotoDialog and are uploaded one at a time. The returned URL goes to
 * the main image tag or to the carousel list, depending on imageType, which the click that opened
 * the dialog set. Coupons are added or edited in AddCardTicketActivity under request codes 112 and
 * 113, and each change recomputes the total value field. Every network reply comes back through
 * the three RequestResultListener methods, keyed by the endpoint string, and is handled on the UI
 * thread.
 */
package com.calvato.hedian.activity.privilege_card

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
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.FileProvider
import androidx.core.os.EnvironmentCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.Glide
import com.calvato.hedian.R
import com.calvato.hedian.activity.index.privilege_card.CardTypeActivity
import com.calvato.hedian.adapter.CouponTypeAdapter
import com.calvato.hedian.adapter.ShopImageAdapter
import com.calvato.mylibrary.MyParms
import com.calvato.mylibrary.base.BaseActivity
import com.calvato.mylibrary.bean.CouponssBean
import com.calvato.mylibrary.bean.PrivilegedCardBean
import com.calvato.mylibrary.dialog.PhotoDialog
import com.calvato.mylibrary.iml.OnDialogListener
import com.calvato.mylibrary.iml.OnRecycleViewListener
import com.calvato.mylibrary.iml.RequestResultListener
import com.calvato.mylibrary.iml.onAdappterListener
import com.calvato.mylibrary.tools.HttpRequest
import com.calvato.mylibrary.tools.RecyclerViewItemDecoration
import com.calvato.mylibrary.tools.SPUtils
import com.calvato.mylibrary.tools.getPhotoFromPhotoAlbum

import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class AddPrivilegeCardActivity : BaseActivity(), View.OnClickListener, OnRecycleViewListener,
    OnDialogListener, RequestResultListener, onAdappterListener {

    /**
     * Carousel entries of mixed type: Int entries are drawable placeholders that the adapter shows
     * as the add tile, and String entries are uploaded image URLs. Only the String entries are
     * sent on save.
     */
    @Volatile
    var listImage = arrayListOf<Any>()

    /**
     * Request code for the camera capture result, handled in onActivityResult together with
     * REQUEST_ORIGINAL_PHOTO for the album pick.
     */
    val REQUEST_ORIGINAL = 110
    val REQUEST_ORIGINAL_PHOTO = 111

    /**
     * Set only on the pre-Android-10 camera path, where the photo is written to this temp file and
     * then uploaded from its absolute path.
     */
    var photoFile: File? = null
    var photoUri: Uri? = null

    @Volatile
    var showImageAdapter: ShopImageAdapter? = null
    /**
     * Chooses between the MediaStore Uri path (Android 10 and later) and the temp-file path in
     * toCamera and onActivityResult.
     */
    val isAndroidQ: Boolean = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q

    /**
     * Decides where an upload result lands: 1 sends the URL to the main image view's tag, 2
     * appends it to listImage. It is set just before each PhotoDialog is shown.
     */
    @Volatile
    var imageType: Int = 1   //1 主图2子图

    //选择的券列表
    @Volatile
    var couponList: ArrayList<CouponssBean> = arrayListOf()

    //编辑修改的编号
    @Volatile
    var editPosition = -1

    //券列表adapter
    @Volatile
    var couponAdapter: CouponTypeAdapter? = null

    //用于创建的对象
    @Volatile
    var privilegedCardBean: PrivilegedCardBean? = null

    /**
     * Copy of photoUri kept for the Android 10 branch of onActivityResult, which resolves it back
     * to a file path before uploading.
     */
    @Volatile
    var mCameraUri: Uri? = null    // 调用照相机返回图片文件

    /**
     * Absolute path of the temp file on older Android; onActivityResult uploads it and shows a
     * failure toast when it is empty.
     */
    @Volatile
    var mCameraImagePath: String? = null

    /**
     * Card id from the "pubic_flag" extra. Empty or null means create mode, and anything else
     * means edit mode on save and in the cardImgs rule.
     */
    @Volatile
    var id: String? = null


    /**
     * initView runs before initData, so in edit mode the get request is already sent while the
     * adapters are still being created. The response handler reaches the adapters only through
     * safe calls.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_new_privilege_card_view)
        initView()
        initData()
        initListener()
    }

    override fun initView() {
        // In edit mode privilegedCardBean stays null until the get response parses it, so pressing
        // save before then hits the null check and stops with a toast.
        id = intent.getStringExtra("pubic_flag")
        if (TextUtils.isEmpty(id)) {
            privilegedCardBean = PrivilegedCardBean()
        } else {
            //编辑
            findViewById<TextView>(R.id.tvTitle).text = "编辑特权卡"
            findViewById<Button>(R.id.creatBtn).text = "保存修改"
            // MyParms.getMaps() is a shared parameter map. The id is put in only for this request,
            // and the map is cleared right after so later requests through it start empty.
            MyParms.getMaps().put("id", id.toString())
            HttpRequest.getHttpRequest().getRequestSlash(
                2, "v2_1/marketing/privilegeCard/get", MyParms.getMaps(),
                this
            )
            MyParms.getMaps().clear()
            showLoadDialog()
        }
    }

    override fun initData() {
        // Seeds the grid with one Int placeholder that acts as the add tile. Later logic treats
        // any Int at index 0 as that tile.
        listImage.add(R.mipmap.ic_launcher)
        val manager1 = GridLayoutManager(this, 3)
        showImageAdapter = ShopImageAdapter(this, listImage)
        showImageAdapter?.setOnRecycleClickListener(this)
        val rcImageList: RecyclerView = findViewById(R.id.rcImageList)
        //设置布局管理器
        rcImageList.layoutManager = manager1
        //设置分割线

        rcImageList.addItemDecoration(RecyclerViewItemDecoration(10))
        //设置Adapter
        rcImageList.adapter = showImageAdapter

        //阶级券
        val linearLayoutManager = LinearLayoutManager(this)
        // The adapter is built on the same couponList instance that later code mutates in place,
        // so notifyDataSetChanged is enough to refresh it.
        couponAdapter = CouponTypeAdapter(this, couponList)
        couponAdapter?.setAdapterClickListener(this)

        val rlList = findViewById<RecyclerView>(R.id.rlList)
        rlList.layoutManager = linearLayoutManager
        rlList.adapter = couponAdapter

    }

    /**
     * Callback from the coupon list. action must be an Int, since the cast throws
     * ClassCastException otherwise: 1 removes the coupon, 2 opens it for editing.
     */
    override fun onAdappterViewClick(
        postion: Int?,
        action: Any?,
        data: Any?,
        v: View?
    ) {
        when (action as Int) {
            1 -> {
                // After removal the total is recomputed. When the last coupon goes,
                // calculationValue writes nothing, so the total field keeps its previous text.
                couponList.removeAt(postion!!)
                couponAdapter?.notifyDataSetChanged()
                calculationValue()
            }

            2 -> {
                // Remembered so the result for request 113 can replace the coupon at the same
                // index.
                editPosition = postion ?: -1
                val intent = Intent(this, AddCardTicketActivity::class.java)
                val bundle = Bundle()
                val singleCouponListBean = couponList[postion!!]
                // The coupon goes to AddCardTicketActivity under "pubic_params", and the edited
                // copy comes back under the same key.
                bundle.putSerializable("pubic_params", singleCouponListBean)
                intent.putExtras(bundle)
                startActivityForResult(intent, 113)
            }
        }
    }

    /**
     * Callback from the image grid: action 1 is a tap on the add tile, and any other action
     * deletes the entry at postion.
     */
    override fun onRecycleViewClick(postion: Int?, action: Any?, View: View?) {
        if (1 == (action as Int)) {
            // Marks the coming upload as a carousel image, so requestSuccess appends it to
            // listImage instead of setting the main image.
            imageType = 2
            //添加图片
            if (listImage.size <= 9) {
                val dialog =
                    PhotoDialog(this, this, 2)
                dialog.show()
            } else {
                val toast = Toast.makeText(this, "最多选择九张", Toast.LENGTH_SHORT)
                toast.show()
            }
        } else {
            //图片删除
            if (listImage.size > 0) {
                if (postion!! < listImage.size) {
                    // After a deletion the add tile must be back at index 0 whenever the list
                    // lacks it. For example, nine URLs with no tile become eight URLs, index 0 is
                    // a String, and the upload tile is inserted ahead of them.
                    listImage.removeAt(postion)
                    if (listImage.size == 0) {
                        // An emptied list gets the upload tile back, so the grid always has
                        // something to tap.
                        listImage.add(0, R.mipmap.upload)
                    } else {
                        if (listImage.size > 0) {
                            if (listImage[0] !is Int) {
                                listImage.add(0, R.mipmap.upload)
                            }
                        }
                    }
                    showImageAdapter?.notifyDataSetChanged()
                }
            }
        }


    }

    override fun initListener() {
        findViewById<FrameLayout>(R.id.flBack).setOnClickListener(this)
        findViewById<Button>(R.id.creatBtn).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivStoreImg).setOnClickListener(this)
        findViewById<Button>(R.id.addKaiBtn).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.llChooseCard).setOnClickListener(this)
    }

    /**
     * PhotoDialog reports the chosen source by position: 1 opens the camera, 2 opens the album
     * picker. Other values do nothing.
     */
    override fun onDialogListener(postion: Int, action: Any?, data: Any?) {
        when (postion) {
            1 -> toCamera()
            2 -> toPhoto()
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.flBack -> finish()
            R.id.ivStoreImg -> {
                // Marks the coming upload as the main card image, which requestSuccess stores in
                // this view's tag.
                imageType = 1
                val dialog =
                    PhotoDialog(this, this, 2)
                dialog.show()
            }

            R.id.addKaiBtn -> {
                // Request 112 opens an empty coupon form. A returned coupon is appended in
                // onActivityResult.
                startActivityForResult(
                    Intent(
                        this,
                        AddCardTicketActivity::class.java
                    ), 112
                )
            }

            R.id.llChooseCard -> {
                // Request 333 expects an "aliance_id" extra shaped as id=name, which
                // onActivityResult splits into the type view's tag and text.
                startActivityForResult(
                    Intent(
                        this, CardTypeActivity::class.java
                    ), 333
                )
            }

            R.id.creatBtn -> {
                //检测字段是否完善
                if (privilegedCardBean == null) {
                    val toast =
                        Toast.makeText(this, "保存失败，请返回重试", Toast.LENGTH_SHORT)
                    toast.show()
                    return
                }
                // A string template turns a null tag into the text "null", so the check below
                // catches a card with no uploaded main image.
                val cardImg = "${findViewById<ImageView>(R.id.ivStoreImg).tag}"
                // Fields are written into the bean as each check passes. A later failed check
                // leaves the earlier fields updated, and the next attempt overwrites them.
                val cardName = findViewById<EditText>(R.id.etCardName).text.toString().trim()
                val cardSln = findViewById<EditText>(R.id.etCardAdv).text.toString().trim()
                val card_Name = findViewById<TextView>(R.id.tvChooseCardType).text.toString().trim()
                val totalPrice = findViewById<TextView>(R.id.etTotalValue).text.toString().trim()
                val retailPrice = findViewById<EditText>(R.id.etRetailPrice).text.toString().trim()
                val settlePrice = findViewById<EditText>(R.id.etPlatformPrice).text.toString().trim()
                val stock = findViewById<EditText>(R.id.etStockCount).text.toString().trim()
                val emptionAdvis = findViewById<EditText>(R.id.etPurchaseInstructions).text.toString().trim()
                val clerk = findViewById<EditText>(R.id.etIntroduction).text.toString().trim()


                if ("null" == cardImg) {
                    val toast = Toast.makeText(this, "请上传特权卡主图", Toast.LENGTH_SHORT)
                    toast.show()
                    return
                }
                privilegedCardBean?.cardImg = cardImg

                if (TextUtils.isEmpty(cardName)) {
                    val toast = Toast.makeText(this, "请输入特权卡名称", Toast.LENGTH_SHORT)
                    toast.show()
                    return
                }
                privilegedCardBean?.cardName = cardName




                if (TextUtils.isEmpty(cardSln)) {
                    val toast = Toast.makeText(this, "请输入广告语", Toast.LENGTH_SHORT)
                    toast.show()
                    return
                }
                privilegedCardBean?.slogan = cardSln



                // The type view still shows its prompt text until a type is chosen through request
                // 333 or loaded from the get response.
                if ("选择卡类型" == card_Name) {
                    val toast = Toast.makeText(this, "特权卡类型不能为空", Toast.LENGTH_SHORT)
                    toast.show()
                    return
                }


                // The type id lives in the tag, and the visible text is only the name. Without a
                // chosen type the template gives "null", but the prompt-text check above returns
                // first.
                val cardType = "${findViewById<TextView>(R.id.tvChooseCardType).tag}"
                privilegedCardBean?.cardType = cardType



                if (TextUtils.isEmpty(totalPrice)) {
                    val toast = Toast.makeText(this, "请输入特权卡总价值", Toast.LENGTH_SHORT)
                    toast.show()
                    return
                }
                privilegedCardBean?.totalPrice = totalPrice.toDouble()




                if (TextUtils.isEmpty(retailPrice)) {
                    val toast = Toast.makeText(this, "请输入活动零售价", Toast.LENGTH_SHORT)
                    toast.show()
                    return
                }
                privilegedCardBean?.retailPrice = retailPrice.toDouble()




                if (TextUtils.isEmpty(settlePrice)) {
                    val toast = Toast.makeText(this, "请输入平台结算价", Toast.LENGTH_SHORT)
                    toast.show()
                    return
                }
                privilegedCardBean?.settlePrice = settlePrice.toDouble()

                // The settle price may equal the retail price but not exceed it. For example,
                // retail 25 with settle 30 is rejected, while settle 20 or 25 passes.
                if (settlePrice.toDouble() > retailPrice.toDouble()) {
                    val toast = Toast.makeText(this, "平台结算价不能高于活动零售价", Toast.LENGTH_SHORT)
                    toast.show()
                    return
                }


                if (TextUtils.isEmpty(stock)) {
                    val toast = Toast.makeText(this, "请输入库存", Toast.LENGTH_SHORT)
                    toast.show()
                    return
                }
                privilegedCardBean?.stock = stock.toInt()






                // At least one coupon is required. The bean gets the same couponList instance, not
                // a copy made here.
                if (couponList.size == 0) {
                    val toast = Toast.makeText(this, "至少需要添加一张特权卡券", Toast.LENGTH_SHORT)
                    toast.show()
                    return
                }
                privilegedCardBean?.couponss = couponList


                // An empty purchase-instructions field is replaced by a fixed default text, so
                // this is the one free-text field that is not required.
                if (TextUtils.isEmpty(emptionAdvis)) {
                    privilegedCardBean?.emptionAdvise =
                        "使用说明：无需预约，如遇高峰期需排队等候\n特别提示：每桌仅限使用一张优惠券，不支持打包、外卖、拼桌，谢绝自带酒水，不提供发票，不与店内其他优惠活动共享\n退款规则：该特权卡一经购买，不支持退款，请在活动使用有效期内及时使用核销\n服务咨询：如需帮助，请在“商家信息”电话咨询商家"
                } else {
                    privilegedCardBean?.emptionAdvise = emptionAdvis
                }


                if (TextUtils.isEmpty(clerk)) {
                    val toast = Toast.makeText(this, "请输入文案介绍", Toast.LENGTH_SHORT)
                    toast.show()
                    return
                }
                privilegedCardBean?.clerk = clerk


                //轮播图，只取已上传的图片地址
                val mutableList: MutableList<String> = mutableListOf()
                // Only String entries are kept, which drops the Int placeholder tile. For example,
                // [tile, url1, url2] sends [url1, url2].
                listImage.forEach {
                    when (it) {
                        is String -> mutableList.add(it)
                    }
                }
                // A new card with no uploaded images leaves cardImgs as it was. An edited card
                // always sends the current list, even when it is empty.
                if (mutableList.size > 0 || !TextUtils.isEmpty(id)) {
                    privilegedCardBean?.cardImgs = mutableList
                }

                //退款规则
                privilegedCardBean?.importantClause = "退款规则：该特权卡一经购买，不支持退款，请在活动使用有效期内及时使用核销"

                // storeId comes from the value stored under "store_id" in SPUtils, with an empty
                // string as the default. The cast assumes that stored value is a String.
                if (privilegedCardBean != null) {
                    val spUtils =
                        SPUtils.getSpUtils().get(this, "store_id", "")
                    privilegedCardBean?.storeId = spUtils as String
                }




                // The id decides the endpoint: none means add, and otherwise the id is copied into
                // the bean and update is called. Both replies are handled in requestSuccess by the
                // same endpoint strings.
                if (TextUtils.isEmpty(id)) {
                    HttpRequest.getHttpRequest().postJsonRequest(
                        2,
                        "v2_1/marketing/privilegeCard/add",
                        privilegedCardBean,
                        this
                    )
                } else {
                    privilegedCardBean?.id = id
                    HttpRequest.getHttpRequest().postJsonRequest(
                        2,
                        "v2_1/marketing/privilegeCard/update",
                        privilegedCardBean,
                        this
                    )
                }
                MyParms.getMaps().clear()
                showLoadDialog()
            }
        }

    }

    /**
     * Matches the reply by its endpoint string and runs on the UI thread because every branch
     * touches views or the adapters.
     */
    override fun requestSuccess(action: String, account: JSONObject?) {
        runOnUiThread {
            disLoadDialog()
            when (action) {
                "v2_1/marketing/privilegeCard/add" -> {
                    // The toast shows the server's error_message field when it has one and falls
                    // back to a fixed success text, then the screen closes.
                    val toast = Toast.makeText(
                        this,
                        account?.getString("error_message") ?: "创建成功",
                        Toast.LENGTH_SHORT
                    )
                    toast.show()
                    finish()
                }

                "uploadflv/upload" -> {
                    //图片上传成功
                    //设置显示
                    val string = account?.getJSONObject("data")?.getString("imgSrc") ?: ""
                    // imageType still holds the value set when the dialog was opened, so each
                    // upload result goes to the slot that started it.
                    if (imageType == 1) {
                        val ivStoreImg = findViewById<ImageView>(R.id.ivStoreImg)
                        Glide.with(this).load(string)
                            .placeholder(R.mipmap.store_bg)
                            .error(R.mipmap.store_bg)
                            .into(ivStoreImg)
                        // The tag is what the save path reads as cardImg, so the main image counts
                        // as set only after this line.
                        ivStoreImg.tag = string
                    } else {
                        listImage.add(string)
                        // Appending the ninth URL to the tile plus eight URLs gives size 10. Index
                        // 0, the tile, is then removed, leaving nine URLs and no add tile.
                        if (listImage.size == 10) {
                            listImage.removeAt(0)
                        }
                        Log.e("图片共", "${listImage.size}")
                        showImageAdapter?.notifyDataSetChanged()
                    }

                }

                "v2_1/marketing/privilegeCard/get" -> {
                    val jsonData = account?.getJSONObject("data");

                    // The bean is replaced by the parsed server object, so on save every field not
                    // shown in the form keeps its server value.
                    privilegedCardBean = JSON.parseObject(
                        jsonData.toString(),
                        PrivilegedCardBean::class.java
                    )

                    if (privilegedCardBean != null) {
                        val cardImg = privilegedCardBean?.cardImg
                        Glide.with(this)
                            .load(cardImg)
                            .placeholder(R.mipmap.store_bg)
                            .error(R.mipmap.store_bg)
                            .into(findViewById<ImageView>(R.id.ivStoreImg))
                        val ivStoreImg = findViewById<ImageView>(R.id.ivStoreImg)
                        // Restores the same tag contract as an upload: the save path reads the
                        // main image URL from this tag.
                        ivStoreImg.tag = cardImg
                        findViewById<EditText>(R.id.etCardName)
                            .setText(privilegedCardBean?.cardName)
                        findViewById<EditText>(R.id.etCardAdv)
                            .setText(privilegedCardBean?.slogan)
                        val tvChooseCardType = findViewById<TextView>(R.id.tvChooseCardType)
                        //设置标题
                        tvChooseCardType.text = privilegedCardBean?.cardTypeName
                        //设置id
                        tvChooseCardType.tag = privilegedCardBean?.cardType
                        findViewById<TextView>(R.id.etTotalValue)
                            .setText("" + privilegedCardBean?.totalPrice)

                        findViewById<EditText>(R.id.etRetailPrice)
                            .setText("" + privilegedCardBean?.retailPrice)
                        findViewById<EditText>(R.id.etPlatformPrice)
                            .setText("" + privilegedCardBean?.settlePrice)
                        findViewById<EditText>(R.id.etStockCount)
                            .setText("" + privilegedCardBean?.stock)

                        //设置卡券
                        privilegedCardBean?.couponss.also {
                            if (it != null && it.size > 0) {
                                // Coupons are appended to the existing couponList, which the
                                // adapter already holds.
                                couponList.addAll(it)
                                couponAdapter?.notifyDataSetChanged()
                            }
                        }
                        findViewById<EditText>(R.id.etPurchaseInstructions)
                            .setText(privilegedCardBean?.emptionAdvise)
                        findViewById<EditText>(R.id.etIntroduction)
                            .setText(privilegedCardBean?.clerk)

                        privilegedCardBean?.cardImgs.also {
                            if (it != null && it.size > 0) {
                                // URLs are appended after the placeholder tile added in initData.
                                // For example, three server images give [tile, u1, u2, u3].
                                listImage.addAll(it)
                                showImageAdapter?.notifyDataSetChanged()
                            }
                        }
                    }
                }

                "v2_1/marketing/privilegeCard/update" -> {
                    val toast = Toast.makeText(
                        this,
                        account?.getString("error_message") ?: "修改成功",
                        Toast.LENGTH_SHORT
                    )
                    toast.show()
                    finish()
                }
            }
        }
    }

    /**
     * Server-side failure: shows error_message, which appears as "null" when the reply has none.
     * It also closes the loading dialog opened by the request.
     */
    override fun requestFailureData(action: String, account: JSONObject?) {
        runOnUiThread {
            disLoadDialog()
            val string = account?.getString("error_message")
            val toast = Toast.makeText(this, "$string", Toast.LENGTH_SHORT)
            toast.show()
        }
    }

    /**
     * Transport-level failure: shows the given message text and closes the loading dialog.
     */
    override fun requestFault(action: String, string: String) {
        runOnUiThread {
            disLoadDialog()
            val toast = Toast.makeText(this, "$string", Toast.LENGTH_SHORT)
            toast.show()
        }
    }

    /**
     * Prepares a destination Uri for the camera and launches capture only when one exists. On
     * Android 10 and later it comes from MediaStore, and earlier it comes from a temp file.
     */
    fun toCamera() {
        if (isAndroidQ) {
            photoUri = createImageUri()
        } else {
            photoUri = null
            photoFile = createImageFile()
            if (photoFile != null) {
                if (photoFile!!.exists()) {
                    mCameraImagePath = photoFile?.absolutePath
                    // From Android 7.0 a file Uri cannot be handed to another app, so a content
                    // Uri is built from the FileProvider authority. Older versions use a plain
                    // file Uri.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        //适配Android 7.0文件权限，通过FileProvider创建一个content类型的Uri
                        photoUri = FileProvider.getUriForFile(
                            this,
                            "com.calvato.hedian.fileprovider", photoFile!!
                        )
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
        // A null Uri, from a failed MediaStore insert or a missing file, means no capture is
        // started.
        mCameraUri = photoUri
        if (mCameraUri != null) {
            val captureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
            startActivityForResult(captureIntent, REQUEST_ORIGINAL)
        }
    }

    /**
     * Opens the system picker for any image type. The chosen Uri comes back under
     * REQUEST_ORIGINAL_PHOTO.
     */
    fun toPhoto() {
        val intent = Intent()
        intent.setAction(Intent.ACTION_PICK)
        intent.setType("image/*")
        startActivityForResult(intent, REQUEST_ORIGINAL_PHOTO)
    }

    /**
     * 创建图片地址uri,用于保存拍照后的照片 Android 10以后使用这种方法
     */
    private fun createImageUri(): Uri? {
        // With storage mounted, the photo row goes into the external images collection, and
        // otherwise into the internal one. The insert may return null, which stops toCamera.
        val status = Environment.getExternalStorageState()
        return if (status == Environment.MEDIA_MOUNTED) { // 判断是否有SD卡,优先使用SD卡存储,当没有SD卡时使用手机存储
            contentResolver.insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues()
            )
        } else {
            contentResolver.insert(
                MediaStore.Images.Media.INTERNAL_CONTENT_URI, ContentValues()
            )
        }
    }

    /**
     * 创建保存图片的文件
     */
    @Throws(IOException::class)
    private fun createImageFile(): File? {
        // Create an image file name
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(
            Date()
        )
        // The timestamp follows the yyyyMMdd_HHmmss pattern. createTempFile adds characters
        // between this prefix and ".jpg", so two captures in the same second still get different
        // names.
        val imageFileName = timeStamp
        val storageDir: File? = getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        if (storageDir == null) {
            throw NullPointerException()
        } else if (!storageDir.exists()) {
            storageDir.mkdir()
        }
        val imageFile = File.createTempFile(
            imageFileName,  // prefix
            ".jpg",  // suffix
            storageDir // directory
        )
        // 确认是挂载上了
        return if (Environment.MEDIA_MOUNTED == EnvironmentCompat.getStorageState(imageFile)) {
            imageFile
        } else {
            null
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are ignored for every request code.
        if (resultCode == RESULT_OK) {
            if (requestCode == 333) {
                val aliance_id = data?.getStringExtra("aliance_id")
                if (!TextUtils.isEmpty(aliance_id)) {
                    //选择了卡牌id
                    val tvChooseCardType = findViewById<TextView>(R.id.tvChooseCardType)
                    // The extra must hold an "=" separator. For "7=Gold" the tag becomes "7" and
                    // the text "Gold". A value without "=" makes index 1 throw
                    // IndexOutOfBoundsException.
                    tvChooseCardType.tag = aliance_id!!.split("=")[0]
                    tvChooseCardType.text = aliance_id!!.split("=")[1]
                }
            } else if (requestCode == 112) {
                //代金券
                val singleCouponListBean =
                    data?.getSerializableExtra("pubic_params")
                if (singleCouponListBean != null) {
                    // The coupon is appended and the total recomputed. The adapter is refreshed
                    // even when nothing came back.
                    couponList.add(singleCouponListBean as CouponssBean)
                    calculationValue()
                }
                couponAdapter?.notifyDataSetChanged()
            } else if (requestCode == 113) {
                val singleCouponListBean =
                    data?.getSerializableExtra("pubic_params")

                // The coupon is replaced at the index saved by the edit click. Removing and then
                // inserting at the same index keeps the list order.
                if (singleCouponListBean != null && editPosition != -1) {
                    couponList.removeAt(editPosition)
                    couponList.add(editPosition, singleCouponListBean as CouponssBean)
                    calculationValue()
                }
                couponAdapter?.notifyDataSetChanged()
            } else if (requestCode == REQUEST_ORIGINAL) {
                if (isAndroidQ) {
                    // On Android 10 and later the capture went to a MediaStore Uri, so it is
                    // resolved to a file path before upload.
                    val imagePath = getPhotoFromPhotoAlbum.getRealPathFromUri(this, mCameraUri)
                    uploadImage(imagePath)
                    //处理返回的图片
                } else {
                    if (!TextUtils.isEmpty(mCameraImagePath)) {
                        uploadImage(mCameraImagePath!!)

                    } else {
                        val toast = Toast.makeText(this, "拍照失败", Toast.LENGTH_SHORT)
                        toast.show()
                        return;
                    }
                }

            } else if (requestCode == REQUEST_ORIGINAL_PHOTO) {
                val photoUri: Uri? = data?.getData()
                // Only a non-empty resolved path is uploaded, and otherwise the pick is dropped
                // without a message.
                val imagePath = getPhotoFromPhotoAlbum.getRealPathFromUri(this, photoUri)
                Log.e("CameraActivity", "相册返回：$imagePath")
                if (!TextUtils.isEmpty(imagePath)) {
                    uploadImage(imagePath)
                } else {
                    return
                }
            }
        }
    }

    /**
     * Uploads one file as multipart under the "multipartFile" key. The reply arrives in
     * requestSuccess as "uploadflv/upload", and imageType decides where the URL goes.
     */
    fun uploadImage(imagePath: String) {
        //上传图片
        MyParms.getMaps().put("multipartFile", imagePath)
        HttpRequest.getHttpRequest().postMultipart(
            1,
            "uploadflv/upload",
            MyParms.getMaps(),
            this
        )
        MyParms.getMaps().clear()
        showLoadDialog()
    }


    /**
     *计算合计
     */
    private fun calculationValue() {
        // Total value is the sum of oneCost times limitReceive over all coupons. For example,
        // 10.5×2 plus 20×1 gives "41.00". An empty list leaves the field unchanged.
        if (couponList.size > 0) {
            var allPrice = 0.00
            couponList.forEach {
                allPrice += it.oneCost * it.limitReceive
            }
            findViewById<TextView>(R.id.etTotalValue).text = String.format("%.2f", allPrice)
        }
    }

}
