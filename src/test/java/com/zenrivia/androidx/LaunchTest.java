/*
 * Tests where SplashActivity sends the user: to LoginActivity when no member is stored, once the
 * data code from the server is saved, and to MainActivity when signedIn has stored a member. The
 * first test only creates the activity, since it finishes in onCreate.
 */
package com.zenrivia.androidx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zenrivia.androidx.ui.activity.LoginActivity;
import com.zenrivia.androidx.ui.activity.MainActivity;
import com.zenrivia.androidx.ui.activity.SplashActivity;
import com.zenrivia.androidx.utils.SharedPreferenceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LaunchTest extends AppTest {

    @Test
    public void splashStoresDataCodeAndOpensLoginWithoutUser() {
        // The system resumes no activity that finished in onCreate, as the splash does with its permissions granted.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).create().get();
        assertTrue(splash.isFinishing());
        // The data code arrives from the server after onCreate, so saving it is awaited.
        await(() -> DATA_CODE.equals(SharedPreferenceUtil.getString("xcc_data_code")));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void splashOpensMainWithCachedUser() {
        signedIn();
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
