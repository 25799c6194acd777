/*
 * Tests LoginActivity: login stores the data code, starts the screen, types a member id and
 * presses the login button. A known id loads that member from the server, stores it under xcc_user
 * and opens MainActivity; a blank or unknown id shows a toast, opens nothing and stores no member.
 */
package com.zenrivia.androidx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.zenrivia.androidx.model.XMemberInfoVo;
import com.zenrivia.androidx.ui.activity.LoginActivity;
import com.zenrivia.androidx.ui.activity.MainActivity;
import com.zenrivia.androidx.utils.SharedPreferenceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTest {

    private LoginActivity login(String id) {
        SharedPreferenceUtil.saveString("xcc_data_code", DATA_CODE);
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) activity.findViewById(R.id.login_member_id)).setText(id);
        activity.findViewById(R.id.login_btn).performClick();
        return activity;
    }

    @Test
    public void memberIdLoadsAndStoresMemberThenOpensMain() {
        LoginActivity activity = login("2");
        // peekNextStartedActivity leaves the intent queued, so the next line can take it.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("李四", SharedPreferenceUtil.getObject("xcc_user", XMemberInfoVo.class).nickName);
    }

    @Test
    public void emptyOrUnknownIdStaysWithToast() {
        login("  ");
        // A blank id is refused before any request is sent, so its toast is checked at once.
        assertEquals("请输入会员ID", ShadowToast.getTextOfLatestToast());
        LoginActivity activity = login("99");
        // The unknown id fails only after the server answers, so its toast is awaited.
        await(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(SharedPreferenceUtil.getObject("xcc_user", XMemberInfoVo.class));
    }
}
