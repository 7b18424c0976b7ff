/*
 * Lets a store create or edit a coupon activity: a form with a title, switches, discount or
 * price-off terms, quantity, scope, validity, up to nine photos, a description and background
 * music, all sent as one request. The launching intent picks the mode; in edit mode an existing
 * coupon is fetched by id and the "mobile/coupons/get" reply fills the form. Photos flow from the
 * camera or album through onActivityResult to uploadImage, and requestSuccess then appends the
 * returned URL to listImage after the upload tile. Each request is built in the shared
 * MyParms.maps, which is cleared right after sending, and each reply is handled on the UI thread.
 */
package com.calvato.hedian.activity.coupon

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.FileProvider
import androidx.core.os.EnvironmentCompat
import androidx.recyclerview.widget.GridLayoutManager

import com.alibaba.fastjson.JSONObject
import com.jzxiang.pickerview.TimePickerDialog
import com.jzxiang.pickerview.data.Type
import com.jzxiang.pickerview.listener.OnDateSetListener
import com.calvato.hedian.R
import com.calvato.hedian.adapter.ShopImageAdapter
import com.calvato.hedian.common.TutorialCaseActivity
import com.calvato.mylibrary.MyParms
import com.calvato.mylibrary.base.BaseActivity
import com.calvato.mylibrary.bean.CouponDeatilsBean
import com.calvato.mylibrary.dialog.PhotoDialog
import com.calvato.mylibrary.iml.OnDialogListener
import com.calvato.mylibrary.iml.OnRecycleViewListener
import com.calvato.mylibrary.iml.RequestResultListener
import com.calvato.mylibrary.tools.HttpRequest
import com.calvato.mylibrary.tools.PublicTools
import com.calvato.mylibrary.tools.RecyclerViewItemDecoration
import com.calvato.mylibrary.tools.SPUtils
import com.calvato.mylibrary.tools.getPhotoFromPhotoAlbum
import kotlinx.android.synthetic.main.activity_creat_coupon_view.*

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Implements the click, radio, grid, photo-dialog, HTTP-result and date-picker callbacks itself,
 * so each listener registered below points back at this activity and dispatches on view id, dialog
 * position or action path.
 */
class CreatCouponActivity :BaseActivity(),View.OnClickListener,RadioGroup.OnCheckedChangeListener,OnRecycleViewListener, OnDialogListener, RequestResultListener,OnDateSetListener {
    /**
     * Adapter over listImage for the photo grid; it is created in initData, so it is null until
     * then and always used with safe calls.
     */
    var showImageAdapter: ShopImageAdapter? =null
    /**
     * Grid contents: an Int drawable id for the upload tile, normally at index 0, followed by
     * String URLs returned by the upload endpoint; only the String entries are submitted as imgs.
     */
    @Volatile
    var listImage = ArrayList<Any>()
    /**
     * 1 means create; any other value from the pubic_flag extra puts initView into edit mode.
     */
    @Volatile
    var showType=1
    /**
     * Id of the coupon being edited; it stays null when creating, and submit picks the update
     * endpoint only when it is non-blank.
     */
    @Volatile
    var id:String?=null

    /**
     * Path of the pre-Q camera output file, kept so onActivityResult can find the picture after
     * the camera returns.
     */
    @Volatile
    var mCameraImagePath: String? = null
    //相机、相册回调id
    @Volatile
    var REQUEST_ORIGINAL = 110
    /**
     * The request codes keep camera and album results apart in onActivityResult; the music picker
     * uses the literal 666.
     */
    @Volatile
    var REQUEST_ORIGINAL_PHOTO = 111
    /**
     * Copy of photoUri taken when the camera is launched; on Android Q and later the picture path
     * is resolved from it after capture.
     */
    @Volatile
    var mCameraUri:Uri? =null
    @Volatile
    var photoUri: Uri? = null
    @Volatile
    var photoFile: File? = null
    /**
     * On Android Q and later the camera writes to a MediaStore-created URI instead of a file in
     * app storage.
     */
    val isAndroidQ = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
    /**
     * initCalendar runs before initListener so the start and end rows have a dialog to show;
     * mDialogAll?.show does nothing while the dialog is null.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_creat_coupon_view)
        initView()
        initCalendar()
        initData()
        initListener()
    }


    @SuppressLint("SetTextI18n")
    override fun initView() {
        // Defaults to 1 when the extra is missing, so a plain launch opens an empty creation form
        // with the discount type and day-count validity preselected.
        showType=intent.getIntExtra("pubic_flag",1)
        if (showType==1){
            rgChoose.check(R.id.btnCoupon)
            rgChooseTime.check(R.id.vaildTime)
        }else{
            tvTitle.text="编辑优惠券"

            // In edit mode the coupon id arrives in pubic_other_flag and is sent as a "get"
            // request with action 2; requestSuccess fills the form from the reply.
            id=intent.getStringExtra("pubic_other_flag")
            MyParms.maps.put("id",""+id)
            HttpRequest.httpRequest.getRequest(2,"mobile/coupons/get",
                MyParms.maps,this)
            MyParms.maps.clear()
            showLoadDialog()
        }
    }

    override fun initData() {
        // Seeds the upload tile as the first grid item; onRecycleViewClick and requestSuccess
        // treat an Int at index 0 as the sign that the tile is present.
        listImage.add(R.mipmap.upload)
        // Three columns, so nine photos fill three rows.
        rcImageList.layoutManager = GridLayoutManager(this, 3)
        showImageAdapter = ShopImageAdapter(this, listImage)
        showImageAdapter?.setOnRecycleClickListener(this)
        rcImageList.addItemDecoration(RecyclerViewItemDecoration(10))
        rcImageList.adapter = showImageAdapter


    }

    override fun initListener() {
          flLeft.setOnClickListener(this)
          flRight.setOnClickListener(this)
          rlChooseMusic.setOnClickListener(this)
          submitBtn.setOnClickListener(this)
          llStartTime.setOnClickListener(this)
          llEndTime.setOnClickListener(this)
        rgChoose.setOnCheckedChangeListener(this)
        rgChooseTime.setOnCheckedChangeListener(this)

       //折扣
        etFold.addTextChangedListener(object :TextWatcher{
            // Each watcher mirrors its field into the preview card as the user types, with
            // fallback text when the field is blank; setText calls in requestSuccess trigger these
            // watchers too.
            override fun afterTextChanged(str: Editable?) {
                if (!str.isNullOrBlank()){
                  tvFold.text=str
                }else{
                  tvFold.text="0"
                }
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }
        })

    //门槛
        etThreshold.addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(str: Editable?) {
                if (!str.isNullOrBlank()){
                    // For example, typing 50 shows 满50元可以用; clearing the field shows the
                    // no-threshold label.
                    tvFullUse.text="满%s元可以用".format(str)
                }else{
                    tvFullUse.text="无门槛"
                }
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }
        })

    //有效时长
        etTime.addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(str: Editable?) {
                if (!str.isNullOrBlank()){
                    // Typing 30 gives 有效期：30天; in fixed-range mode onDateSet writes the same view
                    // with a start~end range instead.
                    tvDate.text="有效期：%s天".format(str)
                }else{
                    tvDate.text="有效期：0天"
                }
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }
        })

    //使用范围
        etRange.addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(str: Editable?) {
                if (!str.isNullOrBlank()){
                   // A blank scope falls back to the store-wide label.
                   tvType.text=str
                }else{
                   tvType.text="全店通用"
                }
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }
        })

    }

    /**
     * A data value of 1 marks a tap on the upload tile; any other tap with a position inside the
     * list deletes that entry.
     */
    override fun onRecycleViewClick(postion: Int?, data: Any?, view: View?) {
      if (1==data as Int){
          // The size includes the tile, so the dialog opens while at most eight photos are
          // present. For example, the tile plus eight photos is 9; the next upload makes 10, and
          // requestSuccess then drops the tile.
          if (listImage.size<=9){
              //选择图片
              var photoDialog = PhotoDialog(this, this, 2)
              // The dialog runs in mode 2, and its choice comes back through onDialogListener as
              // position 1 for the camera or 2 for the album.
              photoDialog.show()
          }else{
              Toast.makeText(this,"最多选择九张",Toast.LENGTH_SHORT).show()
          }
      }else if (postion!=null&&postion<=listImage.size){
          if (postion<listImage.size){
              // After a deletion the upload tile is put back at index 0 if it had been dropped at
              // the limit. For example, with nine photos and no tile, deleting one leaves eight;
              // index 0 is then a String, so the tile is reinserted and the list holds 9 entries.
              listImage.removeAt(postion)
              if (listImage[0] is Int){

              }else{
                  listImage.add(0,R.mipmap.upload)
              }
              showImageAdapter?.notifyDataSetChanged()
          }
      }
    }

    override fun onDialogListener(position: Int, data: Any?, data2: Any?) {
        if (position==1){
            //相机
            toCamera()
        }else if (position==2){
            //相册
            toPhoto()
        }
    }


    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
     if (group?.id==R.id.rgChoose){
         // The discount type shows the discount and threshold inputs and the first preview layout;
         // the price type hides them and shows the second layout.
         if (checkedId==R.id.btnCoupon){
             cvDiscount.visibility=View.VISIBLE
             cvThreshold.visibility=View.VISIBLE
             llOneLay.visibility=View.VISIBLE
             llTwoLay.visibility=View.GONE

         }else if (checkedId==R.id.btnPrice){
             cvDiscount.visibility=View.GONE
             cvThreshold.visibility=View.GONE
             llOneLay.visibility=View.GONE
             llTwoLay.visibility=View.VISIBLE
         }
     }else if (group?.id==R.id.rgChooseTime){
         // Day-count validity shows the day field; a fixed range hides it and shows the start and
         // end rows.
         if (checkedId==R.id.vaildTime){
             etTime.visibility=View.VISIBLE
             llTimeLay.visibility=View.GONE
         }else if (checkedId==R.id.vaild){
             etTime.visibility=View.GONE
             llTimeLay.visibility=View.VISIBLE
         }
     }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.flLeft -> {
               finish()
            }
            R.id.flRight -> {
                val intent = Intent(this,TutorialCaseActivity::class.java)
                intent.putExtra("pubic_flag","1")
                startActivity(intent)
            }
            //选择背景音乐
            R.id.rlChooseMusic ->{
              var intent=Intent(this,MusicActivity::class.java)
                // The result comes back under request code 666, with the chosen music in the
                // pubic_flag extra.
                startActivityForResult(intent,666)
            }
            //提交
            R.id.submitBtn ->{
                // Validation fills the map step by step and returns after a toast at the first
                // empty required field, which can leave the map partly filled until the clear here
                // or in uploadImage.
                MyParms.maps.clear()
                var titleName=etActTitle.editableText.toString().trim()
                if (android.text.TextUtils.isEmpty(titleName)){
                    Toast.makeText(this,"请输入活动标题",Toast.LENGTH_SHORT).show()
                    return
                }else{
                    // Every value, switch states included, is concatenated onto an empty string,
                    // so booleans are sent as "true" or "false".
                    MyParms.maps.put("exerciseTitle",""+titleName)
                }
                //是否用券送礼
                MyParms.maps.put("couponsOnOff",""+giveSwitchBtn.isChecked)
                //首次是否来店送优惠券
                MyParms.maps.put("newCustomerOnOff",""+newSwitchBtn.isChecked)
                //是否使用手机号全平台使用
                MyParms.maps.put("phoneOnOff",""+phoneSwitchBtn.isChecked)

                //是否折扣券
                if (rgChoose.checkedRadioButtonId==R.id.btnCoupon){
                   // Discount coupons are couponsType 2 and need discount and threshold; the other
                   // type is 1 and needs discountPrice and fullPrice. requestSuccess maps the same
                   // codes back to the radio buttons.
                   MyParms.maps.put("couponsType","2")
                    var  discount=etFold.editableText.toString().trim()
                    var  threshold=etThreshold.editableText.toString().trim()
                    if (android.text.TextUtils.isEmpty(discount)){
                        Toast.makeText(this,"请输入折扣",Toast.LENGTH_SHORT).show()
                        return
                    }else{
                        MyParms.maps.put("discount",""+discount)
                    }

                    if (android.text.TextUtils.isEmpty(threshold)){
                        Toast.makeText(this,"请输入使用门槛",Toast.LENGTH_SHORT).show()
                        return
                    }else{
                        MyParms.maps.put("threshold",""+threshold)
                    }
                }else{
                    // 优惠券
                    MyParms.maps.put("couponsType","1")
                    var discountPrice=etOnePrice.editableText.toString().trim()
                    var fullPrice=etTwoPrice.editableText.toString().trim()
                    if (android.text.TextUtils.isEmpty(discountPrice)){
                        Toast.makeText(this,"请输入优惠",Toast.LENGTH_SHORT).show()
                        return
                    }else{
                        MyParms.maps.put("discountPrice",""+discountPrice)
                    }

                    if (android.text.TextUtils.isEmpty(fullPrice)){
                        Toast.makeText(this,"请输入可用",Toast.LENGTH_SHORT).show()
                        return
                    }else{
                       MyParms.maps.put("fullPrice",""+fullPrice)
                    }
                }
                //券数量
                var couponCount=etCouponCount.editableText.toString().trim()
                if (android.text.TextUtils.isEmpty(couponCount)){
                    Toast.makeText(this,"请输入券数量",Toast.LENGTH_SHORT).show()
                    return
                }else{
                    MyParms.maps.put("num",""+couponCount)
                }

                var range=etRange.editableText.toString().trim()
                if (android.text.TextUtils.isEmpty(range)){
                    Toast.makeText(this,"请输入使用范围",Toast.LENGTH_SHORT).show()
                    return
                }else{
                   MyParms.maps.put("sphereOfActivity",""+range)
                }

                // Either validDay or the start and end pair is sent, matching validType 1 or 2; if
                // neither button is checked, no validity fields are sent.
                when(rgChooseTime.checkedRadioButtonId){
                    R.id.vaildTime ->{
                        //有效时长
                        MyParms.maps.put("validType","1")
                        val days = etTime.editableText.toString().trim()
                        if (android.text.TextUtils.isEmpty(days)){
                            Toast.makeText(this,"请输入天数",Toast.LENGTH_SHORT).show()
                            return
                        }else{
                            MyParms.maps.put("validDay",""+days)
                        }
                    }
                    R.id.vaild ->{
                        //固定起止时间
                        MyParms.maps.put("validType","2")
                        val start = tvStartTime.text.toString().trim()
                        val end = tvEndTime.text.toString().trim()
                        when {
                            // The rows keep their placeholder text until onDateSet writes a picked
                            // date, so a match with the placeholder means that end has not been
                            // chosen.
                            start == "请选择开始时间" -> {
                                Toast.makeText(this, "请选择开始时间", Toast.LENGTH_SHORT).show()
                                return
                            }
                            end == "请选择结束时间" -> {
                                Toast.makeText(this, "请选择结束时间", Toast.LENGTH_SHORT).show()
                                return
                            }
                            else -> {
                                // Removing the dashes turns each displayed date into one number,
                                // and subtracting them tests the order; a difference of zero or
                                // less is rejected, so identical start and end texts fail too.
                                val startTime = start.replace("-", "").toInt()
                                val endTime = end.replace("-", "").toInt()
                                val count = endTime - startTime
                                if (count <= 0) {
                                    Toast.makeText(this, "请重新时间选择！", Toast.LENGTH_SHORT).show()
                                    return
                                } else {
                                    MyParms.maps.put("validStartTime", "" + start)
                                    MyParms.maps.put("validEndTime", "" + end)
                                }
                            }
                        }
                    }
                }

                // Only String entries are copied, so the Int upload tile is never sent; imgs is
                // the only list value in the map.
                if (listImage.size>0){
                    var list=ArrayList<String>()
                    for(bean in listImage){
                        if (bean is String){
                            list.add(bean)
                        }
                    }
                    MyParms.maps.put("imgs",list)
                }

                var actName=etActivity.editableText.toString().trim()
                var distance=distanceSwitchBtn.isChecked
                // The music id is stored in the view's tag, set either by the 666 result or by a
                // loaded coupon.
                var musicId=tvMusicId.tag
               if (android.text.TextUtils.isEmpty(actName)){
                    Toast.makeText(this,"请输入活动描述",Toast.LENGTH_SHORT).show()
                    return
                }else{
                   MyParms.maps.put("cdesc",""+actName)
                }

                MyParms.maps.put("intellectScopeOnOff",""+distance)
                val tuple = SPUtils.spUtils[this, "store_id", ""]
                MyParms.maps.put("storeId",""+tuple)
               // With no music chosen the tag is null, and concatenation turns it into the text
               // "null", so the musicId key is left out.
               if ("null"!=""+musicId){
                   MyParms.maps.put("musicId",""+musicId)
               }

                // A loaded id makes this an update that carries the id; without one a new coupon
                // is added. Both use action 2 and a JSON body.
                if (!id.isNullOrBlank()){
                    MyParms.maps.put("id",""+id)
                    HttpRequest.httpRequest.postJsonRequest(2,"mobile/coupons/update",
                        MyParms.maps,this)
                }else{
                    HttpRequest.httpRequest.postJsonRequest(2,"mobile/coupons/add",
                        MyParms.maps,this)
                }

                MyParms.maps.clear()
              // The loading dialog is dismissed by whichever of the three result callbacks fires.
              showLoadDialog()
            }
          R.id.llStartTime ->{
                // timeType tells onDateSet which row the picked date belongs to, because both rows
                // share one dialog.
                timeType=1
                mDialogAll?.show(supportFragmentManager,"年_月_日")

            }
           R.id.llEndTime ->{
                timeType=2
                mDialogAll?.show(supportFragmentManager,"年_月_日")
           }
        }
    }

    /**
     * 1 means the start row; any other value means the end row.
     */
    @Volatile
    var timeType=1//代表开始结束时间
    @Volatile
    var mDialogAll: TimePickerDialog? = null
    /**
     * Formats the picked milliseconds through PublicTools and writes the result to the chosen row;
     * the preview validity text is rewritten only once the other row also holds a picked date.
     */
    override fun onDateSet(timePickerView: TimePickerDialog, millseconds: Long) {
        val date = Date(millseconds)
        val times = PublicTools.tools.getTimes(date)
        if (1==timeType){
            tvStartTime.text=""+times
            val end = tvEndTime.text.toString().trim()
            if ("请选择结束时间"!=end){
                tvDate.text="有效期："+times+"~"+end
            }
        }else{
           tvEndTime.text=""+times
            val start = tvStartTime.text.toString().trim()
            if ("请选择开始时间"!=start){
                tvDate.text="有效期："+start+"~"+times
            }
        }
    }

    private fun initCalendar() {
        // Day-level picker with year, month and day wheels, non-cyclic, opening at the current
        // time; the chosen date is delivered to onDateSet.
        mDialogAll = TimePickerDialog.Builder()
                .setCallBack(this)
                .setCancelStringId("取消")
                .setSureStringId("确认")
                .setTitleStringId("时间")
                .setCyclic(false)
                .setCurrentMillseconds(System.currentTimeMillis())
                .setThemeColor(resources.getColor(R.color.deep_zs))
                .setType(Type.YEAR_MONTH_DAY)
                .setWheelItemTextNormalColor(resources.getColor(R.color.timetimepicker_default_text_color))
                .setWheelItemTextSelectorColor(resources.getColor(R.color.black))
                .setWheelItemTextSize(12)
                .build()
    }


    //调用相机
    fun toCamera() {
        // Chooses the output location first and launches the camera only when mCameraUri is
        // non-null; if file creation fails, a toast is shown and the camera is not launched.
        if (isAndroidQ){
            //android os Q 获取uri的方法
            photoUri = createImageUri()
        }else{
            // Before Q the picture goes to a temp file. On N and later the file is exposed through
            // the FileProvider authority, because plain file URIs cannot be passed to other apps
            // there; below N a file URI is used.
            photoFile = createImageFile()
            photoFile.let {
               if (null!=it){
                   if (it.exists()){
                       mCameraImagePath = it.absolutePath
                       if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                           photoUri = FileProvider.getUriForFile(this, "com.calvato.hedian.fileprovider", it);
                       } else {
                           photoUri = Uri.fromFile(it);
                       }
                   }else{
                       Toast.makeText(this,"创建失败",Toast.LENGTH_SHORT).show()

                   }
               }else{
                   Toast.makeText(this,"创建失败",Toast.LENGTH_SHORT).show()
               }
            }
        }
        mCameraUri = photoUri
        if (mCameraUri != null) {
            //调用相机
            val captureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            // EXTRA_OUTPUT makes the camera write the full image to this URI, which is why the
            // camera result intent is never read.
            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraUri)
            startActivityForResult(captureIntent, REQUEST_ORIGINAL)
        }
    }


    /**
     * Album pick; the chosen content URI comes back in the result data, and onActivityResult
     * converts it to a path.
     */
    fun toPhoto() {
        val intent = Intent()
        intent.action = Intent.ACTION_PICK
        intent.type="image/*"
        startActivityForResult(intent, REQUEST_ORIGINAL_PHOTO)
    }

    private fun createImageFile(): File? {
        // The timestamp is only a prefix; createTempFile adds its own unique part plus the .jpg
        // suffix.
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
        val imageFileName = timeStamp
        val storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!
        if (!storageDir.exists()) {
            storageDir.mkdir()
        }
        val tempFile = File.createTempFile(imageFileName, ".jpg", storageDir)
        // A file on storage that is not mounted yields null, which toCamera reports as a failure.
        return if (Environment.MEDIA_MOUNTED != EnvironmentCompat.getStorageState(tempFile)) {
            null
        } else tempFile

    }


    /**
     * Inserts an empty MediaStore row, into external images when storage is mounted and into
     * internal images otherwise; the returned URI is where the camera writes.
     */
    private fun createImageUri(): Uri? {
        val status = Environment.getExternalStorageState()
        return if (status == Environment.MEDIA_MOUNTED) {
            contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues())
        } else {
            contentResolver.insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, ContentValues())
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results other than RESULT_OK, such as a cancelled pick, fall through and change nothing.
        var photoPath = ""
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_ORIGINAL) {
                //调用相机拍照时
                if (isAndroidQ) {
                    // On Q the path is resolved from the MediaStore URI; earlier versions use the
                    // temp file path saved in toCamera.
                    photoPath = getPhotoFromPhotoAlbum.getRealPathFromUri(this,mCameraUri)
                } else if (!TextUtils.isEmpty(mCameraImagePath)) {
                    photoPath = mCameraImagePath!!
                } else {
                    Toast.makeText(this,"拍照失败",Toast.LENGTH_SHORT).show()
                    return
                }
               uploadImage(photoPath)
            }else if (requestCode == REQUEST_ORIGINAL_PHOTO) {
                val uri = data?.data
                // If no path can be resolved from the album URI, the pick is only logged and
                // nothing is uploaded.
                val albumPath = getPhotoFromPhotoAlbum.getRealPathFromUri(this, uri)
                Log.e("CameraActivity", "相册返回：" + albumPath)
                if (!TextUtils.isEmpty(albumPath)) {
                    uploadImage(albumPath)
                }
            }else if (requestCode==666){
                val flag = data?.getStringExtra("pubic_flag")
                if (!flag.isNullOrBlank()){
                   // The music screen returns "id-name"; for example, "12-Song" sets the tag to 12
                   // and the label to Song. Only the text between the first and second dash
                   // becomes the name.
                   val musicId = flag.split("-")[0]
                   val musicName = flag.split("-")[1]
                   val tvMusicId=findViewById<TextView>(R.id.tvMusicId)
                   tvMusicId.text=""+musicName
                   tvMusicId.tag=""+musicId
                }
            }
        }
    }

     /**
      * Multipart upload of the local file path with action 1; the server URL comes back in
      * requestSuccess under data.imgSrc.
      */
     fun uploadImage(imagePath: String){
         MyParms.maps.clear()
         MyParms.maps.put("multipartFile",""+imagePath)
         HttpRequest.httpRequest.postMultipart(1,"uploadflv/upload",
             MyParms.maps,this)
         MyParms.maps.clear()
         showLoadDialog()
     }

    override fun requestSuccess(action: String, body: JSONObject?) {
        // Views may only be changed on the UI thread, so each result callback posts its work there
        // and dismisses the loading dialog first.
        runOnUiThread(Runnable {
            disLoadDialog()
            when(action){
                "uploadflv/upload" ->{
                    val data =body?.getJSONObject("data")
                    var imgPath=data?.getString("imgSrc")?:""
                    // An empty or missing imgSrc leaves the grid unchanged.
                    if (imgPath.isNotEmpty()){
                        listImage.add(imgPath)
                        // Ten entries means the tile plus nine photos, so the tile at index 0 is
                        // removed to block further uploads; deleting a photo brings it back.
                        if (listImage.size==10){
                        listImage.removeAt(0)
                        }
                     showImageAdapter?.notifyDataSetChanged()

                    }
                }

                "mobile/coupons/add" -> {
                    Toast.makeText(this,"添加成功",Toast.LENGTH_SHORT).show()
                    finish()
                }

                "mobile/coupons/update" -> {
                    Toast.makeText(this,"修改成功",Toast.LENGTH_SHORT).show()
                    finish()
                }

                "mobile/coupons/get" -> {
                   // The data object is turned back into text and parsed into CouponDeatilsBean;
                   // the null check below skips filling the form when parsing yields nothing.
                   var bean = com.alibaba.fastjson.JSON.parseObject("${body?.getJSONObject("data")}",
                       CouponDeatilsBean::class.java)
                   if (null!=bean){
                       findViewById<EditText>(R.id.etActTitle).setText(bean.exerciseTitle)
                       findViewById<Switch>(R.id.giveSwitchBtn).isChecked=bean.isCouponsOnOff
                       findViewById<Switch>(R.id.newSwitchBtn).isChecked=bean.isNewCustomerOnOff
                       findViewById<Switch>(R.id.phoneSwitchBtn).isChecked=bean.isPhoneOnOff
                       // Type 1 fills the price fields, while type 2 only checks its button; the
                       // discount and threshold are filled below for both types. Checking a button
                       // fires onCheckedChanged, which switches the visible inputs.
                       when(bean.couponsType){
                           1 ->{
                              findViewById<RadioGroup>(R.id.rgChoose).check(R.id.btnPrice)
                               findViewById<EditText>(R.id.etOnePrice).setText(""+bean.discountPrice)
                               findViewById<EditText>(R.id.etTwoPrice).setText(""+bean.fullPrice)
                           }
                           2 ->{
                              findViewById<RadioGroup>(R.id.rgChoose).check(R.id.btnCoupon)
                           }
                       }

                       var discount=bean.discount
                       findViewById<TextView>(R.id.tvFold).text=""+bean.discount
                       findViewById<EditText>(R.id.etFold).setText(""+discount)
                       var threshold=bean.threshold
                       // A threshold of 0 or less is shown as no threshold and leaves the input
                       // empty.
                       if (threshold>0){
                           findViewById<TextView>(R.id.tvFullUse).text="满%s元可以用".format(threshold)
                           findViewById<EditText>(R.id.etThreshold).setText(""+threshold)
                       }else{
                           findViewById<TextView>(R.id.tvFullUse).text = "无门槛"
                       }

                       var num=bean.num
                       findViewById<EditText>(R.id.etCouponCount).setText(""+num)

                       var activity=bean.sphereOfActivity
                       findViewById<TextView>(R.id.tvType).text=activity
                       findViewById<EditText>(R.id.etRange).setText(""+activity)

                       // validType picks which validity inputs are shown and filled, using the
                       // same codes 1 and 2 that submit sends.
                       when(bean.validType){
                           1 ->{
                               findViewById<RadioGroup>(R.id.rgChooseTime).check(R.id.vaildTime)
                               var validDay=bean.validDay
                               findViewById<TextView>(R.id.tvDate).text="有效期："+validDay+"天"
                               findViewById<EditText>(R.id.etTime).setText(""+validDay)
                           }
                           2 ->{
                               findViewById<RadioGroup>(R.id.rgChooseTime).check(R.id.vaild)
                               var validStartTime=bean.validStartTime
                               var validEndTime=bean.validEndTime
                              // Server start and end values pass through dataFormat before
                              // display; submit later strips the dashes from this displayed text
                              // to compare the two dates.
                              var start = PublicTools.tools.dataFormat(validStartTime)
                              var end = PublicTools.tools.dataFormat(validEndTime)
                              findViewById<TextView>(R.id.tvStartTime).text=""+start
                              findViewById<TextView>(R.id.tvEndTime).text=""+end
                              findViewById<TextView>(R.id.tvDate).text="有效期："+start+"~"+end
                           }
                       }

                       var activityTip=bean.cdesc
                       findViewById<EditText>(R.id.etActivity).setText(""+activityTip)
                       var scopeOnOff=bean.isIntellectScopeOnOff
                       findViewById<Switch>(R.id.distanceSwitchBtn).isChecked=scopeOnOff
                       var musicId=findViewById<TextView>(R.id.tvMusicId)
                        // The music id goes back into the tag, so resubmitting keeps the same
                        // music unless a new one is picked.
                        musicId.tag=bean.musicId
                       musicId.text=bean.musicDesc

                       var imgs = bean.imgs
                       if (null!=imgs&&imgs.size>0){
                           // Loaded URLs are appended after the upload tile.
                           listImage.addAll(imgs)
                           showImageAdapter?.notifyDataSetChanged()
                       }
                   }
                    }
                }
            })
    }

    /**
     * Server-side errors show the msg field of the response; with no body the toast reads "null".
     */
    override fun requestFailureData(action: String, body: JSONObject?) {
        runOnUiThread(Runnable {
            disLoadDialog()
            when(action){

                else ->{
                    val msg = body?.getString("msg")
                    Toast.makeText( this,""+msg,Toast.LENGTH_SHORT).show()
                }
            }
        })
    }

    /**
     * Transport failures show the error text passed in.
     */
    override fun requestFault(action: String, mistake: String) {
        runOnUiThread(Runnable {
            disLoadDialog()
            Toast.makeText( this,""+mistake,Toast.LENGTH_SHORT).show()
        })
    }
}
