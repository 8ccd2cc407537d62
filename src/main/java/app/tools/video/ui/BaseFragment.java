/*
 * Base for the video fragments: onAttach stores the host as a BaseActivity, then onCreateView
 * inflates the subclass's layout, passes it to initContentView and returns it. onAttach runs
 * before onCreateView, so initContentView can already use mActivity.
 */
package app.tools.video.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.audio.base.BaseActivity;

/**
 * Base of the video fragments: inflates getLayoutId() and hands the view to initContentView.
 * mActivity is the hosting activity from onAttach on.
 */
public abstract class BaseFragment extends Fragment {
    protected BaseActivity mActivity;

    protected abstract int getLayoutId();

    protected abstract void initContentView(View view, Bundle savedInstanceState, LayoutInflater inflater);

    public BaseActivity getBaseActivity() {
        return mActivity;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException when the host is not a BaseActivity, so only a
        // BaseActivity can host these fragments.
        mActivity = (BaseActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(getLayoutId(), container, false);
        initContentView(view, savedInstanceState, inflater);
        return view;
    }
}
