package com.zenrivia.androidx.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrivia.androidx.ui.widget.SelectableRoundedImageView;

/**
 * A profile row: a label on the left and the avatar image on the right. The label is the row's
 * android:text, or any views the layout puts inside the row.
 */
public class UserInfoItemView extends LinearLayout {

    private final ImageView headerIv;

    public UserInfoItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        CharSequence label = a.getText(0);
        a.recycle();
        if (label != null) {
            TextView labelTv = new TextView(context);
            labelTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            labelTv.setTextColor(0xFF333333);
            labelTv.setText(label);
            addView(labelTv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }

        headerIv = new SelectableRoundedImageView(context, null);
        headerIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Added after the layout's own children, so the avatar always sits at the right.
        addView(new View(getContext()), new LayoutParams(0, 1, 1));
        int size = (int) (56 * getResources().getDisplayMetrics().density + 0.5f);
        addView(headerIv, new LayoutParams(size, size));
    }

    /**
     * The avatar's image view, for loading the picture into.
     */
    public ImageView getHeaderImageView() {
        return headerIv;
    }
}
