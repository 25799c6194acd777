/*
 * Puts a grey clear icon in the right compound-drawable slot whenever the field has focus and
 * text. The icon is re-checked on every text change and focus change, and an ACTION_UP at the
 * right end of the field empties the text. Emptying the text triggers the watcher, which then
 * hides the icon. setShakeAnimation gives a separate sideways shake.
 */
package com.zenrivia.androidx.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatEditText;

/**
 * An edit text with a clear icon at its right end, shown while it has focus and text; tapping
 * the icon empties the field.
 */
public class ClearWriteEditText extends AppCompatEditText {

    private final Drawable clearDrawable;

    public ClearWriteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        Drawable drawable = AppCompatResources.getDrawable(context, androidx.appcompat.R.drawable.abc_ic_clear_material);
        if (drawable != null) {
            drawable = drawable.mutate();
            drawable.setTint(0xFF999999);
            // setCompoundDrawables uses the drawable's own bounds, so without these the icon would
            // have zero size. If the resource fails to load, clearDrawable is null and no icon
            // ever shows.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        clearDrawable = drawable;
        // This also drops any right drawable the layout gave.
        setClearIconVisible(false);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setClearIconVisible(hasFocus() && s.length() > 0);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        setClearIconVisible(focused && length() > 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Slot 2 is non-null only while the icon is shown, so taps at the right end clear nothing
        // when it is hidden.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            // For example, a width of 600, right padding of 24 and a 48px icon mean taps at x ≥
            // 528 clear the field.
            int iconStart = getWidth() - getPaddingRight() - getCompoundDrawables()[2].getBounds().width();
            if (event.getX() >= iconStart) {
                setText("");
            }
        }
        // Passed on even after clearing, so the usual cursor and focus handling still runs.
        return super.onTouchEvent(event);
    }

    /**
     * Shakes the field sideways, e.g. to point at an empty required entry.
     */
    public void setShakeAnimation() {
        // CycleInterpolator(5) swings the 10px offset back and forth five times, between -10 and
        // +10px, so each cycle lasts 200ms.
        TranslateAnimation animation = new TranslateAnimation(0, 10, 0, 0);
        animation.setInterpolator(new CycleInterpolator(5));
        animation.setDuration(1000);
        startAnimation(animation);
    }

    private void setClearIconVisible(boolean visible) {
        // Keeps whatever left, top and bottom drawables the layout gave.
        Drawable[] drawables = getCompoundDrawables();
        setCompoundDrawables(drawables[0], drawables[1], visible ? clearDrawable : null, drawables[3]);
    }
}
