/*
 * Tests the home tab of MainActivity against the server. openChengdu stores a signed-in member, a
 * picked city and, if asked, a position before starting the activity, and home finds the home
 * fragment's view; the tests then read its school lists, counters and menus after awaiting the
 * server's answers. next clicks a view, checks which activity it started and returns that intent
 * for further checks. Other steps bind XccSchoolAdapter directly with Constant.latLng set, call
 * the fragment after its activity is destroyed, and reload with a blank data code.
 */
package com.zenrivia.androidx;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.baidu.mapapi.model.LatLng;
import com.zenrivia.androidx.citypicker.activity.ProvincePickerActivity;
import com.zenrivia.androidx.citypicker.model.XAreaAll;
import com.zenrivia.androidx.common.Constant;
import com.zenrivia.androidx.model.XHomeSchoolVo;
import com.zenrivia.androidx.ui.activity.*;
import com.zenrivia.androidx.ui.adapter.XccSchoolAdapter;
import com.zenrivia.androidx.ui.fragment.MainHomeFragment;
import com.zenrivia.androidx.utils.SharedPreferenceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class HomeTest extends AppTest {

    /**
     * Returns the view of the first MainHomeFragment among the activity's fragments, or null if
     * there is none.
     */
    static View home(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MainHomeFragment) return f.getView();
        }
        return null;
    }

    /** Main screen for a member who picked 成都市 before, standing at 青羊实验小学. */
    static MainActivity openChengdu(boolean located) {
        signedIn();
        SharedPreferenceUtil.saveString("xcc_city", "成都市");
        // Saving null for xcc_latlng leaves the member with no known position.
        SharedPreferenceUtil.saveObject("xcc_latlng", located ? new LatLng(30.6712, 104.0631) : null);
        return Robolectric.setupActivity(MainActivity.class);
    }

    static Intent next(MainActivity main, View click, Class<?> cls) {
        click.performClick();
        // getNextStartedActivity takes the intent off the queue, so each click is checked against
        // its own start.
        Intent i = shadowOf(main).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return i;
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void homeShowsCityListsAndOpensScreens() {
        MainActivity main = openChengdu(true);
        View home = home(main);
        LinearLayout all = home.findViewById(R.id.all_context_ll), hot = home.findViewById(R.id.hot_context_ll);
        LinearLayout nums = home.findViewById(R.id.xcc_num_ll);
        // The three lists fill from separate answers, so all their counts are awaited together.
        await(() -> all.getChildCount() == 8 && hot.getChildCount() == 4 && nums.getChildCount() == 4);
        assertEquals("成都市", text(home, R.id.city_tv));
        assertEquals(4, ((RecyclerView) home.findViewById(R.id.xcc_menu_lrc)).getAdapter().getItemCount());
        assertEquals(3, ((ViewPager) home.findViewById(R.id.banner_home)).getAdapter().getCount());
        assertEquals("5所", text(nums.getChildAt(1), R.id.xcc_num_tv));
        // The second counter opens the full school list with type_intent 1.
        assertEquals(1, next(main, nums.getChildAt(1), SchoolAllActivity.class).getIntExtra("type_intent", -1));
        Intent school = next(main, all.getChildAt(0), SchoolDetailsActivity.class);
        assertEquals("青羊实验小学", ((XHomeSchoolVo) school.getSerializableExtra("object_intent")).schoolName);
        Intent search = next(main, home.findViewById(R.id.school_search_ll), SchoolSearchActivity.class);
        // The search screen gets the current city name in type_intent.
        assertEquals("成都市", search.getStringExtra("type_intent"));
        next(main, home.findViewById(R.id.school_hot_rl), SchoolHotActivity.class);
        next(main, home.findViewById(R.id.city_tv), ProvincePickerActivity.class);
    }

    @Test
    public void distanceInMetresUnder1000ElseKilometresAndNoneWithoutPosition() {
        LinearLayout all = home(openChengdu(true)).findViewById(R.id.all_context_ll);
        await(() -> all.getChildCount() == 8);
        // The stored position equals the first school's coordinates, so its distance is 0.0 shown
        // in metres; the second school is past 1000 m and shown as 2.15 in kilometres.
        assertEquals("距离0.0米", text(all.getChildAt(0), R.id.juli_tv));
        assertEquals("距离2.15km", text(all.getChildAt(1), R.id.juli_tv));
        LinearLayout unknown = home(openChengdu(false)).findViewById(R.id.all_context_ll);
        await(() -> unknown.getChildCount() == 8);
        // With no stored position the distance text stays empty.
        assertEquals("", text(unknown.getChildAt(0), R.id.juli_tv));

        // A list row bound again for a school without coordinates keeps no earlier distance.
        XHomeSchoolVo located = new XHomeSchoolVo(), unlocated = new XHomeSchoolVo();
        located.schoolLatitude = "30.6712";
        located.schoolLongitude = "104.0631";
        LatLng before = Constant.latLng;
        // Constant.latLng is shared static state, so the earlier value is saved and put back once
        // binding is done.
        Constant.latLng = new LatLng(30.6712, 104.0631);
        XccSchoolAdapter adapter = new XccSchoolAdapter(all.getContext(), Arrays.asList(located), null);
        // createViewHolder and bindViewHolder run the adapter as a RecyclerView would; binding the
        // same row again checks that a school without coordinates clears the earlier text.
        XccSchoolAdapter.ViewHolder row = adapter.createViewHolder(all, 0);
        adapter.bindViewHolder(row, 0);
        assertEquals("距离0.0米", text(row.itemView, R.id.juli_tv));
        adapter.setData(Arrays.asList(unlocated));
        adapter.bindViewHolder(row, 0);
        Constant.latLng = before;
        assertEquals("", text(row.itemView, R.id.juli_tv));
    }

    @Test
    public void answersAfterLeavingMainDrawNothing() throws Exception {
        signedIn();
        SharedPreferenceUtil.saveString("xcc_city", "成都市");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        MainHomeFragment home = (MainHomeFragment) main.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MainHomeFragment).findFirst().get();
        // The test asserts nothing more: it passes when the late answers delivered by settle are
        // handled without an exception.
        main.pause().stop().destroy();
        // The answers to these requests come to a fragment that has left its activity, as late answers do.
        home.initLbsData();
        SchoolListTest.settle();
    }

    @Test
    public void emptyDataCodeShowsParamToastOnHomeReload() {
        signedIn();
        // This overwrites the data code that signedIn stored.
        SharedPreferenceUtil.saveString("xcc_data_code", "");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        View home = home(main);
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        // The first load has shown at least one toast; shown marks where the reload's toasts start
        // to count.
        int shown = ShadowToast.shownToastCount();
        XAreaAll wuhan = new XAreaAll();
        wuhan.name = "武汉市";
        wuhan.lat = "30.599";
        wuhan.lng = "114.311";
        Intent picker = next(main, home.findViewById(R.id.city_tv), ProvincePickerActivity.class);
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("city", wuhan));
        // Picking a city reloads with the same data code, so at least two more toasts are awaited;
        // the label still changes while the school list stays empty.
        await(() -> ShadowToast.shownToastCount() >= shown + 2);
        assertEquals("参数异常，请退出重试", ShadowToast.getTextOfLatestToast());
        assertEquals("武汉市", text(home, R.id.city_tv));
        assertEquals(0, ((LinearLayout) home.findViewById(R.id.all_context_ll)).getChildCount());
    }
}
