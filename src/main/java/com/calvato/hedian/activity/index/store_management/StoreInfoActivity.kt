/*
 * Loads the current store's profile from the server, lets the user edit its name, map location,
 * region, phone numbers, cover image and gallery, and posts the edited bean back. onCreate runs
 * initRequest, whose answer reaches requestSuccess; that fills the views and seeds listImage and
 * imagePath. Photos come from the camera or the album, go to the server through uploadImage, and
 * the returned URL is routed by chooseType to either the cover or the gallery. Request parameters
 * pass through the shared MyParms.maps, which is filled, posted and cleared at each call site.
 * Saving writes only through storeManageBean?., so the profile must have loaded first.
 */
package com.calvato.hedian.activity.index.store_management

import android.annotation.SuppressLint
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
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.Glide
import com.lljjcoder.Interface.OnCityItemClickListener
import com.lljjcoder.bean.CityBean
import com.lljjcoder.bean.DistrictBean
import com.lljjcoder.bean.ProvinceBean
import com.lljjcoder.style.cityjd.JDCityConfig
import com.lljjcoder.style.cityjd.JDCityPicker
import com.calvato.hedian.R
import com.calvato.hedian.adapter.ShopImageAdapter
import com.calvato.hedian.common.ShowMapActivity
import com.calvato.mylibrary.MyParms
import com.calvato.mylibrary.base.BaseActivity
import com.calvato.mylibrary.bean.StoreManageBean
import com.calvato.mylibrary.dialog.PhotoDialog
import com.calvato.mylibrary.iml.OnDialogListener
import com.calvato.mylibrary.iml.OnRecycleViewListener
import com.calvato.mylibrary.iml.RequestResultListener
import com.calvato.mylibrary.tools.HttpRequest
import com.calvato.mylibrary.tools.RecyclerViewItemDecoration
import com.calvato.mylibrary.tools.SPUtils
import com.calvato.mylibrary.tools.getPhotoFromPhotoAlbum
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class StoreInfoActivity : BaseActivity(),OnRecycleViewListener,View.OnClickListener,RequestResultListener,
    OnDialogListener {

    /**
     * Target file for a camera shot below Android 10; its path is also kept in mCameraImagePath
     * for onActivityResult.
     */
    var photoFile: File? = null
    var photoUri: Uri? = null
    var showImageAdapter: ShopImageAdapter? = null
    @Volatile
    var storeManageBean: StoreManageBean? = null
    /**
     * Set before an image is picked and read when the upload answer arrives: 1 sends the URL to
     * the cover image, 3 appends it to the gallery.
     */
    var chooseType = 1
    /**
     * Mixes the Int drawable id of the add tile with String image URLs. The tile is kept at index
     * 0 while there is room, so 9 URLs plus the tile make 10 entries, at which point the tile is
     * dropped.
     */
    val listImage: ArrayList<Any> = ArrayList()
    @Volatile
    var mCameraUri: Uri? = null
    @Volatile
    var REQUEST_ORIGINAL=110
    @Volatile
    var REQUEST_ORIGINAL_PHOTO=111
    @Volatile
    var mCameraImagePath: String? = null
    /**
     * Chooses between a MediaStore row (Android 10 and up) and a file in app-specific storage for
     * camera output.
     */
    val isAndroidQ = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
    override fun initView() {

    }



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_store_info_view)
        initView()
        initRequest()
        initData()
        initListener()
    }
    /**
     * The store id comes from preferences, and an absent id is sent as an empty string. The shared
     * map is cleared right after posting so the next request starts empty.
     */
    fun initRequest(){
        MyParms.maps.put("storeId",""+SPUtils.spUtils.get(this,"store_id",""))
        HttpRequest.httpRequest.postRequestKVP(1,"findBstoreUpOneInfo",MyParms.maps,this)
        MyParms.maps.clear()
        showLoadDialog()
    }
    /**
     * The add tile goes in first so it sits at index 0 of a three-column grid.
     */
    override fun initData() {
        listImage.add(R.mipmap.upload)
        val manager = GridLayoutManager(this, 3)
        findViewById<RecyclerView>(R.id.rcImageList).layoutManager = manager
        showImageAdapter = ShopImageAdapter(this, listImage)
        showImageAdapter?.setOnRecycleClickListener(this)
        findViewById<RecyclerView>(R.id.rcImageList).addItemDecoration(RecyclerViewItemDecoration(10))
        findViewById<RecyclerView>(R.id.rcImageList).adapter = showImageAdapter
    }



    override fun initListener() {
        findViewById<FrameLayout>(R.id.flBack).setOnClickListener(this)
        findViewById<TextView>(R.id.tvStoreImg).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rlChooseAddr).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rlChooseAre).setOnClickListener(this)
        findViewById<Button>(R.id.saveBtn).setOnClickListener(this)
        findViewById<FrameLayout>(R.id.flright).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.flBack->{
                finish()
            }

            // Six fields are checked in order, and the first empty one shows its toast and aborts
            // the save.
            R.id.saveBtn->{
                val storeName = findViewById<EditText>(R.id.tvStoreName).editableText.toString().trim()
                // The tag holds "latitude=longitude", set either on load or by the map screen's
                // result; a missing tag counts as empty.
                val addrDetail = findViewById<TextView>(R.id.tvChooseTop).tag as? String ?: ""
                val addrSimple = findViewById<TextView>(R.id.tvSimpleAddr).text.toString().trim()
                val addrInfo = findViewById<EditText>(R.id.tvAddrInfo).editableText.toString().trim()
                val phONE = findViewById<EditText>(R.id.tvPhone).editableText.toString().trim()
                val webPhone = findViewById<EditText>(R.id.tvServicePhone).editableText.toString().trim()
                if(TextUtils.isEmpty(storeName)){
                    Toast.makeText(this,"店铺名称不能为空",Toast.LENGTH_SHORT).show()
                    return
                }
                if(TextUtils.isEmpty(addrDetail)){
                    Toast.makeText(this,"经纬度不能为空",Toast.LENGTH_SHORT).show()
                    return
                }
                if(TextUtils.isEmpty(addrSimple)){
                    Toast.makeText(this,"简约地址不能为空",Toast.LENGTH_SHORT).show()
                    return
                }

                if(TextUtils.isEmpty(addrInfo)){
                    Toast.makeText(this,"详细地址不能为空",Toast.LENGTH_SHORT).show()
                    return
                }
                if(TextUtils.isEmpty(phONE)){
                    Toast.makeText(this,"电话不能为空",Toast.LENGTH_SHORT).show()
                    return
                }

                if(TextUtils.isEmpty(webPhone)){
                    Toast.makeText(this,"客服电话不能为空",Toast.LENGTH_SHORT).show()
                    return
                }
                // Region and detail are joined with "-", e.g. "A-B-C" and "Room 5" give
                // "A-B-C-Room 5". If the bean never loaded, all these assignments are skipped.
                storeManageBean?.address = "$addrSimple-$addrInfo"
                storeManageBean?.name = "$storeName"
                // Splitting "31.2=121.4" on "=" gives index 0 "31.2" as latitude and index 1
                // "121.4" as longitude, the reverse of the order these two lines run in.
                storeManageBean?.longitude = addrDetail.split("=")[1]
                storeManageBean?.latitude = addrDetail.split("=")[0]
                storeManageBean?.phone = "$phONE"
                storeManageBean?.servicePhone = "$webPhone"
                // Only String entries become type 4 gallery images, so the Int add tile is
                // skipped. The cover is appended as type 2 when one is set, and the new list
                // replaces storeImages entirely.
                if(listImage.size>0){
                    val listUrl = ArrayList<StoreManageBean.StoreImagesBean>()
                    listImage.forEach {
                        if(it is String){
                            val bean = StoreManageBean.StoreImagesBean()
                            bean.type=4
                            bean.imgUrl="$it"
                            listUrl.add(bean)
                        }
                    }
                    if(!TextUtils.isEmpty(imagePath)){
                        val bean = StoreManageBean.StoreImagesBean()
                        bean.type=2
                        bean.imgUrl="$imagePath"
                        listUrl.add(bean)
                    }
                    storeManageBean?.storeImages=listUrl
                }
                // This call sends the bean itself rather than the map; the reply is handled in
                // requestSuccess under "updateBstoreOneInfo".
                HttpRequest.httpRequest.postJsonRequest(1,"updateBstoreOneInfo",storeManageBean,this)
                MyParms.maps.clear()
                showLoadDialog()
            }

            R.id.rlChooseAre->{
                selectAddress()
            }

            R.id.rlChooseAddr->{
                // The reply comes back to onActivityResult with request code 1.
                startActivityForResult(Intent(this,ShowMapActivity::class.java),1)
            }
            R.id.tvStoreImg->{
                // Marks the next uploaded image as the cover.
                chooseType=1
                val dialog = PhotoDialog(this, this, 2)
                dialog.show()
            }

            R.id.flright->{
                val intent = Intent(this, OpenCollectionInfoActivity::class.java)
                intent.putExtra("pubic_flag",2)
                startActivity(intent)
            }
        }
    }

    /**
     * Any upload started from the grid is routed to the gallery.
     */
    override fun onRecycleViewClick(postion: Int?, data: Any?, view: View?) {
        chooseType = 3
        // A data value of 1 is treated as a tap on the add tile; any other value deletes the item
        // at postion.
        if(1==data as Int){
            // The size includes the tile, so the tile plus 8 URLs is 9 and still passes; the 9th
            // upload then brings the size to 10 and removes the tile.
            if(listImage.size<=9){
                val dialog = PhotoDialog(this, this)
                dialog.show()
            }else{
                Toast.makeText(this,"最多选择九张",Toast.LENGTH_SHORT).show()
            }
        }else{
            // A position equal to the size passes this check but fails the strict check below, so
            // nothing is removed.
            if(postion!=null && postion<=listImage.size){
                if(postion<listImage.size){
                    listImage.removeAt(postion)
                    // Puts the tile back when it had been dropped, e.g. 9 URLs minus one leaves 8
                    // URLs, which become 9 entries with the tile.
                    if(listImage[0] !is Int){
                        listImage.add(0, R.mipmap.upload)
                    }
                    showImageAdapter?.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * 1 opens the camera and 2 opens the album; any other value does nothing.
     */
    override fun onDialogListener(position: Int, data: Any?, data2: Any?) {
        when (position) {
            1 -> {
                //摄像头
                toCamera()
            }
            2 -> {
                //相册
                toPhoto()
            }
            else -> {

            }
        }
    }
    /**
     * Prepares an output URI, stores it in mCameraUri for onActivityResult, and launches the
     * camera only when a URI was obtained; on failure it shows a toast and nothing is launched.
     * From API 24 a FileProvider URI is used, and its authority string must match the provider the
     * app declares.
     */
    fun toCamera() {
        if (isAndroidQ) {
            photoUri = createImageUri()
        } else {
            photoUri = null
            photoFile = createImageFile()
            if (photoFile != null) {
                if (photoFile!!.exists()) {
                    mCameraImagePath = photoFile!!.absolutePath
                    photoUri = if (Build.VERSION.SDK_INT >= 24) {
                        FileProvider.getUriForFile(this, "com.calvato.hedian.fileprovider", photoFile!!)
                    } else {
                        Uri.fromFile(photoFile)
                    }
                } else {
                    Toast.makeText(this, "创建失败", Toast.LENGTH_SHORT).show()
                }
            } else {
                Toast.makeText(this, "创建失败", Toast.LENGTH_SHORT).show()
            }
        }
        mCameraUri = photoUri
        if (photoUri != null) {
            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
            startActivityForResult(intent, REQUEST_ORIGINAL)
        }
    }
    // 选择照片
    fun toPhoto() {
        val intent = Intent()
        intent.action = Intent.ACTION_PICK
        intent.type = "image/*"
        startActivityForResult(intent, REQUEST_ORIGINAL_PHOTO)
    }
    // 创建用来保存照片的文件
    @Throws(IOException::class)
    private fun createImageFile(): File? {
        // The timestamp is only a prefix; createTempFile adds its own unique part, so two shots in
        // the same second still get separate files.
        val timeStamp: String = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(
            Date()
        )
        val externalFilesDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!
        if(!externalFilesDir.exists()){
            externalFilesDir.mkdir()
        }
        val imageFile: File = File.createTempFile(timeStamp, ".jpg", externalFilesDir)
        // The file is returned only when its storage is mounted; on null, toCamera shows its
        // failure toast.
        val state = EnvironmentCompat.getStorageState(imageFile)
        if (state != Environment.MEDIA_MOUNTED) {
            return null
        }
        return imageFile
    }

    /**
     * Inserts an empty image row into external storage when it is mounted, and into internal
     * storage otherwise. A null result from insert stops toCamera from launching the camera.
     */
    private fun createImageUri(): Uri? {
        val status = Environment.getExternalStorageState()
        // 判断是否有SD卡,优先使用SD卡存储,当没有SD卡时使用手机存储
        return if (status == Environment.MEDIA_MOUNTED) {
            contentResolver.insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                ContentValues()
            )
        } else {
            contentResolver.insert(
                MediaStore.Images.Media.INTERNAL_CONTENT_URI,
                ContentValues()
            )
        }
    }


    /**
     * Cover image URL. It is set from the first non-type-4 image on load or from an upload with
     * chooseType 1, and saved as type 2 when not empty.
     */
    @Volatile
    var imagePath: String = ""
    /**
     * Only RESULT_OK is handled, so cancelled pickers and camera runs leave the state unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_ORIGINAL) {
                if (isAndroidQ) { // Android 10 使用图片uri加载
                    // This local value shadows the cover field, which is not changed here.
                    val imagePath = getPhotoFromPhotoAlbum.getRealPathFromUri(
                        this,
                        mCameraUri
                    )
                    uploadImage(imagePath)
                } else {
                    // Below Android 10 the path recorded when the file was created is uploaded
                    // directly.
                    if (TextUtils.isEmpty(mCameraImagePath)) {
                        Toast.makeText(this, "拍照失败", Toast.LENGTH_SHORT).show()
                    } else {
                        uploadImage(mCameraImagePath!!)
                    }
                }
            }else if (requestCode==REQUEST_ORIGINAL_PHOTO) {
                // 相册返回
                val imagePath = getPhotoFromPhotoAlbum.getRealPathFromUri(
                    this,
                    data?.data)
                Log.e("CameraActivity", "相册返回：$imagePath")
                if (!TextUtils.isEmpty(imagePath)) {
                    uploadImage(imagePath)
                }

            }else if(requestCode==1){
                // The map result is split on "=", e.g. "Plaza=31.2=121.4" gives the label "Plaza"
                // and the tag "31.2=121.4", the form that save splits into latitude and longitude.
                if(data!=null){
                    val resultInfo = data.getStringExtra("codedContent")
                    val addrValue = resultInfo.split("=")[1]+"="+resultInfo.split("=")[2]
                    val addrKey = resultInfo.split("=")[0]
                    findViewById<TextView>(R.id.tvChooseTop).text=addrKey
                    findViewById<TextView>(R.id.tvChooseTop).tag=addrValue
                    val tvHint = findViewById<EditText>(R.id.tvAddrInfo).editableText.toString().trim()
                    // The label is appended to the existing detail text rather than replacing it.
                    findViewById<EditText>(R.id.tvAddrInfo).setText("$tvHint$addrKey")
                }


            }
        }
    }

    /**
     * Sends the local file path under "multipartFile". The reply arrives in requestSuccess as
     * "uploadflv/upload", where chooseType decides its use.
     */
    fun uploadImage(imagePath: String){
        MyParms.maps.put("multipartFile",imagePath)
        HttpRequest.httpRequest.postMultipart(1,"uploadflv/upload",MyParms.maps,this)
        MyParms.maps.clear()
        showLoadDialog()
    }

    // 选择地址
    @SuppressLint("SetTextI18n")
    private fun selectAddress() {
        val cityPicker = JDCityPicker()
        cityPicker.init(this)

        val configBuilder = JDCityConfig.Builder().build()
        configBuilder.showType=JDCityConfig.ShowType.PRO_CITY_DIS
        cityPicker.config = configBuilder
        // The chosen region is shown as "province-city-district"; a null part prints as "null".
        cityPicker.setOnCityItemClickListener(object : OnCityItemClickListener() {
            override fun onSelected(
                province: ProvinceBean?,
                city: CityBean?,
                district: DistrictBean?
            ) {
                super.onSelected(province, city, district)
                findViewById<TextView>(R.id.tvSimpleAddr).text="${province?.name}"+"-"+"${city?.name}"+"-"+"${district?.getName()}"
                //省份province, 城市 city, 地区district
            }

            override fun onCancel() {
                super.onCancel()

            }
        })
        cityPicker.showCityPicker()
    }
    /**
     * Dispatches on the action name and runs on the UI thread because every branch touches views.
     */
    override fun requestSuccess(action: String, body: JSONObject?) {
        runOnUiThread {
            disLoadDialog()
            val error_message = body?.getString("error_message")
            when(action){
                "findBstoreUpOneInfo"->{
                    val data = body?.getJSONObject("data")
                    storeManageBean = JSON.parseObject(data.toString(),StoreManageBean::class.java)
                    if(storeManageBean!=null){
                        findViewById<EditText>(R.id.tvStoreName).setText(storeManageBean?.name)
                        // Rebuilds the tag in the same "latitude=longitude" form that save splits.
                        val addrValue = "${storeManageBean?.latitude}=${storeManageBean?.longitude}"
                        findViewById<TextView>(R.id.tvChooseTop).tag="$addrValue"
                        // City and detail fall back to "无" when absent; the province has no
                        // fallback and would show "null".
                        val mSheng = storeManageBean?.shi ?: "无"
                        val mXian = storeManageBean?.detailedAddr ?: "无"
                        findViewById<TextView>(R.id.tvSimpleAddr).text="${storeManageBean?.sheng}"+"-"+"$mSheng"+"-"+"$mXian"
                        findViewById<EditText>(R.id.tvAddrInfo).setText(storeManageBean?.address)
                        findViewById<EditText>(R.id.tvPhone).setText(storeManageBean?.phone)
                        findViewById<EditText>(R.id.tvServicePhone).setText(storeManageBean?.servicePhone)

                        val storeImages = storeManageBean?.storeImages
                        if(storeImages!=null && storeImages.size>0){

                            // Only type 4 images join the gallery, appended after the add tile.
                            storeImages.forEach {
                                if(it.type==4){
                                    listImage.add("${it.imgUrl}")
                                }
                            }
                            // Nine loaded images plus the tile make 10 entries, so the tile at
                            // index 0 is dropped.
                            if(listImage.size==10){
                                listImage.removeAt(0)
                            }
                            showImageAdapter?.notifyDataSetChanged()
                            if(listImage.size>0){
                                // The first image whose type is not 4 becomes the cover; it is
                                // only looked for when storeImages is non-empty.
                                val listImageUpdata = storeImages.filter {
                                    (it.type != 4)
                                }
                                if(listImageUpdata.size>0){
                                    imagePath=""+listImageUpdata[0].imgUrl
                                    Glide.with(this).load(imagePath).placeholder(R.mipmap.store_bg).error(R.mipmap.store_bg).into(findViewById<ImageView>(R.id.ivStoreImg))
                                }

                            }
                        }
                    }else{
                        Toast.makeText(this,"店铺资料获取失败",Toast.LENGTH_SHORT).show()
                    }

                }

                "updateBstoreOneInfo"->{
                    val storeName = findViewById<EditText>(R.id.tvStoreName).editableText.toString().trim()
                    // Saves the new name under the key "stroe_nmae", then shows the server message
                    // or a fallback and closes the screen whatever that message says.
                    SPUtils.spUtils.put(this,"stroe_nmae",storeName)
                    Toast.makeText(this,error_message?:"修改完成",Toast.LENGTH_SHORT).show()
                    finish()
                }

                "uploadflv/upload"->{
                    val data = body?.getJSONObject("data")
                    val imgSrc = data?.getString("imgSrc")?:""
                    // Routes the uploaded URL: with chooseType 1 it replaces the cover and updates
                    // the preview; with 3 it joins the gallery.
                    if(chooseType==1){
                        imagePath=imgSrc
                        Glide.with(this).load(imgSrc).placeholder(R.mipmap.store_bg).error(R.mipmap.store_bg).into(findViewById<ImageView>(R.id.ivStoreImg))
                    }else if(chooseType==3){
                        listImage.add(imgSrc)
                        // Adding the 9th URL to the tile plus 8 makes 10, so the tile is removed
                        // and no further adds are offered.
                        if(listImage.size==10){
                            listImage.removeAt(0)
                        }
                        showImageAdapter?.notifyDataSetChanged()
                    }
                }

            }
        }
    }

    /**
     * A failure reply dismisses the loader and shows error_message; a missing message is shown as
     * "null".
     */
    override fun requestFailureData(action: String, body: JSONObject?) {
        runOnUiThread {
            disLoadDialog()
            val error_message = body?.getString("error_message")
            Toast.makeText(this,""+error_message,Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * A transport fault dismisses the loader and shows the fault text as given.
     */
    override fun requestFault(action: String, mistake: String) {
        runOnUiThread {
            disLoadDialog()
            Toast.makeText(this,""+mistake,Toast.LENGTH_SHORT).show()
        }
    }
}
