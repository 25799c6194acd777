/*
 * Tests the school feedback screen: it loads three categories from the server and picks the
 * second, then presses submit three times, each time expecting the toast for the next empty field
 * in order and filling that field before the next press. Only with all three filled does submit go
 * through, finishing the screen with a thanks toast.
 */
package com.zenrivia.androidx;

import static com.zenrivia.androidx.SchoolListTest.text;
import static org.junit.Assert.*;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenrivia.androidx.ui.activity.SchoolFeedBackActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class FeedbackTest extends AppTest {

    @Test
    public void feedbackShowsCategoriesChecksFieldsInOrderAndSubmits() {
        signedIn();
        Activity a = Robolectric.setupActivity(SchoolFeedBackActivity.class);
        ViewGroup categories = a.findViewById(R.id.wrap_content);
        await(() -> categories.getChildCount() == 3);
        assertEquals("功能建议", text(categories.getChildAt(1), R.id.value_tv));
        categories.getChildAt(1).performClick();
        int[] fields = {R.id.feed_back_context, R.id.user_name, R.id.user_phone};
        String[] toasts = {"内容不能为空", "如何称呼您", "为了更好的处理问题，请填写正确的联系方式"};
        for (int i = 0; i < 3; i++) {
            a.findViewById(R.id.feed_back_commit).performClick();
            assertEquals(toasts[i], getTextOfLatestToast());
            ((TextView) a.findViewById(fields[i])).setText("13800000000");
        }
        // The failed checks show toasts only; no dialog has appeared before the valid submit.
        assertNull(ShadowDialog.getLatestDialog());
        a.findViewById(R.id.feed_back_commit).performClick();
        await(a::isFinishing);
        assertEquals("提交成功，感谢您的反馈", getTextOfLatestToast());
    }
}
