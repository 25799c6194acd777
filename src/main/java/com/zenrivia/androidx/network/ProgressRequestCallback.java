package com.zenrivia.androidx.network;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import com.zenrivia.androidx.utils.SharedPreferenceUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows a progress dialog with the given text while the call runs (none without a text) and hands
 * the answer on after dismissing it. code is the data code the answers are decoded with.
 */
public abstract class ProgressRequestCallback<T> implements Callback<T> {

    protected String code = SharedPreferenceUtil.getString(SharedPreferenceUtil.XCC_DATA_CODE);

    private ProgressDialog dialog;

    public ProgressRequestCallback(Context context) {
        this(context, null);
    }

    public ProgressRequestCallback(Context context, String message) {
        if (message != null && context instanceof Activity && !((Activity) context).isFinishing()) {
            dialog = new ProgressDialog(context);
            dialog.setMessage(message);
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    public abstract void onResponseCallback(Call<T> call, Response<T> response);

    public abstract void onFailureCallback(Call<T> call, Throwable t);

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        dismiss();
        onResponseCallback(call, response);
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        dismiss();
        onFailureCallback(call, t);
    }

    private void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                // the activity's window is already gone
            }
        }
    }
}
