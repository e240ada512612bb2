/*
 * Shows a bottom-anchored dialog with three AddressWheelView wheels for province, city and
 * country, and reports the chosen entries to an OnAddressSelectedListener. Callers fill the item
 * arrays and start indices, then call show(), which builds the wheels from those fields. Wheel
 * moves are forwarded to the three optional OnWheelChangedListener fields, and once the wheels
 * exist the later ones can be refilled through setCityItems and setCountryItems. Save runs
 * confirmSelection, which writes the wheels' positions back into the index fields, so a later
 * show() reopens at the confirmed place.
 */
package com.talnedor.tlpzbw.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.talnedor.tlpzbw.R;
import com.talnedor.app.adapter.ArrayWheelAdapter;
import com.talnedor.app.utils.CommonUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * 功能：地址选择对话框（省、市、区三级）
 */
public class AddressPickerDialog {

  /**
   * Each listener is read when its wheel moves, not when show() runs, so one set after show()
   * still takes effect.
   */
  private OnWheelChangedListener provinceListener;
  private OnWheelChangedListener cityListener;
  private OnWheelChangedListener countryListener;
  private AddressWheelView provinceWheel;
  private AddressWheelView cityWheel;
  private AddressWheelView countryWheel;
  /**
   * The arrays stay null until set, and show() attaches an adapter only to a wheel whose array is
   * non-null.
   */
  private String[] provinceItems = null;
  private String[] countryItems = null;
  private String[] cityItems = null;
  private Dialog dialog;
  private Context context;
  private String title;
  /**
   * Start positions for show(), 0 by default; confirmSelection overwrites them with the wheels'
   * current positions.
   */
  private int provinceIndex;
  private int cityIndex;
  private int countryIndex;
  private OnAddressSelectedListener selectionListener;

  public interface OnAddressSelectedListener {
    public void onAddressSelected(String province, String city, String country);
    /**
     * Receives only the province and country indices, in that order; the city index is not passed.
     */
    public void onIndexSelected(int provinceIndex,int countryIndex);
  }
  /**
   * 滚轮滚动改变监听器
   */

  public interface OnWheelChangedListener{
    void onValueChanged(PickerItem wheel, int oldValue, int newValue);
  }

  public AddressPickerDialog(Context context, String title) {
    this.context = context;
    this.title = title;
  }

  public void setProvinceListener(OnWheelChangedListener listener) {
    this.provinceListener = listener;
  }

  public void setCityListener(OnWheelChangedListener listener) {
    this.cityListener = listener;
  }

  public void setCountryListener(OnWheelChangedListener listener) {
    this.countryListener = listener;
  }
  /**
   * Needs show() to have run first, because countryWheel is assigned only there. A non-null array
   * replaces the adapter and makes the wheel cyclic only with two or more items. With null the old
   * adapter stays, and in both cases the selection goes back to item 0.
   */
  public void setCountryItems(String[] countryItems) {
    this.countryItems = countryItems;
    if (this.countryItems != null) {
      countryWheel.setAdapter(new ArrayWheelAdapter<String>(this.countryItems));
      countryWheel.setCyclic(this.countryItems.length > 1);
    }
    countryWheel.setCurrentItem(0, true);
  }
  public void setCityItems(String[] cityItems) {
    this.cityItems = cityItems;
    if (this.cityItems != null) {
      cityWheel.setAdapter(new ArrayWheelAdapter<String>(this.cityItems));
      cityWheel.setCyclic(this.cityItems.length > 1);
    }
    cityWheel.setCurrentItem(0, true);
  }

  /**
   * Stores the array for the next show() without touching any wheel. The index is kept only when
   * it is below the array length, so with three items an index of 5 leaves the previous cityIndex.
   */
  public void setCityItemsWithIndex(String[] cityItems, int index) {
    this.cityItems = cityItems;
    if (index < cityItems.length) {
      this.cityIndex = index;
    }
  }
  public void setProvinceItemsWithIndex(String[] provinceItems, int index) {
    this.provinceItems = provinceItems;
    if (index < provinceItems.length) {
      this.provinceIndex = index;
    }
  }
  public void setCountryItemsWithIndex(String[] countryItems, int index) {
    this.countryItems = countryItems;
    if (index < countryItems.length) {
      this.countryIndex = index;
    }
  }
  /**
   * Plain setters that show() uses as start positions; unlike the WithIndex variants, they compare
   * against no array length.
   */
  public void setProvinceIndex(int index) {
    provinceIndex = index;
  }

  public void setCityIndex(int index) {
    cityIndex = index;
  }
  public void setCountryIndex(int index) {
    countryIndex = index;
  }

  /**
   * Builds a new Dialog on each call, so the wheels and their listeners are rebuilt from the
   * current fields every time.
   */
  public void show() {
    dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
    // 修改dialog的出现位置
    WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
    // Full width, wrap height and bottom gravity place the dialog as a sheet along the bottom of
    // the screen. dimAmount 0.5 takes effect through the FLAG_DIM_BEHIND flag added below.
    lp.width = WindowManager.LayoutParams.FILL_PARENT;
    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
    lp.x = 0;
    lp.y = 0;
    lp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
    lp.dimAmount = 0.5f;
    dialog.getWindow().setAttributes(lp);
    // 填充对话框的布局
    final LayoutInflater factory = LayoutInflater.from(context);
    View view = factory.inflate(R.layout.selectaddress, null);
    // 初始化控件
    provinceWheel = (AddressWheelView) view.findViewById(R.id.province);
    cityWheel = (AddressWheelView) view.findViewById(R.id.city);
    countryWheel = (AddressWheelView) view.findViewById(R.id.country);
    Button saveBtn = (Button) view.findViewById(R.id.save);
    Button cancelBtn = (Button) view.findViewById(R.id.cancel);
    if (title != null) {
      TextView titleTv = (TextView) view.findViewById(R.id.title);
      titleTv.setText(title);
    }
    provinceWheel.setVisibleItems(5);
    countryWheel.setVisibleItems(5);
    cityWheel.setVisibleItems(5);
    provinceWheel.setItemTextSize(CommonUtils.dipToPx(context, 13));
    cityWheel.setItemTextSize(CommonUtils.dipToPx(context, 13));
    countryWheel.setItemTextSize(CommonUtils.dipToPx(context, 13));

    // Wheels start non-cyclic here; setCityItems and setCountryItems later turn cycling on for
    // arrays with more than one item.
    if (provinceItems != null) {
      provinceWheel.setAdapter(new ArrayWheelAdapter<String>(provinceItems));
      provinceWheel.setCyclic(false);
    }
    if (countryItems != null) {
      countryWheel.setAdapter(new ArrayWheelAdapter<String>(countryItems));
      countryWheel.setCyclic(false);
    }
    if (cityItems != null) {
      cityWheel.setAdapter(new ArrayWheelAdapter<String>(cityItems));
      cityWheel.setCyclic(false);
    }
    // 设置监听
    provinceWheel.addItemMoveListener(new ItemMoveListener() {
      @Override
      public void onItemMoved(PickerItem wheel, int oldValue, int newValue) {
        if (provinceListener != null)
          provinceListener.onValueChanged(wheel, oldValue, newValue);
      }
    });
    cityWheel.addItemMoveListener(new ItemMoveListener() {
      @Override
      public void onItemMoved(PickerItem wheel, int oldValue, int newValue) {
        if (cityListener != null)
          cityListener.onValueChanged(wheel, oldValue, newValue);
      }
    });
    countryWheel.addItemMoveListener(new ItemMoveListener() {
      @Override
      public void onItemMoved(PickerItem wheel, int oldValue, int newValue) {
        if (countryListener != null)
          countryListener.onValueChanged(wheel, oldValue, newValue);
      }
    });
    // Save confirms before dismissing, so the wheels can still be read. Cancel and an outside
    // touch close the dialog without calling the selection listener.
    saveBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      @Instrumented
      public void onClick(View v) {
        VdsAgent.onClick(this, v);
        confirmSelection();
        dialog.dismiss();
      }
    });
    cancelBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      @Instrumented
      public void onClick(View v) {
        VdsAgent.onClick(this, v);
        dialog.dismiss();
      }
    });
    // Start positions are applied after the adapters are attached, so each index refers to an
    // entry of its array.
    provinceWheel.setCurrentItem(provinceIndex);
    cityWheel.setCurrentItem(cityIndex);
    countryWheel.setCurrentItem(countryIndex);
    dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    dialog.setContentView(view);
    dialog.setCanceledOnTouchOutside(true);
    dialog.getWindow().setWindowAnimations(R.style.AnimationUpInDownOut); //设置窗口弹出动画
    dialog.show();
    VdsAgent.showDialog(dialog);
  }

  /**
   * Without a selection listener this does nothing, not even the index update. Otherwise it reads
   * each wheel's current string and position and saves the positions into the index fields. It
   * then calls onIndexSelected before onAddressSelected.
   */
  public void confirmSelection() {

    if (selectionListener != null) {
      String province = provinceWheel.getCurrentString();
      String city = cityWheel.getCurrentString();
      String zone = countryWheel.getCurrentString();

      provinceIndex = provinceWheel.getCurrentItem();
      cityIndex = cityWheel.getCurrentItem();
      countryIndex = countryWheel.getCurrentItem();
      selectionListener.onIndexSelected(provinceWheel.getCurrentItem(),
            countryWheel.getCurrentItem());
      selectionListener.onAddressSelected(province, city, zone);
    }
  }
  public void setSelectionListener(OnAddressSelectedListener listener) {
    this.selectionListener = listener;
  }


}
