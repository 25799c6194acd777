/*
 * Checks three app parts outside any screen flow: the server's request signing, the intent the app
 * starts on its return to the foreground, and how SingleSourceLiveData forwards values. The
 * signing test goes through userInfo, which sends a map as a JSON request through the app's own
 * NetworkRequest and decodes the answer with the data code before reading its code field. The
 * other two tests drive an Activity lifecycle or LiveData sources by hand and check what arrives.
 */
package com.zenrivia.androidx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.lifecycle.MutableLiveData;

import com.zenrivia.androidx.network.NetworkRequest;
import com.zenrivia.androidx.network.RetrofitUtil;
import com.zenrivia.androidx.sginutils.ToolUtil;
import com.zenrivia.androidx.ui.activity.MainActivity;
import com.zenrivia.androidx.ui.activity.XccAboutActivity;
import com.zenrivia.androidx.utils.Base64Utils;
import com.zenrivia.androidx.utils.SingleSourceLiveData;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AppPartsTest extends AppTest {

    /**
     * The call runs synchronously through execute, so no looper idling is needed; the body is an
     * encoded string that Base64Utils turns back into JSON with DATA_CODE.
     */
    private JSONObject userInfo(HashMap<String, Object> data) throws Exception {
        Object body = NetworkRequest.getInstance(RuntimeEnvironment.getApplication())
                .userInfo(RetrofitUtil.createJsonRequest(data)).execute().body();
        return new JSONObject(Base64Utils.getDecodeInfo(DATA_CODE, body.toString()));
    }

    @Test
    public void serverAcceptsSignedRequestsOnly() throws Exception {
        HashMap<String, Object> data = new HashMap<>();
        data.put("id", "1");
        // createLinkString derives extra entries, among them sign, from the map as it stands with
        // id 1; putAll adds them, so the first request is signed.
        data.putAll(ToolUtil.createLinkString(RuntimeEnvironment.getApplication(), data));
        assertEquals("200", userInfo(data).getString("code"));
        // Changing id after signing leaves the old sign in place, so the server refuses it; a
        // request with no sign at all is refused as well.
        data.put("id", "2");
        assertEquals("401", userInfo(data).getString("code"));
        data.remove("sign");
        assertEquals("401", userInfo(data).getString("code"));
    }

    @Test
    public void pendingIntentStartsOnceWhenAppReturnsToForeground() {
        signedIn();
        SealApp app = SealApp.getApplication();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Intent about = new Intent(app, XccAboutActivity.class);
        // The intent is held until the app next comes back to the foreground.
        app.setOnAppForegroundStartIntent(about);
        main.pause().stop();
        assertEquals(false, app.isAppInForeground());
        main.restart().start().resume();
        assertSame(about, shadowOf(main.get()).getNextStartedActivity());
        // A second resume while the app stays in the foreground starts nothing more, since the
        // held intent is given once.
        main.pause().resume();
        assertNotEquals(about, shadowOf(main.get()).getNextStartedActivity());
    }

    @Test
    public void singleSourceDropsRepeatsAndFollowsNewSource() {
        SingleSourceLiveData<String> live = new SingleSourceLiveData<>();
        List<String> seen = new ArrayList<>();
        live.observeForever(seen::add);
        MutableLiveData<String> first = new MutableLiveData<>();
        MutableLiveData<String> second = new MutableLiveData<>();
        String a = "a";
        live.setSource(first);
        first.setValue(a);
        // Setting the same value a second time passes nothing new, so seen gets a only once.
        first.setValue(a);
        live.setSource(second);
        // After the switch, values from the former source and values set after setSource(null)
        // reach no observer, so seen ends as a, b.
        first.setValue("old");
        second.setValue("b");
        live.setSource(null);
        second.setValue("c");
        assertEquals(List.of("a", "b"), seen);
    }
}
