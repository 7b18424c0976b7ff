/*
 * Builds a form that creates or edits a recommend-reward activity. The form has one block of
 * coupon settings for the recommender, one for the invited friend, and shared fields for title,
 * dates, description, rule, optional music and an image grid. A non-blank "pubic_flag" extra turns
 * on edit mode: initView requests the saved activity, and requestSuccess passes the parsed
 * ReommendBean to setView, which fills the widgets. Radio groups drive onCheckedChanged to swap
 * hints, input types and visible rows, and one TimePickerDialog writes into whichever date field
 * timeType names. Camera or album picks go through onActivityResult to uploadImage, and the
 * returned image address lands in listImage. The submit button validates every field, fills the
 * shared MyParms.maps with nested recommend and receiver maps, and posts to add or update; each
 * sender clears that map after sending.
 */
package com.calvato.hedian.activity.recommend_courtesy

import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.text.InputType
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast

import androidx.cardview.widget.CardView
import androidx.core.content.FileProvider
import androidx.core.os.EnvironmentCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.jzxiang.pickerview.TimePickerDialog
import com.jzxiang.pickerview.data.Type
import com.jzxiang.pickerview.listener.OnDateSetListener
import com.calvato.hedian.R
import com.calvato.hedian.activity.coupon.MusicActivity
import com.calvato.hedian.adapter.ShopImageAdapter
import com.calvato.hedian.common.TutorialCaseActivity
import com.calvato.mylibrary.MyParms
import com.calvato.mylibrary.base.BaseActivity
import com.calvato.mylibrary.bean.ReommendBean
import com.calvato.mylibrary.dialog.PhotoDialog
import com.calvato.mylibrary.iml.OnDialogListener
import com.calvato.mylibrary.iml.OnRecycleViewListener
import com.calvato.mylibrary.iml.RequestResultListener
import com.calvato.mylibrary.tools.HttpRequest
import com.calvato.mylibrary.tools.PublicTools
import com.calvato.mylibrary.tools.RecyclerViewItemDecoration
import com.calvato.mylibrary.tools.SPUtils
import com.calvato.mylibrary.tools.getPhotoFromPhotoAlbum

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/******
 * 创建推荐有奖活动
 */
class CreatRecommendCourtesyActivity : BaseActivity(), View.OnClickListener, OnRecycleViewListener, OnDialogListener, RequestResultListener, OnDateSetListener, RadioGroup.OnCheckedChangeListener {
    /**
     * Set from the "pubic_flag" extra in initView. A non-blank value means edit mode: the title
     * and button text change, the saved activity is fetched, block ids are added to the nested
     * maps, and submit posts to the update path instead of add.
     */
    @Volatile
    var id: String? = null //修改活动id

    //----------------相册相机----------------
    @Volatile
    var listImage = ArrayList<Any>()                 //图片集合
    /**
     * listImage backs this adapter, so every change to the list is followed by
     * notifyDataSetChanged. Its entries are either the Int upload tile, kept at index 0 while
     * there is room for more, or String image addresses returned by the upload request. Only the
     * Strings are sent on submit.
     */
    var showImageAdapter: ShopImageAdapter? = null   //item适配器
    /**
     * Copy of photoUri taken when the camera is launched. On Android Q and above, onActivityResult
     * resolves the captured file's path from it, since no file path is kept on that route.
     */
    @Volatile
    var mCameraUri: Uri? = null
    /**
     * Absolute path of the temp file made for the camera below Android Q. onActivityResult uploads
     * from it, and an empty value there shows the 拍照失败 toast instead.
     */
    @Volatile
    var mCameraImagePath: String? = null
    /**
     * Request code for the camera intent, matched in onActivityResult.
     */
    @Volatile
    var REQUEST_ORIGINAL = 110
    /**
     * Request code for the album pick. The music picker uses the literal 666 instead of a field.
     */
    @Volatile
    var REQUEST_ORIGINAL_PHOTO = 111
    /**
     * Temp file the camera writes into below Android Q; it is not set on the Q route.
     */
    @Volatile
    var photoFile: File? = null
    /**
     * Output target handed to the camera as EXTRA_OUTPUT: a new MediaStore row on Q and above,
     * otherwise a FileProvider or file URI for photoFile.
     */
    @Volatile
    var photoUri: Uri? = null
    /**
     * Evaluated once per instance. It picks the MediaStore route for API 29 and above over the
     * temp-file route, in both toCamera and onActivityResult, so both sides always agree on where
     * the photo went.
     */
    val isAndroidQ = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
    /**
     * The order matters. The date dialog is built before click listeners can show it, and
     * listeners are registered before initData, so the default radio checks in initData fire
     * onCheckedChanged and set the hints, input types and visible rows.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_creat_recommend_courtesy_view)
        initView()
        initCalendar()
        initListener()
        initData()
    }

    override fun initView() {
        id = intent.getStringExtra("pubic_flag")
        if (!id.isNullOrBlank()) {
            findViewById<TextView>(R.id.tvTitle).text = "编辑推荐有礼活动"
            findViewById<Button>(R.id.submitBtn).text = "保存活动"
            // The saved activity is fetched by id alone. Its reply arrives in requestSuccess under
            // the getrcmdgift action and is handed to setView.
            MyParms.maps["id"] = "${id}"
            HttpRequest.httpRequest.getRequestSlash(2, "v2_1/marketing/recommend/getrcmdgift", MyParms.maps, this)
            MyParms.maps.clear()
            // The loading dialog is closed by whichever of the three request callbacks fires.
            showLoadDialog()
        }
    }



    /**
     * Copies a fetched activity into the form. Each radio check comes before the matching setText
     * because check() fires onCheckedChanged, which empties etFold or etCoverFold; writing the
     * text first would lose it. couponsType is read with the same mapping submit uses: 1 is
     * full-reduction (discountPrice, fullPrice), 2 is discount (discount, threshold), 3 is gift
     * (skuName only).
     */
    private fun setView(recommend:ReommendBean){
        findViewById<EditText>(R.id.etActTitle).setText("${recommend.exerciseTitle}")                                    //活动标题
        // Dates come back with a time part. Stripping " 00:00:00" leaves the dash-separated date
        // text that submit later parses into an integer.
        findViewById<TextView>(R.id.tvActStartTime).text = ""+(recommend.startTime?.replace(" 00:00:00",""))        //开始时间
        findViewById<TextView>(R.id.tvActEndTime).text = recommend.endTime?.replace(" 00:00:00","")                 //结束时间
        val isPhoneOnOff: Int = recommend.isPhoneOnOff
        // Only the value 1 turns the switch on; any other number leaves it off.
        findViewById<Switch>(R.id.phoneSwitchBtn).isChecked = isPhoneOnOff == 1
        // The recommender block's own id is kept in this view's tag. In edit mode, submit reads it
        // back into the recommend map.
        findViewById<TextView>(R.id.tvTjyl).tag = recommend.recommend?.id
        // A missing recommend object or an unknown couponsType matches no branch, so the radio
        // group and amount fields keep their current state.
        when(recommend.recommend?.couponsType){
            1-> {
                findViewById<RadioGroup>(R.id.rgChoose).check(R.id.rbTwo)                //优惠类型
                findViewById<EditText>(R.id.etFold).setText("${recommend.recommend?.discountPrice}")
                findViewById<EditText>(R.id.etThreshold).setText("${recommend.recommend?.fullPrice}")
            }
            2-> {
                findViewById<RadioGroup>(R.id.rgChoose).check(R.id.rbOne)                //优惠类型
                findViewById<EditText>(R.id.etFold).setText("${recommend.recommend?.discount}")
                findViewById<EditText>(R.id.etThreshold).setText("${recommend.recommend?.threshold}")
            }
            3-> {
                findViewById<RadioGroup>(R.id.rgChoose).check(R.id.rbThree)                //优惠类型
                findViewById<EditText>(R.id.etFold).setText("${recommend.recommend?.skuName}")
            }
        }
        // setText with a null value leaves the field empty rather than failing.
        findViewById<EditText>(R.id.etRange).setText(recommend.recommend?.sphereOfActivity)                            //使用范围
        // validType 1 means a number of valid days and 2 a start and end date. Any other value
        // leaves the validity group as it was.
        when(recommend.recommend?.validType){
            1-> {
                findViewById<RadioGroup>(R.id.rgChooseTime).check(R.id.rbDay)                   //有效期
                findViewById<EditText>(R.id.etTime).setText("${recommend.recommend?.validDay}")
            }
            2->{
                findViewById<RadioGroup>(R.id.rgChooseTime).check(R.id.rbTimeSlot)                   //有效时间
                findViewById<TextView>(R.id.tvStartTime).text = recommend.recommend
                    ?.validStartTime?.replace(" 00:00:00","")
                findViewById<TextView>(R.id.tvEndTime).text = recommend.recommend?.
                validEndTime?.replace(" 00:00:00","")
            }
        }
        // The count is formatted through a string template, so the number shows as plain text in
        // the field.
        findViewById<EditText>(R.id.etGiftCount).setText("${recommend.recommend?.num}")    //礼品数量
        val newOpen: Int? = recommend.receiver?.newCustomerOnOff
        // newCustomerOnOff is nullable here, so a missing receiver or flag leaves the switch off.
        findViewById<Switch>(R.id.newBtn).isChecked = (newOpen != null && newOpen == 1)
        // Mirror of the recommender tag: the invited friend's block id waits here for submit in
        // edit mode.
        findViewById<TextView>(R.id.tvBtjyl).tag = recommend.receiver?.id
        // Same couponsType mapping as the recommender block, applied to the invited friend's
        // widgets.
        when(recommend.receiver?.couponsType){
            1-> {
                findViewById<RadioGroup>(R.id.rgCoverChoose).check(R.id.rbCoverTwo)                //优惠类型
                findViewById<EditText>(R.id.etCoverFold).setText("${recommend.receiver?.discountPrice}")
                findViewById<EditText>(R.id.etCoverThreshold).setText("${recommend.receiver?.fullPrice}")
            }
            2-> {
                findViewById<RadioGroup>(R.id.rgCoverChoose).check(R.id.rbCoverOne)                //优惠类型
                findViewById<EditText>(R.id.etCoverFold).setText("${recommend.receiver?.discount}")
                findViewById<EditText>(R.id.etCoverThreshold).setText("${recommend.receiver?.threshold}")
            }
            3-> {
                findViewById<RadioGroup>(R.id.rgCoverChoose).check(R.id.rbCoverThree)                //优惠类型
                findViewById<EditText>(R.id.etCoverFold).setText(recommend.receiver?.skuName)
            }
        }
        findViewById<EditText>(R.id.etCoverRange).setText(recommend.receiver?.sphereOfActivity)                            //使用范围
        when(recommend.receiver?.validType){
            1-> {
                findViewById<RadioGroup>(R.id.rgCoverChooseTime).check(R.id.rbCoverDay)              //有效期
                findViewById<EditText>(R.id.etCoverTime).setText("${recommend.receiver?.validDay}")
            }
            2->{
                findViewById<RadioGroup>(R.id.rgCoverChooseTime).check(R.id.rbCoverTimeSlot)          //有效时间
                findViewById<TextView>(R.id.tvCoverStartTime).text = recommend.receiver
                    ?.validStartTime?.replace(" 00:00:00","")
                findViewById<TextView>(R.id.tvCoverEndTime).text =  recommend.receiver?.validEndTime?.
                    replace(" 00:00:00","")
            }
        }

        findViewById<EditText>(R.id.etActivity).setText(recommend.desc)            //活动描述
        findViewById<EditText>(R.id.etRule).setText(recommend.exerciseRule)        //活动规则
        val distanceOpen: Int? = recommend.intellectScopeOnOff
        // Only 1 turns on the distance switch; null or any other value leaves it off.
        findViewById<Switch>(R.id.distanceBtn).isChecked = distanceOpen == 1
        findViewById<TextView>(R.id.tvMusicId).text = recommend.musicDesc
        // The music id travels in the tag while the description is shown. Submit sends the tag
        // only once one was set, and a music pick in onActivityResult overwrites both.
        findViewById<TextView>(R.id.tvMusicId).tag = recommend.musicId
        //判断 若是有图片 在展示
        if(recommend.imgs != null && recommend.imgs?.size!! > 0){
            for (i in recommend.imgs!!){
                listImage.add(i)
            }
            showImageAdapter?.notifyDataSetChanged()
        }
    }
    /**
     * Puts the Int upload tile at index 0 before the adapter is built; onRecycleViewClick and
     * requestSuccess both treat an Int at the head as that tile. In create mode each radio group
     * gets a default check, which through onCheckedChanged also sets hints and visible rows. In
     * edit mode the groups wait for setView.
     */
    override fun initData() {
        listImage.add(R.mipmap.upload)
        if(TextUtils.isEmpty(id)) {
            findViewById<RadioGroup>(R.id.rgChooseTime).check(R.id.rbDay)                                 //有效期
            findViewById<RadioGroup>(R.id.rgCoverChooseTime).check(R.id.rbCoverDay)              //有效期
            findViewById<RadioGroup>(R.id.rgChoose).check(R.id.rbOne)                //优惠类型
            findViewById<RadioGroup>(R.id.rgCoverChoose).check(R.id.rbCoverOne)                //优惠类型
        }
        // Three-column grid for the image tiles, with a spacing decoration of 10 passed to
        // RecyclerViewItemDecoration.
        val layoutManager = GridLayoutManager(this, 3)
        findViewById<RecyclerView>(R.id.rcImageList).layoutManager = layoutManager
        showImageAdapter = ShopImageAdapter(this, listImage)
        // Taps on any tile, including the upload tile, come back to onRecycleViewClick on this
        // activity.
        showImageAdapter?.setOnRecycleClickListener(this)
        findViewById<RecyclerView>(R.id.rcImageList).addItemDecoration(RecyclerViewItemDecoration(10))
        findViewById<RecyclerView>(R.id.rcImageList).adapter = showImageAdapter
    }
    /**
     * This activity is the single handler for every click and radio change here; onClick and
     * onCheckedChanged dispatch by view id.
     */
    override fun initListener() {
        findViewById<FrameLayout>(R.id.flLeft).setOnClickListener(this)
        findViewById<FrameLayout>(R.id.flRight).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rlChooseMusic).setOnClickListener(this)    //选择音乐
        findViewById<Button>(R.id.submitBtn).setOnClickListener(this)                                    //完成按钮


        // llStartTime and llEndTime set the recommender coupon's validity range, as opposed to the
        // activity's own dates below.
        findViewById<LinearLayout>(R.id.llStartTime).setOnClickListener(this)       //选择开始时间
        findViewById<LinearLayout>(R.id.llEndTime).setOnClickListener(this)         //选择结束时间

        findViewById<RelativeLayout>(R.id.llActStartTime).setOnClickListener(this)       //活动选择开始时间
        findViewById<RelativeLayout>(R.id.llActEndTime).setOnClickListener(this)         //活动选择结束时间

        findViewById<LinearLayout>(R.id.llCoverStartTime).setOnClickListener(this)       //推荐人选择开始时间
        findViewById<LinearLayout>(R.id.llCoverEndTime).setOnClickListener(this)         //推荐人选择结束时间
        // All four groups report to onCheckedChanged, which is also triggered by the programmatic
        // check() calls in initData and setView.
        findViewById<RadioGroup>(R.id.rgChooseTime).setOnCheckedChangeListener(this)
        findViewById<RadioGroup>(R.id.rgCoverChooseTime).setOnCheckedChangeListener(this)
        findViewById<RadioGroup>(R.id.rgCoverChoose).setOnCheckedChangeListener(this)
        findViewById<RadioGroup>(R.id.rgChoose).setOnCheckedChangeListener(this)
    }

    /**
     * Switching a coupon type resets the amount field and its input rules, so a typed value is
     * dropped on every change. The gift option hides the threshold card and takes free text, while
     * the two money options accept decimal numbers. The validity groups toggle between the
     * day-count field and the date-range row.
     */
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        when(group?.id){
            R.id.rgChoose->{
                    when(checkedId){
                        R.id.rbOne->{
                            findViewById<CardView>(R.id.cvThreshold).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.tvTjYouHuiFlag).text = "折扣："
                            findViewById<EditText>(R.id.etFold).hint = "请输入折扣"
                            // Number class with the decimal flag accepts values such as 8.5 but no
                            // minus sign.
                            findViewById<EditText>(R.id.etFold).inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
                            findViewById<EditText>(R.id.etFold).setText("")
                        }
                        R.id.rbThree->{
                            findViewById<CardView>(R.id.cvThreshold).visibility = View.GONE
                            findViewById<TextView>(R.id.tvTjYouHuiFlag).text = "兑换礼品名称："
                            findViewById<EditText>(R.id.etFold).hint = "请输入礼品名称，限制20个字"
                            findViewById<EditText>(R.id.etFold).inputType = InputType.TYPE_CLASS_TEXT
                            findViewById<EditText>(R.id.etFold).setText("")
                        }
                        R.id.rbTwo-> {
                            findViewById<CardView>(R.id.cvThreshold).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.tvTjYouHuiFlag).text = "优惠金额："
                            findViewById<EditText>(R.id.etFold).hint = "请输入优惠金额"
                            findViewById<EditText>(R.id.etFold).inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
                            findViewById<EditText>(R.id.etFold).setText("")
                        }
                    }
            }
            // Same three cases as the recommender group above, applied to the invited friend's
            // block.
            R.id.rgCoverChoose->{
                when(checkedId){
                    R.id.rbCoverOne->{
                        findViewById<CardView>(R.id.cvCoverThreshold).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tvCoverTjYouHuiFlag).text = "折扣："
                        findViewById<EditText>(R.id.etCoverFold).hint = "请输入折扣"
                        findViewById<EditText>(R.id.etCoverFold).inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
                        findViewById<EditText>(R.id.etCoverFold).setText("")
                    }
                    R.id.rbCoverThree->{
                        findViewById<CardView>(R.id.cvCoverThreshold).visibility = View.GONE
                        findViewById<TextView>(R.id.tvCoverTjYouHuiFlag).text = "兑换礼品名称："
                        findViewById<EditText>(R.id.etCoverFold).hint = "请输入礼品名称，限制20个字"
                        findViewById<EditText>(R.id.etCoverFold).inputType = InputType.TYPE_CLASS_TEXT
                        findViewById<EditText>(R.id.etCoverFold).setText("")
                    }
                    R.id.rbCoverTwo-> {
                        findViewById<CardView>(R.id.cvCoverThreshold).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tvCoverTjYouHuiFlag).text = "优惠金额："
                        findViewById<EditText>(R.id.etCoverFold).hint = "请输入优惠金额"
                        findViewById<EditText>(R.id.etCoverFold).inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
                        findViewById<EditText>(R.id.etCoverFold).setText("")
                    }
                }

            }
            // Only one of day count or date range is visible at a time, matching the branch submit
            // reads for validType.
            R.id.rgChooseTime->{
                 if(checkedId == R.id.rbDay){
                    findViewById<EditText>(R.id.etTime).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.llTimeLay).visibility = View.GONE
                } else if(checkedId == R.id.rbTimeSlot){
                     findViewById<EditText>(R.id.etTime).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.llTimeLay).visibility = View.VISIBLE
                }
            }
            R.id.rgCoverChooseTime->{
                if(checkedId == R.id.rbCoverDay){
                    findViewById<EditText>(R.id.etCoverTime).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.llCoverTimeLay).visibility = View.GONE
                } else if(checkedId == R.id.rbCoverTimeSlot){
                    findViewById<EditText>(R.id.etCoverTime).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.llCoverTimeLay).visibility = View.VISIBLE
                }
            }
        }
    }

    //---------------------相册-------------------
    override fun onRecycleViewClick(postion: Int?, `object`: Any?, view: View?) {
        //用户点击了添加按钮
        if (1 == `object` as Int) {
            // listImage counts the upload tile too, so the dialog opens while at most eight images
            // sit beside it. The ninth upload then drops the tile in requestSuccess.
            if (listImage.size <= 9) {
                //创建弹框
                val photoDialog = PhotoDialog(this, this, 2)
                photoDialog.show()
            } else {
                val toast = Toast.makeText(this, "最多选择九张", Toast.LENGTH_SHORT)
                toast.show()
            }
        } else {
            //删除图片，首项不是上传按钮时补回
            if(postion != null ){
                // Removes the tapped image. If that leaves a String at the head, meaning the tile
                // had been dropped at nine images, the tile is put back first so more images can
                // be added.
                if(postion <= listImage.size && postion < listImage.size){
                    listImage.removeAt(postion)
                    if(listImage[0] !is Int){
                        listImage.add(0,R.mipmap.upload)
                    }
                    showImageAdapter?.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Flag 1 opens the camera and 2 the album; any other flag is ignored.
     */
    override fun onDialogListener(flag: Int, `object`: Any?, other: Any?) {
        when (flag) {
            1 ->                 //用户在dialog中选择了 拍照
                toCamera()
            2 ->                //用户在dialog中选择了 从相册中获取
                toPhoto()
        }
    }

    //时间控件的添加
    @Volatile
    var mDialogAll: TimePickerDialog? = null
    /**
     * Each date row stores its target in timeType before showing the shared dialog, and onDateSet
     * reads it back, so timeType must be set before show(). The submit branch checks fields top to
     * bottom and stops at the first missing or invalid one with a toast, so nothing is sent.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.flLeft -> finish()
            R.id.flRight ->{
                val intent = Intent(this, TutorialCaseActivity::class.java)
                intent.putExtra("pubic_flag", "6")
                startActivity(intent)
            }
            R.id.llActStartTime -> {   //开始时间
                timeType = 1
                mDialogAll?.show(supportFragmentManager, "年_月_日")
            }
            R.id.llActEndTime -> {           //结束时间
                timeType = 2
                mDialogAll?.show(supportFragmentManager, "年_月_日")
            }
            R.id.llStartTime -> {   //开始时间
                timeType = 3
                mDialogAll?.show(supportFragmentManager, "年_月_日")
            }
            R.id.llEndTime -> {           //结束时间
                timeType = 4
                mDialogAll?.show(supportFragmentManager, "年_月_日")
            }
            R.id.llCoverStartTime -> {   //推荐人开始时间
                timeType = 5
                mDialogAll?.show(supportFragmentManager, "年_月_日")
            }
            R.id.llCoverEndTime -> {           //推荐人结束时间
                timeType = 6
                mDialogAll?.show(supportFragmentManager, "年_月_日")
            }
            R.id.rlChooseMusic ->{      //选择音乐
                // 666 is the request code handled in onActivityResult, where the returned flag is
                // split into a music id and name.
                startActivityForResult(Intent(this,MusicActivity::class.java),666)
            }
            //完成按钮
            R.id.submitBtn -> try {
                    //活动标题
                    //时间
                    //选择活动范围
                //推荐人优惠
                //使用门槛
                MyParms.maps.clear()
                // Fields are read through editableText and trimmed, so input made only of spaces
                // counts as blank; the same pattern repeats for every text field below.
                val exerciseTitle = findViewById<EditText>(R.id.etActTitle).editableText.toString().trim()
                if(exerciseTitle.isBlank()){
                    val toast = Toast.makeText(this, "请输入活动标题", Toast.LENGTH_SHORT)
                    toast.show()
                    return
                }
                MyParms.maps["exerciseTitle"] = "${exerciseTitle}"                         //活动标题
                val startTime = findViewById<TextView>(R.id.tvActStartTime).text.toString().trim()      //开始时间
                val endTime = findViewById<TextView>(R.id.tvActEndTime).text.toString().trim()          // 结束时间

                // A date row that still shows its prompt text has never been picked.
                if("请选择开始时间" == startTime){
                    val toast = Toast.makeText(this, "请选择开始时间", Toast.LENGTH_SHORT)
                    toast.show()
                    return
                }
                if("请选择结束时间" == endTime){
                    val toast = Toast.makeText(this, "请选择结束时间", Toast.LENGTH_SHORT)
                    toast.show()
                    return
                }
                // Dashes are stripped and the rest parsed as an integer, so year-month-day text
                // becomes one number that grows with the date. toInt throws NumberFormatException
                // if anything but digits remains. startTimeLong is a var because the date-range
                // validity check below reuses it.
                var startTimeLong = startTime.replace("-","").toInt()           //起始时间
                val endTimeLong = endTime.replace("-","").toInt()               //结束时间

                // A zero difference means the same day and is rejected too, so the end must be at
                // least one day after the start.
                if(endTimeLong - startTimeLong <=0){
                    val toast = Toast.makeText(this, "请重新时间选择！", Toast.LENGTH_SHORT)
                    toast.show()
                    return
                }

                MyParms.maps["startTime"] = "${startTime}"                         //开始时间
                MyParms.maps["endTime"] = "${endTime}"                             //结束时间
                val phoneOnOff = findViewById<Switch>(R.id.phoneSwitchBtn).isChecked                   //手机号码是否公开
                // The switch state is sent as the text "true" or "false".
                MyParms.maps["phoneOnOff"] = "${phoneOnOff}"
                // Collects the recommender coupon's fields. It is stored under "recommend" in the
                // shared request map once complete.
                val rechangeMap = LinkedHashMap<String,Any>()
                // The checked radio id picks the couponsType code: rbOne sends 2 with discount and
                // threshold, rbThree sends 3 with skuName, rbTwo sends 1 with discountPrice and
                // fullPrice. This matches how setView reads them back. With no button checked (id
                // -1), no coupon fields are added.
                val rechangeRGChooseId = findViewById<RadioGroup>(R.id.rgChoose).checkedRadioButtonId   //选择优惠类型
                 if(rechangeRGChooseId == R.id.rbOne){                                                         //优惠券
                    val fold = findViewById<EditText>(R.id.etFold).editableText.toString().trim()         //优惠金额
                    if(fold.isBlank()){
                        val toast = Toast.makeText(this, "请输入优惠金额", Toast.LENGTH_SHORT)
                        toast.show()
                        return
                    }
                    rechangeMap["discount"] = "${fold}"                                                //折扣
                    val threshold = findViewById<EditText>(R.id.etThreshold).editableText.toString().trim()         //使用门槛
                     if(threshold.isBlank()){
                         val toast = Toast.makeText(this, "请输入使用门槛", Toast.LENGTH_SHORT)
                         toast.show()
                         return
                     }
                    rechangeMap["threshold"] = "${threshold}"                                             //使用门槛
                    rechangeMap["couponsType"] = "2"                                                   //优惠类型
                } else if(rechangeRGChooseId == R.id.rbThree){                                          //礼品兑换券
                     val fold = findViewById<EditText>(R.id.etFold).editableText.toString().trim()         //礼品名称
                     if(fold.isBlank()){
                         val toast = Toast.makeText(this, "请输入礼品名称", Toast.LENGTH_SHORT)
                         toast.show()
                         return
                     }
                     rechangeMap["skuName"] = "${fold}"                                                //礼品名称
                     rechangeMap["couponsType"] = "3"                                                   //优惠类型
                 } else if(rechangeRGChooseId == R.id.rbTwo) {           //满减券
                     val fold = findViewById<EditText>(R.id.etFold).editableText.toString().trim()         //优惠金额
                     if(fold.isBlank()){
                         val toast = Toast.makeText(this, "请输入优惠金额", Toast.LENGTH_SHORT)
                         toast.show()
                         return
                     }
                     rechangeMap["discountPrice"] = "${fold}"                                               //优惠金额
                     val threshold = findViewById<EditText>(R.id.etThreshold).editableText.toString().trim()//使用门槛
                     if(threshold.isBlank()){
                         val toast = Toast.makeText(this, "请输入使用门槛", Toast.LENGTH_SHORT)
                         toast.show()
                         return
                     }
                    rechangeMap["fullPrice"] = "${threshold}"                                             //使用门槛
                    rechangeMap["couponsType"] = "1"                                                   //优惠类型
                }
                // The usage range is required whatever coupon type was chosen.
                val range = findViewById<EditText>(R.id.etRange).editableText.toString().trim()        //使用范围
                if(range.isBlank()){
                    val toast = Toast.makeText(this, "请输入使用范围", Toast.LENGTH_SHORT)
                    toast.show()
                    return
                }
                rechangeMap["sphereOfActivity"] = "${range}"//使用范围

                // validType 1 sends a day count; validType 2 sends a date range checked the same
                // way as the activity dates. With neither button checked, no validity fields are
                // added.
                val validTypeId = findViewById<RadioGroup>(R.id.rgChooseTime).checkedRadioButtonId     //选择有效期
                if (validTypeId == R.id.rbDay){
                    val validDay = findViewById<EditText>(R.id.etTime).editableText.toString().trim()    //有限天数
                    if(validDay.isBlank()){
                        val toast = Toast.makeText(this, "请输入有限天数", Toast.LENGTH_SHORT)
                        toast.show()
                        return
                    }
                    rechangeMap["validDay"] = "${validDay}"                                            //有限天数
                    rechangeMap["validType"] = "1"
                } else if(validTypeId == R.id.rbTimeSlot){
                    val startTime = findViewById<TextView>(R.id.tvStartTime).text.toString().trim()      //开始时间
                    val endTime = findViewById<TextView>(R.id.tvEndTime).text.toString().trim()          // 结束时间
                    if("请选择开始时间" == startTime){
                        val toast = Toast.makeText(this, "请选择开始时间", Toast.LENGTH_SHORT)
                        toast.show()
                        return
                    }
                    if("请选择结束时间" == endTime){
                        val toast = Toast.makeText(this, "请选择结束时间", Toast.LENGTH_SHORT)
                        toast.show()
                        return
                    }
                    // Reuses startTimeLong from the activity dates, now holding the coupon's
                    // validity start instead.
                    startTimeLong = startTime.replace("-","").toInt()          //起始时间
                    val endTimeLong = endTime.replace("-","").toInt()          //结束时间
                    if(endTimeLong - startTimeLong <=0){
                        val toast = Toast.makeText(this, "请重新选择推荐人礼品时间！", Toast.LENGTH_SHORT)
                        toast.show()
                        return
                    }

                    rechangeMap["validStartTime"] = "${startTime}"                                        //开始时间
                    rechangeMap["validEndTime"] = "${endTime}"                                            //结束时间
                    rechangeMap["validType"] = "2"
                }
                val giftCount = findViewById<EditText>(R.id.etGiftCount).editableText.toString().trim()   //礼品发放数量
                if(giftCount.isBlank()){
                    val toast = Toast.makeText(this, "请输入礼品发放数量", Toast.LENGTH_SHORT)
                    toast.show()
                    return
                }
                rechangeMap["num"] = "${giftCount}"          //礼品发放数量
                // The recommender block is tagged with kindType 7; the invited friend's block
                // below uses 6.
                rechangeMap["kindType"] = "7"                   //礼品种类类型  推荐人

                // In edit mode the block's id is taken from the tag that setView stored on tvTjyl.
                if(!TextUtils.isEmpty(id)){
                    //修改时必传id
                    rechangeMap["id"] = "${findViewById<TextView>(R.id.tvTjyl).tag}"                                   //id
                }
                // The nested map goes in as a value, so the request map holds a map inside a map
                // for the recommender settings.
                MyParms.maps["recommend"] = rechangeMap

                //受邀好友设置
                val receiverMap = LinkedHashMap<String,Any>()
                // The invited friend's block repeats the recommender checks, written as nested
                // if/else with returns in the else branches.
                val isSwOpen = findViewById<Switch>(R.id.newBtn).isChecked                   //新用户
                receiverMap["newCustomerOnOff"] = "${isSwOpen}"
                //选择优惠类型
                when(findViewById<RadioGroup>(R.id.rgCoverChoose).checkedRadioButtonId){
                    R.id.rbCoverOne->{
                        val fold = findViewById<EditText>(R.id.etCoverFold).editableText.toString().trim()         //优惠金额
                        if(fold.isNotBlank()){
                            receiverMap["discount"] = "${fold}"                                                //折扣
                            val threshold = findViewById<EditText>(R.id.etCoverThreshold).editableText.toString().trim()         //使用门槛
                            if(threshold.isNotBlank()){
                                receiverMap["threshold"] = "${threshold}"                                             //使用门槛
                                receiverMap["couponsType"] = "2"                                                   //优惠类型
                            }else{
                                val toast = Toast.makeText(this, "请输入使用门槛", Toast.LENGTH_SHORT)
                                toast.show()
                                return
                            }
                        }  else{
                            val toast = Toast.makeText(this, "请输入优惠金额", Toast.LENGTH_SHORT)
                            toast.show()
                            return
                        }
                    }
                    R.id.rbCoverThree->{
                        val fold = findViewById<EditText>(R.id.etCoverFold).editableText.toString().trim()         //礼品名称
                        if(fold.isNotBlank()){
                            receiverMap["skuName"] = "${fold}"                                                //礼品名称
                            receiverMap["couponsType"] = "3"                                                   //优惠类型
                        } else{
                            val toast = Toast.makeText(this, "请输入礼品名称", Toast.LENGTH_SHORT)
                            toast.show()
                            return
                        }

                    }
                    R.id.rbCoverTwo->{
                        val fold = findViewById<EditText>(R.id.etCoverFold).editableText.toString().trim()         //优惠金额
                        if(fold.isNotBlank()){
                            receiverMap["discountPrice"] = "${fold}"                                               //优惠金额
                            val threshold = findViewById<EditText>(R.id.etCoverThreshold).editableText.toString().trim() //使用门槛
                            if(threshold.isNotBlank()){
                                receiverMap["fullPrice"] = "${threshold}"                                             //使用门槛
                                receiverMap["couponsType"] = "1"                                                   //优惠类型
                            } else{
                                val toast = Toast.makeText(this, "请输入使用门槛", Toast.LENGTH_SHORT)
                                toast.show()
                                return
                            }
                        } else{
                                val toast = Toast.makeText(this, "请输入优惠金额", Toast.LENGTH_SHORT)
                                toast.show()
                                return
                        }

                    }
                }

                val coverRange = findViewById<EditText>(R.id.etCoverRange).editableText.toString().trim()        //使用范围
                if(coverRange.isBlank()){
                    val toast = Toast.makeText(this, "请输入使用范围", Toast.LENGTH_SHORT)
                    toast.show()
                    return
                }
                receiverMap["sphereOfActivity"] = "${coverRange}"//使用范围

                // Same validity rules as the recommender: 1 with a day count, 2 with an ordered
                // date range, nothing when unchecked.
                val validTypeRecommendId = findViewById<RadioGroup>(R.id.rgCoverChooseTime).checkedRadioButtonId     //选择有效期
                if (validTypeRecommendId == R.id.rbCoverDay){
                    val validDay = findViewById<EditText>(R.id.etCoverTime).editableText.toString().trim()    //有限天数
                    if(validDay.isBlank()){
                        val toast = Toast.makeText(this, "请输入有限天数", Toast.LENGTH_SHORT)
                        toast.show()
                        return
                    }
                    receiverMap["validDay"] = "${validDay}"                                            //有限天数
                    receiverMap["validType"] = "1"
                } else if(validTypeRecommendId == R.id.rbCoverTimeSlot){
                    val startTime = findViewById<TextView>(R.id.tvCoverStartTime).text.toString().trim()      //开始时间
                    val endTime = findViewById<TextView>(R.id.tvCoverEndTime).text.toString().trim()          // 结束时间
                    if("请选择开始时间" == startTime){
                        val toast = Toast.makeText(this, "请选择开始时间", Toast.LENGTH_SHORT)
                        toast.show()
                        return
                    }
                    if("请选择结束时间" == endTime){
                        val toast = Toast.makeText(this, "请选择结束时间", Toast.LENGTH_SHORT)
                        toast.show()
                        return
                    }

                    val startTimeHot = startTime.replace("-","").toInt()           //起始时间
                    val endTimeHot = endTime.replace("-","").toInt()               //结束时间

                    if(endTimeHot - startTimeHot <=0){
                        val toast = Toast.makeText(this, "请重新选择推荐人礼品时间！", Toast.LENGTH_SHORT)
                        toast.show()
                        return
                    }
                    receiverMap["validStartTime"] = "${startTime}"                                        //开始时间
                    receiverMap["validEndTime"] = "${endTime}"                                            //结束时间
                    receiverMap["validType"] = "2"
                }

                receiverMap["kindType"] = "6"                   //礼品种类类型  受邀好友

                // The invited friend's id comes from the tag setView stored on tvBtjyl.
                if(!TextUtils.isEmpty(id)){
                    //修改时必传id
                    receiverMap["id"] = "${findViewById<TextView>(R.id.tvBtjyl).tag}"                                   //id
                }
                MyParms.maps["receiver"] = receiverMap




                val activityDesc = findViewById<EditText>(R.id.etActivity).editableText.toString().trim()        //活动描述
                if(activityDesc.isBlank()){
                    val toast = Toast.makeText(this, "请输入活动描述", Toast.LENGTH_SHORT)
                    toast.show()
                    return
                }
                MyParms.maps["desc"] = "${activityDesc}"                         //活动描述

                //活动规则
                val rule = findViewById<EditText>(R.id.etRule).editableText.toString().trim()        //活动规则
                if(rule.isBlank()){
                    val toast = Toast.makeText(this, "请输入活动规则", Toast.LENGTH_SHORT)
                    toast.show()
                    return
                }
                MyParms.maps["exerciseRule"] = "${rule}"                         //活动规则

                // The distance switch is sent as "true" or "false" under intellectScopeOnOff.
                val distanceOpen = findViewById<Switch>(R.id.distanceBtn).isChecked              //选择范围

                MyParms.maps["intellectScopeOnOff"] = "${distanceOpen}"                       //是否获取同城

                //音乐
                val musicId = findViewById<TextView>(R.id.tvMusicId).tag
                // A tag that was never set is null, and "" + null gives the text "null", so
                // musicId is added only after a music pick or setView put a value in the tag.
                if("null" != "" + musicId){
                    MyParms.maps["musicId"] = "" + musicId                                                     //音乐id
                }

                //门店id
                val storeId = SPUtils.spUtils.get(this, "store_id", "")
                MyParms.maps["storeId"] = "${storeId}"                                     //门店id

                // Only String entries go into imgs, so the Int upload tile is left out of the
                // request.
                if (listImage.size > 0) {
                    //图片
                    val list = ArrayList<String>()
                    for (`object` in listImage) {
                        if (`object` is String) {
                            list.add(`object`)
                        }
                    }
                    MyParms.maps["imgs"] = list
                }


                MyParms.maps["merchantAccount"] = "${SPUtils.spUtils.get(this, "phone", "")}"      //商户帐号

                //修改活动
                if(!id.isNullOrEmpty()){
                    if(!id.isNullOrBlank()){
                        MyParms.maps["id"] ="${id}"////活动id
                        HttpRequest.httpRequest.postJsonRequest(2, "v2_1/marketing/recommend/update", MyParms.maps, this)
                    } else{
                        HttpRequest.httpRequest.postJsonRequest(2, "v2_1/marketing/recommend/add", MyParms.maps, this)
                    }

                }else{
                    //创建活动
                    HttpRequest.httpRequest.postJsonRequest(2, "v2_1/marketing/recommend/add", MyParms.maps, this)
                }
                MyParms.maps.clear()
                // The loading dialog stays up until one of the request callbacks closes it.
                showLoadDialog()

            } finally { MyParms.maps.clear() }  // an early return leaves no stale fields behind
        }
    }

    //时间控件的显示
    @Volatile
    var timeType = 1  //1.活动开始时间 2.活动结束时间 3.有效time开始时间 4.有效time结束时间
    /**
     * The picked time becomes display text through PublicTools.getTimes and goes to the field
     * timeType names. Values 5 and 6 are the invited friend's validity dates, and any other value
     * writes nothing.
     */
    override fun onDateSet(timePickerView: TimePickerDialog?, millseconds: Long) {
        val date = Date(millseconds)
        val times = PublicTools.tools.getTimes(date)
        when (timeType) {
            1 -> findViewById<TextView>(R.id.tvActStartTime).text = "${times}"
            2 -> findViewById<TextView>(R.id.tvActEndTime).text = "${times}"
            3 -> findViewById<TextView>(R.id.tvStartTime).text = "${times}"
            4 -> findViewById<TextView>(R.id.tvEndTime).text = "${times}"
            5 -> findViewById<TextView>(R.id.tvCoverStartTime).text = "${times}"
            6 -> findViewById<TextView>(R.id.tvCoverEndTime).text = "${times}"
        }
    }

    //初始化时间控件
    private fun initCalendar() {
        // Built once with non-cyclic year-month-day wheels starting at the current time. Every
        // date row shares this instance and its callback, so timeType alone decides where the
        // result lands.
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

    //----------------------相册相机操作---------------------
    fun toCamera() {
        // On Q and above the camera writes into a new MediaStore row. Below Q it writes into a
        // temp file in the app's picture folder, exposed through FileProvider from API 24, where
        // plain file URIs cannot be handed to another app.
        if(isAndroidQ){
            photoUri = createImageUri();
        }else{
            photoFile = createImageFile();
            if (photoFile != null) {
                if (photoFile!!.exists()) {
                    mCameraImagePath = photoFile?.absolutePath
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
        // mCameraUri keeps the target for onActivityResult; the camera opens only when photoUri is
        // non-null.
        mCameraUri = photoUri
        if (photoUri != null) {
            val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
            startActivityForResult(cameraIntent, REQUEST_ORIGINAL)
        }

    }

    /**
     * Opens the system picker for any image type; the result arrives under REQUEST_ORIGINAL_PHOTO.
     */
    fun toPhoto() {
        val intent = Intent()
        intent.action = Intent.ACTION_PICK
        intent.type = "image/*"
        startActivityForResult(intent, REQUEST_ORIGINAL_PHOTO)
    }

    //创建存储照片图片文件
    private fun createImageFile(): File? {
        // The timestamp to the second becomes the name prefix, and createTempFile adds a unique
        // suffix, so two shots in the same second still get separate files.
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
        val storageDir: File = getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!
        if (!storageDir.exists()) storageDir.mkdir()
        // The file exists as soon as createTempFile returns. null is returned unless its storage
        // state is mounted, and toCamera treats null as failure.
        val image = File.createTempFile(timeStamp, ".jpg", storageDir)
        //返回文件状态
        return if (Environment.MEDIA_MOUNTED != EnvironmentCompat.getStorageState(image)) null else image
    }
    /**
     * Inserting an empty ContentValues creates a new image row and returns its URI, or null if the
     * insert fails. External storage is used when mounted, internal storage otherwise.
     */
    private fun createImageUri(): Uri? {
        val status: String = Environment.getExternalStorageState()
        // 判断是否有SD卡,优先使用SD卡存储,当没有SD卡时使用手机存储
        return if (status == Environment.MEDIA_MOUNTED) {
            contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues())
        } else {
            contentResolver.insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, ContentValues())
        }
    }
    /**
     * Only RESULT_OK results are handled; a cancelled camera, album or music screen changes
     * nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_ORIGINAL) {
                var imagePath : String
                // On Q the path is resolved from mCameraUri because no file path was kept on that
                // route. Below Q the saved temp-file path is used directly.
                if(isAndroidQ){
                    imagePath = getPhotoFromPhotoAlbum.getRealPathFromUri(this, mCameraUri)
                    uploadImage(imagePath)
                }else{
                    //成功启动照相机并且创建文件
                    if (TextUtils.isEmpty(mCameraImagePath)) {
                        val toast = Toast.makeText(this, "拍照失败", Toast.LENGTH_SHORT)
                        toast.show()
                    } else {
                        imagePath = mCameraImagePath!!
                        uploadImage(imagePath)
                    }
                }
            } else if (requestCode == REQUEST_ORIGINAL_PHOTO) {
                // The album reply carries a content URI, which is turned into a file path before
                // upload. An empty path skips the upload.
                val imagePath = getPhotoFromPhotoAlbum.getRealPathFromUri(this, data?.data)
                Log.e("CameraActivity", "相册返回：$imagePath")
                if (!TextUtils.isEmpty(imagePath)) {
                    uploadImage(imagePath)
                }
            } else if(requestCode == 666){
                // The music screen returns "id-name" in pubic_flag. Splitting with limit 2 keeps
                // any dashes inside the name, so "12-a-b" gives id "12" and name "a-b".
                var musicFlag = data?.getStringExtra("pubic_flag")
                if(!musicFlag.isNullOrBlank()){
                   val idId = musicFlag.split("-")[0]
                    val musicName = musicFlag.split("-", limit = 2)[1]
                    findViewById<TextView>(R.id.tvMusicId).text = musicName
                    findViewById<TextView>(R.id.tvMusicId).tag = idId
                }
            }
        }
    }

    //上传相片
    fun uploadImage(imagePath: String) {
        // Cleared first so leftover keys from another request don't go along. The file path goes
        // under "multipartFile", and the reply comes back under the "uploadflv/upload" action.
        MyParms.maps.clear()
        MyParms.maps["multipartFile"] = imagePath
        HttpRequest.httpRequest.postMultipart(1, "uploadflv/upload", MyParms.maps, this)
        MyParms.maps.clear()
        showLoadDialog()
    }


    //------------------------接口回调------------------
    override fun requestSuccess(action: String, body: JSONObject?) {
        // Work is posted to the UI thread because it touches views, listImage and the adapter.
        // Each action string is the path that was requested, and that is how replies are routed.
        runOnUiThread {
            disLoadDialog()
            when(action){
                "uploadflv/upload" ->{
                    // An upload reply without data or imgSrc yields an empty string and adds
                    // nothing.
                    val string = body?.getJSONObject("data")?.getString("imgSrc") ?: ""
                    if(string.isNotEmpty()){
                        listImage.add(string)
                        // Ten entries means nine images plus the tile at index 0. Dropping the
                        // tile caps the grid at nine, and onRecycleViewClick puts it back after a
                        // delete.
                        if(listImage.size == 10){
                            listImage.removeAt(0)
                        }
                        showImageAdapter?.notifyDataSetChanged()
                    }
                }
                "v2_1/marketing/recommend/add" ->{
                    // Both create and update close the screen once the server accepts the form.
                    Toast.makeText(this, "创建活动成功", Toast.LENGTH_SHORT).show()
                    finish()
                }
                "v2_1/marketing/recommend/getrcmdgift" ->{
                    // data is turned back into text and parsed into ReommendBean; a null result
                    // skips setView.
                    val recommendBean = JSON.parseObject<ReommendBean>(body?.getJSONObject("data")
                        .toString(), ReommendBean::class.java)
                    recommendBean?.let { setView(it) }
                }
                "v2_1/marketing/recommend/update" ->{
                    Toast.makeText(this, "修改活动成功", Toast.LENGTH_SHORT).show()
                    finish()
                }
            }
        }
    }

    /**
     * Failure reported by the server: the reply's error_message field is shown as a toast.
     */
    override fun requestFailureData(action: String, body: JSONObject?) {
        runOnUiThread {
            disLoadDialog()
            val errorMessage = body?.getString("error_message")
            Toast.makeText(this, errorMessage.toString(), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Failure with a ready message text. Like the other callbacks, it closes the loading dialog so
     * the form can be used again.
     */
    override fun requestFault(action: String, mistake: String) {
        runOnUiThread {
            disLoadDialog()
            Toast.makeText(this, mistake, Toast.LENGTH_SHORT).show()
        }
    }
}
