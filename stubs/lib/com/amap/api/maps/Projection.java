// Stand-in for com.amap.api.maps.Projection (AMap map SDK, not rebuilt): turns map points into
// pixels of the map's view and back, for the map's present camera (Web Mercator, 256-pixel tiles,
// the camera target at the view's centre).
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public final class Projection {
    private final AMap map;

    Projection(AMap map) {
        this.map = map;
    }

    /**
     * This ignores the camera's tilt and bearing, which the AMap projection takes into account.
     */
    public Point toScreenLocation(LatLng point) {
        CameraPosition camera = map.getCameraPosition();
        double world = worldSize(camera.zoom);
        double x = x(point.longitude, world) - x(camera.target.longitude, world) + map.view.getWidth() / 2.0;
        double y = y(point.latitude, world) - y(camera.target.latitude, world) + map.view.getHeight() / 2.0;
        return new Point((int) Math.round(x), (int) Math.round(y));
    }

    public LatLng fromScreenLocation(Point pixels) {
        CameraPosition camera = map.getCameraPosition();
        double world = worldSize(camera.zoom);
        double x = pixels.x - map.view.getWidth() / 2.0 + x(camera.target.longitude, world);
        double y = pixels.y - map.view.getHeight() / 2.0 + y(camera.target.latitude, world);
        double longitude = x / world * 360 - 180;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / world))));
        return new LatLng(latitude, longitude);
    }

    static double worldSize(float zoom) {
        return 256 * Math.pow(2, zoom);
    }

    private static double x(double longitude, double world) {
        return (longitude + 180) / 360 * world;
    }

    private static double y(double latitude, double world) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.0511, Math.min(85.0511, latitude))));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * world;
    }
}
