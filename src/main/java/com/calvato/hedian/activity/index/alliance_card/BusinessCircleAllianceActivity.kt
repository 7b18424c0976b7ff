/*
 * Shows a business-circle alliance's figures and description, and centres a locked map on its
 * coordinates. onCreate runs initListener, initMap, initActLocation and initData in that order, so
 * the Handler and map exist before the request's reply can use them. The reply to
 * "findBackToAllianceInfo" fills backAlianceBean and latLng; one second later the Handler moves
 * the camera there. When the camera stops, a marker pinned to the screen centre jumps. The map
 * pulls positions through the LocationSource methods; onLocationChanged forwards the first good
 * fix and then stops the client.
 */
package com.calvato.hedian.activity.index.alliance_card

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.animation.Interpolator
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.LocationSource
import com.amap.api.maps.MapView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.amap.api.maps.model.animation.TranslateAnimation
import com.calvato.hedian.R
import com.calvato.hedian.common.UnionExplainActivity
import com.calvato.mylibrary.MyParms
import com.calvato.mylibrary.base.BaseActivity
import com.calvato.mylibrary.bean.BackAlianceBean
import com.calvato.mylibrary.iml.RequestResultListener
import com.calvato.mylibrary.tools.HttpRequest

//商圈联盟
class BusinessCircleAllianceActivity : BaseActivity(), View.OnClickListener, RequestResultListener, LocationSource, AMapLocationListener, AMap.OnMapLoadedListener, AMap.OnCameraChangeListener {

    /**
     * Map controller from the layout's MapView; set in initMap and used by the Handler, the marker
     * code and the animation.
     */
    @Volatile
    var aMap: AMap? = null
    @Volatile
    var myLocationStyle: MyLocationStyle? = null

    /**
     * Set by activate; until then onLocationChanged drops every fix.
     */
    @Volatile
    var mListener: LocationSource.OnLocationChangedListener? = null
    /**
     * Replaced in activate and nulled in deactivate; initActLocation builds a new client only
     * while this is null.
     */
    @Volatile
    var mlocationClient: AMapLocationClient? = null
    @Volatile
    var mLocationOption: AMapLocationClientOption? = null

    //建议的遮盖物
    @Volatile
    var screenMarker: Marker? = null

    /**
     * Created in initListener on the thread that runs onCreate, so its delayed camera move runs on
     * that thread; onDestroy clears its messages and nulls it.
     */
    @Volatile
    var myHandler: Handler? = null

    /**
     * Read from the "pubic_flag" extra; the same key carries the id to the card and coupon
     * screens.
     */
    @Volatile
    var allianceId: String? = null
    /**
     * Stays null until the info request succeeds; llOneLay and llTwoLay do nothing while it is
     * null.
     */
    @Volatile
    var backAlianceBean: BackAlianceBean? = null //回本联盟信息
    /**
     * Filled only when both coordinates in the reply are non-empty; the Handler skips the camera
     * move while it is null.
     */
    @Volatile
    var latLng: LatLng? = null //实体坐标

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_business_circle_alliance_view)
        //在activity执行onCreate时执行mMapView.onCreate(savedInstanceState)，创建地图
        findViewById<MapView>(R.id.mapView).onCreate(savedInstanceState)
        initListener()
        // initMap sets this as location source before initActLocation creates the client; if
        // activate runs after a client exists, it replaces that client with a fresh one.
        initMap()
        initActLocation()
        initData()
    }

    override fun initData() {
        allianceId = intent.getStringExtra("pubic_flag")

        val maps = MyParms.maps
        // A missing extra makes the template write the text "null" as the id.
        maps["allianceId"] = "${allianceId}" //联盟ID

        HttpRequest.getHttpRequest().postRequestKVP(1, "findBackToAllianceInfo", maps, this@BusinessCircleAllianceActivity)
        // The map is shared through MyParms, so it is emptied once the request is handed over and
        // later requests don't carry allianceId.
        maps.clear()
        showLoadDialog()
    }

    override fun initListener() {
        findViewById<FrameLayout>(R.id.flBack).setOnClickListener(this)
        findViewById<TextView>(R.id.tvExplain).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.llOneLay).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.llTwoLay).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.llThreeLay).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.llFourLay).setOnClickListener(this)
        findViewById<Button>(R.id.signOutBtn).setOnClickListener(this)
        // The message is only a timer: handleMessage ignores its contents and moves the camera to
        // latLng. The zoom of 0 passed here is below the minimum of 16 that initMap sets.
        myHandler = object : Handler() {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                if (latLng != null) {
                    val cameraUpdate = CameraUpdateFactory.newCameraPosition(CameraPosition(latLng, 0f, 0f, 0f))
                    aMap?.moveCamera(cameraUpdate)
                }
            }
        }
    }

    fun initMap() {
        aMap = findViewById<MapView>(R.id.mapView).map
        aMap?.setTrafficEnabled(true)//显示实时路况图层，aMap是地图控制器对象。
        aMap?.mapType = 1//标准地图模式
        myLocationStyle = MyLocationStyle()
        myLocationStyle?.interval(2000) //设置连续定位模式下的定位间隔，只在连续定位模式下生效，单次定位模式下不会生效。单位为毫秒。
        aMap?.setMyLocationStyle(myLocationStyle)//设置定位蓝点的Style
        // Throws if the MapView has no map, so the steps below need the map to exist.
        val mUiSettings = aMap!!.uiSettings//实例化UiSettings类对象
        mUiSettings.isMyLocationButtonEnabled = false//隐藏定位按钮
        mUiSettings.isScaleControlsEnabled = false//隐藏比例尺
        //设置是否显示指南针，这里关闭之后，地图上任按旋转手势一样有指南针显示
        mUiSettings.isCompassEnabled = false//设置指南针图标
        // With gestures off, the camera moves only from code, such as the Handler's move to
        // latLng.
        mUiSettings.setScrollGesturesEnabled(false) //禁止滑动手势 不能进行平移操作
        mUiSettings.setAllGesturesEnabled(false) //禁止所有手势 不能进行点击操作
        mUiSettings.isScaleControlsEnabled = false//设置比例尺图标是否显示
        mUiSettings.isZoomControlsEnabled = false //禁止缩放手势
        // 设置定位监听
        aMap?.isMyLocationEnabled = true // 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false

        myLocationStyle?.myLocationType(6)
        // The minimum zoom and the first camera zoom are both 16.
        aMap?.minZoomLevel = 16f
        aMap?.moveCamera(CameraUpdateFactory.zoomTo(16f))
        aMap?.setLocationSource(this) //设置定位数据源

        // 设置定位的类型为定位模式，有定位,跟随,地图根据面向方向旋转几种
        aMap?.isMyLocationEnabled = true // 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        aMap?.setMyLocationType(1)//只定位一次

        aMap?.setOnMapLoadedListener(this)
        aMap?.setOnCameraChangeListener(this)
    }

    fun initActLocation() {
        //初始化定位
        if (mlocationClient == null) {
            //初始化定位
            mlocationClient = AMapLocationClient(this)
            //初始化定位参数
            mLocationOption = AMapLocationClientOption()
            //设置定位回调监听
            mlocationClient?.setLocationListener(this)
            //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
            mLocationOption?.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)
            //设置定位参数
            mlocationClient?.setLocationOption(mLocationOption)
            mlocationClient?.startLocation()//启动定位,启动定位
        }
    }

    override fun onMapLoaded() { // 地图加载完成后在屏幕中心添加Marker
        addMarkerInScreenCenter()
    }

    override fun onCameraChangeFinish(cameraPosition: CameraPosition?) {
        //屏幕中心的Marker跳动
        startJumpAnimation()
    }

    override fun onCameraChange(cameraPosition: CameraPosition?) {

    }

    // 在屏幕中心添加一个 Marker
    private fun addMarkerInScreenCenter() {
        // Turns the camera target into a screen pixel so the marker can be pinned there;
        // onMapLoaded calls this, so cameraPosition and projection are expected to be ready.
        val cameraPosition = aMap?.cameraPosition
        val target = cameraPosition!!.target
        val projection = aMap?.projection
        val pt = projection?.toScreenLocation(target)
        screenMarker = aMap?.addMarker(MarkerOptions().anchor(0.5f, 0.5f).icon(BitmapDescriptorFactory.fromResource(R.drawable.purple_pin)))//紫色
        // Pinning by pixels keeps the marker at that screen point while the map moves under it.
        screenMarker?.setPositionByPixels(pt!!.x, pt.y)
    }

    //屏幕中心marker 跳动
    fun startJumpAnimation() {
        // The marker exists only after onMapLoaded; a camera stop before then only logs.
        if (screenMarker != null) { //根据屏幕距离计算需要移动的目标点
            val latLng = screenMarker?.position
            val point = aMap?.projection!!.toScreenLocation(latLng)
            // The target sits 125 dp above the marker, converted with dip2px and then back to a
            // map position.
            point.y -= dip2px(this@BusinessCircleAllianceActivity, 125f)
            val target = aMap?.projection?.fromScreenLocation(point)
            val animation = TranslateAnimation(target)//使用 TranslateAnimation,填写一个需要移动的目标点
            // The curve goes from 0 up to 0.5 at mid-time and back to 0. The marker rises half of
            // the 125 dp and returns: input 0.25 gives 0.375, and input 0.75 gives 0.5 - sqrt(0.25
            // * 0.75), about 0.067.
            animation.setInterpolator(Interpolator { input ->
                // 模拟重加速度的interpolator
                if (input <= 0.5) {
                    (0.5f - 2 * (0.5 - input) * (0.5 - input)).toFloat()
                } else {
                    (0.5f - Math.sqrt(((input - 0.5f).toDouble() * (1.5f - input)))).toFloat()
                }
            })
            animation.setDuration(600)//整个移动所需要的时间
            screenMarker?.setAnimation(animation)//
            screenMarker?.startAnimation()//设置动画
        } else {
            Log.e("amap", "screenMarker is null")
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.flBack -> this@BusinessCircleAllianceActivity.finish()

            R.id.tvExplain -> {
                //说明
                val intent = Intent(this@BusinessCircleAllianceActivity, UnionExplainActivity::class.java)
                startActivity(intent)
            }

            // Both manage buttons need the loaded bean; they pass its allianceId under
            // "pubic_flag", or an empty string if the id is null.
            R.id.llOneLay -> {
                //联盟卡管理
                if (backAlianceBean != null) {
                    val allianceId = backAlianceBean?.allianceId ?: ""
                    val intent = Intent(this@BusinessCircleAllianceActivity, MyUnionCardListActivity::class.java)
                    intent.putExtra("pubic_flag", allianceId)
                    startActivity(intent)
                }
            }
            R.id.llTwoLay -> {
                //商家优惠券管理
                if (backAlianceBean != null) {
                    val allianceId = backAlianceBean?.allianceId ?: ""
                    val intent = Intent(this@BusinessCircleAllianceActivity, MyPrivilegeCardListActivity::class.java)
                    intent.putExtra("pubic_flag", allianceId)
                    startActivity(intent)
                }
            }

            R.id.llThreeLay -> {
                //商家联盟管理
                val toast = Toast.makeText(this@BusinessCircleAllianceActivity, "敬请期待...", Toast.LENGTH_SHORT)
                toast.show()
            }


            R.id.llFourLay -> {
                // 客户数据
                val toast = Toast.makeText(this@BusinessCircleAllianceActivity, "敬请期待...", Toast.LENGTH_SHORT)
                toast.show()
            }

            R.id.signOutBtn -> {
                //注销联盟
                val toast = Toast.makeText(this@BusinessCircleAllianceActivity, "敬请期待...", Toast.LENGTH_SHORT)
                toast.show()
            }
        }
    }

    /**
     * The UI work is posted to the main thread, so the dialog and views change there whatever
     * thread calls back.
     */
    override fun requestSuccess(action: String, body: JSONObject?) {
        runOnUiThread {
            disLoadDialog()
            when (action) {
                "findBackToAllianceInfo" -> {
                    val json_data = body?.getJSONObject("data")
                    backAlianceBean = JSON.parseObject("${json_data}", BackAlianceBean::class.java)
                    // Missing text fields show "无", and missing counts and the price show "0".
                    val backalian_instro = backAlianceBean?.intro ?: "无"
                    val cardNum = backAlianceBean?.cardNum ?: "0"
                    val couponNum = backAlianceBean?.couponNum ?: "0"
                    val storeNum = backAlianceBean?.storeNum ?: "0"
                    val cardPrice = backAlianceBean?.cardPrice ?: "0"
                    val ruleDesc = backAlianceBean?.ruleDesc ?: "无"
                    findViewById<TextView>(R.id.tvRuZhuCount).setText("入住商家：${storeNum}")
                    findViewById<TextView>(R.id.tvCardCount).setText("联盟卡数量：${cardNum}")
                    findViewById<TextView>(R.id.tvYouHuiQuan).setText("商家优惠券：${couponNum}")
                    findViewById<TextView>(R.id.tvCardSaleCount).setText("联盟卡总售出：¥${cardPrice}")
                    findViewById<TextView>(R.id.tvOneContent).setText(backalian_instro)
                    findViewById<TextView>(R.id.tvTwoContent).setText(ruleDesc)

                    //获取LatLng的坐标给到地图上标注
                    val latitude = backAlianceBean?.latitude ?: ""
                    val longitude = backAlianceBean?.longitude ?: ""
                    if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
                        latLng = LatLng(latitude.toDouble(), longitude.toDouble())
                        // Delayed by 1000 ms; the Handler then moves the camera, and the end of
                        // that move sets off startJumpAnimation through onCameraChangeFinish.
                        myHandler?.sendEmptyMessageDelayed(0, 1000)
                    }
                }
            }
        }
    }

    override fun requestFailureData(action: String, body: JSONObject?) {
        runOnUiThread {
            disLoadDialog()
            // If the body is null, the template turns msg into the text "null" in the toast.
            val msg = body?.getString("error_message")
            val toast = Toast.makeText(this@BusinessCircleAllianceActivity, "${msg}", Toast.LENGTH_SHORT)
            toast.show()
        }
    }


    override fun requestFault(action: String, mistake: String) {
        runOnUiThread {
            disLoadDialog()
            val toast = Toast.makeText(this@BusinessCircleAllianceActivity, "${mistake}", Toast.LENGTH_SHORT)
            toast.show()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        //在activity执行onDestroy时执行mMapView.onDestroy()销毁地图
        findViewById<MapView>(R.id.mapView).onDestroy()
        // Clearing pending messages stops the delayed camera move from running after the map is
        // destroyed.
        if (myHandler != null) {
            myHandler?.removeCallbacksAndMessages(null)
            myHandler = null
        }
        mlocationClient?.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        val mapView = findViewById<MapView>(R.id.mapView)
        mapView?.onResume()
    }

    override fun onPause() {
        super.onPause()
        val mapView = findViewById<MapView>(R.id.mapView)
        mapView?.onPause()
    }

    // -------------------------定位的代码---------------------------start
    override fun deactivate() {
        // Stops and frees the client, then sets it to null so the next activate or initActLocation
        // builds a new one.
        if (mlocationClient != null) {
            mlocationClient?.stopLocation()
            mlocationClient?.onDestroy()
        }
        mlocationClient = null
    }


    // 激活定位
    override fun activate(listener: LocationSource.OnLocationChangedListener?) {
        // This records the listener, tears down any running client and starts a fresh one
        // through initActLocation, which delivers the fixes.
        this.mListener = listener
        if (mlocationClient != null) {
            mlocationClient?.stopLocation()//停止定位
            mlocationClient?.onDestroy()//销毁定位客户端
        }
        mlocationClient = null
        initActLocation()
    }

    //定位回调函数
    override fun onLocationChanged(aMapLocation: AMapLocation?) {
        // A fix is forwarded only after activate has supplied a listener and only if errorCode is
        // 0.
        if (mListener != null) {
            if (aMapLocation != null) {
                if (aMapLocation.errorCode == 0) {

                    mListener?.onLocationChanged(aMapLocation)// 显示系统小蓝点
                    // The client is stopped but kept after the first good fix; failed fixes leave
                    // it running, so it keeps trying.
                    mlocationClient?.stopLocation()//只定位一次,

                    Log.e("map", "定位成功")
                } else { //显示错误信息ErrCode是错误码，errInfo是错误信息，详见错误码表
                    Log.e("map", "定位失败," + aMapLocation.errorCode + ": " + aMapLocation.errorInfo)
                }
            }

        }
    }

    /**
     * Adds 0.5 before truncating to round to the nearest pixel: 125 dp at density 2.75 gives
     * 343.75 + 0.5 = 344.25, so 344 px.
     */
    fun dip2px(context: Context, dpValue: Float): Int {
        val scale = context.resources.displayMetrics.density
        return (dpValue * scale + 0.5f).toInt()
    }

}
