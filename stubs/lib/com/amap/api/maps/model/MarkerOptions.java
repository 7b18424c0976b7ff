// Stand-in for com.amap.api.maps.model.MarkerOptions (AMap map SDK, not rebuilt): a marker's
// picture and the point of the picture that sits on the marker's position (anchor).
package com.amap.api.maps.model;

public final class MarkerOptions {
    float anchorU = 0.5f, anchorV = 1f;
    BitmapDescriptor icon;

    public MarkerOptions anchor(float u, float v) {
        anchorU = u;
        anchorV = v;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }
}
