// Stand-in for com.amap.api.maps.AMap (AMap map SDK, not rebuilt): the map of a MapView, which
// draws it. It keeps the camera (moveCamera, clamped to the zoom limits), the markers and circles,
// and the settings; it reports map-loaded once the view is laid out and camera changes (onCameraChange
// while the camera moves, onCameraChangeFinish when it stops; a move to where it is reports
// nothing), both on the main thread. With my-location enabled it activates the location source and
// shows its fixes; LOCATION_TYPE_LOCATE moves the camera to the first fix, 2-4 follow every fix.
package com.amap.api.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.view.MotionEvent;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.List;

public class AMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int LOCATION_TYPE_LOCATE = 1;

    private static final float MAX_ZOOM = 20f;

    final MapView view;
    final List<Marker> markers = new ArrayList<>();
    final List<Circle> circles = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private final Projection projection = new Projection(this);
    private CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10, 0, 0);
    private float minZoomLevel = 3f;
    private boolean trafficEnabled;
    private int mapType = MAP_TYPE_NORMAL;
    private MyLocationStyle myLocationStyle;
    private int myLocationType = LOCATION_TYPE_LOCATE;
    private boolean myLocationEnabled;
    private LocationSource locationSource;
    private boolean sourceActive;
    private boolean locatedOnce;
    LatLng myLocation;
    private boolean loaded;
    private OnMapLoadedListener onMapLoadedListener;
    private OnCameraChangeListener onCameraChangeListener;
    private OnMapTouchListener onMapTouchListener;

    AMap(MapView view) {
        this.view = view;
    }

    public boolean isTrafficEnabled() {
        return trafficEnabled;
    }

    public void setTrafficEnabled(boolean enabled) {
        trafficEnabled = enabled;
    }

    public int getMapType() {
        return mapType;
    }

    public void setMapType(int type) {
        mapType = type;
    }

    public MyLocationStyle getMyLocationStyle() {
        return myLocationStyle;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
        if (style != null) myLocationType = style.getMyLocationType();
    }

    public int getMyLocationType() {
        return myLocationType;
    }

    public void setMyLocationType(int type) {
        myLocationType = type;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        if (enabled) activateSource();
        else deactivateSource();
    }

    public float getMinZoomLevel() {
        return minZoomLevel;
    }

    public void setMinZoomLevel(float zoom) {
        minZoomLevel = zoom;
        moveCamera(CameraUpdateFactory.zoomTo(camera.zoom));
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public Projection getProjection() {
        return projection;
    }

    public void moveCamera(CameraUpdate update) {
        CameraPosition next = update.applyTo(camera);
        float zoom = Math.max(minZoomLevel, Math.min(MAX_ZOOM, next.zoom));
        LatLng target = next.target == null ? camera.target : next.target;
        if (target.latitude == camera.target.latitude && target.longitude == camera.target.longitude
                && zoom == camera.zoom && next.tilt == camera.tilt && next.bearing == camera.bearing) {
            return;
        }
        camera = new CameraPosition(target, zoom, next.tilt, next.bearing);
        view.invalidate();
        reportCamera(true);
    }

    public void setLocationSource(LocationSource source) {
        deactivateSource();
        locationSource = source;
        if (myLocationEnabled) activateSource();
    }

    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
        onMapLoadedListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        onCameraChangeListener = listener;
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        onMapTouchListener = listener;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, projection, view);
        markers.add(marker);
        view.invalidate();
        return marker;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(options, circles, view);
        circles.add(circle);
        view.invalidate();
        return circle;
    }

    /** Draws the map as it is now into a bitmap (none before the view is laid out). */
    public void getMapScreenShot(final OnMapScreenShotListener listener) {
        view.post(new Runnable() {
            @Override
            public void run() {
                Bitmap shot = null;
                if (view.getWidth() > 0 && view.getHeight() > 0) {
                    shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
                    view.draw(new Canvas(shot));
                }
                listener.onMapScreenShot(shot);
                listener.onMapScreenShot(shot, shot == null ? 0 : 1);
            }
        });
    }

    /** The view has its size: the map counts as loaded. */
    void onLaidOut() {
        // Loaded here means only that the view has a size; the real map reports it once its map
        // data has loaded.
        if (loaded) return;
        loaded = true;
        view.post(new Runnable() {
            @Override
            public void run() {
                if (onMapLoadedListener != null) onMapLoadedListener.onMapLoaded();
            }
        });
    }

    /** A drag of the view by dx, dy pixels (finished: the finger is up). */
    void onTouch(MotionEvent event, float dx, float dy, boolean finished) {
        if (onMapTouchListener != null) onMapTouchListener.onTouch(event);
        // Only panning is done here, by the drag's dx and dy; the real map's pinch-zoom, rotate
        // and tilt gestures are not handled.
        if (!uiSettings.scrollGesturesEnabled) return;
        if (dx != 0 || dy != 0) {
            LatLng target = projection.fromScreenLocation(new android.graphics.Point(
                    Math.round(view.getWidth() / 2f - dx), Math.round(view.getHeight() / 2f - dy)));
            camera = new CameraPosition(target, camera.zoom, camera.tilt, camera.bearing);
            view.invalidate();
            reportCamera(false);
        }
        if (finished) reportCamera(true);
    }

    void onDestroy() {
        deactivateSource();
    }

    private void reportCamera(final boolean finished) {
        final CameraPosition position = camera;
        view.post(new Runnable() {
            @Override
            public void run() {
                if (onCameraChangeListener == null) return;
                if (finished) {
                    onCameraChangeListener.onCameraChange(position);
                    onCameraChangeListener.onCameraChangeFinish(position);
                } else {
                    onCameraChangeListener.onCameraChange(position);
                }
            }
        });
    }

    private void activateSource() {
        if (sourceActive || locationSource == null || !myLocationEnabled) return;
        sourceActive = true;
        locationSource.activate(new LocationSource.OnLocationChangedListener() {
            @Override
            public void onLocationChanged(Location location) {
                if (!sourceActive || location == null) return;
                myLocation = new LatLng(location.getLatitude(), location.getLongitude());
                view.invalidate();
                boolean centre = myLocationType >= 1 && myLocationType <= 4 && (myLocationType != LOCATION_TYPE_LOCATE || !locatedOnce);
                locatedOnce = true;
                if (centre) moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(myLocation, camera.zoom, camera.tilt, camera.bearing)));
            }
        });
    }

    private void deactivateSource() {
        if (!sourceActive) return;
        sourceActive = false;
        locationSource.deactivate();
    }

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    public interface OnMapScreenShotListener {
        void onMapScreenShot(Bitmap bitmap);

        void onMapScreenShot(Bitmap bitmap, int status);
    }
}
