/*
 * Shows a map with a pin fixed at the screen centre, finds the device's position, and lists up to
 * 20 nearby places from an asynchronous AMap POI search; the user picks one and it is returned to
 * the caller. A location fix or a finished camera move writes the search centre into lat/lon and
 * calls initPoi, and onPoiSearched fills listPosition only with results of the latest query. List
 * taps move the camera to the chosen place, and onCameraChangeFinish keeps that selection instead
 * of searching again. Confirming puts "title=lat=lng" into the "codedContent" extra with
 * RESULT_OK.
 */
package com.calvato.hedian.common

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.animation.Interpolator
import android.widget.Toast

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdate
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.LocationSource
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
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
import com.calvato.mylibrary.base.BaseActivity
import com.calvato.mylibrary.iml.onAdappterListener
import kotlinx.android.synthetic.main.activity_show_map_view.*

class ShowMapActivity : BaseActivity(), LocationSource,
    AMapLocationListener, AMap.OnMapLoadedListener, AMap.OnCameraChangeListener,
    PoiSearch.OnPoiSearchListener, View.OnClickListener, onAdappterListener {


    var aMap: AMap? = null
    var mlocationClient: AMapLocationClient? = null
    var mLocationOption: AMapLocationClientOption? = null
    var mListener: LocationSource.OnLocationChangedListener? = null
    var myLocationStyle: MyLocationStyle? = null
    var screenMarker: Marker? = null
    var poiSearch: PoiSearch? = null
    // Backing list shared with positionAdtapter; it is mutated in place and then the adapter is
    // notified.
    var listPosition = ArrayList<PoiItem>()
    var positionAdtapter: PositionAdtapter? = null
    // lon and lat form the centre of the next POI search; the location fix, a camera stop and
    // nothing else write them.
    var lon = 0.0
    var lat = 0.0
    // Index into listPosition of the highlighted place; it is reset to 0 whenever a fix arrives or
    // a new result replaces the list.
    var choosePosition = 0
    var keyWord = ""
    // Set only by a successful fix; the locate button does nothing while this is null.
    var latLon: LatLng? = null
    // The latest query; onPoiSearched compares against it to drop results of older searches.
    var query: PoiSearch.Query? = null//Poi查询条件类
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_show_map_view)
        // mapView must receive onCreate before initMap reads mapView.map.
        mapView.onCreate(savedInstanceState)
        initMap()
        initActLocation()
        initPoi()
        initData()
        initListener()
    }

    fun initMap() {
        aMap = mapView.map

        myLocationStyle = MyLocationStyle()
        myLocationStyle?.interval(2000) //设置连续定位模式下的定位间隔
        myLocationStyle?.myLocationType(6);
        aMap!!.isTrafficEnabled = true//显示实时交通状况
        aMap!!.mapType = AMap.MAP_TYPE_NORMAL//地图模式
        aMap!!.myLocationStyle = myLocationStyle//设置定位蓝点的Style
        aMap!!.isMyLocationEnabled = true// 设置为true表示启动显示定位蓝点
        // With the minimum zoom at 16, the camera cannot zoom out past 16.
        aMap!!.minZoomLevel = 16f
        aMap!!.moveCamera(CameraUpdateFactory.zoomTo(16f))
        // The map then drives location through activate/deactivate and hands fixes to mListener.
        aMap!!.setLocationSource(this)// 设置定位监听
        aMap!!.isMyLocationEnabled = true// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层
        aMap!!.myLocationType = AMap.LOCATION_TYPE_LOCATE
        // Map load places the centre pin; each finished camera move bounces the pin and refreshes
        // the list.
        aMap!!.setOnMapLoadedListener(this)
        aMap!!.setOnCameraChangeListener(this)
        val mUiSettings = aMap!!.uiSettings//实例化地图控制类
        mUiSettings.isMyLocationButtonEnabled = false//关闭定位
        mUiSettings.isScaleControlsEnabled = true//控制比例尺控件是否显示
        mUiSettings.isCompassEnabled = false//设置指南罗盘是否显示
        mUiSettings.isZoomControlsEnabled = false//设置缩放按钮是否显示
    }

    override fun onMapLoaded() {
        addMarkerInScreenCenter()
    }

    override fun onCameraChange(position: CameraPosition?) {

    }

    override fun onCameraChangeFinish(position: CameraPosition?) {
        //获取地图中心点经纬度
        startJumpAnimation()
        val longitude = position?.target?.longitude
        val latitude = position?.target?.latitude
        Log.e("经纬度", "======经度======:$longitude")
        Log.e("经纬度", "======维度======:$latitude")
        // If the position or its target is null, lat/lon stay as they were and the search reruns
        // on the old centre.
        if (longitude != null && latitude != null) {
            // A stop on the chosen place (a list tap) keeps the list and its selection.
            val chosen = listPosition.getOrNull(choosePosition)?.latLonPoint
            if (chosen?.latitude == latitude && chosen?.longitude == longitude) return
            lon = longitude
            lat = latitude
        }
        initPoi()
    }

    // The target is 125 dp above the pin in screen pixels, turned back into a LatLng. The
    // interpolator returns 0 at input 0, 0.5 at 0.5 and 0.5 − √(0.5·0.5) = 0 at 1, so over 600 ms
    // the pin rises and falls back.
    fun startJumpAnimation() {
        if (screenMarker != null) {
            val latLng = screenMarker!!.position
            val point = aMap!!.projection.toScreenLocation(latLng)
            point.y = point.y - dip2px(this, 125f)
            val target = aMap!!.projection.fromScreenLocation(point)
            //使用TranslateAnimation,填写一个需要移动的目标点
            val animation = TranslateAnimation(target)
            animation.setInterpolator(object : Interpolator {
                override fun getInterpolation(input: Float): Float {
                    // 模拟重加速度的interpolator
                    if (input <= 0.5) {
                        return (0.5f - 2 * (0.5 - input) * (0.5 - input)).toFloat()
                    } else {
                        return (0.5f - Math.sqrt((input - 0.5f).toDouble() * (1.5f - input))).toFloat()
                    }
                }
            })
//整个移动所需要的时间
            animation.setDuration(600)
            //设置动画
            screenMarker!!.setAnimation(animation)
            //开始动画
            screenMarker!!.startAnimation()

        } else {
            Log.e("amap", "screenMarker is null")
        }
    }

    /**
     * 在屏幕中心添加一个Marker
     */
    private fun addMarkerInScreenCenter() {
        val latLng = aMap!!.cameraPosition.target
        val screenPosition = aMap!!.projection.toScreenLocation(latLng)
        // Anchor 0.5/0.5 centres the icon on its point.
        screenMarker = aMap!!.addMarker(
            MarkerOptions()
                .anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.purple_pin))
        )

//设置Marker在屏幕上,不跟随地图移动
        screenMarker!!.setPositionByPixels(screenPosition.x, screenPosition.y)
    }


    /**
     * 初始化定位
     */
    fun initActLocation() {

        // Does nothing while a client exists; activate clears the field first so that this builds
        // a fresh client.
        if (mlocationClient == null) {
            //初始化定位
            mlocationClient = AMapLocationClient(this)
            //初始化定位参数
            mLocationOption = AMapLocationClientOption()
            //设置定位监听
            mlocationClient?.setLocationListener(this)
            //设置定位模式为高精度模式
            mLocationOption?.locationMode = (AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)
            //设置定位参数
            mlocationClient?.setLocationOption(mLocationOption)
            // 此方法为每隔固定时间会发起一次定位请求，为了减少电量消耗或网络流量消耗，
            // 注意设置合适的定位时间的间隔（最小间隔支持为1000ms），并且在合适时间调用stopLocation()方法来取消定位请求
            // 在定位结束后，在合适的生命周期调用onDestroy()方法
            // 在单次定位情况下，定位无论成功与否，都无需调用stopLocation()方法移除请求，定位sdk内部会移除
            //启动定位
            mlocationClient?.startLocation()
        }
    }

    // Stops and releases the client, then clears the field so a later activate or initActLocation
    // builds a new one.
    override fun deactivate() {
        if (mlocationClient != null) {
            mlocationClient?.stopLocation()
            mlocationClient?.onDestroy()
        }
        mlocationClient = null
    }

    // Keeps the map's listener and replaces any running client with a fresh one.
    override fun activate(listener: LocationSource.OnLocationChangedListener?) {
        mListener = listener
        if (mlocationClient != null) {
            mlocationClient?.stopLocation()
            mlocationClient?.onDestroy()
        }
        mlocationClient = null
        initActLocation()
    }

    override fun onLocationChanged(amapLocation: AMapLocation?) {

        // Fixes are ignored until activate has set mListener; a non-zero errorCode is only logged.
        if (mListener != null && amapLocation != null) {
            if (amapLocation.errorCode == 0) {
                //定位成功回调信息，设置相关消息
                ///位置信息
                mListener!!.onLocationChanged(amapLocation)
                // Updates stop after the first successful fix, so latLon changes only
                // once unless location restarts.
                mlocationClient!!.stopLocation();
                ///经度
                lon = amapLocation.longitude

                ///纬度
                lat = amapLocation.latitude
                choosePosition = 0
                // Kept for the locate button, which moves back here and searches again.
                latLon = LatLng(lat,lon)
                //开始搜索
                initPoi()
            } else {
                Log.e("AmapErr", "定位失败," + amapLocation.errorCode + ": " + amapLocation.errorInfo)
            }
        }

    }


    /***
     * 开始搜索
     */
    fun initPoi() {
        // A new Query object per call makes the identity check in onPoiSearched reject results
        // from earlier calls. The same keyWord applies to searches from camera moves, fixes and
        // the locate button.
        query = PoiSearch.Query(keyWord, "", "");//第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域
        query!!.setPageSize(20);// 设置每页最多返回多少条poiitem
        query!!.setPageNum(0);//设置查询页码
        poiSearch = PoiSearch(this, query)
        poiSearch?.setOnPoiSearchListener(this)//设置查询结果监听
        // The search is centred on lat/lon from the last location fix or camera move. Both
        // are 0.0 until the first of these sets them.
        poiSearch?.bound = PoiSearch.SearchBound(
            LatLonPoint(lat, lon),
            5000,
            true
        )//设置周边搜索的中心点以及半径
        // Results arrive later in onPoiSearched, not in this call.
        poiSearch?.searchPOIAsyn()//异步查询
    }

    override fun onPoiItemSearched(poiItem: PoiItem?, rcode: Int) {

    }

    override fun onPoiSearched(poiResult: PoiResult?, rcode: Int) {

        // Only code 1000 is handled as success; any other code is shown raw in a toast.
        if (rcode == 1000) {
            // A result whose query is not the latest one is dropped, so when searches overlap only
            // the newest fills the list.
            if (poiResult?.query == query) {
                val poiItems = poiResult!!.pois//取得第一页的poiitem数据，页数从数字0开始
                if (poiItems != null && poiItems.size > 0) {
                    Log.e("结果","搜索到附近地名了")
                    // The list is replaced only when the result has places. An empty result keeps
                    // the old list and shows a toast.
                    listPosition.clear()
                    // The highlight goes back to the first place in the new list.
                    choosePosition = 0
                    positionAdtapter?.setChoosePosition(choosePosition)
                    listPosition.addAll(poiItems)
                    positionAdtapter?.notifyDataSetChanged()
                } else {
                    Toast.makeText(this, "请稍后", Toast.LENGTH_SHORT).show()
                }
            }
        } else {
            Toast.makeText(this, "" + rcode, Toast.LENGTH_SHORT).show()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the map view, then the location client if it still exists.
        mapView.onDestroy()
        if (mlocationClient != null) {
            mlocationClient?.onDestroy()
        }
    }

    // Adding 0.5 before truncating rounds to the nearest pixel; 125 dp at density 2.75 gives
    // 343.75 + 0.5 = 344.25, so 344.
    fun dip2px(context: Context, dpValue: Float): Int {
        val scale = context.resources.displayMetrics.density
        return (dpValue * scale + 0.5f).toInt()
    }


    // The map view needs the activity's resume and pause forwarded to it.
    override fun onResume() {
        super.onResume()
        if (mapView != null) {
            mapView.onResume()
        }
    }


    override fun onPause() {
        super.onPause()
        if (mapView != null) {
            mapView.onPause()
        }

    }

    override fun initListener() {
        ivLoaction.setOnClickListener(this)
        tvSearch.setOnClickListener(this)
        flBack.setOnClickListener(this)
        tvSure.setOnClickListener(this)
    }

    // Binds the adapter to the shared listPosition, so later in-place changes only need a notify.
    override fun initData() {
        //布局管理器
        val mLayoutManager = LinearLayoutManager(this)
        val dividerItemDecoration = DividerItemDecoration(
            this,
            DividerItemDecoration.VERTICAL
        )
        positionAdtapter = PositionAdtapter(this, listPosition)
        positionAdtapter?.setChoosePosition(0)

        positionAdtapter?.setAdapterClickListener(this)
        rvMapList.setLayoutManager(mLayoutManager)
        rvMapList.addItemDecoration(dividerItemDecoration)
        rvMapList.setAdapter(positionAdtapter)

    }


    // Moves the camera to the tapped place and highlights it; the camera stop that follows keeps
    // the list, because onCameraChangeFinish returns early when the target equals the chosen
    // place.
    override fun onAdappterViewClick(
        position: Int?,
        data1: Any?,
        data2: Any?,
        view: View?
    ) {
        // A null position becomes -1.
        choosePosition = position ?: -1
        if (listPosition.size >= 0 && choosePosition < listPosition.size) {
            //移动到所选位置
            val lat = listPosition[choosePosition].latLonPoint.latitude
            val lng = listPosition[choosePosition].latLonPoint.longitude
            cameraTo(LatLng(lat, lng))
            positionAdtapter?.setChoosePosition(choosePosition)
            positionAdtapter?.notifyDataSetChanged()

        }

    }


    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivLoaction ->{

                latLon?.let {
                    cameraTo(it)
                    initPoi()

                }
            }
            R.id.tvSearch -> {
                // The trimmed text is kept in keyWord and used by every later search, not only
                // this one.
                keyWord = etCaseSearch.editableText.toString().trim()
                initPoi()
            }
            R.id.flBack -> {
                finish()
            }
            R.id.tvSure -> {
                // Returns nothing unless the list has places and choosePosition is within it.
                if (listPosition.size > 0) {

                    //后续回调带回所选内容
                    if (choosePosition < listPosition.size) {
                        val posName = listPosition[choosePosition].title
                        val lat = listPosition[choosePosition].latLonPoint.latitude
                        val lng = listPosition[choosePosition].latLonPoint.longitude

                        // The intent that started this activity is reused as the result intent.
                        var intent = intent
                        // Name, latitude and longitude are joined with '=', e.g. a place at 31.2,
                        // 121.5 gives "name=31.2=121.5".
                        val latlonData = "$posName=$lat=$lng"
                        intent.putExtra("codedContent", latlonData)
                        setResult(Activity.RESULT_OK, intent);
                        finish()
                    }
                }
            }
        }
    }

    /**
     * 移动到对应的点
     */
    fun cameraTo(target: LatLng) {

        var cameraUpdate: CameraUpdate?
        val position = CameraPosition(target, 0f, 0f, 0f)
        cameraUpdate = CameraUpdateFactory.newCameraPosition(position)
        aMap?.moveCamera(cameraUpdate)

    }

}
