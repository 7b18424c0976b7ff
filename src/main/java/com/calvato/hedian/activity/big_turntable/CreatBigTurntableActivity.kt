/*
 * Lets a store create or edit a big-turntable lottery activity. The screen collects a title, a day
 * range, draw limits, up to six prize slots, a not-winning rate, text, music and up to nine
 * photos, then posts them all as one JSON request. Photos come from the camera or the album
 * through onActivityResult and are uploaded one at a time; the returned URLs are kept in listImage
 * behind an upload icon. Prize and music choices come back from child screens as "id-value"
 * strings and are stored in view tags, which submission and NoPrize later read back. Every request
 * fills the shared MyParms.maps, sends it and then clears it, and every reply is dispatched by its
 * action path in requestSuccess on the UI thread.
 */
package com.calvato.hedian.activity.big_turntable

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
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast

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
import com.calvato.mylibrary.bean.ComImageBean
import com.calvato.mylibrary.bean.EditTurntableBean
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

/**
 * 创建大转盘
 */
    class CreatBigTurntableActivity : BaseActivity(), View.OnClickListener, OnRecycleViewListener, OnDialogListener, RequestResultListener, OnDateSetListener {
    /**
     * Adapter for the photo grid; it renders listImage and reports taps back through
     * onRecycleViewClick.
     */
    var showImageAdapter: ShopImageAdapter? = null
    /**
     * Holds the grid items: an Int resource for the upload icon while fewer than nine photos
     * exist, followed by uploaded image URL Strings. Submission keeps only the Strings, so the
     * icon never reaches the server.
     */
    @Volatile
    var listImage: ArrayList<Any> = ArrayList()
    /**
     * Request code for the camera capture; onActivityResult matches it to upload the photo just
     * taken.
     */
    @Volatile
    var REQUEST_ORIGINAL = 110
    /**
     * Request code for the album picker, kept distinct from the camera code, the prize codes 11 to
     * 66 and the music code 666 so that onActivityResult can tell every reply apart.
     */
    @Volatile
    var REQUEST_ORIGINAL_PHOTO = 111
       /**
        * True on API level 29 and above. On that path toCamera inserts a MediaStore row instead of
        * creating a file, and onActivityResult resolves the photo from mCameraUri rather than from
        * mCameraImagePath.
        */
       val isAndroidQ = Build.VERSION.SDK_INT >= 29
    /**
     * Copy of photoUri made when the camera starts; it is read again in onActivityResult on API
     * 29+ to find the captured image.
     */
    @Volatile
    var mCameraUri: Uri? = null // 调用照相机返回图片文件
    /**
     * Set only on the pre-API-29 path, after the temp file exists. An empty value at result time
     * means no file was prepared, so the upload is skipped with a toast.
     */
    @Volatile
    var mCameraImagePath: String? = null // 调用照相机返回图片文件路径
    /**
     * Output URI handed to the camera intent. It stays null when neither the MediaStore insert nor
     * the file creation gives a target, and in that case the camera is not launched.
     */
    @Volatile
    var photoUri:Uri?=null
    /**
     * Temp file used as the camera target below API 29; it is null when external storage is not
     * mounted.
     */
    @Volatile
    var photoFile:File?=null
    /**
     * Single day picker built in initCalendar and reused for both the start and the end day;
     * timeType tells onDateSet which field to fill.
     */
    @Volatile
    var mDialogAll: TimePickerDialog? = null
    //编辑时传入的活动uid，为空时为创建
    @Volatile
    var uid:String?=null
    //编辑页面的活动id
    @Volatile
    var id:String?=null
    //1:开始时间   2:结束时间
    @Volatile
    var timeType=1
   /**
    * Call order matters. initView reads the intent and may start the edit fetch. initCalendar must
    * run before the time rows are tapped, because they call show through a null-safe reference
    * that does nothing while the picker is null. initData seeds the grid with the upload icon, and
    * initListener wires the clicks last.
    */
   override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_creat_big_turntable_view)
        initView()
        initCalendar()
        initData()
        initListener()
    }

    override fun initView() {
        // The "pubic_flag" extra carries the uid of the activity to edit; without it the screen
        // stays in create mode.
        uid = intent.getStringExtra("pubic_flag")
        if (!uid.isNullOrBlank()) {
            if (uid.isNullOrEmpty())
                return
            val tvTitle = this.findViewById<View>(R.id.tvTitle) as TextView
            tvTitle.text = "编辑大转盘抽奖活动"
            MyParms.maps["uid"] = "" + uid
            // Fetches the existing activity. Its reply arrives in requestSuccess under this same
            // path and fills every field, prize slot and image.
            HttpRequest.httpRequest.postRequestKVP(2, "Api/Platform/findOneLotteryRewardInfo", MyParms.maps, this)
            // Cleared right after the call so the next request starts from an empty map.
            MyParms.maps.clear()
            super.showLoadDialog()
        }
    }

    override fun initData() {
        //多张图片
        //添加
        listImage.add(R.mipmap.upload)
        // The upload icon is added first so it sits at index 0. Later uploads and the edit fetch
        // append URLs after it, and the icon is removed once the list reaches ten items.
        val manager = GridLayoutManager(this, 3)
        val rcImageList = findViewById<View>(R.id.rcImageList) as RecyclerView
        rcImageList.layoutManager = manager
        // The adapter gets the same list instance, so calling notifyDataSetChanged after changing
        // listImage is enough to refresh the grid.
        showImageAdapter = ShopImageAdapter(this, listImage)
        showImageAdapter?.setOnRecycleClickListener(this)
        val rcImageLists = findViewById<View>(R.id.rcImageList) as RecyclerView
        rcImageLists.addItemDecoration(RecyclerViewItemDecoration(10))
        rcImageLists.adapter = showImageAdapter
    }

    override fun initListener() {
        (this.findViewById<View>(R.id.flLeft) as FrameLayout).setOnClickListener(this)
        this.findViewById<View>(R.id.flRight).setOnClickListener(this)
        findViewById<View>(R.id.rlChooseMusic).setOnClickListener(this)
        findViewById<View>(R.id.submitBtn).setOnClickListener(this)
        findViewById<View>(R.id.llStartTime).setOnClickListener(this)
        findViewById<View>(R.id.llEndTime).setOnClickListener(this)
        findViewById<View>(R.id.cvOneLay).setOnClickListener(this)
        findViewById<View>(R.id.cvTwoLay).setOnClickListener(this)
        findViewById<View>(R.id.cvThreeLay).setOnClickListener(this)
        findViewById<View>(R.id.cvFourLay).setOnClickListener(this)
        findViewById<View>(R.id.cvFiveLay).setOnClickListener(this)
        findViewById<View>(R.id.cvSexLay).setOnClickListener(this)
    }

    /**
     * A tap whose data is 1 opens the photo source dialog; any other data removes the item at
     * postion. Example with the icon plus three photos (size 4): tapping the icon opens the dialog
     * because 4 ≤ 9, and tapping position 2 removes the second photo.
     */
    override fun onRecycleViewClick(postion: Int?, data: Any?, view: View?) {
        when (data as Int) {
            // The size counts the icon. With the icon plus eight photos (size 9), one more photo
            // is allowed, and the upload that makes ten items then drops the icon.
            1 -> if (listImage.size <= 9) {
                val dialog =PhotoDialog(this,this,2)
                dialog.show()
            } else {
                Toast.makeText(this, "最多选择九张", Toast.LENGTH_SHORT).show()
            }
            else -> if (postion != null && postion <= listImage.size && postion < listImage.size) {
                listImage.removeAt(postion)
                // After nine photos fill the list, the icon has already been removed. Deleting one
                // leaves a String at index 0, so the icon is put back in front to allow further
                // uploads.
                if (listImage[0] !is Int)
                    listImage.add(0,R.mipmap.upload)
                showImageAdapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * Callback from PhotoDialog: position 1 starts the camera and 2 opens the album; other
     * positions are ignored.
     */
    override fun onDialogListener(position: Int, data: Any?, data2: Any?) {
        when(position){
            1->toCamera()//拍照
            2->toPhoto()//从相册选取
        }
    }

    /**
     * Handles every tap registered in initListener, switching on the view id.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            //标题栏返回
            R.id.flLeft -> this.finish()
            //标题栏右  教程
            R.id.flRight -> {
                val intent = Intent(this, TutorialCaseActivity::class.java)
                intent.putExtra("pubic_flag", "2")
                startActivity(intent)
            }
            //选取开始时间
            R.id.llStartTime->{
                // Records which field the shared picker should fill, because onDateSet receives no
                // hint of its own.
                timeType=1
                mDialogAll?.show(supportFragmentManager, "年_月_日")
            }
            //选取结束时间
            R.id.llEndTime->{
                timeType=2
                mDialogAll?.show(supportFragmentManager, "年_月_日")
            }
            //奖项一
            R.id.cvOneLay->{
                // Each prize row opens PrizeSettingActivity with its slot number (1 to 6) and the
                // slot's current prize id from the flag view's tag; an unset tag is sent as the
                // text "null". The request codes 11, 22 … 66 route the reply back to the matching
                // slot's views in onActivityResult.
                val intent=Intent(this,PrizeSettingActivity::class.java)
                intent.putExtra("pubic_flag",1)
                val tvPrizeOneFlay=findViewById<View>(R.id.tvPrizeOneFlay)as TextView
                intent.putExtra("pubic_other_flag",""+tvPrizeOneFlay.tag)
                startActivityForResult(intent,11)
            }
            //奖项二
            R.id.cvTwoLay->{
                val intent=Intent(this,PrizeSettingActivity::class.java)
                intent.putExtra("pubic_flag",2)
                val tvPrizeOneFlay=findViewById<View>(R.id.tvPrizeTwoFlay)as TextView
                intent.putExtra("pubic_other_flag",""+tvPrizeOneFlay.tag)
                startActivityForResult(intent,22)
            }
            //奖项三
            R.id.cvThreeLay->{
                val intent=Intent(this,PrizeSettingActivity::class.java)
                intent.putExtra("pubic_flag",3)
                val tvPrizeOneFlay=findViewById<View>(R.id.tvPrizeThreeFlay)as TextView
                intent.putExtra("pubic_other_flag",""+tvPrizeOneFlay.tag)
                startActivityForResult(intent,33)
            }
            //奖项四
            R.id.cvFourLay->{
                val intent=Intent(this,PrizeSettingActivity::class.java)
                intent.putExtra("pubic_flag",4)
                val tvPrizeOneFlay=findViewById<View>(R.id.tvPrizeFourFlay)as TextView
                intent.putExtra("pubic_other_flag",""+tvPrizeOneFlay.tag)
                startActivityForResult(intent,44)
            }
            //奖项五
            R.id.cvFiveLay->{
                val intent=Intent(this,PrizeSettingActivity::class.java)
                intent.putExtra("pubic_flag",5)
                val tvPrizeOneFlay=findViewById<View>(R.id.tvPrizeFiveFlay)as TextView
                intent.putExtra("pubic_other_flag",""+tvPrizeOneFlay.tag)
                startActivityForResult(intent,55)
            }
            //奖项六
            R.id.cvSexLay->{
                val intent=Intent(this,PrizeSettingActivity::class.java)
                intent.putExtra("pubic_flag",6)
                val tvPrizeOneFlay=findViewById<View>(R.id.tvPrizeSexFlay)as TextView
                intent.putExtra("pubic_other_flag",""+tvPrizeOneFlay.tag)
                startActivityForResult(intent,66)
            }
            //音乐选择
            R.id.rlChooseMusic -> {
                // The reply under 666 carries "id-name", which onActivityResult splits into the
                // music view's tag and text.
                startActivityForResult(Intent(this, MusicActivity::class.java),666)
            }
            //提交---
            R.id.submitBtn -> {
                //活动主题
                val etActTitle = findViewById<View>(R.id.etActTitle) as EditText
                val etActTitleStr = etActTitle.editableText.toString().trim()
                // Validation stops at the first failing check and shows a toast, so nothing is
                // sent until every required field passes.
                if (TextUtils.isEmpty(etActTitleStr)) {
                    Toast.makeText(this, "请输入活动标题", Toast.LENGTH_SHORT).show()
                    return
                }
                //活动开始时间
                val tvStartTime = findViewById<View>(R.id.tvStartTime) as TextView
                val tvStartTimeStr = tvStartTime.text.toString().trim()
                //活动结束时间
                val tvEndTime = findViewById<View>(R.id.tvEndTime) as TextView
                val tvEndTimeStr = tvEndTime.text.toString().trim()
                // The time TextViews keep their placeholder prompts until onDateSet replaces them,
                // so matching the prompt text means no day was picked. These checks must come
                // before the integer conversion below, which the prompt text could not pass.
                if ("请选择开始时间" == tvStartTimeStr) {
                    Toast.makeText(this, "请选择开始时间", Toast.LENGTH_SHORT).show()
                    return
                }
                if ("请选择结束时间" == tvEndTimeStr) {
                    Toast.makeText(this, "请选择结束时间", Toast.LENGTH_SHORT).show()
                    return
                }
                // Removing the dashes turns each picked day into one integer. When the text runs
                // year, month, day with fixed-width parts, a later day gives a larger number, so a
                // gap of zero or less rejects an end day on or before the start day.
                val startTimeInt=tvStartTimeStr.replace("-","").toInt()
                val endTimeInt=tvEndTimeStr.replace("-","").toInt()
                val gapTime=endTimeInt-startTimeInt
                if (gapTime<=0){
                    Toast.makeText(this, "请重新时间选择！", Toast.LENGTH_SHORT).show()
                    return
                }
                //手机是否可参与
                val phoneSwitchBtn = findViewById<View>(R.id.phoneSwitchBtn) as Switch
                // The switch state becomes 1 or 0 here but is sent inverted as 1 - value below, so
                // a checked switch goes out as 0. The edit load reverses this by checking the
                // switch when the server value is 0.
                var isPhone = if (phoneSwitchBtn.isChecked) 1 else 0
                //用户每日可抽奖次数
                val tvLuckyCountDay = findViewById<View>(R.id.tvLuckyCountDay) as EditText
                val nums = tvLuckyCountDay.editableText.toString().trim()
                if (TextUtils.isEmpty(nums)) {
                    Toast.makeText(this, "请输入每天抽奖", Toast.LENGTH_SHORT).show()
                    return
                }
                //用户最多可抽奖次数
                val tvLuckyCountMax = findViewById<View>(R.id.tvLuckyCountMax) as EditText
                val mostWins = tvLuckyCountMax.editableText.toString().trim()
                if (TextUtils.isEmpty(mostWins)) {
                    Toast.makeText(this, "请输入最多抽奖", Toast.LENGTH_SHORT).show()
                    return
                }
                //转发抽奖机会
                val rewardFrequencySwitchBtn = findViewById<View>(R.id.rewardFrequencySwitchBtn) as Switch
                // Inverted on send in the same way as isPhone.
                var isTask = if (rewardFrequencySwitchBtn.isChecked) 1 else 0
                //增加次数
                val etAddcount = findViewById<View>(R.id.etAddcount) as EditText
                val increase = etAddcount.editableText.toString().trim()
                if (TextUtils.isEmpty(increase)) {
                    Toast.makeText(this, "请输入增加次数", Toast.LENGTH_SHORT).show()
                    return
                }
                //不中奖率
                val etPercentile = findViewById<View>(R.id.etPercentile) as EditText
                val notWinningProbabilityStr = etPercentile.editableText.toString().trim()
                // The not-winning rate may be left empty. When present, it must parse as a number
                // and must not be negative.
                if (!TextUtils.isEmpty(notWinningProbabilityStr)) {
                    val notWinningProbability = notWinningProbabilityStr.toDouble()
                    if (notWinningProbability < 0) {
                        Toast.makeText(this, "不中奖率，不能小于0", Toast.LENGTH_SHORT).show()
                        return
                    }
                }
                //活动简介
                val etActivity = findViewById<View>(R.id.etActivity) as EditText
                val desc = etActivity.editableText.toString().trim()
                //活动规则
                val etRule = findViewById<View>(R.id.etRule) as EditText
                val rule = etRule.editableText.toString().trim()
                //同一用户两部手机抽奖浏览器查询
                val distanceBtn = findViewById<View>(R.id.distanceBtn) as Switch
                // Inverted on send in the same way as isPhone.
                var prevent = if (distanceBtn.isChecked) 1 else 0
                //音乐id
                val tvMusicId = findViewById<View>(R.id.tvMusicId) as TextView
                // The music id lives in the tag, which only the 666 result sets. An untagged view
                // turns into the text "null", and musicId is then left out of the request.
                val musicId = tvMusicId.tag
                if (TextUtils.isEmpty(desc)) {
                    Toast.makeText(this, "请输入活动描述", Toast.LENGTH_SHORT).show()
                    return
                }
                if (TextUtils.isEmpty(rule)) {
                    Toast.makeText(this, "请输入活动规则", Toast.LENGTH_SHORT).show()
                    return
                }
                // NoPrize also rewrites the not-winning rate field, but notWinningProbabilityStr
                // was read above, so the value sent is the field text as it stood before this
                // call. setView already recalculates the field after each prize change, so the two
                // normally match.
                if ( NoPrize()){
                    Toast.makeText(this, "奖项设置至少需要设置一个", Toast.LENGTH_SHORT).show()
                    return
                }
                // Store id read through the preferences helper, with an empty-string default.
                val storeId = SPUtils.spUtils!![this, "store_id", ""]
                MyParms.maps["storeId"] = "" + storeId
                MyParms.maps["title"] = "" + etActTitleStr
                MyParms.maps["startTime"] = "" + tvStartTimeStr
                MyParms.maps["endTime"] = "" + tvEndTimeStr
                // 1 - isPhone sends 0 for a checked switch and 1 for an unchecked one.
                MyParms.maps["isPhone"] = "" + (1 - isPhone)
                MyParms.maps["nums"] = "" + nums
                MyParms.maps["mostWins"] = "" + mostWins
                MyParms.maps["isTask"] = "" + (1 - isTask)
                MyParms.maps["increase"] = "" + increase
                //奖项一
                val tvPrizeOneFlay=findViewById<View>(R.id.tvPrizeOneFlay)as TextView
                val tvPrizeOneFlayInt=tvPrizeOneFlay.tag
                // Concatenating a null tag gives "null", so each prize slot is added only when a
                // prize id was stored for it. The key names, including awardsFives, mirror the
                // fields that are read back from EditTurntableBean.
                if ("null"!=""+tvPrizeOneFlayInt){
                    MyParms.maps["awardsOne"]=""+tvPrizeOneFlayInt
                }
                //奖项二
                val tvPrizeTwoFlay=findViewById<View>(R.id.tvPrizeTwoFlay)as TextView
                val tvPrizeTwoFlayInt=tvPrizeTwoFlay.tag
                if ("null"!=""+tvPrizeTwoFlayInt){
                    MyParms.maps["awardsTwo"]=""+tvPrizeTwoFlayInt
                }
                //奖项三
                val tvPrizeThreeFlay=findViewById<View>(R.id.tvPrizeThreeFlay)as TextView
                val tvPrizeThreeFlayInt=tvPrizeThreeFlay.tag
                if ("null"!=""+tvPrizeThreeFlayInt){
                    MyParms.maps["awardsThree"]=""+tvPrizeThreeFlayInt
                }
                //奖项四
                val tvPrizeFourFlay=findViewById<View>(R.id.tvPrizeFourFlay)as TextView
                val tvPrizeFourFlayInt=tvPrizeFourFlay.tag
                if ("null"!=""+tvPrizeFourFlayInt){
                    MyParms.maps["awardsFour"]=""+tvPrizeFourFlayInt
                }
                //奖项五
                val tvPrizeFiveFlay=findViewById<View>(R.id.tvPrizeFiveFlay)as TextView
                val tvPrizeFiveFlayInt=tvPrizeFiveFlay.tag
                if ("null"!=""+tvPrizeFiveFlayInt){
                    MyParms.maps["awardsFives"]=""+tvPrizeFiveFlayInt
                }
                //奖项六
                val tvPrizeSexFlay=findViewById<View>(R.id.tvPrizeSexFlay)as TextView
                val tvPrizeSexFlayInt=tvPrizeSexFlay.tag
                if ("null"!=""+tvPrizeSexFlayInt){
                    MyParms.maps["awardsSix"]=""+tvPrizeSexFlayInt
                }
                //店铺环境图片
                if (listImage.size > 0) {
                    // Only String entries are uploaded URLs, so the Int upload icon is skipped.
                    // storeImages is the one value placed in the map as a list of beans rather
                    // than as a string.
                    val listFlag = ArrayList<ComImageBean>()
                    for (`object` in listImage) {
                        if (`object` is String) {
                            // url
                            val imageBean = ComImageBean()
                            imageBean.imgUrl = `object`
                            listFlag.add(imageBean)
                        }
                    }
                    MyParms.maps["storeImages"] = listFlag
                }

                MyParms.maps["notWinningProbability"] = "" + notWinningProbabilityStr
                MyParms.maps["desc"] = "" + desc
                MyParms.maps["rule"] = "" + rule
                MyParms.maps["prevent"] = "" + (1 - prevent)
                if ("null"!=""+musicId){
                    MyParms.maps["musicId"] = "" + musicId
                }

                //有uid时为编辑，否则为创建
                if (uid.isNullOrBlank()) {
                    HttpRequest.httpRequest!!.postJsonRequest(2, "Api/Platform/addTurntableLotteryInfo", MyParms.maps, this)
                } else {
                    if (uid.isNullOrEmpty()){
                        HttpRequest.httpRequest!!.postJsonRequest(2, "Api/Platform/addTurntableLotteryInfo", MyParms.maps, this)
                    } else {
                        MyParms.maps["id"] = "" + id
                        MyParms.maps["uid"] = "" + uid
                        HttpRequest.httpRequest!!.postJsonRequest(2, "Api/Platform/updateTurntableLotteryInfo", MyParms.maps, this)
                    }
                }
                // Cleared after either request is sent. The loading dialog is closed by whichever
                // result callback runs.
                MyParms.maps.clear()
                super.showLoadDialog()
            }
        }
    }

    /**
     * Reads the six probability tags set by setView or by the edit load, counts the slots whose
     * tag is unset, sums the rest as integers and writes 100 minus the sum into the not-winning
     * rate field. It returns true only when all six slots are unset. Example: tags 10 and 25 with
     * four unset slots write 65 and return false.
     */
    private fun NoPrize(): Boolean {
        var noSwitch=0
        //奖项一
        val tvWinningProbabilityOne=findViewById<View>(R.id.tvWinningProbabilityOne)as TextView
        val tvWinningProbabilityOneTag=tvWinningProbabilityOne.tag
        var prizeOne=0
        // An unset tag counts toward noSwitch and adds 0 to the sum; a set tag must hold integer
        // text.
        if ("null"==""+tvWinningProbabilityOneTag){
            noSwitch++
        }else{
            prizeOne=(""+tvWinningProbabilityOneTag).toInt()
        }
        //奖项二
        val tvWinningProbabilityTwo=findViewById<View>(R.id.tvWinningProbabilityTwo)as TextView
        val tvWinningProbabilityTwoTag=tvWinningProbabilityTwo.tag
        var prizeTwo=0
        if ("null"==""+tvWinningProbabilityTwoTag){
            noSwitch++
        }else{
            prizeTwo=(""+tvWinningProbabilityTwoTag).toInt()
        }
        //奖项三
        val tvWinningProbabilityThree=findViewById<View>(R.id.tvWinningProbabilityThree)as TextView
        val tvWinningProbabilityThreeTag=tvWinningProbabilityThree.tag
        var prizeThree=0
        if ("null"==""+tvWinningProbabilityThreeTag){
            noSwitch++
        }else{
            prizeThree=(""+tvWinningProbabilityThreeTag).toInt()
        }
        //奖项四
        val tvWinningProbabilityFour=findViewById<View>(R.id.tvWinningProbabilityFour)as TextView
        val tvWinningProbabilityFourTag=tvWinningProbabilityFour.tag

        var prizeFour=0
        if ("null"==""+tvWinningProbabilityFourTag){
            noSwitch++
        }else{
            prizeFour=(""+tvWinningProbabilityFourTag).toInt()
        }
        //奖项五
        val tvWinningProbabilityFive=findViewById<View>(R.id.tvWinningProbabilityFive)as TextView
        val tvWinningProbabilityFiveTag=tvWinningProbabilityFive.tag
        var prizeFive=0
        if ("null"==""+tvWinningProbabilityFiveTag){
            noSwitch++
        }else{
            prizeFive=(""+tvWinningProbabilityFiveTag).toInt()
        }
        //奖项六
        val tvWinningProbabilitySex=findViewById<View>(R.id.tvWinningProbabilitySex)as TextView
        val tvWinningProbabilitySexTag=tvWinningProbabilitySex.tag
        var prizeSex=0
        if ("null"==""+tvWinningProbabilitySexTag){
            noSwitch++
        }else{
            prizeSex=(""+tvWinningProbabilitySexTag).toInt()
        }
        //计算不中奖率
        val probabilitySum=prizeOne+prizeTwo+prizeThree+prizeFour+prizeFive+prizeSex
        val etPercentile=findViewById<View>(R.id.etPercentile)as EditText
        etPercentile.setText(""+(100-probabilitySum))

        if (noSwitch==6){
            return true
        }
        return false
    }

    /**
     * The picker returns epoch milliseconds. They are formatted by PublicTools.getTimes and
     * written to the start field when timeType is 1, otherwise to the end field.
     */
    override fun onDateSet(timePickerView: TimePickerDialog?, millseconds: Long) {
        val date = Date(millseconds)
        val tagTime = PublicTools.tools!!.getTimes(date)
        if (1==timeType){
            findViewById<TextView>(R.id.tvStartTime).text =""+tagTime
        }else{
            findViewById<TextView>(R.id.tvEndTime).text = "" + tagTime
        }
    }

    /**------------------------------------日历------------------------------------*/
    //    精确到“日”
    private fun initCalendar() {
        // Day-level picker with non-cyclic wheels that starts at the current time and reports back
        // to this activity as its OnDateSetListener.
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
    /**
     * 打开相机
     */
    fun toCamera() {
        // On API 29+ the camera writes into a fresh MediaStore row; older versions get a temp file
        // in the app's external pictures directory.
        if (isAndroidQ) {
            photoUri = createImageUri()
        } else {
            photoUri = null
            photoFile = createImageFile()
            if (photoFile != null) {
                if (photoFile!!.exists()) {
                    mCameraImagePath = photoFile!!.absolutePath
                    if (Build.VERSION.SDK_INT >= 24)
                        photoUri = FileProvider.getUriForFile(this, "com.calvato.hedian.fileprovider", photoFile!!)
                    else
                        photoUri = Uri.fromFile(photoFile)
                } else Toast.makeText(this, "创建失败", Toast.LENGTH_SHORT).show()
            } else Toast.makeText(this, "创建失败", Toast.LENGTH_SHORT).show()
        }
        // Saved for onActivityResult. If no target URI was obtained, the camera is not started.
        mCameraUri = photoUri
        if (mCameraUri != null) {
            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
            startActivityForResult(intent, REQUEST_ORIGINAL)
        }
    }

    /**
     * 打开相册
     */
    fun toPhoto() {
        val intent = Intent()
        intent.action = Intent.ACTION_PICK
        // 选择的数据类型
        intent.type = "image/*"
        // 跳转到选择相册界面
        startActivityForResult(intent, REQUEST_ORIGINAL_PHOTO)
    }
    /**
     * 创建保存图片的文件
     */
    private fun createImageFile(): File? {
        // Uses a timestamp prefix with one-second resolution. createTempFile adds its own random
        // digits, so two captures within the same second still get different names.
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
        //拍照
        val tempFile = getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        if (!tempFile!!.exists()) {
            tempFile.mkdir()
        }
        val file = File.createTempFile(timeStamp, ".jpg", tempFile)
        // Returns the file only while its storage is mounted; a null return makes toCamera show
        // the failure toast.
        return if (Environment.MEDIA_MOUNTED == EnvironmentCompat.getStorageState(file)) {
            file
        } else {
            null
        }
    }

    /**
     * 创建图片地址uri,用于保存拍照后的照片 Android 10以后使用这种方法
     *
     * @return 图片的uri
     */
    private fun createImageUri(): Uri? {
        // Inserts an empty row into external media when storage is mounted, otherwise into
        // internal media. The insert may return null, and toCamera then does not start the camera.
        val status = Environment.getExternalStorageState()
        return if (status == Environment.MEDIA_MOUNTED) {
            contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues())
        } else {
            contentResolver.insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, ContentValues())
        }
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Canceled or failed child screens are ignored, so canceling a prize or music screen keeps
        // the previous slot state.
        if (resultCode != Activity.RESULT_OK) return
        if (requestCode == REQUEST_ORIGINAL) {
            if (isAndroidQ) {
                // Android 10 使用图片uri加载
                val realPathFromUri = getPhotoFromPhotoAlbum.getRealPathFromUri(this, mCameraUri)
                uploadImage(realPathFromUri)
            } else {
                // 使用图片路径加载
                if (TextUtils.isEmpty(mCameraImagePath)){
                    Toast.makeText(this, "拍照失败", Toast.LENGTH_SHORT).show()
                    return
                }
                uploadImage(mCameraImagePath!!)
            }
        } else {
            if (requestCode == REQUEST_ORIGINAL_PHOTO) {
                // The album result gives a content URI, which is resolved to a path; the photo is
                // uploaded only when that path is non-empty.
                val mImageCaptureUri = data?.data
                val realPathFromUri = getPhotoFromPhotoAlbum.getRealPathFromUri(this, mImageCaptureUri)
                Log.e("CameraActivity", "相册返回：$realPathFromUri")
                if (!TextUtils.isEmpty(realPathFromUri)){
                    uploadImage(realPathFromUri)
                }
            }
            else if (requestCode == 11){
                // Prize replies: each request code picks the probability, status and flag views of
                // its own slot and hands them to setView.
                val tvWinningProbabilityOne=findViewById<View>(R.id.tvWinningProbabilityOne)as TextView
                val tvPrizeOneSeeting=findViewById<View>(R.id.tvPrizeOneSeeting)as TextView
                val tvPrizeOneFlay=findViewById<View>(R.id.tvPrizeOneFlay)as TextView
                setView(data,tvWinningProbabilityOne,tvPrizeOneSeeting,tvPrizeOneFlay)
            }
            else if (requestCode == 22){
                val tvWinningProbabilityOne=findViewById<View>(R.id.tvWinningProbabilityTwo)as TextView
                val tvPrizeOneSeeting=findViewById<View>(R.id.tvPrizeTwoSeeting)as TextView
                val tvPrizeOneFlay=findViewById<View>(R.id.tvPrizeTwoFlay)as TextView
                setView(data,tvWinningProbabilityOne,tvPrizeOneSeeting,tvPrizeOneFlay)
            }
            else if (requestCode == 33){
                val tvWinningProbabilityOne=findViewById<View>(R.id.tvWinningProbabilityThree)as TextView
                val tvPrizeOneSeeting=findViewById<View>(R.id.tvPrizeThreeSeeting)as TextView
                val tvPrizeOneFlay=findViewById<View>(R.id.tvPrizeThreeFlay)as TextView
                setView(data,tvWinningProbabilityOne,tvPrizeOneSeeting,tvPrizeOneFlay)
            }
            else if (requestCode == 44){
                val tvWinningProbabilityOne=findViewById<View>(R.id.tvWinningProbabilityFour)as TextView
                val tvPrizeOneSeeting=findViewById<View>(R.id.tvPrizeFourSeeting)as TextView
                val tvPrizeOneFlay=findViewById<View>(R.id.tvPrizeFourFlay)as TextView
                setView(data,tvWinningProbabilityOne,tvPrizeOneSeeting,tvPrizeOneFlay)
            }
            else if (requestCode == 55){
                val tvWinningProbabilityOne=findViewById<View>(R.id.tvWinningProbabilityFive)as TextView
                val tvPrizeOneSeeting=findViewById<View>(R.id.tvPrizeFiveSeeting)as TextView
                val tvPrizeOneFlay=findViewById<View>(R.id.tvPrizeFiveFlay)as TextView
                setView(data,tvWinningProbabilityOne,tvPrizeOneSeeting,tvPrizeOneFlay)
            }
            else if (requestCode == 66){
                val tvWinningProbabilityOne=findViewById<View>(R.id.tvWinningProbabilitySex)as TextView
                val tvPrizeOneSeeting=findViewById<View>(R.id.tvPrizeSexSeeting)as TextView
                val tvPrizeOneFlay=findViewById<View>(R.id.tvPrizeSexFlay)as TextView
                setView(data,tvWinningProbabilityOne,tvPrizeOneSeeting,tvPrizeOneFlay)
            }
            else if(requestCode==666){
                 // The music reply is "id-name". It is split on "-", with the first part stored in
                 // the tag and the second part shown. For example, "7-Spring" sets the tag to "7"
                 // and the text to "Spring".
                 val musicFlag=data?.getStringExtra("pubic_flag")
                 if (!musicFlag.isNullOrEmpty()&& !musicFlag.isNullOrBlank()){
                    //音乐id
                    val musicId=musicFlag.split("-")[0]
                    //音乐名字
                    val musicName=musicFlag.split("-")[1]
                    val tvMusicId = findViewById<View>(R.id.tvMusicId) as TextView
                    tvMusicId.text =musicName
                    tvMusicId.tag =musicId
                 }
            }
        }
    }

    /**
     * Applies one prize reply of the form "prizeId-probability". For example, "12-30" stores "12"
     * in the flag tag and "30" in the probability tag, shows 中奖率30%, and marks the slot as set. An
     * empty reply hides the rate and marks the slot unset. NoPrize runs last, so the not-winning
     * field follows every change.
     */
    fun setView(data: Intent?,probabilityView:TextView,seetingView:TextView,flag:TextView){
        val musicFlag=data?.getStringExtra("pubic_flag")
        if (!musicFlag.isNullOrBlank()&& !musicFlag.isNullOrEmpty()){
            flag.tag=""+musicFlag!!.split("-")[0]
            probabilityView.visibility=View.VISIBLE
            probabilityView.tag=""+musicFlag!!.split("-")[1]
            probabilityView.text = String.format("中奖率%s%s", musicFlag!!.split("-")[1], "%")
            seetingView.text = "已设置"
            seetingView.setTextColor(seetingView.resources.getColor(R.color.black))
        }else {
            probabilityView.visibility=View.GONE
            seetingView.text = "未设置"
            seetingView.setTextColor(seetingView.resources.getColor(R.color.hui))
        }
        NoPrize()
    }

    fun uploadImage(imagePath: String) {
        // Sends one local file as multipart under the key multipartFile. The reply comes back
        // under "uploadflv/upload" with the stored URL in data.imgSrc.
        MyParms.maps["multipartFile"] = imagePath
        HttpRequest.httpRequest!!.postMultipart(1, "uploadflv/upload", MyParms.maps, this)
        MyParms.maps.clear()
        super.showLoadDialog()
    }

    override fun requestSuccess(action: String, body: JSONObject?) {
        // Switches to the main thread before touching views, toasts or the loading dialog. The
        // action string equals the path passed to the request and selects the branch; the loading
        // dialog is closed first in every branch.
        runOnUiThread {
            super.disLoadDialog()
            when (action) {
                //编辑大转盘活动
                "Api/Platform/updateTurntableLotteryInfo"->{
                    Toast.makeText(this, "修改活动成功", Toast.LENGTH_SHORT).show()
                    finish()
                }
                //查询活动信息接口
                "Api/Platform/findOneLotteryRewardInfo" ->{
                    val data = body?.getJSONObject("data")
                    val EditTurntableBean = JSON.parseObject(""+data, EditTurntableBean::class.java)

                    // Kept for the update request; the uid already came from the intent.
                    id = EditTurntableBean.id
                    //活动主题
                    val etActTitle = findViewById<View>(R.id.etActTitle) as EditText
                    etActTitle.setText("" + EditTurntableBean.title)
                     //活动开始时间
                    val tvStartTime = findViewById<View>(R.id.tvStartTime) as TextView
                     tvStartTime.text =EditTurntableBean.startTime
                    //活动结束时间
                    val  tvEndTime = findViewById<View>(R.id.tvEndTime) as TextView
                     tvEndTime.text =EditTurntableBean.endTime
                     //手机是否可参与
                    val phoneSwitchBtn = findViewById<View>(R.id.phoneSwitchBtn) as Switch
                    // A server value of 0 means checked, mirroring the 1 - value inversion on
                    // submit; the other two switches below follow the same rule.
                    phoneSwitchBtn.isChecked=(EditTurntableBean.isPhone==0)
                    //用户每日可抽奖次数
                    val tvLuckyCountDay = findViewById<View>(R.id.tvLuckyCountDay) as EditText
                    tvLuckyCountDay.setText("" + EditTurntableBean.nums)
                     //用户最多可抽奖次数
                    val tvLuckyCountMax = findViewById<View>(R.id.tvLuckyCountMax) as EditText
                    tvLuckyCountMax.setText("" + EditTurntableBean.mostWins)
                    //转发抽奖机会
                    val rewardFrequencySwitchBtn = findViewById<View>(R.id.rewardFrequencySwitchBtn) as Switch
                    rewardFrequencySwitchBtn.isChecked=(EditTurntableBean.isTask==0)
                    //增加次数
                    val etAddcount = findViewById<View>(R.id.etAddcount) as EditText
                    etAddcount.setText("" + EditTurntableBean.increase)
                    //奖项
                    val awardslist=EditTurntableBean.awardsList
                    //奖项一
                    val  awardsOne=EditTurntableBean.awardsOne
                    // A zero award id means the slot is empty. Otherwise the matching award is
                    // looked up by uid in awardsList. singleOrNull gives null when no entry or
                    // more than one entry matches, which leaves the tags null, so NoPrize and
                    // submission treat the slot as unset.
                    if (0!=awardsOne){
                        val awardsFiveFlag=awardslist?.singleOrNull { it.uid==awardsOne }
                        val tvWinningProbabilityOne=findViewById<View>(R.id.tvWinningProbabilityOne)as TextView
                        tvWinningProbabilityOne.visibility=View.VISIBLE
                        tvWinningProbabilityOne.text = String.format("中奖率%s%s",awardsFiveFlag?.winProbability, "%")
                        tvWinningProbabilityOne.tag=awardsFiveFlag?.winProbability
                        //奖项id
                        val tvPrizeOneFlay=findViewById<View>(R.id.tvPrizeOneFlay)as TextView
                        tvPrizeOneFlay.tag=awardsFiveFlag?.uid
                        val  tvPrizeOneSeeting=findViewById<View>(R.id.tvPrizeOneSeeting)as TextView
                        tvPrizeOneSeeting.text = "已设置"
                        tvPrizeOneSeeting.setTextColor(tvPrizeOneSeeting.resources.getColor(R.color.black))

                    }
                    //奖项二
                    val awardsTwo=EditTurntableBean.awardsTwo
                    if (0!=awardsTwo){
                        val awardsFiveFlag=awardslist?.singleOrNull { it.uid==awardsTwo }
                        val tvWinningProbabilityTwo=findViewById<View>(R.id.tvWinningProbabilityTwo)as TextView
                        tvWinningProbabilityTwo.visibility=View.VISIBLE
                        tvWinningProbabilityTwo.text = String.format("中奖率%s%s",awardsFiveFlag?.winProbability, "%")
                        tvWinningProbabilityTwo.tag=awardsFiveFlag?.winProbability
                        //奖项id
                        val tvPrizeTwoFlay=findViewById<View>(R.id.tvPrizeTwoFlay)as TextView
                        tvPrizeTwoFlay.tag=awardsFiveFlag?.uid
                        val tvPrizeTwoSeeting=findViewById<View>(R.id.tvPrizeTwoSeeting)as TextView
                        tvPrizeTwoSeeting.text = "已设置"
                        tvPrizeTwoSeeting.setTextColor(tvPrizeTwoSeeting.resources.getColor(R.color.black))

                    }
                    //奖项三
                    val awardsThree=EditTurntableBean.awardsThree
                    if (0!=awardsThree){
                        val awardsFiveFlag=awardslist?.singleOrNull { it.uid==awardsThree }
                        val tvWinningProbabilityThree=findViewById<View>(R.id.tvWinningProbabilityThree)as TextView
                        tvWinningProbabilityThree.visibility=View.VISIBLE
                        tvWinningProbabilityThree.text = String.format("中奖率%s%s",awardsFiveFlag?.winProbability, "%")
                        tvWinningProbabilityThree.tag=awardsFiveFlag?.winProbability
                        //奖项id
                        val tvPrizeThreeFlay=findViewById<View>(R.id.tvPrizeThreeFlay)as TextView
                        tvPrizeThreeFlay.tag=awardsFiveFlag?.uid
                        val tvPrizeThreeSeeting=findViewById<View>(R.id.tvPrizeThreeSeeting)as TextView
                        tvPrizeThreeSeeting.text = "已设置"
                        tvPrizeThreeSeeting.setTextColor(tvPrizeThreeSeeting.resources.getColor(R.color.black))

                    }
                    //奖项四
                    val awardsFour=EditTurntableBean.awardsFour
                    if (0!=awardsFour){
                        val awardsFiveFlag=awardslist?.singleOrNull { it.uid==awardsFour }
                        val tvWinningProbabilityFour=findViewById<View>(R.id.tvWinningProbabilityFour)as TextView
                        tvWinningProbabilityFour.visibility=View.VISIBLE
                        tvWinningProbabilityFour.text = String.format("中奖率%s%s",awardsFiveFlag?.winProbability, "%")
                        tvWinningProbabilityFour.tag=awardsFiveFlag?.winProbability
                        //奖项id
                        val tvPrizeFourFlay=findViewById<View>(R.id.tvPrizeFourFlay)as TextView
                        tvPrizeFourFlay.tag=awardsFiveFlag?.uid
                        val tvPrizeFourSeeting=findViewById<View>(R.id.tvPrizeFourSeeting)as TextView
                        tvPrizeFourSeeting.text = "已设置"
                        tvPrizeFourSeeting.setTextColor(tvPrizeFourSeeting.resources.getColor(R.color.black))

                    }
                    //奖项五
                    val awardsFives=EditTurntableBean.awardsFives
                    if (0!=awardsFives){
                        val awardsFiveFlag=awardslist?.singleOrNull { it.uid==awardsFives }
                        val tvWinningProbabilityFive=findViewById<View>(R.id.tvWinningProbabilityFive)as TextView
                        tvWinningProbabilityFive.visibility=View.VISIBLE
                        tvWinningProbabilityFive.text = String.format("中奖率%s%s",awardsFiveFlag?.winProbability, "%")
                        tvWinningProbabilityFive.tag=awardsFiveFlag?.winProbability
                        //奖项id
                        val tvPrizeFiveFlay=findViewById<View>(R.id.tvPrizeFiveFlay)as TextView
                        tvPrizeFiveFlay.tag=awardsFiveFlag?.uid
                        val tvPrizeFiveSeeting=findViewById<View>(R.id.tvPrizeFiveSeeting)as TextView
                        tvPrizeFiveSeeting.text = "已设置"
                        tvPrizeFiveSeeting.setTextColor(tvPrizeFiveSeeting.resources.getColor(R.color.black))

                    }
                    //奖项六
                    val awardsSix=EditTurntableBean.awardsSix
                    if (0!=awardsSix){
                        val awardsSexFlag=awardslist?.singleOrNull { it.uid==awardsSix }
                        val tvWinningProbabilitySex=findViewById<View>(R.id.tvWinningProbabilitySex)as TextView
                        tvWinningProbabilitySex.visibility=View.VISIBLE
                        tvWinningProbabilitySex.text = String.format("中奖率%s%s",awardsSexFlag?.winProbability, "%")
                        tvWinningProbabilitySex.tag=awardsSexFlag?.winProbability
                        //奖项id
                        val tvPrizeSexFlay=findViewById<View>(R.id.tvPrizeSexFlay)as TextView
                        tvPrizeSexFlay.tag=awardsSexFlag?.uid
                        val tvPrizeSexSeeting=findViewById<View>(R.id.tvPrizeSexSeeting)as TextView
                        tvPrizeSexSeeting.text = "已设置"
                        tvPrizeSexSeeting.setTextColor(tvPrizeSexSeeting.resources.getColor(R.color.black))

                    }
                    //不中奖率
                    val etPercentile = findViewById<View>(R.id.etPercentile) as EditText
                    // Written after the prize slots and restores the server value. NoPrize is not
                    // run here, so the field shows the stored value until a prize changes.
                    etPercentile.setText("" + EditTurntableBean.notWinningProbability)
                    //活动简介
                    val etActivity = findViewById<View>(R.id.etActivity) as EditText
                    etActivity.setText("" + EditTurntableBean.desc)
                    //活动规则
                    val etRule = findViewById<View>(R.id.etRule) as EditText
                    etRule.setText("" + EditTurntableBean.rule)
                    //同一用户两部手机抽奖浏览器查询
                    val distanceBtn = findViewById<View>(R.id.distanceBtn) as Switch
                    distanceBtn.isChecked=(EditTurntableBean.prevent==0)
                     //音乐id
                    val tvMusicId = findViewById<View>(R.id.tvMusicId) as TextView
                     tvMusicId.text =EditTurntableBean.musicId

                    //回显图片
                    val s = EditTurntableBean.storeImages
                    // Server images are appended after the upload icon, which stays at index 0.
                    if (s!=null&&s.size>0){
                        for (data in s){
                            listImage.add(data.imgUrl as String)
                        }
                        showImageAdapter?.notifyDataSetChanged()
                    }
                }
                //添加大转盘活动成功
                "Api/Platform/addTurntableLotteryInfo" -> {
                    Toast.makeText(this, "创建活动成功", Toast.LENGTH_SHORT).show()
                    finish()
                }
                "uploadflv/upload" -> {
                    val data = body?.getJSONObject("data")
                    val imgPath = data?.getString("imgSrc") ?: ""
                    if (!TextUtils.isEmpty(imgPath)) {
                        // Each upload appends its URL. At ten items the list holds the icon plus
                        // nine photos, so the icon at index 0 is dropped, which blocks further
                        // additions until a photo is deleted.
                        listImage.add(imgPath)
                        if (listImage.size == 10)
                            listImage.removeAt(0)
                        showImageAdapter?.notifyDataSetChanged()
                    }
                }
            }
        }
    }

    /**
     * Server-reported failure: closes the loading dialog and shows the body's error_message text.
     */
    override fun requestFailureData(action: String, body: JSONObject?) {
        runOnUiThread {
            super.disLoadDialog()
            val msg = body?.getString("error_message")
            Toast.makeText(this, "" + msg, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Request-level failure: closes the loading dialog and shows the text given as mistake.
     */
    override fun requestFault(action: String, mistake: String) {
        runOnUiThread {
            super.disLoadDialog()
            Toast.makeText(this, mistake, Toast.LENGTH_SHORT).show()
        }
    }
}
