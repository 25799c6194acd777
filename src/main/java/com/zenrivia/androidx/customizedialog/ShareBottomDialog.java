/*
 * Bottom sheet offering four share targets; a tap closes it and reports the target to the listener
 * set through Builder as a number from 1 to 4. onStart stretches the window across the bottom of
 * the screen, and the cancel button only closes the sheet.
 */
package com.zenrivia.androidx.customizedialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.zenrivia.androidx.R;

/**
 * 底部分享平台选择：1 微信，2 QQ，3 朋友圈，4 QQ空间
 */
public class ShareBottomDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Null when built without a listener; onClick then only closes the sheet.
     */
    private OnShareListener onShareListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title bar is removed, so only the inflated layout shows.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_share_bottom, container, false);
        view.findViewById(R.id.share_wechat_tv).setOnClickListener(this);
        view.findViewById(R.id.share_qq_tv).setOnClickListener(this);
        view.findViewById(R.id.share_moments_tv).setOnClickListener(this);
        view.findViewById(R.id.share_qzone_tv).setOnClickListener(this);
        view.findViewById(R.id.share_cancel_tv).setOnClickListener(this);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Full width at the bottom of the screen.
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // 0 means no target, and it stays 0 for the cancel button and for any other view.
        int type = 0;
        if (id == R.id.share_wechat_tv) {
            type = 1;
        } else if (id == R.id.share_qq_tv) {
            type = 2;
        } else if (id == R.id.share_moments_tv) {
            type = 3;
        } else if (id == R.id.share_qzone_tv) {
            type = 4;
        }
        // Dismissal comes first, so the sheet closes whatever the listener then does.
        dismiss();
        // The listener is lost when the dialog is recreated; the cancel button passes no type.
        if (type != 0 && onShareListener != null) {
            onShareListener.onShare(type);
        }
    }

    public interface OnShareListener {
        void onShare(int type);
    }

    public static class Builder {
        private OnShareListener onShareListener;

        public Builder setOnShareListener(OnShareListener listener) {
            this.onShareListener = listener;
            return this;
        }

        public ShareBottomDialog build() {
            ShareBottomDialog dialog = new ShareBottomDialog();
            // Set on the field directly; nothing goes into the fragment's arguments.
            dialog.onShareListener = onShareListener;
            return dialog;
        }
    }
}
