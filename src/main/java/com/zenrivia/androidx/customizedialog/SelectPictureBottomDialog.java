/*
 * Bottom sheet that lets the user take a photo or pick one from the gallery, and passes the result
 * as a Uri to the listener set through Builder. A button starts the camera or the picker with its
 * own request code, and onActivityResult turns the answer into a Uri. The album's Uri is passed on
 * as returned, while the camera's bitmap is written to a cache file by saveBitmap. The dialog
 * closes after any OK answer, and the listener is called only with a non-null Uri.
 */
package com.zenrivia.androidx.customizedialog;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.zenrivia.androidx.R;
import com.zenrivia.androidx.utils.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 底部图片选择：拍照或从相册选择，选中图片的 Uri 交给监听
 */
public class SelectPictureBottomDialog extends DialogFragment implements View.OnClickListener {

    /**
     * These request codes tell the two answers apart in onActivityResult.
     */
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_ALBUM = 2;

    /**
     * Set only by Builder and not kept in the arguments, so a dialog recreated by the system has
     * none and skips the callback.
     */
    private OnSelectPictureListener onSelectPictureListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No title area, so only the inflated buttons show.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_select_picture, container, false);
        view.findViewById(R.id.picture_camera_tv).setOnClickListener(this);
        view.findViewById(R.id.picture_album_tv).setOnClickListener(this);
        view.findViewById(R.id.picture_cancel_tv).setOnClickListener(this);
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
        try {
            if (id == R.id.picture_camera_tv) {
                // Started from the fragment, so the answer comes back to this fragment's
                // onActivityResult.
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
            } else if (id == R.id.picture_album_tv) {
                startActivityForResult(new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_ALBUM);
            } else {
                dismiss();
            }
        } catch (ActivityNotFoundException e) {
            // When no app handles the intent, a toast appears and the dialog stays up.
            ToastUtils.showToast("没有可用的应用");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera or album leaves the dialog open for another choice.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        Uri uri = null;
        if (requestCode == REQUEST_ALBUM) {
            // The gallery's content Uri is passed on as given.
            uri = data.getData();
        } else if (requestCode == REQUEST_CAMERA && data.getExtras() != null) {
            // Without an output Uri the camera returns the picture as a bitmap; it is saved to a
            // file, so the caller gets a file Uri it can read directly.
            uri = saveBitmap((Bitmap) data.getExtras().get("data"));
        }
        if (uri != null && onSelectPictureListener != null) {
            onSelectPictureListener.onSelectPicture(uri);
        }
        // Closes after any OK answer, including one where no Uri could be made.
        dismiss();
    }

    private Uri saveBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // The time in milliseconds gives each capture its own file in the app's cache directory.
        File file = new File(requireContext().getCacheDir(), "picture_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
            // A write error gives null, so no Uri reaches the listener, while the dialog still
            // closes.
            return null;
        }
        return Uri.fromFile(file);
    }

    public interface OnSelectPictureListener {
        void onSelectPicture(Uri uri);
    }

    public static class Builder {
        private OnSelectPictureListener onSelectPictureListener;

        public Builder setOnSelectPictureListener(OnSelectPictureListener listener) {
            this.onSelectPictureListener = listener;
            return this;
        }

        public SelectPictureBottomDialog build() {
            SelectPictureBottomDialog dialog = new SelectPictureBottomDialog();
            dialog.onSelectPictureListener = onSelectPictureListener;
            return dialog;
        }
    }
}
