package com.zenrivia.androidx.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Base of the main tabs. Inflates getLayoutResId, then hands the view to onInitView and
 * onInitViewModel. Views found with findView(id, true) send their clicks to onClick(View, int).
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    private View rootView;

    protected abstract int getLayoutResId();

    /**
     * intent is the host activity's intent.
     */
    protected abstract void onInitView(Bundle savedInstanceState, Intent intent);

    protected void onInitViewModel() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutResId(), container, false);
        onInitView(savedInstanceState, getActivity().getIntent());
        onInitViewModel();
        return rootView;
    }

    protected <T extends View> T findView(int id) {
        return rootView.findViewById(id);
    }

    /**
     * With setClick true this fragment becomes the view's click listener.
     */
    protected <T extends View> T findView(int id, boolean setClick) {
        T view = findView(id);
        if (setClick && view != null) {
            view.setOnClickListener(this);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        onClick(v, v.getId());
    }

    protected void onClick(View v, int id) {
    }
}
