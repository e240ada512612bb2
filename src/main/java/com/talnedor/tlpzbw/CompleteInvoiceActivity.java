/*
 * Lets the user turn an invoice on or off, choose paper or electronic, choose a personal or
 * company title and, for mailed paper invoices, a delivery address. The choice goes back to the
 * caller as a CartItem under the data extra. loadInvoiceList fetches the offered rows: each row's
 * quantity is a type code, and its price and product name supply the fee and the hint. Its reply
 * sets invoiceMode and triggers the first refreshViews. Together, invoiceMode, the address panel's
 * visibility and the radio group decide the resolved type, the fee and the built item. Leaving by
 * back or home returns the item the screen was opened with. If the current form differs from that
 * item, a confirmation is shown first.
 */
package com.talnedor.tlpzbw;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.ResultCallback;
import com.talnedor.app.entity.CartItem;
import com.talnedor.app.entity.CartList;
import com.talnedor.app.entity.Event;
import com.talnedor.app.utils.CommonUtils;
import com.talnedor.app.utils.DialogUtils;
import com.talnedor.tlpzbw.utils.DialogListeners;
import com.talnedor.app.utils.StringUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class CompleteInvoiceActivity extends BaseActivity {

    String pageName = "CompleteInvoiceActivity";

    ToggleButton enableToggle;
    TextView invoiceTypeView;
    RadioGroup invoiceTypeGroup;
    TextView onlyNormalView;
    RelativeLayout companyLayout;
    LinearLayout invoiceLayout;
    EditText titleInput;
    RelativeLayout addressLayout;
    TextView senderNameView;
    TextView senderInfoView;
    /**
     * Rows from getInvoice. This stays null until a non-empty reply arrives, and every lookup
     * treats null as nothing offered.
     */
    CartList invoiceList;
    /**
     * Starts as the item passed in. submitResult and buildSelectedInvoice replace it with the item
     * they build, and later calls to refreshViews and getAddressMode read that replacement.
     */
    CartItem invoiceItem;
    TextView hintView;

    private Event consignee;
    /**
     * The address shown on screen and put into the built item. It is set from consignee or the
     * item's spec by refreshViews, or from the picker's result.
     */
    private Event selectedAddress;

    /**
     * Copy made by clone() at start-up. The exit paths return it and compare the current form
     * against it.
     */
    CartItem originalItem;

    private RadioButton personRadio;
    private RadioButton companyRadio;

    // 用于代码方式设置 RadioButton Padding 失效问题
    private int paddingOffset = 5;

    // 发票类型选择 1、2.普通发票   3.电子发票
    private int invoiceMode = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.completeinvoice_layout);
        setTitle("填写发票");

        consignee = (Event) getIntent().getSerializableExtra("consignee");

        invoiceItem = (CartItem) getIntent().getSerializableExtra("item");
        if (invoiceItem != null)
            try {
                originalItem = (CartItem) invoiceItem.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }

        enableToggle = (ToggleButton) findViewById(R.id.enableToggle);
        invoiceTypeView = (TextView) findViewById(R.id.invoiceType);
        invoiceTypeGroup = (RadioGroup) findViewById(R.id.radiogroup);
        onlyNormalView = (TextView) findViewById(R.id.onlyNormal);
        hintView = (TextView) findViewById(R.id.hintTv);
        companyLayout = (RelativeLayout) findViewById(R.id.inputCompanyLayout);
        titleInput = (EditText) findViewById(R.id.input);
        addressLayout = (RelativeLayout) findViewById(R.id.chooseAddress);
        senderNameView = (TextView) findViewById(R.id.senderName);
        senderInfoView = (TextView) findViewById(R.id.senderInfo);
        invoiceLayout = (LinearLayout) findViewById(R.id.invoiceLayout);
        personRadio = (RadioButton) findViewById(R.id.person);
        companyRadio = (RadioButton) findViewById(R.id.company);

        enableToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @Instrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                VdsAgent.onCheckedChanged(this, buttonView, isChecked);
                // Shows or hides the form and hint. setChecked below fires this listener only when
                // it changes the toggle's state.
                invoiceLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                hintView.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });

        // The toggle starts on only when an existing item was passed in.
        enableToggle.setChecked(invoiceItem != null);

        invoiceTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            @Instrumented
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                VdsAgent.onCheckedChanged(this, radioGroup, i);
                // The company title input is shown for every checked id except person.
                companyLayout.setVisibility(radioGroup.getCheckedRadioButtonId() == R.id.person ? View.GONE : View.VISIBLE);
            }
        });

        addressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Intent intent = new Intent();
                intent.setClass(CompleteInvoiceActivity.this, PickConsigneeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);

                intent.putExtra("pickConsignee", true);
                intent.putExtra("global", true);
                intent.putExtra("withoutFare", true);
                // Request code 0 is the value onActivityResult checks before accepting the picked
                // address.
                startActivityForResult(intent, 0);
            }
        });

        invoiceTypeView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (hasAvailableType()) {
                    // Switches paper modes (1 or 2) to 3 and mode 3 to 1, but only when the list
                    // offers the other kind. refreshViews(false) keeps the title as typed.
                    invoiceMode = isPaperInvoice() ? 3 : 1;
                    refreshViews(false);
                }
            }
        });

        // The fetch is asynchronous. Until it returns, the fee and hint lookups find no list and
        // give 0 and an empty string.
        loadInvoiceList(getIntent().getStringExtra("productId"), getIntent().getStringExtra("unitId"));

        findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                submitResult();
            }
        });
    }

    /**
     * Example: mode 1 resolves to 2 when the address panel is visible and to 1 when it is hidden.
     * Any mode other than 1 or 2 resolves to 3.
     */
    private int resolveInvoiceType() {
        if (invoiceMode == 3) {
            return 3;
        } else if (isPaperInvoice()) {
            return addressLayout.getVisibility() == View.VISIBLE
                    ? 2
                    : 1;
        } else {
            return 3;
        }
    }

    /**
     * With the toggle off, the result carries no data extra. With it on, quantity holds the raw
     * invoiceMode and weight holds 2 if the address panel is visible, otherwise 1.
     */
    private void submitResult() {
        if (!enableToggle.isChecked()) {
            setResult(RESULT_OK);
        } else {
            invoiceItem = new CartItem();
            invoiceItem.setQuantity(invoiceMode);
            invoiceItem.setWeight(addressLayout.getVisibility() == View.VISIBLE
                    ? 2
                    : 1);
            if (isPaperInvoice() && addressLayout.getVisibility() == View.VISIBLE) {
                invoiceItem.setSpec(selectedAddress);
                // This check runs after the new item is built. A missing address returns without
                // finishing, but invoiceItem has already been replaced.
                if (invoiceItem.getSpec() == null) {
                    showShortToast("请选择寄送地址");
                    return;
                }
            }
            invoiceItem.setPrice(getInvoiceFee());

            // A title is required only for company invoices whose quantity is not 3. An empty
            // title stops the submit after the remark has already been set.
            if (invoiceTypeGroup.getCheckedRadioButtonId() == R.id.company
                    && invoiceItem.getQuantity() != 3) {
                String text = titleInput.getText().toString();
                invoiceItem.setRemark(text);
                if (StringUtils.isEmpty(text)) {
                    showShortToast("抬头为空");
                    return;
                }
            }

            Intent result = new Intent();
            result.putExtra("data", invoiceItem);
            setResult(RESULT_OK, result);
        }

        finish();
    }

    /**
     * Builds the same item as submitResult, without validation, so the exit path can compare it
     * with originalItem. It also replaces invoiceItem.
     */
    private CartItem buildSelectedInvoice() {
        if (!enableToggle.isChecked()) {
            return null;
        } else {
            invoiceItem = new CartItem();
            invoiceItem.setQuantity(invoiceMode);
            invoiceItem.setWeight(addressLayout.getVisibility() == View.VISIBLE
                    ? 2
                    : 1);
            if (isPaperInvoice() && addressLayout.getVisibility() == View.VISIBLE) {
                invoiceItem.setSpec(selectedAddress);
            }
            invoiceItem.setPrice(getInvoiceFee());

            if (invoiceTypeGroup.getCheckedRadioButtonId() == R.id.company
                    && invoiceItem.getQuantity() != 3) {
                String text = titleInput.getText().toString();
                invoiceItem.setRemark(text);
            }

            return invoiceItem;
        }
    }

    @Override
    public void onBackPressed() {
        handleExit();
    }

    private void handleExit() {
        CartItem selectedInvoice = buildSelectedInvoice();

        // Example: opened without an item and the toggle off gives null for both, so the screen
        // exits directly. Opened with an item and the toggle turned off gives a non-null original
        // and a null current, so the dialog appears. In every other case the dialog appears unless
        // equals reports the two items equal.
        if ((originalItem != null || selectedInvoice != null)
                && (selectedInvoice == null || !selectedInvoice.equals(originalItem))) {
            DialogUtils.showChoiceDialog(
                    CompleteInvoiceActivity.this,
                    "发票信息未保存是否返回？",
                    "返回",
                    new DialogListeners.ButtonClickListener() {
                        @Override
                        public void onClick(int which) {
                            // Going back without saving still returns the original item, so the
                            // caller's previous invoice is kept.
                            Intent result = new Intent();
                            result.putExtra("data", originalItem);
                            setResult(RESULT_OK, result);

                            finish();
                        }
                    },
                    "取消",
                    null
            );
        } else {
            // Nothing changed, so the original item goes back; it is null when none was passed in.
            Intent result = new Intent();
            result.putExtra("data", originalItem);
            setResult(RESULT_OK, result);

            finish();
        }
    }

    private boolean isPaperInvoice() {
        return invoiceMode == 1
                || invoiceMode == 2;
    }

    /**
     * Looks up the price in the row whose quantity equals the resolved type. The result is 0 when
     * the list isn't loaded or no row matches.
     */
    private double getInvoiceFee() {
        if (invoiceList == null || invoiceList.getItems() == null) {
            return 0;
        }

        int itemType = resolveInvoiceType();

        for (CartItem row : invoiceList.getItems()) {
            if (row.getQuantity() == itemType) {
                return row.getPrice();
            }
        }

        return 0;
    }

    private void loadInvoiceList(String productId, String unitID) {

        BirthdayApi.getInvoice(productId, unitID, new ResultCallback<CartList>() {
            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onResult(int code, CartList response) {
                dismissLoading();

                // A null or empty reply leaves invoiceList null. The fee and hint then stay 0 and
                // empty, and the type switch does nothing.
                if (response == null || (response.getItems() == null || response.getItems().size() == 0)) {
                    showShortToast("异常，请重试");
                    return;
                }

                invoiceList = response;
                CartItem tmp = response.getItems().get(0);

                if (invoiceItem != null) {
                    // A passed-in item takes priority over the first row: its quantity is the mode
                    // it was built with.
                    invoiceMode = invoiceItem.getQuantity();
                } else {
                    invoiceMode = tmp.getQuantity();
                }
                refreshViews(true);
            }

            @Override
            public void onError(ApiException error) {
                dismissLoading();
                showShortToast(error.getMessage());
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause, under the same pageName, for Umeng page tracking.
        MobclickAgent.onPageStart(pageName);
    }

    private void refreshViews(boolean force) {

        // Any compound drawable on the type label is removed on every refresh.
        invoiceTypeView.setCompoundDrawables(null, null, null, null);

        // From API 17, the raw offset of 5 pixels is used. Older versions get 25dp (20dp plus the
        // offset) converted to pixels.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            personRadio.setPadding(paddingOffset + 0, 0, 0, 0);
            companyRadio.setPadding(paddingOffset + 0, 0, 0, 0);
        } else {
            personRadio.setPadding(CommonUtils.dipToPx(getApplicationContext(), 20 + paddingOffset), 0, 0, 0);
            companyRadio.setPadding(CommonUtils.dipToPx(getApplicationContext(), 20 + paddingOffset), 0, 0, 0);
        }


        if (isPaperInvoice()) {
            invoiceTypeView.setText("普通发票");
            invoiceTypeGroup.setVisibility(View.VISIBLE);
            onlyNormalView.setVisibility(View.GONE);

            // getAddressMode returns only 1 or 2, so the address panel is always set one way or
            // the other here.
            int doorType = getAddressMode();
            if (doorType == 1) {
                addressLayout.setVisibility(View.GONE);
            } else if (doorType == 2) {
                addressLayout.setVisibility(View.VISIBLE);

                // With no item, the intent's consignee is the default. With an item, its spec is
                // used even when null, which shows the placeholder text.
                if (invoiceItem == null) {
                    selectedAddress = consignee;
                } else {
                    selectedAddress = invoiceItem.getSpec();
                }

                showAddress();
            }

            // This is set from the current radio before a forced restore. If setChecked then
            // changes the selection, the group listener updates it.
            companyLayout.setVisibility(companyRadio.isChecked() ? View.VISIBLE : View.GONE);

            // force is true only after loading, so flipping the type keeps the typed title. A
            // non-empty remark restores the company choice.
            if (invoiceItem != null && force) {
                titleInput.setText(invoiceItem.getRemark());

                if (StringUtils.isNotEmpty(invoiceItem.getRemark())) {
                    companyRadio.setChecked(true);
                    personRadio.setChecked(false);
                } else {
                    companyRadio.setChecked(false);
                    personRadio.setChecked(true);
                }
            }

        } else if (invoiceMode == 3) {
            // Electronic invoices hide the title and address controls and show onlyNormalView
            // instead.
            invoiceTypeView.setText("电子发票");
            invoiceTypeGroup.setVisibility(View.GONE);
            onlyNormalView.setVisibility(View.VISIBLE);
            companyLayout.setVisibility(View.GONE);
            addressLayout.setVisibility(View.GONE);
        }
        // Any other mode updates only the hint.
        String hint = getInvoiceHint();
        hintView.setText(hint);
    }

    /**
     * Uses the same row lookup as getInvoiceFee but returns the matching row's product name, or an
     * empty string when no row matches.
     */
    private String getInvoiceHint() {
        if (invoiceList == null || invoiceList.getItems() == null) {
            return "";
        }

        int targetQuantity = resolveInvoiceType();

        for (CartItem row : invoiceList.getItems()) {
            if (row.getQuantity() == targetQuantity) {
                return row.getProductName();
            }
        }

        return "";
    }

    private void showAddress() {
        if (selectedAddress != null) {
            // The composed line is written back into the address object through setImageUrl. That
            // same object can later be returned as the item's spec.
            selectedAddress.setImageUrl(selectedAddress.getCity() + " "
                    + selectedAddress.getRegion() + " " + selectedAddress.getDistrict() + " "
                    + selectedAddress.getStartDate());
            senderNameView.setText(selectedAddress.getEndDate());
            senderInfoView.setText(selectedAddress.getImageUrl());
        } else {
            senderNameView.setText("点击选择");
            senderInfoView.setText("点击选择");
        }
    }

    /**
     * Example: with no item, rows with quantities 1 and 3 give 1, which hides the address panel;
     * rows 2 and 3 give 2. A passed item decides by whether it has a spec, and an unloaded list
     * gives 2.
     */
    private int getAddressMode() {
        if (invoiceList == null || invoiceList.getItems() == null)
            return 2;

        if (invoiceItem != null) {
            return invoiceItem.getSpec() == null ? 1 : 2;
        }

        ArrayList<Integer> qty = getAvailableTypes();
        if (qty.contains(1)) {
            return 1;
        }

        return 2;
    }

    /**
     * Returns an empty list, never null, when nothing is loaded. Duplicate quantities are kept.
     */
    private ArrayList<Integer> getAvailableTypes() {
        ArrayList<Integer> qty = new ArrayList<Integer>();
        if (invoiceList == null || invoiceList.getItems() == null)
            return qty;

        for (CartItem row : invoiceList.getItems()) {
            qty.add(row.getQuantity());
        }
        return qty;
    }

    private boolean hasAvailableType() {
        ArrayList<Integer> qty = getAvailableTypes();

        if (qty == null || qty.size() == 0)
            return false;

        // Example: mode 1 with rows 1 and 3 is true, so a tap switches to electronic. Mode 3 with
        // only row 3 is false, and the tap does nothing.
        return isPaperInvoice() && qty.contains(3)
                || invoiceMode == 3 && (qty.contains(1) || qty.contains(2));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the address picker's request code is handled. A cancelled pick keeps the current
        // address.
        if (resultCode == RESULT_OK && requestCode == 0) {
            selectedAddress = (Event) data.getSerializableExtra("entity");
            showAddress();
        }
    }

    @Override
    @Instrumented
    public boolean onOptionsItemSelected(MenuItem item) {
        // The VdsAgent calls feed GrowingIO's instrumentation. Handling of the item itself is done
        // by the code below.
        VdsAgent.onOptionsItemSelected(this, item);

        if (item.getItemId() == android.R.id.home) {
            // Respond to the action bar's Up/Home button
            handleExit();
        }
        VdsAgent.handleClickResult(new Boolean(true));
        // Every item is reported as handled, not just home.
        return true;
    }


    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageName);
    }
}
