// Stand-in for com.amap.api.location.AMapLocationClient (AMap location SDK, not rebuilt), a device:
// startLocation delivers, on the main thread, the fix it was given: by a test through
// setDeviceLocation, else by the setting -Damap.location=latitude,longitude[,address]; with neither
// it reports error 13 (no fix). Once, or every 2 s until stopLocation unless isOnceLocation.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    private static final long INTERVAL = 2000;
    private static volatile AMapLocation deviceLocation;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;
    private final Runnable deliver = new Runnable() {
        @Override
        public void run() {
            if (!started) return;
            if (option.isOnceLocation()) started = false;
            else handler.postDelayed(this, INTERVAL);
            if (listener != null) listener.onLocationChanged(fix());
        }
    };

    public AMapLocationClient(Context context) {
    }

    /** The fix this device has from now on (null: none). */
    public static void setDeviceLocation(AMapLocation location) {
        deviceLocation = location;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        handler.removeCallbacks(deliver);
        started = true;
        handler.post(deliver);
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(deliver);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private AMapLocation fix() {
        AMapLocation given = deviceLocation;
        if (given == null) given = fromSetting(System.getProperty("amap.location"));
        AMapLocation fix;
        if (given == null) {
            fix = new AMapLocation("lbs");
            fix.setErrorCode(13);
            fix.setErrorInfo("no fix: the device has no location");
        } else {
            fix = new AMapLocation(given);
            if (!option.isNeedAddress()) fix.setAddress("");
        }
        fix.setTime(System.currentTimeMillis());
        return fix;
    }

    private static AMapLocation fromSetting(String setting) {
        if (setting == null || setting.trim().isEmpty()) return null;
        String[] parts = setting.split(",", 3);
        AMapLocation fix = new AMapLocation("gps");
        fix.setLatitude(Double.parseDouble(parts[0].trim()));
        fix.setLongitude(Double.parseDouble(parts[1].trim()));
        if (parts.length > 2) fix.setAddress(parts[2].trim());
        return fix;
    }
}
