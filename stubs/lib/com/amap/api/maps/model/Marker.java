// Stand-in for com.amap.api.maps.model.Marker (AMap map SDK, not rebuilt): a picture on the map,
// here one fixed to a screen point (setPositionByPixels) whose position is the map point under it.
// A started TranslateAnimation moves it towards its target and back as its interpolator says.
package com.amap.api.maps.model;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.View;

import com.amap.api.maps.Projection;
import com.amap.api.maps.model.animation.Animation;

public final class Marker {
    private final MarkerOptions options;
    private final Projection projection;
    private final View view;
    private Point pixels;
    private Animation animation;
    private long animationStart = -1;

    /** Made by AMap.addMarker: projection is the map's, view the map's view. */
    public Marker(MarkerOptions options, Projection projection, View view) {
        this.options = options;
        this.projection = projection;
        this.view = view;
    }

    public LatLng getPosition() {
        return pixels == null ? null : projection.fromScreenLocation(pixels);
    }

    public void setPositionByPixels(int x, int y) {
        pixels = new Point(x, y);
        view.invalidate();
    }

    public void setAnimation(Animation animation) {
        this.animation = animation;
    }

    public void startAnimation() {
        if (animation == null) return;
        animationStart = SystemClock.uptimeMillis();
        view.invalidate();
    }

    /** Draws it for the map's view (and asks for the next frame while it moves). */
    public void draw(Canvas canvas) {
        if (pixels == null) return;
        float x = pixels.x, y = pixels.y;
        if (animationStart >= 0) {
            long elapsed = SystemClock.uptimeMillis() - animationStart;
            if (elapsed >= animation.getDuration()) {
                animationStart = -1;
            } else {
                float share = animation.getInterpolation(elapsed);
                Point target = projection.toScreenLocation(animation.getTarget());
                x += (target.x - x) * share;
                y += (target.y - y) * share;
                view.postInvalidateOnAnimation();
            }
        }
        float density = view.getResources().getDisplayMetrics().density;
        Drawable icon = null;
        try {
            if (options.icon != null) icon = view.getContext().getDrawable(options.icon.resourceId);
        } catch (RuntimeException noSuchPicture) {
            icon = null;
        }
        if (icon == null) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.RED);
            canvas.drawCircle(x, y - 12 * density * (options.anchorV - 0.5f) * 2, 12 * density, paint);
            return;
        }
        int width = icon.getIntrinsicWidth() > 0 ? icon.getIntrinsicWidth() : (int) (24 * density);
        int height = icon.getIntrinsicHeight() > 0 ? icon.getIntrinsicHeight() : (int) (36 * density);
        int left = (int) (x - width * options.anchorU), top = (int) (y - height * options.anchorV);
        icon.setBounds(left, top, left + width, top + height);
        icon.draw(canvas);
    }
}
