/*
 * Tests the Me tab of MainActivity under Robolectric. openMeTab stores a member in shared
 * preferences, opens MainActivity on tab index 3 and keeps the MainMeFragment's view. click then
 * taps rows in that view and returns the intent each tap started. The profile test first makes one
 * real collect request so the tab has a collect to list. The exit test depends on NoExitRunner, so
 * the fragment's exit path does not stop the test JVM.
 */
package com.zenrivia.androidx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Process;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.zenrivia.androidx.model.XMemberInfoVo;
import com.zenrivia.androidx.network.NetworkRequest;
import com.zenrivia.androidx.network.RetrofitUtil;
import com.zenrivia.androidx.sginutils.ToolUtil;
import com.zenrivia.androidx.ui.activity.*;
import com.zenrivia.androidx.ui.fragment.MainMeFragment;
import com.zenrivia.androidx.utils.SharedPreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.MethodRef;
import org.robolectric.shadows.ShadowProcess;

import java.util.HashMap;

@RunWith(MeTabTest.NoExitRunner.class)
public class MeTabTest extends AppTest {

    /** Makes System.exit in MainMeFragment a no-op so the exit path can run in this JVM. */
    public static class NoExitRunner extends RobolectricTestRunner {
        public NoExitRunner(Class<?> c) throws InitializationError {
            super(c);
        }

        @Override
        protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod m) {
            // Both builder calls are needed: Robolectric only reroutes a call listed as
            // intercepted when the call sits in a class it rewrites. MainMeFragment is therefore
            // added to the rewritten classes, and System.exit to the intercepted calls.
            return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(m))
                    .addInstrumentedClass(MainMeFragment.class.getName())
                    .addInterceptedMethod(new MethodRef("java.lang.System", "exit")).build();
        }
    }

    /**
     * Set by openMeTab and read by click, so openMeTab must run first in each test.
     */
    private MainActivity main;
    private View root;

    /**
     * memberId becomes the id of the stored "xcc_user" record, which is all the tab knows of the
     * member. findFirst().get() throws if no MainMeFragment is attached after setup.
     */
    private void openMeTab(String memberId) {
        SharedPreferenceUtil.saveString("xcc_data_code", DATA_CODE);
        XMemberInfoVo member = new XMemberInfoVo();
        member.id = memberId;
        SharedPreferenceUtil.saveObject("xcc_user", member);
        main = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra(MainActivity.PARAMS_TAB_INDEX, 3)).setup().get();
        root = main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MainMeFragment).findFirst().get().getView();
    }

    /**
     * Each call takes the next intent off the activity's started queue, so an intent left unread
     * by an earlier tap is returned before this tap's intent. The result is null when nothing was
     * started.
     */
    private Intent click(int id) {
        root.findViewById(id).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void profileCollectsShareAndLinks() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Member "2" collects school "1" before the tab opens, and the same id is passed to
        // openMeTab below. The parameters are merged with what ToolUtil.createLinkString returns
        // for them before the request is sent.
        HashMap<String, Object> p = new HashMap<>();
        p.put("memberId", "2");
        p.put("schoolId", "1");
        p.putAll(ToolUtil.createLinkString(app, p));
        // execute() runs synchronously, so the collect is stored before the tab asks for its list.
        NetworkRequest.getInstance(app).XSchoolCollect(RetrofitUtil.createJsonRequest(p)).execute();
        openMeTab("2");
        LinearLayout collects = root.findViewById(R.id.hot_context_ll);
        await(() -> collects.getChildCount() == 1);
        assertEquals("青羊实验小学", ((TextView) collects.getChildAt(0).findViewById(R.id.xcc_title_tv)).getText().toString());
        assertEquals("李四", ((TextView) root.findViewById(R.id.user_name)).getText().toString());
        // openMeTab saved only an id, so a createTime here shows that loading the tab wrote the
        // member record back into preferences.
        assertEquals("2024-02-11 15:20:00", SharedPreferenceUtil.getObject("xcc_user", XMemberInfoVo.class).createTime);
        // The avatar loads asynchronously, after the name is already shown.
        await(() -> ((ImageView) root.findViewById(R.id.h_head)).getDrawable() != null);

        Intent web = click(R.id.xieyi_rl_02);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("注册协议", web.getStringExtra("title"));
        assertEquals("http://www.edu-portal.example/reg_agreement.html", web.getStringExtra("url"));
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, web).setup().get();
        assertEquals("注册协议", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(SchoolCollectActivity.class.getName(), click(R.id.school_collect_rl).getComponent().getClassName());
        assertEquals(XccAboutActivity.class.getName(), click(R.id.about_rl).getComponent().getClassName());
        assertEquals(XccServicesActivity.class.getName(), click(R.id.services_rl).getComponent().getClassName());
        assertEquals(SchoolFeedBackActivity.class.getName(), click(R.id.feed_back_rl).getComponent().getClassName());
        assertEquals(XccAccountActivity.class.getName(), click(R.id.member_info_ll).getComponent().getClassName());

        click(R.id.tuijian_rl);
        // The dialog is shown through a fragment transaction that commits later, so the main
        // looper is idled before the tag lookup.
        shadowOf(main.getMainLooper()).idle();
        DialogFragment share = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("select_picture_dialog");
        share.getDialog().findViewById(R.id.share_wechat_tv).performClick();
        // Under the OnekeyShare stub, a share starts a chooser around an ACTION_SEND whose text is
        // the share text, a newline and the URL. That is why the check is on the chooser and on
        // how the text ends.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("http://www.edu-portal.example/"));
    }

    @Test
    public void exitClosesScreensAndEndsProcess() {
        openMeTab("1");
        // A second activity is opened so the check covers every open screen finishing, not only
        // MainActivity.
        XccAboutActivity about = Robolectric.setupActivity(XccAboutActivity.class);
        root.findViewById(R.id.mine_exit).performClick();
        assertTrue(about.isFinishing() && main.isFinishing());
        // ShadowProcess records the kill instead of ending the process.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertNull(SharedPreferenceUtil.getObject("xcc_user", XMemberInfoVo.class));
    }
}
