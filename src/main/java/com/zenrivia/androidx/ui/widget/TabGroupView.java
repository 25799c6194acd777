package com.zenrivia.androidx.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of equal-width tabs. Exactly one tab is selected; selecting one, by tap or by
 * setSelected, marks its view selected and reports it to the listener.
 */
public class TabGroupView extends LinearLayout {

    private final List<TabItem> tabItems = new ArrayList<>();
    private final List<View> tabViews = new ArrayList<>();
    private OnTabSelectedListener onTabSelectedListener;

    public TabGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * Replaces the tabs with one view per item, in list order; nothing is selected yet.
     */
    public void initView(List<TabItem> items, OnTabSelectedListener listener) {
        removeAllViews();
        tabItems.clear();
        tabViews.clear();
        onTabSelectedListener = listener;
        for (int i = 0; i < items.size(); i++) {
            final int index = i;
            View view = createTabView(items.get(i));
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSelected(index);
                }
            });
            tabItems.add(items.get(i));
            tabViews.add(view);
            addView(view, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }

    /**
     * The view shown for one tab; subclasses give their own.
     */
    protected View createTabView(TabItem item) {
        TextView textView = new TextView(getContext());
        textView.setGravity(Gravity.CENTER);
        textView.setText(item.text);
        textView.setCompoundDrawablesWithIntrinsicBounds(0, item.drawable, 0, 0);
        return textView;
    }

    /**
     * Selects the tab at index and calls the listener, even when it was already selected. An
     * index outside the tabs does nothing.
     */
    public void setSelected(int index) {
        if (index < 0 || index >= tabViews.size()) {
            return;
        }
        for (int i = 0; i < tabViews.size(); i++) {
            tabViews.get(i).setSelected(i == index);
        }
        if (onTabSelectedListener != null) {
            onTabSelectedListener.onSelected(tabViews.get(index), tabItems.get(index));
        }
    }

    /**
     * The view of the tab at index, as made by createTabView.
     */
    public View getView(int index) {
        return tabViews.get(index);
    }

    public interface OnTabSelectedListener {
        void onSelected(View v, TabItem tab);
    }
}
