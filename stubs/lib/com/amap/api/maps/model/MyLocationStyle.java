// Stand-in for com.amap.api.maps.model.MyLocationStyle (AMap map SDK, not rebuilt): how the map
// shows the device's location and whether it moves the camera there (myLocationType, as AMap's
// LOCATION_TYPE_* values: 1 once, 2-4 on every fix, 0 and 5-7 never).
package com.amap.api.maps.model;

public class MyLocationStyle {
    private long interval = 1000;
    private int myLocationType = 4;

    public MyLocationStyle interval(long interval) {
        this.interval = interval;
        return this;
    }

    public MyLocationStyle myLocationType(int type) {
        this.myLocationType = type;
        return this;
    }

    public int getMyLocationType() {
        return myLocationType;
    }
}
