/*
 * Shows one school on a Baidu map. onCreate reads an XHomeSchoolVo from the "object_intent" extra.
 * initView then fills the name and range texts in a sliding-up panel. When both coordinates are
 * present, it also places a marker drawn from an inflated layout, animates the camera to that
 * point and calls initPolygon to shade the school's area from the schoolDraw string. The
 * activity's onResume, onPause and onDestroy are passed on to the MapView, so initView must assign
 * it before any of them runs.
 */
package com.zenrivia.androidx.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolygonOptions;
import com.baidu.mapapi.model.LatLng;
import com.zenrivia.androidx.R;
import com.zenrivia.androidx.model.XHomeSchoolVo;
import com.zenrivia.androidx.ui.BaseActivity;
import com.zenrivia.androidx.ui.widget.slidingup.SlidingUpPanelLayout;

import java.util.ArrayList;
import java.util.List;

public class SchoolDetailsDiTuActivity extends BaseActivity implements View.OnClickListener {
    private MapView mMapView = null;
    private BaiduMap mBaiduMap;
    private XHomeSchoolVo xHomeSchoolVo;
    private SlidingUpPanelLayout mLayout;
    private TextView school_context, school_name;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xcc_details_draw_ditu);

        // Null when the intent carries no extra under this key; initView then sets no text and
        // adds no overlays.
        xHomeSchoolVo = (XHomeSchoolVo) getIntent().getSerializableExtra("object_intent");

        initView();

    }

    private void initView() {
        findViewById(R.id.back_tv).setOnClickListener(this);

        mLayout = findViewById(R.id.sliding_layout);
        school_context = findViewById(R.id.school_context);
        school_name = findViewById(R.id.school_name);

        mMapView = findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();

        // Tapping the panel's faded area only sets the panel back to COLLAPSED.
        mLayout.setFadeOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            }
        });

        if (xHomeSchoolVo != null) {
            school_name.setText(xHomeSchoolVo.schoolName);
            school_context.setText(xHomeSchoolVo.schoolRange);

            // If either coordinate is missing, the marker, the camera move and the polygon are all
            // skipped, and the record is only logged.
            if (TextUtils.isEmpty(xHomeSchoolVo.schoolLatitude) || TextUtils.isEmpty(xHomeSchoolVo.schoolLongitude)) {
                Log.e("TAG", "经纬度为空：" + xHomeSchoolVo.toString());
            } else {
                // Both strings are parsed as decimal degrees and passed latitude first, as LatLng
                // expects; for example "31.2" and "121.5" give LatLng(31.2, 121.5).
                LatLng point = new LatLng(Double.parseDouble(xHomeSchoolVo.schoolLatitude), Double.parseDouble(xHomeSchoolVo.schoolLongitude));

                // The marker icon is this layout with its title set to the school name, inflated
                // with no parent and turned into a bitmap by fromView.
                View markerView = LayoutInflater.from(this).inflate(R.layout.lbs_icon_gcoding_ls, null);
                TextView title_tv = markerView.findViewById(R.id.title_tv);
                title_tv.setText(xHomeSchoolVo.schoolName);
                OverlayOptions option = new MarkerOptions()
                        .position(point)
                        .icon(BitmapDescriptorFactory.fromView(markerView))
                        .zIndex(9);

                // 在地图上添加Marker，并显示
                mBaiduMap.addOverlay(option);

                MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(point).zoom(15f);
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));

                initPolygon();
            }

        }

    }

    /**
     * Draws the school area from schoolDraw, whose points are joined by "&" and written longitude
     * first. For example, "121.1,31.2&121.3,31.2&121.3,31.4" gives the vertices (31.2,121.1),
     * (31.2,121.3) and (31.4,121.3) in that order. It needs xHomeSchoolVo to be non-null, and
     * initView calls it only inside that check. An empty or null string adds nothing.
     */
    public void initPolygon() {
        if (!TextUtils.isEmpty(xHomeSchoolVo.schoolDraw)) {
            String[] split = xHomeSchoolVo.schoolDraw.split("&");
            //创建OverlayOptions属性
            List<LatLng> list = new ArrayList<>();

            // 每个点为 "经度,纬度"
            for (int i = 0; i < split.length; i++) {
                // Field 1 becomes the latitude and field 0 the longitude, the reverse of their
                // order in the text.
                LatLng latLng = new LatLng(Double.parseDouble(split[i].split(",")[1]),
                        Double.parseDouble(split[i].split(",")[0]));
                list.add(latLng);
            }
            // An alpha of 78 out of 255 leaves the fill about 31% opaque, so the map shows through
            // it.
            PolygonOptions polygonOption = new PolygonOptions()
                    .points(list)
                    .fillColor(Color.argb(78, 24, 119, 255));
            //在地图上添加多边形Option，用于显示
            mBaiduMap.addOverlay(polygonOption);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }

    @Override
    protected boolean isUseFullScreenMode() {
        return true;
    }

    @Override
    public void onClick(View v) {
        if (R.id.back_tv == v.getId()) {
            finish();
        }
    }
}
