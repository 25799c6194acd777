package com.zenrivia.androidx.ui.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrivia.androidx.ui.widget.TabItem;

/**
 * One bottom tab: icon over text, with a red dot at the icon's top right (hidden at first).
 * Selection reaches the icon and text, so selector drawables and the text colour follow it.
 */
public class MainBottomTabItem extends FrameLayout {

    private static final int COLOR_NORMAL = 0xFF888888;
    private static final int COLOR_SELECTED = 0xFF2D8CF0;

    private final ImageView iconIv;
    private final TextView textTv;
    private final View redView;

    public MainBottomTabItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);

        iconIv = new ImageView(context);
        content.addView(iconIv, new LinearLayout.LayoutParams(dp(24), dp(24)));

        textTv = new TextView(context);
        textTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textTv.setTextColor(new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_selected}, new int[0]},
                new int[]{COLOR_SELECTED, COLOR_NORMAL}));
        content.addView(textTv, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(0xFFFF3B30);
        redView = new View(context);
        redView.setBackground(dot);
        redView.setVisibility(GONE);
        LayoutParams dotParams = new LayoutParams(dp(8), dp(8), Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        dotParams.leftMargin = dp(14);
        dotParams.topMargin = dp(4);
        addView(redView, dotParams);
    }

    /**
     * Shows the item's icon and text.
     */
    public void setTabItem(TabItem item) {
        iconIv.setImageResource(item.drawable);
        textTv.setText(item.text);
    }

    /**
     * View.VISIBLE shows the red dot, View.GONE hides it.
     */
    public void setRedVisibility(int visibility) {
        redView.setVisibility(visibility);
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
