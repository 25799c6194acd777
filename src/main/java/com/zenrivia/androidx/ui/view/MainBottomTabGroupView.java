package com.zenrivia.androidx.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.zenrivia.androidx.ui.widget.TabGroupView;
import com.zenrivia.androidx.ui.widget.TabItem;

/**
 * The main screen's bottom tabs; each tab is a MainBottomTabItem.
 */
public class MainBottomTabGroupView extends TabGroupView {

    public MainBottomTabGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View createTabView(TabItem item) {
        MainBottomTabItem tabItem = new MainBottomTabItem(getContext(), null);
        tabItem.setTabItem(item);
        return tabItem;
    }
}
