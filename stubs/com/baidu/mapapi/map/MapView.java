package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK's map view (the SDK is not served; no map tiles): a plain view that
 * draws its map's lines, markers and the phone's position around the map's centre at its zoom level
 * (Web Mercator scale), and hands a tap on a marker to the map's marker listener.
 */
public class MapView extends View {

    private final BaiduMap map = new BaiduMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(0xE8, 0xEC, 0xE0));
    }

    public BaiduMap getMap() {
        return map;
    }

    /**
     * Does nothing, unlike the SDK's MapView, which pauses its map rendering here.
     */
    public void onPause() {
    }

    /**
     * Does nothing, unlike the SDK's MapView, which resumes its map rendering here.
     */
    public void onResume() {
    }

    /**
     * Only the overlays are dropped here, unlike the SDK's MapView, which also releases its map
     * resources.
     */
    public void onDestroy() {
        map.overlays.clear();
    }

    /** Where a point of the map is on this view, in pixels from its left and top. */
    public float[] toScreen(LatLng point) {
        double metresPerPixel = 156543.03 * Math.cos(Math.toRadians(map.center.latitude)) / Math.pow(2, map.zoom)
                / getResources().getDisplayMetrics().density;
        double dx = (point.longitude - map.center.longitude) * 111320 * Math.cos(Math.toRadians(map.center.latitude));
        double dy = (point.latitude - map.center.latitude) * 110540;
        return new float[]{(float) (getWidth() / 2.0 + dx / metresPerPixel), (float) (getHeight() / 2.0 - dy / metresPerPixel)};
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
        paint.setStrokeWidth(6 * getResources().getDisplayMetrics().density);
        for (Overlay overlay : map.overlays) {
            if (overlay instanceof Polyline) {
                Polyline line = (Polyline) overlay;
                for (int i = 1; i < line.points.size(); i++) {
                    float[] a = toScreen(line.points.get(i - 1)), b = toScreen(line.points.get(i));
                    canvas.drawLine(a[0], a[1], b[0], b[1], paint);
                }
            }
        }
        for (Overlay overlay : map.overlays) {
            if (overlay instanceof Marker && ((Marker) overlay).icon != null) {
                Marker marker = (Marker) overlay;
                float[] at = toScreen(marker.position);
                canvas.drawBitmap(marker.icon.bitmap, at[0] - marker.icon.bitmap.getWidth() / 2f,
                        at[1] - marker.icon.bitmap.getHeight(), null);
            }
        }
        if (map.myLocationEnabled && map.myLocationData != null && map.myLocationConfiguration != null
                && map.myLocationConfiguration.marker != null) {
            float[] at = toScreen(new LatLng(map.myLocationData.latitude, map.myLocationData.longitude));
            android.graphics.Bitmap icon = map.myLocationConfiguration.marker.bitmap;
            canvas.drawBitmap(icon, at[0] - icon.getWidth() / 2f, at[1] - icon.getHeight() / 2f, null);
        }
    }

    /** A tap on a marker (its image, from the point up) goes to the marker listener, the last one drawn first. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_UP) {
            return true;
        }
        for (int i = map.overlays.size() - 1; i >= 0; i--) {
            Overlay overlay = map.overlays.get(i);
            if (overlay instanceof Marker && ((Marker) overlay).icon != null) {
                Marker marker = (Marker) overlay;
                float[] at = toScreen(marker.position);
                float half = marker.icon.bitmap.getWidth() / 2f;
                if (Math.abs(event.getX() - at[0]) <= half && event.getY() <= at[1]
                        && event.getY() >= at[1] - marker.icon.bitmap.getHeight()) {
                    if (map.markerClickListener != null) {
                        map.markerClickListener.onMarkerClick(marker);
                    }
                    return true;
                }
            }
        }
        return true;
    }
}
