// Stand-in for com.amap.api.maps.model.animation.Animation (AMap map SDK, not rebuilt): how long a
// marker animation runs and how it advances.
package com.amap.api.maps.model.animation;

import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

public abstract class Animation {
    private long duration = 250;
    private Interpolator interpolator = new LinearInterpolator();

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    /** For the marker: the run time in ms. */
    public long getDuration() {
        return duration;
    }

    /** For the marker: how far along (0: start, 1: target) it is elapsed ms after the start. */
    public float getInterpolation(long elapsed) {
        return interpolator.getInterpolation(duration <= 0 ? 1f : Math.min(1f, elapsed / (float) duration));
    }

    /** For the marker: the point it moves towards. */
    public abstract com.amap.api.maps.model.LatLng getTarget();
}
