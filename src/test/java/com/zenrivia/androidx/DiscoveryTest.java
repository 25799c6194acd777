/*
 * Tests the discovery tab of MainActivity, opened at tab index 2: its category tabs, article list,
 * keyword search, paging, failures and empty state. open signs in, starts the activity and keeps
 * the discovery fragment's view in root, which rows reads. rows lays out the RecyclerView at a
 * fixed size so its children exist, and collects each child's title, or the child's own text for a
 * row without a title view. Steps that need a failing server switch it with serveFrom and switch
 * it back before going on.
 */
package com.zenrivia.androidx;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.zenrivia.androidx.ui.activity.MainActivity;
import com.zenrivia.androidx.ui.activity.WebViewStringActivity;
import com.zenrivia.androidx.ui.fragment.MainFaXianFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class DiscoveryTest extends AppTest {

    private View root;

    private List<String> rows() {
        RecyclerView lrv = root.findViewById(R.id.life_lrv);
        // Measuring and laying out at 1080 by 5000 makes the list bind its rows with no window;
        // only children laid out this way are counted.
        lrv.measure(0, 0);
        lrv.layout(0, 0, 1080, 5000);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < lrv.getChildCount(); i++) {
            TextView t = lrv.getChildAt(i).findViewById(R.id.title_tv);
            // A row without title_tv is read as a TextView itself, as the no-more-data footer is.
            titles.add(t == null ? ((TextView) lrv.getChildAt(i)).getText().toString() : t.getText().toString());
        }
        return titles;
    }

    private MainActivity open() {
        signedIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra(MainActivity.PARAMS_TAB_INDEX, 2)).setup().get();
        // The discovery fragment is found by type among the activity's fragments; get throws if
        // none is there.
        root = main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MainFaXianFragment).findFirst().get().getView();
        return main;
    }

    @Test
    public void articlesByCategoryKeywordAndPages() throws Exception {
        MainActivity main = open();
        TabLayout tabs = root.findViewById(R.id.tab_layout);
        // The articles arrive from the server, so two rows are awaited before the tab count is
        // checked.
        await(() -> rows().size() == 2);
        assertEquals(3, tabs.getTabCount());
        assertEquals("[青羊实验小学招生简章, 金牛实验中学高一招生计划]", rows().toString());

        RecyclerView lrv = root.findViewById(R.id.life_lrv);
        lrv.getChildAt(0).performClick();
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewStringActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("青羊实验小学招生简章", web.getStringExtra("title"));
        // The url extra holds the article body as HTML rather than an address.
        assertEquals("<h3>招生简章</h3><p>本学年招收一年级新生六个班。</p>", web.getStringExtra("url"));
        WebViewStringActivity page = Robolectric.buildActivity(WebViewStringActivity.class, web).setup().get();
        assertEquals("青羊实验小学招生简章", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());

        tabs.getTabAt(1).select();
        await(() -> rows().contains("小升初划片入学指南"));
        ((TextView) root.findViewById(R.id.search_keyword_ct)).setText("划片");
        root.findViewById(R.id.search_tv).performClick();
        await(() -> rows().size() == 1);
        // onScrolled asks for the next page; with one matching article, that page adds only the
        // no-more-data footer.
        lrv.onScrolled(0, 1);
        String noMore = "[小升初划片入学指南, " + main.getString(R.string.uchat_no_more_data) + "]";
        await(() -> noMore.equals(rows().toString()));
        assertEquals(View.GONE, root.findViewById(R.id.empty_view).getVisibility());

        root.findViewById(R.id.search_tv).performClick();
        await(() -> rows().size() == 1);
        // With no server reachable the page request fails: a no-network toast shows and the list
        // keeps its one row.
        serveFrom(NO_NETWORK);
        lrv.onScrolled(0, 1);
        await(() -> main.getString(R.string.uchat_no_network).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("[小升初划片入学指南]", rows().toString());
        serveFrom(null);

        ((TextView) root.findViewById(R.id.search_keyword_ct)).setText("无此文章");
        // A keyword matching no article leaves no rows and shows empty_view.
        root.findViewById(R.id.search_tv).performClick();
        await(() -> root.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
        assertEquals(0, rows().size());
    }

    @Test
    public void categoriesFailingShowEmptyView() throws Exception {
        // The server is switched before open, so the category request fails from the start and no
        // tab is built.
        serveFrom(NO_NETWORK);
        open();
        await(() -> root.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
        assertEquals(0, ((TabLayout) root.findViewById(R.id.tab_layout)).getTabCount());
    }
}
