// Stand-in for com.amap.api.maps.model.BitmapDescriptor (AMap map SDK, not rebuilt): a marker's
// picture, here a drawable resource of the app.
package com.amap.api.maps.model;

public final class BitmapDescriptor {
    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
