/*
 * Base DialogFragment that shows a subclass's layout as a full-width dialog docked to the bottom
 * of the screen. Subclasses supply the layout id and initView, and may override height, dim
 * amount, outside-touch cancel and tag. onCreate sets the style, onCreateView inflates the layout
 * and calls initView, and onStart sizes and places the window. showDialog shows it under
 * getDialogTag() and reports it to GrowingIO.
 */
package com.talnedor.tlpzbw.fragement;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.talnedor.tlpzbw.R;
import com.growingio.android.sdk.autoburry.VdsAgent;

public abstract class BaseBottomDialog extends DialogFragment {

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    //底部弹框样式
    setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BottomDialog);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    //去除title
    getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    //点击外部是否可以消失
    getDialog().setCanceledOnTouchOutside(isCancelableOnTouchOutside());
    // Inflated without attaching, since the DialogFragment places the returned view in the dialog
    // itself.
    View view = inflater.inflate(getLayoutId(), container, false);
    //初始化界面
    initView(view);
    return view;
  }

  @Override
  public void onStart() {
    super.onStart();

    // The dialog window exists by onStart, so width, height, dim and gravity are set here on each
    // start.
    Window window = getDialog().getWindow();

    WindowManager.LayoutParams params = window.getAttributes();

    //添加背景遮罩
    params.dimAmount = getDimAmount();
    //添加宽度
    params.width = ViewGroup.LayoutParams.MATCH_PARENT;

    //添加高度
    if (getHeight() > 0) {
      // A positive value is a height in pixels; the default of -1 falls through to WRAP_CONTENT.
      params.height = getHeight();
    } else {
      params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
    }
    //底部显示
    params.gravity = Gravity.BOTTOM;

    window.setAttributes(params);
  }

  public void showDialog(FragmentManager manager) {
    String tag = getDialogTag();
    show(manager, tag);
    // Reports the shown dialog to the GrowingIO SDK after show.
    VdsAgent.showDialogFragment(this, manager, tag);
  }

  @Override
  public void dismiss() {
    // Dismisses the underlying dialog directly and discards any exception it throws.
    try {
      getDialog().dismiss();
    } catch (Exception e) {
    }
  }

  public abstract void initView(View view);

  /**
   * 获取弹框对话框高度
   *
   * @return
   */
  public int getHeight() {
    // Any value of 0 or less makes the window wrap its content.
    return -1;
  }

  /**
   * 获取遮罩透明度
   *
   * @return
   */
  public float getDimAmount() {
    // Dim level of the backdrop, from 0 (none) to 1 (fully dark).
    return 0.2f;
  }

  /**
   * 是否弹出外部点击取消
   *
   * @return
   */
  public boolean isCancelableOnTouchOutside() {
    return true;
  }

  /**
   * 获取弹框的Tag标签
   *
   * @return
   */
  public String getDialogTag() {
    // Every subclass shares this tag unless it overrides the method.
    return "base_bottom_dialog";
  }

  /**
   * 弹框对话框的资源id
   *
   * @return
   */
  @LayoutRes
  public abstract int getLayoutId();
}
