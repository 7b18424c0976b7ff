/*
 * Shows a map with a marker fixed at the screen centre and a circle of adjustable radius around
 * the point under it, and lists nearby places found by a POI search. An optional "lat=lon=range"
 * extra seeds the start point and radius. After every camera stop the circle is redrawn and the
 * search is rerun, and a list tap moves the camera to that place. The fields below are shared by
 * the map, location, search, dialog and network callbacks. Confirming takes a map screenshot,
 * uploads it, and returns the chosen place, image and radius to the caller as the activity result.
 */
package com.calvato.hedian.common

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.os.Environment
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.Toast
import android.content.Context

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.fastjson.JSONObject
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.LocationSource
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.Circle
import com.amap.api.maps.model.CircleOptions
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.amap.api.maps.model.animation.TranslateAnimation
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.calvato.hedian.R
import com.calvato.hedian.adapter.PositionAdtapter
import com.calvato.mylibrary.MyParms
import com.calvato.mylibrary.base.BaseActivity
import com.calvato.mylibrary.dialog.RangeDialog
import com.calvato.mylibrary.iml.OnDialogListener
import com.calvato.mylibrary.iml.RequestResultListener
import com.calvato.mylibrary.iml.onAdappterListener
import com.calvato.mylibrary.tools.HttpRequest
import kotlinx.android.synthetic.main.activity_show_circle_map_view.*

import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date

/**
 * des 展示上传的地图
 */

class ShowCircleMapActivity : BaseActivity(),
    LocationSource, AMapLocationListener, AMap.OnMapLoadedListener, AMap.OnCameraChangeListener,
    PoiSearch.OnPoiSearchListener, View.OnClickListener, onAdappterListener, OnDialogListener,
    RequestResultListener {


    /**
     * Set in initMap; later methods dereference it with !!, so they rely on initMap having run
     * first.
     */
    @Volatile
    var aMap: AMap? = null
    /**
     * Null means no client exists: initActLocation only builds one when this is null, which is why
     * activate and deactivate destroy it and then null it.
     */
    @Volatile
    var mlocationClient: AMapLocationClient? = null
    @Volatile
    var mLocationOption: AMapLocationClientOption? = null
    @Volatile
    var mListener: LocationSource.OnLocationChangedListener? = null
    @Volatile
    var myLocationStyle: MyLocationStyle? = null
    /**
     * lon and lat hold the latest centre, written by the parsed extra, a location fix and each
     * camera stop; requestSuccess refuses to finish while either is still 0.0.
     */
    @Volatile
    var lon = 0.0
    @Volatile
    var lat = 0.0
    /**
     * Centre of the drawn circle; onDialogListener redraws around it when the radius changes.
     */
    @Volatile
    var latLon: LatLng? = null   //实时拖动marker的地图位置
    /**
     * Index into listPosition; reset to 0 on new results or a location fix, and set from a list
     * tap.
     */
    @Volatile
    var choosePosition = 0       //选中的地点下标
    @Volatile
    var poiSearch: PoiSearch? = null
    /**
     * Latest query; onPoiSearched ignores any result whose query does not equal this one, so
     * replies to older searches are dropped.
     */
    @Volatile
    var query: PoiSearch.Query? = null
    /**
     * Stays null until onMapLoaded adds it; until then startJumpAnimation only logs.
     */
    @Volatile
    var screenMarker: Marker? = null     //中间位置的marker
    @Volatile
    var positionAdtapter: PositionAdtapter? = null
    @Volatile
    var name: String? = null
    @Volatile
    var circle: Circle? = null
    /**
     * While non-null, every camera stop recentres on this point; a map touch or a list tap clears
     * it so the user can move away.
     */
    @Volatile
    var lalLonHistory: LatLng? = null      //传入的历史坐标
    /**
     * Refilled in place rather than replaced, and the adapter is notified after each change.
     */
    @Volatile var listPosition: ArrayList<PoiItem> = ArrayList()
    /**
     * Empty means a search bounded around a point; non-empty means a plain keyword search with no
     * bound.
     */
    @Volatile var keyWord: String = ""
    /**
     * Radius in metres; getMapScale turns it into a zoom level.
     */
    @Volatile var rangeCircle: Double = 1000.0       //圆的半径


    /**
     * 保存地图状态
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The map view keeps its own state, which it gets back through mapView.onCreate.
        mapView.onSaveInstanceState(outState)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_show_circle_map_view)
        mapView.onCreate(savedInstanceState)
        // initView runs first so the parsed radius and start point are in place before initMap
        // zooms with getMapScale and initPoi picks its search bound.
        initView()
        initMap()
        initActLocation()
        initPoi()
        initData()
        initListener()
    }


    override fun initView() {
        // Expected form "lat=lon=range": "30.5=114.3=2000" gives lat 30.5, lon 114.3 and radius
        // 2000.0; anything without exactly three parts keeps the defaults.
        val location = intent.getStringExtra("pubic_flag")
        if (!TextUtils.isEmpty(location) && "null" != location) {
            if (location.contains("=")) {
                val split = location.split("=")
                if (split.size == 3) {
                    //解析出纬度、经度和范围
                    val lat = split[0].toDouble()
                    val lon = split[1].toDouble()
                    // A zero or negative coordinate skips the start point, but the range part is
                    // still read.
                    if (lat > 0 && lon > 0) {
                        this.lat = lat
                        this.lon = lon
                        lalLonHistory = LatLng(lat, lon)
                    }
                    val ranget = split[2]
                    if (!TextUtils.isEmpty(ranget)) {
                        val range = ranget.toDouble()
                        // A non-positive range keeps the 1000 m default.
                        if (range > 0) {
                            rangeCircle = range
                        }
                    }
                }
            }
        }
    }

    fun initMap() {

        aMap = mapView.map

        // 自定义系统定位小蓝点
        myLocationStyle = MyLocationStyle()
        //设置连续定位模式下的定位间隔，只在连续定位模式下生效，单次定位模式下不会生效。单位为毫秒。
        myLocationStyle?.run {
            interval(2000)
            myLocationType(6)
        }
        aMap!!.run {
            isTrafficEnabled = true
            //设置当前地图显示为普通地图模式
            mapType = AMap.MAP_TYPE_NORMAL
            setMyLocationStyle(myLocationStyle)//设置定位蓝点的Style
            isMyLocationEnabled = true// 设置为true表示启动显示定位蓝点，false表示隐藏定位蓝点并不进行定位，默认是false。
            // Opening zoom follows the radius, e.g. the 1000 m default gives 14.
            moveCamera(CameraUpdateFactory.zoomTo(getMapScale()))
            setLocationSource(this@ShowCircleMapActivity)// 设置定位监听
            isMyLocationEnabled = true// 设置为true表示启动显示定位蓝点，false表示隐藏定位蓝点并不进行定位，默认是false。
            setMyLocationType(AMap.LOCATION_TYPE_LOCATE)
            setOnMapLoadedListener(this@ShowCircleMapActivity)
            setOnCameraChangeListener(this@ShowCircleMapActivity)
            val uiSettings = uiSettings
            uiSettings?.run {
                isMyLocationButtonEnabled = true//是否可触发定位并显示定位层
                isScaleControlsEnabled = true//比例尺
                isCompassEnabled = false//指南针
                isZoomControlsEnabled = false//缩放按钮
                isZoomGesturesEnabled = true//拉动缩放
            }
            // Any touch drops the start point, so the next camera stop follows the drag instead of
            // snapping back.
            setOnMapTouchListener { lalLonHistory = null }
        }
    }

    //地图加载完成时回调
    override fun onMapLoaded() {
        // The marker is placed by screen pixels taken from the projection, which needs the loaded
        // map.
        addMarkerInScreenCenter()
    }

    override fun onCameraChange(cameraPosition: CameraPosition?) {

    }

    //地图不在移动时回调
    override fun onCameraChangeFinish(cameraPosition: CameraPosition?) {
        // The marker hops first, then the new target becomes the centre.
        startJumpAnimation()
        // A missing camera target falls back to 0.0 for both coordinates.
        lon = cameraPosition?.target?.longitude ?: 0.0
        lat = cameraPosition?.target?.latitude ?: 0.0
        Log.e("经纬度", "======经度======:$lon")
        Log.e("经纬度", "======维度======:$lat")
        // With a start point still set the camera is put back on it; otherwise only the circle
        // moves to the new centre.
        if (lalLonHistory != null) {
            latLon = lalLonHistory!!
            cameraTo(latLon!!)
        } else {
            latLon = LatLng(lat, lon)
            addCircleToMap(latLon!!)
        }
        // A stop on the chosen place (a list tap) keeps the list and its selection.
        val chosen = listPosition.getOrNull(choosePosition)?.latLonPoint
        // A null chosen point compares unequal, so an empty list always triggers a new search.
        if (chosen?.latitude != lat || chosen?.longitude != lon) initPoi()
    }

    //POI搜索结果回调
    override fun onPoiSearched(poiResult: PoiResult?, rcode: Int) {
        //rcode 是返回码 1000表示正常，其他表示其他状态
        if (rcode == 1000) {
            // Only the reply to the current query is used.
            if (poiResult?.query == query) {// 是否是同一条
                val list = poiResult!!.pois
                if (list != null && list.isNotEmpty()) {
                    Log.e("结果", "搜索到附近地名了")
                    listPosition.clear()
                    // New results reset the highlight to the first row before the rows are
                    // swapped.
                    choosePosition = 0
                    positionAdtapter?.setChoosePosition(choosePosition)
                    listPosition.addAll(list)
                    positionAdtapter?.notifyDataSetChanged()
                } else {
                    // An empty result leaves the old list untouched and only shows a toast.
                    val toast = Toast.makeText(this, "请稍后", Toast.LENGTH_SHORT)
                    toast.show()
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The map view and location client are released with the activity.
        mapView?.onDestroy()
        if (null != mlocationClient) {
            mlocationClient?.onDestroy()
        }
    }

    override fun onResume() {
        super.onResume()
        mapView?.onResume()
    }

    override fun onPause() {
        super.onPause()
        mapView?.onPause()
    }

    /**
     * 定位源激活回调
     */
    override fun activate(listener: LocationSource.OnLocationChangedListener?) {
        // The listener is kept so a later fix can draw the location dot on the map.
        mListener = listener
        if (mlocationClient != null) {
            mlocationClient?.stopLocation()
            mlocationClient?.onDestroy()
        }
        mlocationClient = null
        // The client was nulled just above, so initActLocation builds and starts a fresh one.
        initActLocation()
    }

    /**
     * Stops and discards the client; a later activate builds a new one.
     */
    override fun deactivate() {
        if (mlocationClient != null) {
            mlocationClient?.stopLocation()
            mlocationClient?.onDestroy()
        }
        mlocationClient = null
    }

    override fun onLocationChanged(amapLocation: AMapLocation?) {
        if (mListener != null && amapLocation != null) {
            // Only a fix with error code 0 is used; failures are logged and change nothing.
            if (amapLocation.errorCode == 0) {
                mListener?.onLocationChanged(amapLocation)// 显示系统小蓝点
                // One fix is enough, so updates stop here.
                mlocationClient?.stopLocation()
                lon = amapLocation.getLongitude()
                lat = amapLocation.getLatitude()
                choosePosition = 0
            } else {
                //显示错误信息ErrCode是错误码，errInfo是错误信息，详见错误码表。
                val errText =
                    "定位失败," + amapLocation.errorCode.toString() + ": " + amapLocation.errorInfo
                Log.e("AmapErr", errText)
            }
        }
    }


    /**
     * Builds a client for a single high-accuracy fix with mock locations refused, and starts it at
     * once; does nothing if a client already exists.
     */
    fun initActLocation() {
        if (mlocationClient == null) {
            //初始化client
            mLocationOption = AMapLocationClientOption()
            //设置定位参数
            mLocationOption?.run {
                //设置定位模式为高精度模式
                locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
                //设置是否允许模拟位置,默认为false，不允许模拟位置
                isMockEnable = false
                //设置是否只定位一次,默认为false
                isOnceLocation = true
            }
            mlocationClient = AMapLocationClient(this)
            mlocationClient?.run {
                //设置定位侦听
                setLocationListener(this@ShowCircleMapActivity)
                //给定位客户端对象设置定位参数
                setLocationOption(mLocationOption)
                //启动定位
                startLocation()
            }
        }
    }


    fun initPoi() {
        // A new query is built on every call and replaces the old one, so results from earlier
        // searches are ignored; only the first page of at most 20 items is asked for.
        query = PoiSearch.Query(keyWord, null, null)//第一个参数是查询字符串，第二个参数是查询类型，第三个参数表示poi搜索类型
        query?.run {
            pageSize = 20// 设置每页最多返回多少条poiitem
            pageNum = 0 //设置查询页码
        }
        poiSearch = PoiSearch(this, query)
        poiSearch?.run {
            setOnPoiSearchListener(this@ShowCircleMapActivity)
        }
        // Without a keyword the search is bounded around the start point if one is set, else
        // around the current lat and lon.
        if (TextUtils.isEmpty(keyWord)) {
            if (lalLonHistory != null) {
                poiSearch?.bound =
                    PoiSearch.SearchBound(
                        LatLonPoint(
                            lalLonHistory!!.latitude,
                            lalLonHistory!!.longitude
                        ), 0, true
                    )
            } else {
                poiSearch?.bound =
                    PoiSearch.SearchBound(LatLonPoint(lat, lon), 0, true)
            }
        }
        //以上两个可以结合地址名使用
        poiSearch?.searchPOIAsyn()
        //构造 PoiSearch 对象，并设置好查询参数，调用 PoiSearch#searchPOIAsyn() 方法发送请求。
        // 搜索请求的结果会统一在接口PoiSearch.OnPoiSearchListener中返回。
        // 我们需要先调用PoiSearch#setOnPoiSearchListener方法来设置接口的监听者。
    }


    override fun initListener() {
        tvSearch.setOnClickListener(this)
        flBack.setOnClickListener(this)
        tvSeeting.setOnClickListener(this)
        tvSure.setOnClickListener(this)
    }


    override fun initData() {
        // A vertical list with dividers, showing listPosition and reporting taps back to this
        // activity.
        val layoutManager = LinearLayoutManager(this)
        val divider = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        positionAdtapter = PositionAdtapter(this, listPosition)
        positionAdtapter?.run {
            setChoosePosition(0)
            setAdapterClickListener(this@ShowCircleMapActivity)
        }
        rvMapList.run {
            this.layoutManager = layoutManager
            addItemDecoration(divider)
            adapter = positionAdtapter
        }
    }

    /**
     * A tap clears the start point, moves the camera to the tapped place and highlights its row.
     */
    override fun onAdappterViewClick(
        postion: Int?,
        data1: Any?,
        data2: Any?,
        view: View?
    ) {
        lalLonHistory = null
        // A null position becomes -1.
        choosePosition = postion ?: -1
        if (listPosition.size >= 0 && choosePosition < listPosition.size) {
            val item = listPosition[choosePosition]
            val dlat = item.latLonPoint.latitude
            val dlon = item.latLonPoint.longitude
            val cameraTo = LatLng(dlat, dlon)
            cameraTo(cameraTo)
            positionAdtapter?.run {
                setChoosePosition(this@ShowCircleMapActivity.choosePosition)
                notifyDataSetChanged()
            }
        }
    }

    override fun onDialogListener(position: Int, data: Any?, data2: Any?) {
        // Code 10 carries the new radius as a Double; the map rezooms and the circle is redrawn,
        // e.g. 3000 gives zoom 12.5.
        if (position == 10) {
            rangeCircle = data as Double
            if (latLon != null) {
                try {
                    aMap?.moveCamera(CameraUpdateFactory.zoomTo(getMapScale()))
                    addCircleToMap(latLon!!)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }


    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tvSearch -> {
                val editText = findViewById<EditText>(R.id.etCaseSearch)
                val string = editText.editableText.toString()
                // The text is trimmed, so blank input returns to the bounded nearby search.
                keyWord = string.trim()
                initPoi()
            }
            R.id.flBack -> {
                finish()
            }
            R.id.tvSeeting -> {
                // The dialog starts at the current radius and reports its choice back through
                // onDialogListener.
                RangeDialog(this, rangeCircle, this).show()
            }
            R.id.tvSure -> {
                // Starts the chain: screenshot, then upload, then requestSuccess returns the
                // result.
                screenMapListener()
            }
        }
    }


    /**
     * Jumps the camera without animation to the point at the radius's zoom, records it as the
     * centre and redraws the circle.
     */
    fun cameraTo(latLng: LatLng) {
        val newCameraPosition = CameraPosition.fromLatLngZoom(latLng, getMapScale())
        val cameraUpdate = CameraUpdateFactory.newCameraPosition(newCameraPosition)
        aMap?.moveCamera(cameraUpdate)
        latLon = latLng
        addCircleToMap(latLng)
    }


    //添加圆形到地图

    private fun addCircleToMap(latLng: LatLng) {
        // The previous circle is removed, so at most one stays on the map.
        if (circle != null) {
            circle?.remove()
        }
        circle = aMap?.addCircle(
            CircleOptions().center(latLng).radius(rangeCircle)
                .fillColor(Color.argb(100, 197, 192, 238))
                .strokeColor(Color.argb(100, 47, 16, 245)).strokeWidth(6f)
        )
    }


    override fun onPoiItemSearched(poiItem: PoiItem?, i: Int) {

    }

    // 根据圆的半径返回地图缩放级别
    private fun getMapScale(): Float {
        // Only exact thousands from 1000 to 10000 have their own level; any other radius, e.g.
        // 2500, falls back to 14.
        return when {
            rangeCircle == 1000.0 -> 14f
            rangeCircle == 2000.0 -> 13f
            rangeCircle == 3000.0 -> 12.5f
            rangeCircle == 4000.0 -> 12f
            rangeCircle == 5000.0 -> 11.8f
            rangeCircle == 6000.0 -> 11.5f
            rangeCircle == 7000.0 -> 11.2f
            rangeCircle == 8000.0 -> 11f
            rangeCircle == 9000.0 -> 10.8f
            rangeCircle == 10000.0 -> 10.6f
            else -> 14f
        }
    }


    private fun addMarkerInScreenCenter() {
        // The marker is pinned at the pixel of the current camera target, so it stays at the
        // screen centre while the map pans under it.
        val latLng = aMap?.cameraPosition?.target
        val screenPosition = aMap!!.projection.toScreenLocation(latLng)
        screenMarker = aMap?.addMarker(
            MarkerOptions()
                .anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.purple_pin))
        )
        screenMarker?.setPositionByPixels(screenPosition.x, screenPosition.y)
    }


    /**
     * Bounces the centre marker up and back, then moves the circle to the marker's map position.
     */
    fun startJumpAnimation() {
        if (screenMarker != null) {
            //根据屏幕距离计算需要移动的目标点
            val latLng = screenMarker?.position
            val point = aMap!!.projection.toScreenLocation(latLng)
            // The hop target lies 125 dp above the marker, e.g. 250 px at density 2.
            point.y -= dip2px(this, 125f)
            val target = aMap!!.projection.fromScreenLocation(point)
            //使用TranslateAnimation,填写一个需要移动的目标点
            val animation = TranslateAnimation(target)
            // Output rises from 0 at input 0 to 0.5 at input 0.5 and falls back to 0 at input 1,
            // so the marker climbs halfway to the target and lands where it started.
            animation.setInterpolator { input ->
                // 模拟重加速度的interpolator
                if (input <= 0.5) {
                    (0.5f - 2 * (0.5 - input) * (0.5 - input)).toFloat()
                } else {
                    (0.5f - Math.sqrt((input - 0.5f).toDouble() * (1.5f - input))).toFloat()
                }
            }
            //整个移动所需要的时间
            animation.setDuration(600)
            //设置动画
            screenMarker?.setAnimation(animation)
            //开始动画
            screenMarker?.startAnimation()
            // The circle follows the marker's map position, which is the new camera centre.
            latLon = latLng
            addCircleToMap(latLng!!)
        } else {
            Log.e("amap", "screenMarker is null")
        }
    }

    fun dip2px(context: Context, dpValue: Float): Int {
        val scale = context.resources.displayMetrics.density
        // Adding 0.5 before truncating rounds to the nearest pixel, e.g. 10 dp at density 1.5
        // gives 15.5, truncated to 15.
        return (dpValue * scale + 0.5f).toInt()
    }

    private fun screenMapListener() {
        // The map screenshot arrives in the two-argument callback; a null bitmap ends the flow
        // with no message.
        aMap?.getMapScreenShot(object : AMap.OnMapScreenShotListener {
            override fun onMapScreenShot(bitmap: Bitmap?) {}

            override fun onMapScreenShot(bitmap: Bitmap?, status: Int) {
                val sdf = SimpleDateFormat("yyyyMMddHHmmss")
                if (null == bitmap) {
                    return
                }
                try {
                    // Each capture is saved under a name with a timestamp to the second in the
                    // external storage root.
                    val file = File(
                        Environment.getExternalStorageDirectory().toString() + "/test_"
                                + sdf.format(Date()) + ".png"
                    )
                    file.createNewFile()
                    // If the file could not be created, a toast is shown and nothing is uploaded.
                    if (!file.exists()) {
                        val toast = Toast.makeText(
                            this@ShowCircleMapActivity, "地图截图失败",
                            Toast.LENGTH_SHORT
                        )
                        toast.show()
                        return
                    }
                    val fos = BufferedOutputStream(FileOutputStream(file))
                    // PNG is lossless, so the quality value has no effect on the output.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
                    // A flush or close error goes to the failure toast below, with the stream closed.
                    fos.use { it.flush() }
                    // Only a fully written file is uploaded.
                    uploadImage(file.absolutePath)
                } catch (e: Exception) {
                    e.printStackTrace()
                    val toast = Toast.makeText(
                        this@ShowCircleMapActivity, "地图截屏失败",
                        Toast.LENGTH_SHORT
                    )
                    toast.show()
                }

            }
        })


    }

    fun uploadImage(imagePath: String) {
        // The path goes into the shared parameter map under "multipartFile"; the map is cleared
        // right after the request call, then a loading dialog is shown until a callback closes it.
        MyParms.getMaps()["multipartFile"] = imagePath
        HttpRequest.getHttpRequest()
            .postMultipart(1, "uploadflv/upload", MyParms.getMaps(), this)
        MyParms.getMaps().clear()
        showLoadDialog()
    }


    override fun requestSuccess(action: String, data: JSONObject?) {
        // Work that touches the UI is posted to the main thread, and each outcome closes the
        // loading dialog.
        runOnUiThread(object : Runnable {
            override fun run() {
                disLoadDialog()
                when (action) {
                    "uploadflv/upload" -> {
                        val imgSrc = data?.getJSONObject("data")?.getString("imgSrc") ?: ""
                        // Both a returned image path and a non-zero centre are needed; otherwise
                        // the user is asked to pick a location.
                        if (!TextUtils.isEmpty(imgSrc) && lon != 0.0 && lat != 0.0) {
                            // With an empty list nothing happens and the activity stays open.
                            if (listPosition.size > 0 && choosePosition < listPosition.size) {
                                val address =listPosition[choosePosition].title
                                val latitude = listPosition[choosePosition].latLonPoint.latitude
                                val longitude = listPosition[choosePosition].latLonPoint.longitude
                                val intent = intent
                                // The returned coordinates are the selected list item's, not the
                                // map centre's; e.g. a radius of 2000.0 is sent as "2000" after
                                // splitting on ".", giving "title=lat=lon=imgSrc=2000".
                                intent.putExtra("pubic_params", "${address}=${latitude}=${longitude}=$imgSrc=${rangeCircle.toString().split(".")[0]}")
                                setResult(Activity.RESULT_OK, intent)
                                finish()
                            }
                        } else {
                            Toast.makeText(this@ShowCircleMapActivity, "请进行位置选择", Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            }
        })
    }

    override fun requestFailureData(action: String, data: JSONObject?) {
        runOnUiThread(object : Runnable {
            override fun run() {
                disLoadDialog()
                // The server's error_message is shown as it is.
                val message = data?.getString("error_message")
                Toast.makeText(this@ShowCircleMapActivity, "" + message, Toast.LENGTH_SHORT).show()
            }
        })
    }

    override fun requestFault(action: String, mistake: String) {
        runOnUiThread(object : Runnable {
            override fun run() {
                disLoadDialog()
                // Shows the failure text passed to the callback.
                Toast.makeText(this@ShowCircleMapActivity, "" + mistake, Toast.LENGTH_SHORT).show()
            }
        })
    }
}
