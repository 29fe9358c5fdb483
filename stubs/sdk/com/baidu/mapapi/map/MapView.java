// Stand-in for the Baidu Map SDK's MapView: no tiles, a plain placeholder-coloured view that draws what its
// BaiduMap holds (lines, markers, my-location point, info window) around the map centre at the zoom level
// (zoom 18 = 1 metre a pixel, each level down doubles it). Dragging moves the centre, a tap hits a marker
// or the map.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

public class MapView extends FrameLayout {
    private static final int LAND = 0xFFE3EAD3;
    private static final int MY_LOCATION = 0xFF2F7BEA;
    private static final int MARKER = 0xFFD9412B;

    private final BaiduMap map = new BaiduMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    boolean destroyed;
    private float downX, downY, lastX, lastY;
    private boolean dragging;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setBackgroundColor(LAND);
    }

    public BaiduMap getMap() {
        return map;
    }

    /**
     * Ignored here, and the stub draws no zoom buttons; the Baidu SDK's MapView shows or hides its
     * zoom controls.
     */
    public void showZoomControls(boolean show) {
    }

    /**
     * Empty in this stub; the SDK's MapView resumes map rendering here.
     */
    public void onResume() {
    }

    /**
     * Empty in this stub; the SDK's MapView pauses map rendering here.
     */
    public void onPause() {
    }

    /**
     * Here this only marks the view destroyed, so queued BaiduMap callbacks are skipped. The SDK's
     * MapView also releases the map's resources.
     */
    public void onDestroy() {
        destroyed = true;
    }

    void redraw() {
        requestLayout();
        invalidate();
    }

    void infoWindowChanged(InfoWindow old, InfoWindow now) {
        if (old != null && old.view.getParent() == this) {
            removeView(old.view);
        }
        if (now != null) {
            if (now.view.getParent() instanceof ViewGroup) {
                ((ViewGroup) now.view.getParent()).removeView(now.view);
            }
            addView(now.view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    private double metresPerPixel() {
        return Math.pow(2, 18 - map.status.zoom);
    }

    /** Screen position of a point, or null while the map has no centre. */
    private float[] toScreen(LatLng p) {
        LatLng c = map.status.target;
        if (c == null || p == null) {
            return null;
        }
        double m = metresPerPixel();
        return new float[]{
                (float) (getWidth() / 2.0 + (p.longitude - c.longitude) * 111320 * Math.cos(Math.toRadians(c.latitude)) / m),
                (float) (getHeight() / 2.0 + (c.latitude - p.latitude) * 110574 / m)};
    }

    private LatLng fromScreen(float x, float y) {
        LatLng c = map.status.target;
        if (c == null) {
            return null;
        }
        double m = metresPerPixel();
        return new LatLng(c.latitude - (y - getHeight() / 2.0) * m / 110574,
                c.longitude + (x - getWidth() / 2.0) * m / (111320 * Math.cos(Math.toRadians(c.latitude))));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        InfoWindow w = map.infoWindow;
        float[] p = w == null ? null : toScreen(w.position);
        if (p != null) {
            View v = w.view;
            int left = (int) p[0] - v.getMeasuredWidth() / 2;
            int bottom = (int) p[1] + w.yOffset;
            v.layout(left, bottom - v.getMeasuredHeight(), left + v.getMeasuredWidth(), bottom);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Overlay o : map.overlays) {
            if (o instanceof Polyline && ((Polyline) o).points != null) {
                Polyline line = (Polyline) o;
                paint.setColor(line.color);
                paint.setStrokeWidth(line.width);
                float[] prev = null;
                for (LatLng point : line.points) {
                    float[] p = toScreen(point);
                    if (prev != null && p != null) {
                        canvas.drawLine(prev[0], prev[1], p[0], p[1], paint);
                    }
                    prev = p;
                }
            }
        }
        for (Overlay o : map.overlays) {
            if (o instanceof Marker) {
                drawIcon(canvas, ((Marker) o).icon, ((Marker) o).position, MARKER);
            }
        }
        MyLocationData me = map.myLocationData;
        if (map.myLocationEnabled && me != null) {
            MyLocationConfiguration conf = map.myLocationConfiguration;
            drawIcon(canvas, conf == null ? null : conf.customMarker, new LatLng(me.latitude, me.longitude), MY_LOCATION);
        }
    }

    /** The icon's drawable with its bottom centre on the point, or a dot when there is no icon. */
    private void drawIcon(Canvas canvas, BitmapDescriptor icon, LatLng at, int dotColor) {
        float[] p = toScreen(at);
        if (p == null) {
            return;
        }
        Drawable d = icon == null || icon.resId == 0 ? null : getResources().getDrawable(icon.resId);
        if (d != null && d.getIntrinsicWidth() > 0) {
            int w = d.getIntrinsicWidth(), h = d.getIntrinsicHeight();
            d.setBounds((int) p[0] - w / 2, (int) p[1] - h, (int) p[0] + w / 2, (int) p[1]);
            d.draw(canvas);
        } else {
            paint.setColor(dotColor);
            canvas.drawCircle(p[0], p[1], 12, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Only a one-finger drag and a tap are handled, with no pinch or double-tap zoom, unlike
        // the SDK's MapView, where gestures also change the zoom level.
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = e.getX();
                downY = lastY = e.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && map.status.target != null && Math.hypot(e.getX() - downX, e.getY() - downY)
                        > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    dragging = true;
                    map.dragStart();
                }
                if (dragging) {
                    map.dragTo(fromScreen(getWidth() / 2f - (e.getX() - lastX), getHeight() / 2f - (e.getY() - lastY)));
                    lastX = e.getX();
                    lastY = e.getY();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    map.dragEnd();
                } else {
                    map.tap(markerAt(e.getX(), e.getY()), fromScreen(e.getX(), e.getY()));
                }
                return true;
            default:
                return true;
        }
    }

    /** The topmost marker whose icon (or dot) covers the point. */
    private Marker markerAt(float x, float y) {
        for (int i = map.overlays.size() - 1; i >= 0; i--) {
            Overlay o = map.overlays.get(i);
            float[] p = o instanceof Marker ? toScreen(((Marker) o).position) : null;
            if (p != null && Math.abs(x - p[0]) <= 40 && y <= p[1] + 10 && y >= p[1] - 80) {
                return (Marker) o;
            }
        }
        return null;
    }
}
