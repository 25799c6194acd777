/*
 * Builds a white title bar entirely in code as a FrameLayout with three children: a tinted back
 * arrow pinned to the start, a single-line title centred across the full width, and a blue text
 * button pinned to the end. The right button stays GONE until setOnBtnRightClickListener gives it
 * text and an action, so bars that never call it show only the back arrow and title. Callers set
 * the title and the click actions after construction.
 */
package com.zenrivia.androidx.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;

/**
 * A white title bar: back button on the left, centred title, and a text button on the right
 * that shows only once setOnBtnRightClickListener gives it text.
 */
public class UchatTitleWriteBar extends FrameLayout {

    private final ImageView leftBtn;
    private final TextView titleTv;
    private final TextView rightBtn;

    public UchatTitleWriteBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.WHITE);
        setMinimumHeight(dp(48));
        int padding = dp(12);

        leftBtn = new ImageView(context);
        // The drawable is tinted only after mutate(), so the grey tint does not spread to other
        // users of the same back-arrow resource.
        Drawable back = AppCompatResources.getDrawable(context, androidx.appcompat.R.drawable.abc_ic_ab_back_material);
        if (back != null) {
            back = back.mutate();
            back.setTint(0xFF333333);
        }
        leftBtn.setImageDrawable(back);
        leftBtn.setScaleType(ImageView.ScaleType.CENTER);
        leftBtn.setPadding(padding, 0, padding, 0);
        addView(leftBtn, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.START | Gravity.CENTER_VERTICAL));

        titleTv = new TextView(context);
        titleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleTv.setTextColor(0xFF333333);
        titleTv.setSingleLine(true);
        titleTv.setGravity(Gravity.CENTER);
        // Equal 56dp insets on both sides keep the text centred on the bar while leaving room
        // under the back arrow and the right button.
        titleTv.setPadding(dp(56), 0, dp(56), 0);
        addView(titleTv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        rightBtn = new TextView(context);
        rightBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        rightBtn.setTextColor(0xFF2D8CF0);
        rightBtn.setGravity(Gravity.CENTER);
        rightBtn.setPadding(padding, 0, padding, 0);
        // Hidden until setOnBtnRightClickListener makes it VISIBLE.
        rightBtn.setVisibility(GONE);
        addView(rightBtn, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END | Gravity.CENTER_VERTICAL));
    }

    public void setTitle(String title) {
        titleTv.setText(title);
    }

    public void setTitle(int resId) {
        titleTv.setText(resId);
    }

    public void setOnBtnLeftClickListener(View.OnClickListener listener) {
        leftBtn.setOnClickListener(listener);
    }

    /**
     * Shows the right button with the given text and click action.
     */
    public void setOnBtnRightClickListener(String text, View.OnClickListener listener) {
        rightBtn.setText(text);
        rightBtn.setOnClickListener(listener);
        rightBtn.setVisibility(VISIBLE);
    }

    private int dp(int value) {
        // Rounds to the nearest pixel rather than truncating: 12dp at density 1.333 is 15.996,
        // plus 0.5 gives 16 instead of 15.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
