/*
 * Hosts the app's four main pages in a ViewPager and keeps a bottom tab bar in step with it.
 * onCreate inflates the layout, stores the instance in a static field and calls initView. initView
 * builds the tabs from the Tab enum, then the pager pages, then selects the tab the launching
 * intent asks for. A tab tap moves the pager and a page change re-selects the tab, so each side
 * drives the other, and the page on show decides whether the pager's no-scroll flag is set. Back
 * must be pressed twice within two seconds to end the process.
 */
package com.zenrivia.androidx.ui.activity;

import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zenrivia.androidx.R;
import com.zenrivia.androidx.ui.BaseActivity;
import com.zenrivia.androidx.ui.fragment.MainDiTuFragment;
import com.zenrivia.androidx.ui.fragment.MainFaXianFragment;
import com.zenrivia.androidx.ui.fragment.MainHomeFragment;
import com.zenrivia.androidx.ui.fragment.MainMeFragment;
import com.zenrivia.androidx.ui.view.MainBottomTabGroupView;
import com.zenrivia.androidx.ui.view.MainBottomTabItem;
import com.zenrivia.androidx.ui.widget.NoScrollViewPager;
import com.zenrivia.androidx.ui.widget.TabGroupView;
import com.zenrivia.androidx.ui.widget.TabItem;
import com.zenrivia.androidx.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity{

    /**
     * Intent extra holding the Tab value to open first; when it is absent, initView falls back to
     * HOME (0).
     */
    public static final String PARAMS_TAB_INDEX = "tab_index";

    private static final int REQUEST_START_CHAT = 0;
    private static final int REQUEST_START_GROUP = 1;

    //主页的底部tab。
    private MainBottomTabGroupView tabGroupView;

    //fragment显示容器
    private NoScrollViewPager vpFragmentContainer; 

    /**
     * Icons indexed by Tab value, so the order must match HOME, DITU, FAXIAN, ME; initTabs reads
     * one entry per enum constant and would throw past index 3.
     */
    private int[] tabImageRes = new int[] {R.drawable.seal_tab_chat_selector,  R.drawable.seal_tab_contact_list_selector,
            R.drawable.seal_tab_find_selector, R.drawable.seal_tab_apply_selector};


    /**
     * Pager pages in Tab order, so a page position equals the Tab value and the tab id; filled
     * once by initFragmentViewPager.
     */
    private List<Fragment> fragments = new ArrayList<>();

    /**
     * The home and DITU pages are created with the activity and kept in fields; the other two
     * pages are created inside initFragmentViewPager.
     */
    private MainHomeFragment  mainHomeFragment = new MainHomeFragment();

    private MainDiTuFragment  mainDiTuFragment = new MainDiTuFragment();

    private static final String TAG = "MainActivity";

    /**
     * Ties each bottom tab to a fixed position that serves as tab id, tab_names index, icon index
     * and pager page.
     */
    public enum Tab {
        HOME(0), DITU(1), FAXIAN(2),ME(3);

        private int value;

        Tab(int value){
            this.value = value;
        }
        public int getValue(){
            return this.value;
        }

        /**
         * Linear scan over the constants; returns null for any value outside 0 to 3, so callers
         * must check the result.
         */
        public static Tab getType(int value) {
            for (Tab type : Tab.values()) {
                if (value == type.getValue())
                    return type;
            }
            return null;
        }
    }

    @Override
    protected boolean isUseFullScreenMode() {
        return true;
    }

    /**
     * Time of the last back press that showed the exit hint; 0 means none yet, so the first press
     * always shows the hint.
     */
    private long  firstTime = 0;


    /**
     * Set to the newest instance in onCreate, giving other code a handle to this activity.
     */
    public static  MainActivity  mainActivity;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity_main);
        mainActivity = this;
        initView();

    }

    /**
     * 清空角标状态。
     */
    private void clearBadgeStatu() {
        // Only when the device maker matches: asks the launcher's content provider to set the app
        // icon badge to 0, naming the package and its launch activity class. Any failure,
        // including a missing launch intent for the package, is caught and only printed.
        if (Build.MANUFACTURER.equalsIgnoreCase("HUAWEI")) { //清除华为角标
            try {
                Bundle bunlde = new Bundle();
                String packageName = getPackageName();
                String className = getPackageManager().getLaunchIntentForPackage(packageName).getComponent().getClassName();
                bunlde.putString("package", packageName);
                bunlde.putString("class", className);
                bunlde.putInt("badgenumber", 0);
                this.getContentResolver().call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"), "change_badge", null, bunlde);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void initView() {
        //找到容器,并设置适配器
        int index = getIntent().getIntExtra(PARAMS_TAB_INDEX, Tab.HOME.getValue());// 默认为首页

        tabGroupView = findViewById(R.id.tg_bottom_tabs);
        vpFragmentContainer = findViewById(R.id.vp_main_container);

        // Tabs and pages are built before the selection is applied, so setSelected finds both the
        // tab listener and the pager adapter in place.
        initTabs();
        initFragmentViewPager();
        tabGroupView.setSelected(index);
    }

    private void initTabs() {
        List<TabItem> tabItems = new ArrayList<>();

        // One label per Tab value; the array needs at least four entries or the indexing below
        // throws.
        String[] tabNames = getResources().getStringArray(R.array.tab_names);
        for (Tab type : Tab.values()) {
            TabItem tabItem = new TabItem();
            tabItem.id = type.getValue();
            tabItem.text = tabNames[type.getValue()];
            tabItem.drawable = tabImageRes[type.getValue()];
            tabItems.add(tabItem);
        }

        tabGroupView.initView(tabItems, new TabGroupView.OnTabSelectedListener() {
            @Override
            public void onSelected(View v, TabItem tab) {
                // The check stops a selection coming back from onPageSelected from setting the
                // same page again. Any real page change from a tab tap also hides the red dot on
                // the FAXIAN tab.
                if (vpFragmentContainer.getCurrentItem() != tab.id) {
                    vpFragmentContainer.setCurrentItem(tab.id);
                    ((MainBottomTabItem) tabGroupView.getView(Tab.FAXIAN.getValue())).setRedVisibility(View.GONE);
                }
            }
        });


    }

    private void initFragmentViewPager() {

        fragments.add(mainHomeFragment);  // 首页
        fragments.add(mainDiTuFragment); // 地图
        fragments.add(new MainFaXianFragment()); // 发现
        fragments.add(new MainMeFragment()); // 个人中心

        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the page on show reaches the resumed
        // state; the others stop at started.
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager(),FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        };
        vpFragmentContainer.setAdapter(adapter);
        // A limit equal to the page count keeps all four pages alive, so switching tabs does not
        // recreate a page's view.
        vpFragmentContainer.setOffscreenPageLimit(fragments.size());

        vpFragmentContainer.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the bottom bar in step with swipes; the current-item check in the tab
                // listener stops this from setting the page again.
                tabGroupView.setSelected(position);
                // Turns the pager's no-scroll flag on while the DITU page is shown and off on
                // every other page.
                if (position == Tab.DITU.getValue()){
                    vpFragmentContainer.setNoScroll(true);
                }else {
                    vpFragmentContainer.setNoScroll(false);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }


    /**
     * 设置底部发现 tab 红点
     */
    public void setBottomDiscoveryMsg(boolean isShow) {
        // tabGroupView is set only in initView, so a call made before that is ignored instead of
        // throwing; the FAXIAN tab view is cast to MainBottomTabItem.
        MainBottomTabGroupView tab_bottom = tabGroupView;
        if (tab_bottom != null) {
            if (isShow) {
                ((MainBottomTabItem) tab_bottom.getView(Tab.FAXIAN.getValue())).setRedVisibility(View.VISIBLE);
            } else {

                ((MainBottomTabItem) tab_bottom.getView(Tab.FAXIAN.getValue())).setRedVisibility(View.GONE);

            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Example: a press at 10000 ms shows the hint and stores 10000; a press at 11500 (gap
        // 1500) ends the process, while one at 13000 (gap 3000) shows the hint again. Other keys
        // fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK ) {
            long secondTime = System.currentTimeMillis();
            if ( secondTime - firstTime > 2000) {// 如果两次按键时间间隔大于2秒，则不退出
                ToastUtils.showToast("再按一次退出");
                firstTime = secondTime;// 更新firstTime
                return true;
            } else {// 两次按键小于2秒时，退出程序
                // Ends the whole process, not just this activity.
                System.exit(0);
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
