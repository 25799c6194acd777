package com.zenrivia.androidx.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A settings row: a label on the left and a value on the right. The label is the row's
 * android:text, or any views the layout puts inside the row; the value comes from setValue.
 */
public class SettingItemView extends LinearLayout {

    private final TextView valueTv;

    public SettingItemView(Context context, AttributeSet attrs) {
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

        valueTv = new TextView(context);
        valueTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        valueTv.setTextColor(0xFF888888);
        valueTv.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        valueTv.setSingleLine(true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Added after the layout's own children, so the value always sits at the right.
        addView(valueTv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public void setValue(String value) {
        valueTv.setText(value);
    }
}
