/*
 * Walks the four-level area picker that the home screen's city label opens, province to city to
 * area to street, and passes each result back by hand. pick builds each picker from the intent the
 * previous screen started for a result, waits for its list to load from the server and clicks the
 * named row; handBack delivers a finished picker's result code and intent to the screen below it.
 * Order matters: each picker's next request is read right after its click, and results go back
 * from the street upward. A second part hands the home screen a city with no latitude.
 */
package com.zenrivia.androidx;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenrivia.androidx.citypicker.activity.*;
import com.zenrivia.androidx.citypicker.model.XAreaAll;
import com.zenrivia.androidx.ui.activity.MainActivity;
import com.zenrivia.androidx.utils.SharedPreferenceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

public class CityPickerTest extends AppTest {

    /** Opens the picker, checks its row count, clicks the named row and gives what it started. */
    static Activity pick(IntentForResult in, Class<? extends Activity> cls, int list, int rows, String name) {
        assertEquals(cls.getName(), in.intent.getComponent().getClassName());
        Activity a = Robolectric.buildActivity(cls, in.intent).setup().get();
        ListView lv = a.findViewById(list);
        // The list fills only after the server answers, so the row count is awaited before any row
        // is read.
        await(() -> lv.getAdapter().getCount() == rows);
        for (int i = 0; i < rows; i++) {
            // Each row view is built fresh from the list's adapter, and the name view of every row
            // whose text matches is clicked.
            TextView tv = lv.getAdapter().getView(i, null, lv).findViewById(R.id.tv_item_city_name);
            if (tv.getText().toString().equals(name)) tv.performClick();
        }
        return a;
    }

    static void handBack(Activity from, IntentForResult in, Activity to) {
        // A picker must have finished itself before its result is handed back.
        assertTrue(from.isFinishing());
        shadowOf(to).receiveResult(in.intent, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    @Test
    public void pickedCityReloadsHomeLists() {
        MainActivity main = HomeTest.openChengdu(true);
        View home = HomeTest.home(main);
        home.findViewById(R.id.city_tv).performClick();
        IntentForResult toP = shadowOf(main).getNextStartedActivityForResult();
        Activity p = pick(toP, ProvincePickerActivity.class, R.id.listview_province, 3, "广东省");
        IntentForResult toC = shadowOf(p).getNextStartedActivityForResult();
        Activity c = pick(toC, CityPickerActivity.class, R.id.listview_all_city, 2, "广州市");
        IntentForResult toA = shadowOf(c).getNextStartedActivityForResult();
        // The city picker passes the picked city's code on to the area picker as areaID.
        assertEquals("440100", toA.intent.getStringExtra("areaID"));
        Activity a = pick(toA, AreaPickerActivity.class, R.id.listview_all_city, 2, "天河区");
        IntentForResult toS = shadowOf(a).getNextStartedActivityForResult();
        Activity s = pick(toS, StreetPickerActivity.class, R.id.listview_street, 2, "石牌街道");
        handBack(s, toS, a);
        assertEquals("天河区", shadowOf(a).getResultIntent().getStringExtra("areaName"));
        handBack(a, toA, c);
        handBack(c, toC, p);
        // The province picker is awaited to finish, running the looper, before its result intent
        // is read.
        await(p::isFinishing);
        XAreaAll city = (XAreaAll) shadowOf(p).getResultIntent().getSerializableExtra("city");
        assertEquals("23.135", city.lat);
        handBack(p, toP, main);
        LinearLayout all = home.findViewById(R.id.all_context_ll);
        // The home lists reload for the new city: three rows in the full list and two in the hot
        // list.
        await(() -> all.getChildCount() == 3 && ((LinearLayout) home.findViewById(R.id.hot_context_ll)).getChildCount() == 2);
        assertEquals("广州市", ((TextView) home.findViewById(R.id.city_tv)).getText().toString());
        assertEquals("广州市", SharedPreferenceUtil.getString("xcc_city"));

        // With its latitude cleared, the same city is handed straight to the home screen, skipping
        // the pickers.
        city.lat = null;
        home.findViewById(R.id.city_tv).performClick();
        // The plain intent started by the click serves as the request that receiveResult answers.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("city", city));
        assertEquals("该区域经纬度为空", ShadowToast.getTextOfLatestToast());
    }
}
