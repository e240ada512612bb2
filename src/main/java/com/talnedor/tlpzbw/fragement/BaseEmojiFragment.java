/*
 * Base support Fragment that keeps its argument bundle in a field and reports hidden, pause,
 * resume and user-visibility changes to the GrowingIO VdsAgent after the normal Fragment handling.
 * The static newFragment builds any Fragment class through its public no-argument constructor and
 * attaches the given arguments.
 */
package com.talnedor.tlpzbw.fragement;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

@Instrumented
public class BaseEmojiFragment extends Fragment {

    protected Bundle arguments;

    /**
     * 新建fragment
     *
     * @param cls
     * @param args
     * @param <T>
     * @return
     */
    public static <T extends Fragment> T newFragment(Class cls, Bundle args) {
        // The unchecked cast to T means the caller must pick a T that cls actually produces.
        Fragment fragment = null;
        try {
            fragment = (Fragment) cls.newInstance();
        } catch (java.lang.InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        fragment.setArguments(args);
        return (T) fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null when no arguments were set; subclasses read this field instead of calling
        // getArguments.
        arguments = getArguments();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        VdsAgent.onFragmentHiddenChanged(this,hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        VdsAgent.onFragmentPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        VdsAgent.onFragmentResume(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
    }
}
