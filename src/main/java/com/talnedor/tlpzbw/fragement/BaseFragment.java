/*
 * Base fragment that gives subclasses toasts on the application context, a single loading dialog,
 * a network check, screen width, login state, and a request counter with a page index. onResume
 * marks the application as no longer in the background. requireView throws when there is no view
 * instead of returning null.
 */
package com.talnedor.tlpzbw.fragement;

import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Toast;

import com.talnedor.tlpzbw.MyApplication;
import com.talnedor.api.BirthdayApi;
import com.talnedor.app.utils.BackHandledFragment;
import com.talnedor.app.utils.DialogUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;

/**
 * 基类fragment
 */
public class BaseFragment extends BackHandledFragment {

    /**
     * At most one loading dialog at a time: showLoading dismisses the previous one before creating
     * another.
     */
    private Dialog loadingDialog;
    /**
     * Raised only by incrementRequestCount; isFirstRequest is true only when it equals exactly 1.
     */
    private int requestCount = 0;

    /**
     * Private to this class, so it is separate from any pageIndex field a subclass declares.
     */
    private int pageIndex;

    /**
     * 提示信息
     *
     * @param message
     */
    protected void showToast(String message) {
        // The toast uses the application context but is shown only while the fragment is attached.
        if (getActivity() != null) {
            Toast toast = Toast.makeText(MyApplication.getInstance().getApplicationContext(), message, Toast.LENGTH_SHORT);
            toast.show();
            VdsAgent.showToast(toast);
        }
    }

    /**
     * 获得屏幕宽
     *
     * @return
     */
    public int getScreenWidth() {
        // Returns 0 if any step throws, e.g. when getActivity() is null because the fragment is
        // detached.
        try {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            return dm.widthPixels;
        } catch (Exception ex) {
        }

        return 0;
    }

    /**
     * 是否登陆了
     *
     * @return
     */
    public boolean isLoggedIn() {
        return MyApplication.getInstance().isLoggedIn();
    }

    public void showLoading(String desc) {
        dismissLoading();
        // When detached, no dialog is created after the earlier one is dismissed.
        if (getActivity() == null) {
            return;
        }
        loadingDialog = DialogUtils.createProgressDialog(getActivity(), desc);
        loadingDialog.show();
        VdsAgent.showDialog(loadingDialog);
    }

    protected void dismissLoading() {
        if (loadingDialog != null) {
            // If dismiss throws, the exception is discarded and loadingDialog keeps its old
            // reference.
            try {
                loadingDialog.dismiss();
                loadingDialog = null;
            } catch (Exception ex) {
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resumed fragment tells the application it is back in the foreground.
        MyApplication.getInstance().setBackground(false);
    }

    public boolean isNetworkAvailable() {
        // Uses the application context, so it works even when the fragment is detached.
        return BirthdayApi.isNetworkConnected(MyApplication.getInstance().getApplicationContext());
    }

    public void incrementRequestCount() {
        requestCount += 1;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public boolean isFirstRequest() {
        return requestCount == 1;
    }

    public void setPageIndex(int i) {
        pageIndex = i;
    }

    /**
     * Empty by default; subclasses override it to react to an empty result.
     */
    public void onEmptyHook() {

    }

    /**
     * The fragment's root view; throws IllegalStateException when there is none (before
     * onCreateView or after onDestroyView).
     */
    public View requireView() {
        View view = getView();
        if (view == null) {
            throw new IllegalStateException("Fragment " + this + " did not return a View from onCreateView() or this was called before onCreateView().");
        }
        return view;
    }
}
