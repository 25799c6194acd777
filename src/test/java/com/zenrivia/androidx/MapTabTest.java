/*
 * Tests the map tab of MainActivity, the school map page and MapNavi against the server.
 * openMapTab stores a member, a city and a position, simulates a GPS fix, opens the activity at
 * tab index 1 and keeps the tab view, its map and its list in fields that the helpers read. The
 * map is read through its adapter: item 0 is a status line with the position, centre or zoom, and
 * each later item is a marker, so markers is the count minus one and marker finds one by its
 * coordinates. The navigation tests drive location permission results and check which dialog
 * MapNavi shows.
 */
package com.zenrivia.androidx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.zenrivia.androidx.lbsbaidu.locationlbs.MapNavi;
import com.zenrivia.androidx.model.XHomeSchoolVo;
import com.zenrivia.androidx.ui.activity.MainActivity;
import com.zenrivia.androidx.ui.activity.SchoolDetailsActivity;
import com.zenrivia.androidx.ui.activity.SchoolDetailsDiTuActivity;
import com.zenrivia.androidx.ui.fragment.MainDiTuFragment;
import com.zenrivia.androidx.utils.SharedPreferenceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class MapTabTest extends AppTest {
    /**
     * These fields are set by openMapTab, except that the school map page test sets only map;
     * JUnit gives each test a fresh instance.
     */
    private MainActivity main;
    private View tab;
    private MapView map;
    private LRecyclerView list;

    private static void locate() {
        Location me = new Location(LocationManager.GPS_PROVIDER);
        me.setLatitude(30.66);
        me.setLongitude(104.06);
        me.setTime(1);
        // The fix goes to the shadowed LocationManager; the tab's status line later shows it as
        // me: 30.66000, 104.06000.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(me);
    }

    private void openMapTab() {
        signedIn();
        SharedPreferenceUtil.saveString("xcc_city", "成都市");
        SharedPreferenceUtil.saveObject("xcc_latlng", new LatLng(30.665, 104.072));
        locate();
        main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra(MainActivity.PARAMS_TAB_INDEX, 1)).setup().get();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MainDiTuFragment) tab = f.getView();
        }
        map = tab.findViewById(R.id.bmapView);
        list = tab.findViewById(R.id.life_lrv);
        // Once the server answers, the tab shows three markers and eight list rows.
        await(() -> markers() == 3 && rows() == 8);
    }

    private int markers() {
        // Item 0 of the map's adapter is the status line, not a marker.
        return map.getCount() - 1;
    }

    private int rows() {
        return list.getAdapter().getItemCount();
    }

    private String text(int i) {
        return ((TextView) map.getAdapter().getView(i, null, map)).getText().toString();
    }

    private View row(int i) {
        RecyclerView.Adapter a = list.getAdapter();
        // A fresh holder of the adapter's own view type is built and bound for position i, so rows
        // not laid out can still be read.
        RecyclerView.ViewHolder h = a.createViewHolder(list, a.getItemViewType(i));
        a.bindViewHolder(h, i);
        return h.itemView;
    }

    private void zoom(float z) {
        // Zooming changes the level the tab loads markers for.
        map.getMap().animateMapStatus(MapStatusUpdateFactory.zoomTo(z));
    }

    /** The marker at a position: marker titles are list indexes, so they are found by where they stand. */
    private int marker(String position) {
        // Counting starts at 1 to skip the status line; the first marker whose text holds the
        // coordinates is returned.
        for (int i = 1; i < map.getCount(); i++) {
            if (text(i).contains(position)) return i;
        }
        throw new AssertionError("no marker at " + position);
    }

    private static XHomeSchoolVo school() {
        XHomeSchoolVo s = new XHomeSchoolVo();
        s.schoolName = "青羊实验小学";
        s.schoolLatitude = "30.6712";
        s.schoolLongitude = "104.0631";
        // Four corners as longitude,latitude pairs joined by &, which the map page shows as a
        // polygon of four points.
        s.schoolDraw = "104.055,30.676&104.072,30.677&104.073,30.664&104.056,30.663";
        return s;
    }

    @Test
    public void mapTabFiltersSearchesAndOpensSchool() throws Exception {
        openMapTab();
        assertTrue(text(0).contains("me: 30.66000, 104.06000"));
        ViewGroup bar = tab.findViewById(R.id.category_ll);
        await(() -> bar.getChildCount() == 4);
        // Laying out the list lets onScrolled find it at the end and load page two, taking it from
        // eight rows to nine.
        list.layout(0, 0, 1080, 5000);
        list.onScrolled(0, 1);
        await(() -> rows() == 9);
        // Picking the third category reloads map and list alike, down to two schools.
        bar.getChildAt(2).performClick();
        await(() -> rows() == 2 && markers() == 2);
        ((TextView) tab.findViewById(R.id.search_keyword_ct)).setText("武侯");
        // The keyword narrows the picked category to one school on both the map and the list.
        tab.findViewById(R.id.search_tv).performClick();
        await(() -> rows() == 1 && markers() == 1);
        // A failing next page shows the no-network toast and keeps the single row.
        serveFrom(NO_NETWORK);
        list.layout(0, 0, 1080, 5000);
        list.onScrolled(0, 1);
        await(() -> main.getString(R.string.uchat_no_network).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, rows());
        serveFrom(null);
        assertTrue(text(1).contains("30.64490, 104.05310"));
        // Position 1 is the first marker; at school level its click opens that school's details.
        map.performItemClick(null, 1, 0);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SchoolDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("武侯实验中学", ((XHomeSchoolVo) next.getSerializableExtra("object_intent")).schoolName);
        // Clicking the list row centres the map on that school, which the status line shows as
        // zoom 18.0.
        row(0).performClick();
        await(() -> text(0).contains("zoom: 18.0"));
    }

    @Test
    public void zoomLevelsLeadFromCitiesToAreasToSchools() {
        openMapTab();
        zoom(7);
        await(() -> markers() == 5 && text(0).contains("zoom: 6.0"));
        // At the widest level the markers stand for cities; clicking the one at 31.473, 104.686
        // leads to three area markers, and an area's click leads to three listed schools.
        map.performItemClick(null, marker("31.47300, 104.68600"), 0);
        await(() -> markers() == 3);
        map.performItemClick(null, marker("30.64800, 104.04900"), 0);
        await(() -> markers() == 3 && rows() == 3);
        list.layout(0, 0, 1080, 5000);
        list.onScrolled(0, 1);
        String noMore = main.getString(R.string.uchat_no_more_data);
        // The next page adds only the no-more-data footer, read as a TextView from the rebuilt
        // fourth row.
        await(() -> rows() == 4 && noMore.equals(((TextView) row(3)).getText().toString()));
        // At the school level a marker click opens that school's details instead of zooming in.
        map.performItemClick(null, marker("30.63300, 104.06400"), 0);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SchoolDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("玉林小学", ((XHomeSchoolVo) next.getSerializableExtra("object_intent")).schoolName);
    }

    @Test
    public void naviWithoutMapAppOffersInstall() {
        locate();
        SchoolDetailsDiTuActivity page = Robolectric.setupActivity(SchoolDetailsDiTuActivity.class);
        // A destination with no coordinates shows no dialog.
        MapNavi.getInstance().goToNavi(page, "", "天河外国语学校");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // With coordinates given and no map app installed in Robolectric's package manager, the
        // install offer shows.
        MapNavi.getInstance().goToNavi(page, "113.3210,23.1190", "天河外国语学校");
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您尚未安装百度地图app或app版本过低，点击确认安装？", shadowOf(dialog).getMessage());
        // Confirming starts a view intent for the map app's download page.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent install = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("https://map.baidu.com/zt/client/index/", install.getDataString());
    }

    @Test
    public void naviAsksForLocationFirst() throws Exception {
        String install = "您尚未安装百度地图app或app版本过低，点击确认安装？";
        // The same steps run once with the result granted and once denied; forgetMapLocations and
        // reset clear what the previous round left.
        for (int result : new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED}) {
            forgetMapLocations();
            ShadowAlertDialog.reset();
            // Location starts denied, so goToNavi asks for it first.
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION);
            locate();
            SchoolDetailsDiTuActivity page = Robolectric.setupActivity(SchoolDetailsDiTuActivity.class);
            MapNavi.getInstance().goToNavi(page, "113.3210,23.1190", "天河外国语学校");
            PermissionsRequest request = shadowOf(page).getLastRequestedPermission();
            // The request is read back from the shadow, and a result array of the same length is
            // filled with this round's outcome.
            int[] results = new int[request.requestedPermissions.length];
            Arrays.fill(results, result);
            if (result == PackageManager.PERMISSION_DENIED) {
                // A denied result shows the dialog telling the user to turn location on in
                // settings.
                page.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
                assertEquals("未获得定位权限，请在设置中开启定位权限。",
                        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getMessage());
                // Granted later in the settings: the next navigation locates.
                grantPermissions();
                MapNavi.getInstance().goToNavi(page, "113.3210,23.1190", "天河外国语学校");
            } else {
                // The shadow grants the permissions before the result arrives, so the page sees
                // them held.
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
                page.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
            }
            // Both rounds end at the install offer dialog.
            await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                    && install.equals(shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        }
    }

    @Test
    public void schoolMapPageShowsMarkerAndDistrict() {
        // The page gets the school through object_intent and centres on its coordinates at zoom
        // 15.
        SchoolDetailsDiTuActivity page = Robolectric.buildActivity(SchoolDetailsDiTuActivity.class,
                new Intent().putExtra("object_intent", school())).setup().get();
        map = page.findViewById(R.id.bmapView);
        await(() -> text(0).startsWith("centre: 30.67120, 104.06310  zoom: 15.0"));
        // After the status line come two items, the school's marker and its district, which
        // text(2) shows as a four-point polygon.
        assertEquals(2, markers());
        assertEquals("polygon: 4 points", text(2));
    }

}
