/*
 * Robolectric tests drive the account, name-edit, about and services screens, and check toasts,
 * started intents and the member cached in shared preferences. The nickname and avatar test needs
 * the server named by server_base_url, because it downloads an image from there and reads the
 * uploaded avatar back. Its steps depend on each other in order: the seeded member, the name
 * change, then the avatar pick.
 */
package com.zenrivia.androidx;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.zenrivia.androidx.model.XMemberInfoVo;
import com.zenrivia.androidx.ui.activity.*;
import com.zenrivia.androidx.utils.SharedPreferenceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;

public class AccountTest extends AppTest {

    /**
     * Assumes the row is a ViewGroup whose last child is a TextView; any other layout fails with a
     * cast exception.
     */
    private static String value(Activity a, int id) {
        ViewGroup row = a.findViewById(id);
        return ((TextView) row.getChildAt(row.getChildCount() - 1)).getText().toString();
    }

    /**
     * Reads the member cached under the key the screens update.
     */
    private static XMemberInfoVo stored() {
        return SharedPreferenceUtil.getObject("xcc_user", XMemberInfoVo.class);
    }

    @Test
    public void nicknameAndAvatarReachServerAndStoredMember() throws Exception {
        // Seeded before setupActivity, which creates the screen right away.
        SharedPreferenceUtil.saveString("xcc_data_code", DATA_CODE);
        XMemberInfoVo member = new XMemberInfoVo();
        member.id = "2";
        member.nickName = "旧名";
        SharedPreferenceUtil.saveObject("xcc_user", member);
        XccAccountActivity account = Robolectric.setupActivity(XccAccountActivity.class);
        assertEquals("旧名", value(account, R.id.siv_nickname));

        account.findViewById(R.id.siv_nickname).performClick();
        // Robolectric only records started intents, so the edit screen is built from the one the
        // account screen sent.
        UpdateNameActivity update = Robolectric.buildActivity(UpdateNameActivity.class,
                shadowOf(account).getNextStartedActivity()).setup().get();
        TextView name = update.findViewById(R.id.cet_update_name);
        // A name of spaces must be rejected with a toast and no dialog.
        name.setText("  ");
        update.findViewById(R.id.btn_right).performClick();
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        name.setText("李四");
        update.findViewById(R.id.btn_right).performClick();
        // Submission finishes asynchronously; the screen closing marks it done.
        await(update::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("李四", stored().nickName);

        // The server's own image is downloaded and saved to a temp file, so the album pick can
        // return a file Uri and the upload can be compared byte for byte.
        byte[] png = new URL(account.getString(R.string.server_base_url) + "img/face.png").openStream().readAllBytes();
        File picture = File.createTempFile("face", ".png");
        Files.write(picture.toPath(), png);
        account.findViewById(R.id.uiv_userinfo).performClick();
        // Running the main looper lets the dialog fragment's commit finish before the lookup by
        // tag.
        shadowOf(account.getMainLooper()).idle();
        DialogFragment select = (DialogFragment) account.getSupportFragmentManager().findFragmentByTag("select_picture_dialog");
        select.getDialog().findViewById(R.id.picture_album_tv).performClick();
        Intent pick = shadowOf(account).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Stands in for the gallery returning the chosen picture.
        shadowOf(account).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        await(() -> stored().avatar != null);
        // The stored avatar URL must serve exactly the bytes that were picked.
        assertArrayEquals(png, new URL(stored().avatar).openStream().readAllBytes());
        // Three toasts are expected: the blank-name rejection, the name success and the avatar
        // success.
        await(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()) && ShadowToast.shownToastCount() == 3);
    }

    @Test
    public void aboutAndServicesScreens() {
        XccAboutActivity about = Robolectric.setupActivity(XccAboutActivity.class);
        assertEquals("1.0.0", value(about, R.id.siv_sealtalk_version));
        about.findViewById(R.id.siv_sealtalk_version).performClick();
        assertEquals("当前是最新版本", ShadowToast.getTextOfLatestToast());
        // The web row must open WebViewActivity with its title and url extras.
        about.findViewById(R.id.siv_rongcloud_web).performClick();
        Intent web = shadowOf(about).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("官方网站", web.getStringExtra("title"));
        assertEquals("http://www.studyapp.example/", web.getStringExtra("url"));
        // The h_back view finishes the screen.
        about.findViewById(R.id.h_back).performClick();
        assertTrue(about.isFinishing());

        XccServicesActivity services = Robolectric.setupActivity(XccServicesActivity.class);
        assertFalse(services.isFinishing());
        services.findViewById(R.id.h_back).performClick();
        assertTrue(services.isFinishing());
    }
}
