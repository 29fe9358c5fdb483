// Stand-in for the Baidu Map SDK's BaiduMap: the state of one stand-in MapView (status, overlays, info window,
// my-location point) and the app's listeners. Status changes, whether set by code or by dragging the view,
// are reported to the OnMapStatusChangeListener; a tap reaches the OnMarkerClickListener (on a marker) or
// the OnMapClickListener.
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);

        /**
         * The stub never calls this: tap() only reaches onMapClick or the marker listener. The
         * Baidu SDK calls it when a point of interest is tapped.
         */
        boolean onMapPoiClick(MapPoi poi);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final MapView view;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    MapStatus status = new MapStatus(null, 12f);
    final List<Overlay> overlays = new ArrayList<Overlay>();
    InfoWindow infoWindow;
    boolean myLocationEnabled;
    MyLocationData myLocationData;
    MyLocationConfiguration myLocationConfiguration;
    private OnMapStatusChangeListener statusListener;
    private OnMapClickListener clickListener;
    private OnMarkerClickListener markerListener;

    BaiduMap(MapView view) {
        this.view = view;
    }

    public void setMapStatus(MapStatusUpdate update) {
        changeStatus(update.applyTo(status));
    }

    /**
     * The Baidu SDK moves the camera in an animation; this stub jumps straight to the new status,
     * exactly like setMapStatus.
     */
    public void animateMapStatus(MapStatusUpdate update) {
        changeStatus(update.applyTo(status));
    }

    /** The change is reported, after the caller returns, to the listener registered when it happened. */
    private void changeStatus(final MapStatus next) {
        final MapStatus old = status;
        status = next;
        view.redraw();
        final OnMapStatusChangeListener listener = statusListener;
        if (listener != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onMapStatusChangeStart(old);
                    listener.onMapStatusChange(next);
                    listener.onMapStatusChangeFinish(next);
                }
            });
        }
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusListener = listener;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        view.redraw();
    }

    public void setMyLocationData(MyLocationData data) {
        myLocationData = data;
        view.redraw();
    }

    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
        myLocationConfiguration = configuration;
        view.redraw();
    }

    public void showInfoWindow(InfoWindow window) {
        InfoWindow old = infoWindow;
        infoWindow = window;
        view.infoWindowChanged(old, window);
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.newOverlay();
        overlays.add(overlay);
        view.redraw();
        return overlay;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        clickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerListener = listener;
    }

    public void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                callback.onMapLoaded();
            }
        });
    }

    // Gestures, from MapView.

    void dragStart() {
        if (statusListener != null) {
            statusListener.onMapStatusChangeStart(status);
        }
    }

    void dragTo(LatLng target) {
        status = new MapStatus(target, status.zoom);
        view.redraw();
        if (statusListener != null) {
            statusListener.onMapStatusChange(status);
        }
    }

    void dragEnd() {
        if (statusListener != null) {
            statusListener.onMapStatusChangeFinish(status);
        }
    }

    void tap(Marker marker, LatLng point) {
        if (marker != null) {
            if (markerListener != null) {
                markerListener.onMarkerClick(marker);
            }
        } else if (clickListener != null) {
            clickListener.onMapClick(point);
        }
    }

    private void post(final Runnable r) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!view.destroyed) {
                    r.run();
                }
            }
        });
    }
}
