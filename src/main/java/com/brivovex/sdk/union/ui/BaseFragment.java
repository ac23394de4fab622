/*
 * Fragment base that, once attached, keeps the host activity and its package name in protected
 * fields for subclasses; getExtra simply returns the fragment's arguments bundle.
 */
package com.brivovex.sdk.union.ui;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;

import com.brivovex.sdk.union.iapi.ICallback;

public class BaseFragment extends Fragment {
    protected ICallback callback;
    protected String packageName;
    protected Activity activity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        packageName = activity.getPackageName();
    }

    public Bundle getExtra() {
        return getArguments();
    }
}
