/*
 * Tests MainActivity's bottom bar and back key for a signed-in member. The bar holds four tabs
 * labelled in order from R.array.tab_names; the first starts selected, and setBottomDiscoveryMsg
 * shows a dot on the third tab that a click on the fourth tab hides again. A first back press is
 * handled with a hint toast and leaves the activity running.
 */
package com.zenrivia.androidx;

import static org.junit.Assert.*;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.zenrivia.androidx.ui.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class MainTest extends AppTest {

    @Test
    public void fourTabsSwitchPagesAndRedDotOnTabTwo() {
        signedIn();
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ViewGroup tabs = main.findViewById(R.id.tg_bottom_tabs);
        String[] names = main.getResources().getStringArray(R.array.tab_names);
        assertEquals(4, tabs.getChildCount());
        for (int i = 0; i < 4; i++) {
            // Each tab's first child holds its content, whose second child is the label.
            ViewGroup content = (ViewGroup) ((ViewGroup) tabs.getChildAt(i)).getChildAt(0);
            assertEquals(names[i], ((TextView) content.getChildAt(1)).getText().toString());
        }
        assertTrue(tabs.getChildAt(0).isSelected());
        // The dot is the second child of the tab at index 2.
        View dot = ((ViewGroup) tabs.getChildAt(2)).getChildAt(1);
        main.setBottomDiscoveryMsg(true);
        assertEquals(View.VISIBLE, dot.getVisibility());
        tabs.getChildAt(3).performClick();
        assertEquals(3, ((ViewPager) main.findViewById(R.id.vp_main_container)).getCurrentItem());
        assertTrue(tabs.getChildAt(3).isSelected());
        // Moving to another page hides the dot, though it sits on a different tab.
        assertEquals(View.GONE, dot.getVisibility());
    }

    @Test
    public void firstBackShowsExitHintAndStays() {
        signedIn();
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
    }
}
