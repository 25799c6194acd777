package com.zenrivia.androidx.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zenrivia.androidx.R;
import com.zenrivia.androidx.ui.BaseActivity;

/**
 * Base for screens with a title bar (back, title, optional right button). Subclass content goes
 * into the container below the bar.
 */
public abstract class TitleBaseActivity extends BaseActivity {

    private TitleBar titleBar;
    private FrameLayout contentContainer;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // super directly: the override below adds into contentContainer, still null here.
        super.setContentView(R.layout.activity_title_base);

        titleBar = new TitleBar(findViewById(R.id.title_bar));
        contentContainer = findViewById(R.id.layout_container);
        findViewById(R.id.btn_left).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void setContentView(View view) {
        contentContainer.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setContentView(int layoutResID) {
        setContentView(LayoutInflater.from(this).inflate(layoutResID, contentContainer, false));
    }

    /**
     * 获取顶部标题栏
     */
    public TitleBar getTitleBar() {
        return titleBar;
    }

    /**
     * The views of the title bar in activity_title_base.
     */
    public static class TitleBar {

        private final TextView titleTv;
        private final TextView rightTv;

        TitleBar(View bar) {
            titleTv = bar.findViewById(R.id.tv_title);
            rightTv = bar.findViewById(R.id.btn_right);
        }

        public void setTitle(CharSequence title) {
            titleTv.setText(title);
        }

        public void setTitle(int resId) {
            titleTv.setText(resId);
        }

        /**
         * Shows the right button with the given text.
         */
        public void setOnBtnRightClickListener(String text, View.OnClickListener listener) {
            rightTv.setText(text);
            rightTv.setVisibility(View.VISIBLE);
            rightTv.setOnClickListener(listener);
        }
    }
}
