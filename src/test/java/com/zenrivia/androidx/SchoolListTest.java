/*
 * Tests the all, hot and search school lists, and holds helpers that SchoolDetailsTest imports
 * statically. The helpers store sign-in and categories, wait for the HTTP client to go idle, bind
 * rows straight from the adapter, fake load-more and pull gestures, and turn pickers. rows joins
 * each row's text with a trailing comma: "" means no rows, and "a,b," means two.
 */
package com.zenrivia.androidx;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.zenrivia.androidx.model.XHomeCateGoryVo;
import com.zenrivia.androidx.model.XHomeSchoolVo;
import com.zenrivia.androidx.ui.activity.*;
import com.zenrivia.androidx.utils.SharedPreferenceUtil;

import com.zenrivia.androidx.network.NetworkRequest;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SchoolListTest extends AppTest {

    /** Signs in and stores the categories as MainHomeFragment does. */
    @Before
    public void setUp() {
        categories();
    }

    /**
     * The order matters: a picker or tab index of 1 stands for "小学", which the search test reads
     * back after picking index 1.
     */
    static void categories() {
        signedIn();
        List<XHomeCateGoryVo> list = new ArrayList<>();
        for (String v : new String[]{"幼儿园", "小学", "初中", "高中", "职高"}) {
            XHomeCateGoryVo c = new XHomeCateGoryVo();
            c.value = v;
            list.add(c);
        }
        SharedPreferenceUtil.saveObject("xcc_cate", list);
    }

    /** Waits until no server call runs, so that every answer has been handed to the screens. */
    static void settle() throws Exception {
        // NetworkRequest.getInstance returns a Java Proxy whose invocation handler is an inner
        // class holding the Retrofit instance in its synthetic this$0 field. From that Retrofit
        // the OkHttpClient, and then its Dispatcher, are reached. The cast fails if Retrofit was
        // built with another call factory.
        Object h = Proxy.getInvocationHandler(NetworkRequest.getInstance(null));
        Field retrofit = h.getClass().getDeclaredField("this$0");
        retrofit.setAccessible(true);
        Dispatcher d = ((OkHttpClient) ((Retrofit) retrofit.get(h)).callFactory()).dispatcher();
        // runningCallsCount counts both synchronous and enqueued calls, so both kinds are waited
        // for.
        await(() -> d.runningCallsCount() + d.queuedCallsCount() == 0);
    }

    static RecyclerView lrv(Activity a) {
        return a.findViewById(R.id.life_lrv);
    }

    /** Binds row p as the list would and returns its view. */
    @SuppressWarnings("unchecked")
    static View row(Activity a, int p) {
        RecyclerView.Adapter ad = lrv(a).getAdapter();
        // A new holder is created and bound on each call, so row p can be read, or tapped through
        // its bound listener, whether or not the RecyclerView has laid it out.
        RecyclerView.ViewHolder h = ad.createViewHolder(lrv(a), ad.getItemViewType(p));
        ad.bindViewHolder(h, p);
        return h.itemView;
    }

    /** Lays the list out tall, so that its last row shows, and scrolls it: a load-more starts. */
    static void loadMore(Activity a) {
        // measure(0, 0) gives UNSPECIFIED specs. The 1080x5000 layout then fits every row, so the
        // last one counts as visible.
        lrv(a).measure(0, 0);
        lrv(a).layout(0, 0, 1080, 5000);
        // Calls the scroll path directly with dy = 1, the smallest downward scroll.
        lrv(a).onScrolled(0, 1);
    }

    /** Drags the list down from its top: a refresh starts. */
    static void pull(Activity a) {
        // Goes from ACTION_DOWN at y = 0 to ACTION_UP at y = 1000, with no move events in between.
        lrv(a).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        lrv(a).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 1000, 0));
    }

    /** A load-more without network ends with the rows as they were and the code's message. */
    static void loadMoreFails(Activity a) throws Exception {
        // The row text is read from the view that id picks for this kind of screen.
        String before = rows(a, id(a));
        serveFrom(NO_NETWORK);
        // Clears older toasts, so an earlier no-network message cannot satisfy the wait below.
        ShadowToast.reset();
        loadMore(a);
        await(() -> a.getString(R.string.uchat_no_network).equals(getTextOfLatestToast()));
        assertEquals(before, rows(a, id(a)));
        // Restores the normal answers for the rest of the test.
        serveFrom(null);
    }

    private static int id(Activity a) {
        // Topic pages have no title_tv in their rows; their text is in school_type_tv.
        return a instanceof SchoolDetailsHuaTiActivity ? R.id.school_type_tv : R.id.title_tv;
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static String rows(Activity a) {
        return rows(a, R.id.title_tv);
    }

    /** The text of view id (or of the footer) of each row. */
    static String rows(Activity a, int id) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < lrv(a).getAdapter().getItemCount(); i++) {
            View v = row(a, i);
            // A footer row is a bare TextView, such as the no-more-data message, so its own text
            // is used.
            s.append(v instanceof TextView ? ((TextView) v).getText() : text(v, id)).append(',');
        }
        return s.toString();
    }

    /** Opens the picker of view id once it exists, turns it to index and taps 完成. */
    static void pick(Activity a, int id, int index) {
        // The tap is repeated inside the wait until a showing dialog has its 完成 button, because
        // the picker may not be ready on the first taps.
        await(() -> {
            a.findViewById(id).performClick();
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(R.id.tv_finish) != null;
        });
        View finish = ShadowDialog.getLatestDialog().findViewById(R.id.tv_finish);
        ((NumberPicker) ((ViewGroup) finish.getParent().getParent()).getChildAt(1)).setValue(index);
        finish.performClick();
    }

    @Test
    public void allOpensTappedCategoryAndRowOpensDetails() throws Exception {
        // type_intent 1 asks for the second category, 小学.
        Activity a = Robolectric.buildActivity(SchoolAllActivity.class,
                new Intent().putExtra("type_intent", 1)).setup().get();
        settle();
        // The first answer lists the first category, 幼儿园. The requested one arrives only after the
        // 100 ms idle below.
        assertEquals("青羊区第一幼儿园,武侯阳光幼儿园,南山科技幼儿园,", rows(a));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        await(() -> rows(a).equals("青羊实验小学,金牛区星辰小学,玉林小学,天河第一小学,武昌实验小学,"));
        row(a, 1).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(SchoolDetailsActivity.class.getName(), next.getComponent().getClassName());
        // Row 1 of the primary-school list is the school with id "5".
        assertEquals("5", ((XHomeSchoolVo) next.getSerializableExtra("object_intent")).id);
        loadMoreFails(a);
        ((TabLayout) a.findViewById(R.id.tab_layout)).getTabAt(4).select();
        await(() -> a.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
        assertEquals("", rows(a));
    }

    @Test
    public void hotShowsEmptyViewThenHotSchoolsOfTab() throws Exception {
        Activity a = Robolectric.setupActivity(SchoolHotActivity.class);
        View empty = a.findViewById(R.id.empty_view);
        settle();
        // Before any tab is chosen, the hot list is empty.
        assertEquals(View.VISIBLE, empty.getVisibility());
        ((TabLayout) a.findViewById(R.id.tab_layout)).getTabAt(3).select();
        settle();
        assertEquals("金牛实验中学,涪城中学,越秀高级中学,", rows(a));
        assertEquals(View.GONE, empty.getVisibility());
        loadMoreFails(a);
        ((TabLayout) a.findViewById(R.id.tab_layout)).getTabAt(0).select();
        await(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals("", rows(a));
    }

    @Test
    public void searchFiltersThroughPickersAndKeyword() {
        Activity a = Robolectric.buildActivity(SchoolSearchActivity.class,
                new Intent().putExtra("type_intent", "成都市")).setup().get();
        // 10 is the size of the first page for the city.
        await(() -> lrv(a).getAdapter().getItemCount() == 10);
        pick(a, R.id.other_tv, 1);
        await(() -> rows(a).equals("金牛区星辰小学,武侯阳光幼儿园,天河外国语学校,南山科技幼儿园,"));
        pick(a, R.id.category_tv, 1);
        await(() -> rows(a).equals("金牛区星辰小学,"));
        assertEquals("小学", text(a.getWindow().getDecorView(), R.id.category_tv));
        pick(a, R.id.other_tv, 0);
        // Going back to option 0 of other_tv keeps the 小学 category, so four primary schools are
        // listed.
        await(() -> rows(a).equals("青羊实验小学,玉林小学,天河第一小学,武昌实验小学,"));
        pick(a, R.id.quyu_tv, 2);
        await(() -> rows(a).equals("玉林小学,"));
        assertEquals("武侯区", text(a.getWindow().getDecorView(), R.id.quyu_tv));
        ((TextView) a.findViewById(R.id.search_keyword_ct)).setText("青羊");
        a.findViewById(R.id.search_tv).performClick();
        // No rows are left, even though 青羊实验小学 exists. So the keyword is applied together with the
        // picked filters, not instead of them.
        await(() -> a.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
        assertEquals("", rows(a));
    }

    @Test
    public void searchLoadsPagesUntilNoMore() throws Exception {
        Activity a = Robolectric.buildActivity(SchoolSearchActivity.class,
                new Intent().putExtra("type_intent", "成都市")).setup().get();
        await(() -> lrv(a).getAdapter().getItemCount() == 10);
        loadMoreFails(a);
        // A scroll this large reaches the last row and starts a load-more.
        lrv(a).scrollBy(0, 100000);
        // The second page adds four rows: 10 + 4 = 14.
        await(() -> rows(a).endsWith("南山科技幼儿园,武昌实验小学,") && lrv(a).getAdapter().getItemCount() == 14);
        lrv(a).scrollBy(0, 100000);
        String noMore = a.getString(R.string.uchat_no_more_data);
        // Because page two was short, the next load-more only appends the no-more footer, which
        // rows reports as one more row.
        await(() -> rows(a).endsWith("武昌实验小学," + noMore + ","));
        assertEquals(View.GONE, a.findViewById(R.id.empty_view).getVisibility());

        serveFrom(NO_BODY);
        // Back to the top first, so the pull below starts from the list's top.
        lrv(a).scrollBy(0, -100000);
        pull(a);
        settle();
        serveFrom(null);
        pull(a);
        // After the NO_BODY refresh, a normal pull loads the 10-row first page again.
        await(() -> lrv(a).getAdapter().getItemCount() == 10);
    }
}
