// Stands in for the Baidu map view: lists the map's centre, own location and overlays instead of drawing tiles.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;

import java.util.Locale;

public class MapView extends ListView {
    private final BaiduMap map = new BaiduMap(this);
    private final TextView header;
    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return map.overlays.size();
        }

        @Override
        public Object getItem(int position) {
            return map.overlays.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(getContext());
            row.setPadding(24, 16, 24, 16);
            Object overlay = map.overlays.get(position);
            // Polygons are not drawn; their row gives the point count and uses the fill colour as
            // its background.
            if (overlay instanceof Marker) {
                MarkerOptions options = ((Marker) overlay).options;
                row.setText((options.title != null ? options.title + "  " : "") + format(options.position));
                row.setCompoundDrawablesWithIntrinsicBounds(options.icon != null
                        ? new BitmapDrawable(getResources(), options.icon.bitmap) : null, null, null, null);
                row.setBackgroundColor(Color.TRANSPARENT);
            } else {
                PolygonOptions options = (PolygonOptions) overlay;
                row.setText("polygon: " + options.points.size() + " points");
                row.setCompoundDrawables(null, null, null, null);
                row.setBackgroundColor(options.fillColor);
            }
            return row;
        }
    };

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        header = new TextView(context);
        header.setPadding(24, 16, 24, 16);
        addHeaderView(header, null, false);
        setAdapter(adapter);
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object item = parent.getItemAtPosition(position);
                // A tap on a marker's row stands for a tap on the marker, since there is no drawn
                // map to tap.
                if (item instanceof Marker) {
                    map.clickMarker((Marker) item);
                }
            }
        });
        refresh();
    }

    public BaiduMap getMap() {
        return map;
    }

    /**
     * These lifecycle calls are empty here, while the SDK's MapView pauses and resumes its
     * rendering in them and frees it in onDestroy.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    void refresh() {
        String text = "centre: " + format(map.status.target) + "  zoom: " + map.status.zoom;
        if (map.myLocationEnabled && map.myLocationData != null) {
            text += "\nme: " + format(new LatLng(map.myLocationData.latitude, map.myLocationData.longitude))
                    + " (±" + map.myLocationData.accuracy + " m)";
        }
        header.setText(text);
        adapter.notifyDataSetChanged();
    }

    private static String format(LatLng latLng) {
        return latLng == null ? "-" : String.format(Locale.US, "%.5f, %.5f", latLng.latitude, latLng.longitude);
    }
}
