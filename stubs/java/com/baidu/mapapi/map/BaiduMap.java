// Stands in for the Baidu map SDK's map controller: keeps the overlays, the status and the listeners.
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    final List<Object> overlays = new ArrayList<>();
    MapStatus status = new MapStatus(null, 12);
    MyLocationData myLocationData;
    boolean myLocationEnabled;
    private final MapView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnMapStatusChangeListener statusChangeListener;
    private OnMarkerClickListener markerClickListener;

    BaiduMap(MapView view) {
        this.view = view;
    }

    public void addOverlay(OverlayOptions options) {
        // This returns nothing, though the SDK's addOverlay returns the new overlay; markers are
        // wrapped so that MapView can pass clicks on them to the listener.
        overlays.add(options instanceof MarkerOptions ? new Marker((MarkerOptions) options) : options);
        view.refresh();
    }

    public void clear() {
        overlays.clear();
        view.refresh();
    }

    /**
     * Applies the update after the current message, as an animation would end, and tells the
     * status-change listener.
     */
    public void animateMapStatus(final MapStatusUpdate update) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Nothing animates: the listener gets start, change and finish in this one
                // message, all with the final status, and the reason-taking start is never called.
                status = update.applyTo(status);
                view.refresh();
                if (statusChangeListener != null) {
                    statusChangeListener.onMapStatusChangeStart(status);
                    statusChangeListener.onMapStatusChange(status);
                    statusChangeListener.onMapStatusChangeFinish(status);
                }
            }
        });
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        view.refresh();
    }

    public void setMyLocationData(MyLocationData data) {
        myLocationData = data;
        view.refresh();
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusChangeListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    void clickMarker(Marker marker) {
        if (markerClickListener != null) {
            markerClickListener.onMarkerClick(marker);
        }
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChangeStart(MapStatus status, int reason);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }
}
