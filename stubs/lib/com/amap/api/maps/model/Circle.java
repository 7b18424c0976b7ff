// Stand-in for com.amap.api.maps.model.Circle (AMap map SDK, not rebuilt): a circle on the map,
// drawn by the map's view until it is removed.
package com.amap.api.maps.model;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.View;

import com.amap.api.maps.Projection;

import java.util.List;

public final class Circle {
    private final CircleOptions options;
    private final List<Circle> onMap;
    private final View view;

    /** Made by AMap.addCircle: onMap is the map's list of circles, view the map's view. */
    public Circle(CircleOptions options, List<Circle> onMap, View view) {
        this.options = options;
        this.onMap = onMap;
        this.view = view;
    }

    public void remove() {
        onMap.remove(this);
        view.invalidate();
    }

    /** Draws it for the map's view. */
    public void draw(Canvas canvas, Projection projection) {
        if (options.center == null) return;
        Point center = projection.toScreenLocation(options.center);
        Point north = projection.toScreenLocation(new LatLng(options.center.latitude + options.radius / 111320.0, options.center.longitude));
        float radius = Math.abs(center.y - north.y);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(options.fillColor);
        canvas.drawCircle(center.x, center.y, radius, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(options.strokeWidth);
        paint.setColor(options.strokeColor);
        canvas.drawCircle(center.x, center.y, radius, paint);
    }
}
