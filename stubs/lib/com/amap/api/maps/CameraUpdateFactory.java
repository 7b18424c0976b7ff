// Stand-in for com.amap.api.maps.CameraUpdateFactory (AMap map SDK, not rebuilt).
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

/**
 * Only two updates here; the real factory also offers changeLatLng and zoomIn.
 */
public final class CameraUpdateFactory {
    public static CameraUpdate zoomTo(final float zoom) {
        return new CameraUpdate() {
            @Override
            CameraPosition applyTo(CameraPosition camera) {
                return new CameraPosition(camera.target, zoom, camera.tilt, camera.bearing);
            }
        };
    }

    public static CameraUpdate newCameraPosition(final CameraPosition position) {
        return new CameraUpdate() {
            @Override
            CameraPosition applyTo(CameraPosition camera) {
                return position;
            }
        };
    }
}
