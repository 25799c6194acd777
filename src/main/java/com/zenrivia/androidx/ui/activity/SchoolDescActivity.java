/*
 * Shows one school's name, logo and description, taken from the XHomeSchoolVo passed in the
 * "object_intent" extra. onCreate reads the extra before initView, which fills the title bar and
 * the views only when the extra is present.
 */
package com.zenrivia.androidx.ui.activity;

import android.os.Bundle;
import android.text.Html;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.zenrivia.androidx.R;
import com.zenrivia.androidx.model.XHomeSchoolVo;

public class SchoolDescActivity extends TitleBaseActivity {
    private TextView title_tv, context_tv;
    private ImageView school_img;
    private XHomeSchoolVo xHomeSchoolVo;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_desc);

        xHomeSchoolVo = (XHomeSchoolVo) getIntent().getSerializableExtra("object_intent");
        initView();
    }

    private void initView() {
        title_tv = findViewById(R.id.title_tv);
        context_tv = findViewById(R.id.context_tv);
        school_img = findViewById(R.id.school_img);
        // Without the extra, the views keep their layout defaults and no title is set.
        if (xHomeSchoolVo != null) {
            getTitleBar().setTitle(xHomeSchoolVo.schoolName);
            Glide.with(this).load(xHomeSchoolVo.schoolLogo).into(school_img);
            title_tv.setText(xHomeSchoolVo.schoolName);
            // schoolDesc is parsed as HTML, so its markup is shown as styled text.
            context_tv.setText(Html.fromHtml(xHomeSchoolVo.schoolDesc));
        }

    }

    @Override
    protected boolean isUseFullScreenMode() {
        return true;
    }
}
