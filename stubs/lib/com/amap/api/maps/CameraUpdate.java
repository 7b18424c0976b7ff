// Stand-in for com.amap.api.maps.CameraUpdate (AMap map SDK, not rebuilt): a change of the camera,
// made by CameraUpdateFactory and applied by AMap.moveCamera.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

public abstract class CameraUpdate {
    abstract CameraPosition applyTo(CameraPosition camera);
}
