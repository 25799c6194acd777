/*
 * Tests the school details screen and its four sub-pages, using the list helpers from
 * SchoolListTest through a static import. details starts the screen the way a list row does.
 * follow taps a view and starts whatever activity that tap launched. comment types text and taps
 * send. The first test also checks that collecting and uncollecting on the details screen show up
 * on the second tab of SchoolCollectActivity. The second test goes through the sub-pages and their
 * failure paths.
 */
package com.zenrivia.androidx;

import static com.zenrivia.androidx.SchoolListTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.zenrivia.androidx.model.XHomeSchoolVo;
import com.zenrivia.androidx.ui.activity.SchoolCollectActivity;
import com.zenrivia.androidx.ui.activity.SchoolDetailsActivity;
import com.zenrivia.androidx.ui.activity.SchoolDetailsDuiKouActivity;
import com.zenrivia.androidx.ui.activity.SchoolDetailsHuaTiActivity;
import com.zenrivia.androidx.ui.activity.SchoolDetailsZiXunActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

public class SchoolDetailsTest extends AppTest {

    /** Opens the details of a school as the list rows hand it on. */
    static Activity details(String id, String name) {
        XHomeSchoolVo s = new XHomeSchoolVo();
        s.id = id;
        s.schoolName = name;
        // The description is HTML; the description page later shows it without the tags.
        s.schoolDesc = "<p>创办于1952年</p>";
        // The extra key and the object type match what the list rows put in their intents.
        return Robolectric.buildActivity(SchoolDetailsActivity.class, new Intent().putExtra("object_intent", s)).setup().get();
    }

    /** Taps view id and opens the screen it starts with its intent. */
    @SuppressWarnings("unchecked")
    static Activity follow(Activity from, int id) throws Exception {
        from.findViewById(id).performClick();
        Intent i = shadowOf(from).getNextStartedActivity();
        // The class name from the started intent is loaded and that activity is set up with the
        // same intent. If the tap started nothing, i is null and this throws.
        return Robolectric.buildActivity((Class<Activity>) Class.forName(i.getComponent().getClassName()), i).setup().get();
    }

    /** Sends a comment; an empty one shows the code's toast and starts no request (no new progress dialog). */
    static void comment(Activity a, String text, boolean empty) {
        Dialog before = ShadowDialog.getLatestDialog();
        ((TextView) a.findViewById(R.id.commont_context_ct)).setText(text);
        a.findViewById(R.id.pinglun_tv).performClick();
        // A non-empty comment is not checked here; callers wait for the new row themselves.
        if (empty) {
            assertEquals("内容不能为空", getTextOfLatestToast());
            assertSame(before, ShadowDialog.getLatestDialog());
        }
    }

    @Test
    public void detailsShowsRelatedCommentsAndCollects() throws Exception {
        // Also signs in, as categories calls signedIn.
        categories();
        Activity a = details("1", "青羊实验小学");
        assertEquals("青羊实验小学", ((TextView) a.findViewById(R.id.title_tv)).getText().toString());
        ViewGroup schools = a.findViewById(R.id.school_context_ll), articles = a.findViewById(R.id.article_context_ll),
                comments = a.findViewById(R.id.comment_context_ll);
        // Only the related schools are awaited. The articles and comments lists are read right
        // after, so they must already be filled by then.
        await(() -> schools.getChildCount() == 2);
        assertEquals("石室初级中学", text(schools.getChildAt(1), R.id.title_tv));
        assertEquals("青羊实验小学举办科技节", text(articles.getChildAt(1), R.id.title_tv));
        assertEquals(1, comments.getChildCount());
        // Text of only spaces counts as empty and gets the same toast as "".
        comment(a, "  ", true);
        comment(a, "环境很好", false);
        await(() -> comments.getChildCount() == 2);
        // A new comment is inserted at index 0, above the existing one.
        assertEquals("环境很好", text(comments.getChildAt(0), R.id.school_type_tv));
        // After a send, the input box is cleared.
        assertEquals("", text(a.getWindow().getDecorView(), R.id.commont_context_ct));

        a.findViewById(R.id.school_collect_iv).performClick();
        await(() -> "收藏成功".equals(getTextOfLatestToast()));
        Activity c = Robolectric.setupActivity(SchoolCollectActivity.class);
        // Lets the collect screen's first requests finish, so the tab switch below starts from a
        // quiet state.
        settle();
        ((TabLayout) c.findViewById(R.id.tab_layout)).getTabAt(1).select();
        // Tab index 1 lists the school collected on screen a.
        await(() -> rows(c).equals("青羊实验小学,"));
        loadMoreFails(c);
        // A second tap on the same icon uncollects. The collect screen only shows this after the
        // pull below refreshes it.
        a.findViewById(R.id.school_collect_iv).performClick();
        await(() -> "已取消收藏".equals(getTextOfLatestToast()));
        pull(c);
        await(() -> c.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
        assertEquals("", rows(c));

        articles.getChildAt(0).performClick();
        assertEquals("青羊实验小学招生简章", shadowOf(a).getNextStartedActivity().getStringExtra("title"));
        schools.getChildAt(1).performClick();
        // The tapped related school opens a new details screen and finishes this one.
        assertEquals("3", ((XHomeSchoolVo) shadowOf(a).getNextStartedActivity().getSerializableExtra("object_intent")).id);
        assertTrue(a.isFinishing());
    }

    @Test
    public void subPagesShowDescRelatedArticlesAndTopics() throws Exception {
        signedIn();
        Activity a = details("4", "金牛实验中学");
        Activity desc = follow(a, R.id.school_desc);
        // The desc page shows the description with the <p> tags dropped; trim removes spacing left
        // around it.
        assertEquals("创办于1952年", text(desc.getWindow().getDecorView(), R.id.context_tv).trim());
        Activity duiKou = follow(a, R.id.duikou_school);
        await(() -> rows(duiKou).equals("金牛区星辰小学,"));
        Activity ziXun = follow(a, R.id.article_zixun);
        await(() -> rows(ziXun).equals("金牛实验中学高一招生计划,"));
        Activity huaTi = follow(a, R.id.school_huati);
        // Topic rows keep the comment text in school_type_tv, not title_tv.
        await(() -> rows(huaTi, R.id.school_type_tv).equals("校风不错，升学率高。,"));
        comment(huaTi, "", true);
        comment(huaTi, "食堂很好", false);
        await(() -> rows(huaTi, R.id.school_type_tv).equals("食堂很好,校风不错，升学率高。,"));
        // Row 0 is the comment just sent, and its title_tv holds 张三.
        assertEquals("张三", text(row(huaTi, 0), R.id.title_tv));
        for (Activity page : new Activity[]{duiKou, ziXun, huaTi}) {
            loadMoreFails(page);
        }
        for (Class<? extends Activity> page : Arrays.asList(SchoolDetailsDuiKouActivity.class,
                SchoolDetailsZiXunActivity.class, SchoolDetailsHuaTiActivity.class)) {
            // These pages are opened with no school in their intent, so a pull-refresh ends with
            // this error toast.
            pull(Robolectric.setupActivity(page));
            assertEquals("数据异常，退出重试", getTextOfLatestToast());
        }
    }
}
