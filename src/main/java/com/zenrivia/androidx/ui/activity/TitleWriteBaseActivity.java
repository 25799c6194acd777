/*
 * Base screen that shows a subclass's content under a shared title bar whose left button closes
 * the screen. onCreate installs the frame through the superclass's setContentView. The overridden
 * setContentView methods then add views into the container, so subclasses must call setContentView
 * only after super.onCreate.
 */
package com.zenrivia.androidx.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import androidx.annotation.Nullable;

import com.zenrivia.androidx.R;
import com.zenrivia.androidx.ui.BaseActivity;
import com.zenrivia.androidx.ui.view.UchatTitleWriteBar;

public abstract class TitleWriteBaseActivity extends BaseActivity {

    private UchatTitleWriteBar titleBar;
    private ViewFlipper contentContainer;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Calls the base method directly, because this class's override would add into
        // contentContainer, which is still null at this point.
        super.setContentView(R.layout.activity_write_base);

        titleBar = findViewById(R.id.title_bar);
        contentContainer = findViewById(R.id.layout_container);
        getTitleBar().setOnBtnLeftClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void setContentView(View view) {
        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1);
        // A second call adds another child instead of replacing the first.
        contentContainer.addView(view, params);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflated without a parent, so the layout root's own layout params are dropped and the
        // full-size params above are used instead.
        setContentView(LayoutInflater.from(this).inflate(layoutResID, null));

    }

    /**
     * 获取顶部标题栏
     */
    public UchatTitleWriteBar getTitleBar() {
        return titleBar;
    }


    @Override
    public void finish() {
        super.finish();
        // Hides the soft keyboard on every close, including a close from the title bar's left
        // button.
        hideInputKeyboard();
    }
}
