/*
 * Wraps the Baidu location client as a single shared instance built from the first Activity passed
 * to getInstance. Construction checks location permission and creates and configures the client
 * only once it is held. Each fix then goes through MyLocationListener to the one registered
 * BaiduMapsLatLong callback. Callers must call BaiduStartLocation to get fixes and
 * BaiduStopLocation to end them, because the fix request repeats.
 */
package com.zenrivia.androidx.lbsbaidu.locationlbs;

import android.Manifest;
import android.app.Activity;

import com.anthonycr.grant.PermissionsManager;
import com.anthonycr.grant.PermissionsResultAction;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.model.LatLng;

/**
 * 百度地图定位
 */
public class MapLocations {

    private LocationClient mLocationClient;
    private MyLocationConfiguration.LocationMode mCurrentMode;
    private BaiduMapsLatLong baiduMapsLatLong = null;
    public MyLocationListener mMyLocationListener;
    private Activity mContext;

    /**
     * Private so the only way in is getInstance. Without location permission, initMyLocation runs
     * only after the user grants it, and the client then starts, as its callers asked for. Until
     * then mLocationClient stays null and start/stop do nothing; on denial it is created by a
     * later getInstance once the permission has been granted in the settings.
     */
    private MapLocations(Activity mContext) {
        this.mContext = mContext;

        if (!PermissionsManager.getInstance().hasPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION)) {
            PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(mContext, new String[]{
                    Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission
                    .ACCESS_LOCATION_EXTRA_COMMANDS, Manifest.permission.ACCESS_FINE_LOCATION}, new PermissionsResultAction() {
                @Override
                public void onGranted() {
                    // Builds the client first, because BaiduStartLocation does nothing while
                    // mLocationClient is null.
                    initMyLocation();
                    BaiduStartLocation();
                }

                @Override
                public void onDenied(String permission) {
                    PermissionUtils.getInstance().showMyPermissionsDialog(mContext, "定位");
                }
            });

        } else {
            // 定位初始化
            initMyLocation();
        }
    }

    /**
     * Holds the Activity from the first getInstance call; later calls with another Activity keep
     * using that one.
     */
    private static MapLocations instance;

    /**
     * Returns the shared instance. If the permission has been granted since the client was last
     * missing, this builds the client but does not start it.
     */
    public static synchronized MapLocations getInstance(Activity activity) {
        if (instance == null) {
            instance = new MapLocations(activity);
        } else if (instance.mLocationClient == null
                && PermissionsManager.getInstance().hasPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
            instance.initMyLocation();
        }
        return instance;
    }

    /**
     * Stores only one callback: a new one replaces the previous one, and null stops fixes from
     * being passed on.
     */
    public void setMaplocations(BaiduMapsLatLong baiduMapLatLong) {
        this.baiduMapsLatLong = baiduMapLatLong;
    }

    /**
     * Creates a new client and listener on each call and only configures them; starting is left to
     * BaiduStartLocation.
     */
    private void initMyLocation() {
        mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
        // 定位初始化
        mLocationClient = new LocationClient(mContext);
        mMyLocationListener = new MyLocationListener();
        mLocationClient.registerLocationListener(mMyLocationListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true); // 打开gps
        option.setIsNeedAddress(true);
        // Fixes come in Baidu's bd09ll latitude/longitude system, so the LatLng handed to the
        // callback uses it too.
        option.setCoorType("bd09ll"); // 设置坐标类型
        // Asks for a fix every 1000 ms, so fixes keep arriving until BaiduStopLocation is called.
        option.setScanSpan(1000);
        //设置locationClientOption
        mLocationClient.setLocOption(option);
    }

    /**
     * Bound to the enclosing instance so it can read whichever callback is registered when each
     * fix comes in.
     */
    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null fix is dropped without reaching the callback.
            if (location == null) {
                return;
            }
            new LocationClientOption().setIsNeedAddress(true);
            if (baiduMapsLatLong != null) {
                // City comes from the address lookup turned on in initMyLocation and is passed on
                // as the SDK gives it.
                baiduMapsLatLong.onMapLocation(MapLocations.this, new LatLng(location.getLatitude(), location.getLongitude()), location.getCity());
            }

        }
    }

    /**
     * Guards against a client that has not been built yet and against starting twice.
     */
    public void BaiduStartLocation() {
        if (mLocationClient != null) {
            if (!mLocationClient.isStarted()) {
                mLocationClient.start();
            }
        }
    }

    /**
     * Safe to call before the client exists, because it then does nothing.
     */
    public void BaiduStopLocation() {

        if (mLocationClient != null) {
            if (mLocationClient.isStarted()) {
                mLocationClient.stop();
            }
        }
    }

}
