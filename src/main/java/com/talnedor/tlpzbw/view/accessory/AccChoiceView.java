/*
 * Builds the inscription row of a cart item, where the user types text for a plate. With an
 * inscription count of 0 it is a paid plate behind a toggle that sets the rank to 1 or 0;
 * otherwise it is a free plate whose input is always shown. Typed text goes into the candle
 * settings object, created on first use, through setNickname, and a counter shows the length
 * against the maximum. isAvailable checks the text before the item is accepted, and getTotalPrice
 * charges rank times price.
 */
package com.talnedor.tlpzbw.view.accessory;

import android.app.Activity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.talnedor.tlpzbw.R;
import com.talnedor.app.entity.ShopCartItem;
import com.talnedor.app.entity.Selection;
import com.talnedor.app.utils.StringUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class AccChoiceView extends ItemView {

    View rootView;
    FrameLayout inputContainer;
    EditText input;
    ToggleButton toggleButton;

    public AccChoiceView(final ShopCartItem item, Activity activity, OnChangeListener listener) {
        super(item, activity, listener);
        // No view is built, and getView returns null, when the inscription is missing or when it
        // has a zero count or zero maximum length together with a zero price.
        if (item == null || item.getSelection() == null || item.getSelection().getInscription() == null
                || ((item.getSelection().getInscription().getCount() == 0 || item.getSelection().getInscription().getMaxLength() == 0) && isZeroPrice(item.getSelection().getInscription().getPrice()))) {
            return;
        }

        rootView = activity.getLayoutInflater().inflate(R.layout.acc_cho_layout, null);

        inputContainer = (FrameLayout) rootView.findViewById(R.id.inputLayout);
        input = (EditText) rootView.findViewById(R.id.input);
        final TextView hintView = (TextView) rootView.findViewById(R.id.hint);
        TextView titleView = (TextView) rootView.findViewById(R.id.title);
        toggleButton = (ToggleButton) rootView.findViewById(R.id.toggle);
        final TextView numHintView = (TextView) rootView.findViewById(R.id.numHint);

        // 收费巧克力牌
        if (item.getSelection().getInscription().getCount() == 0) {
            titleView.setText("收费巧克力牌");
            hintView.setVisibility(View.VISIBLE);
            hintView.setText("¥" + formatPrice(item.getSelection().getInscription().getPrice()) + "/个");

            toggleButton.setVisibility(View.VISIBLE);
            inputContainer.setVisibility(View.GONE);

            // Only the paid mode gets a toggle listener; in free mode the toggle is gone and the
            // rank is never changed by it.
            toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                @Instrumented
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    VdsAgent.onCheckedChanged(this, compoundButton, b);
                    inputContainer.setVisibility(b ? View.VISIBLE : View.GONE);

                    if (item.getSelection().getCandleSettings() == null) {
                        item.getSelection().setCandleSettings(new Selection());
                    }
                    item.getSelection().getCandleSettings().setRank(b ? 1 : 0);
                    notifyListener();
                }
            });

            // 免费巧克力牌
        } else {
            titleView.setText("免费巧克力牌");
            hintView.setVisibility(View.INVISIBLE);

            toggleButton.setVisibility(View.GONE);
            inputContainer.setVisibility(View.VISIBLE);
        }

        final int maxLength = item.getSelection().getInscription().getMaxLength();
        // The counter starts at 0/max, e.g. 0/10, and the watcher below moves it to 3/10 after
        // three characters; the length filter stops typing at the maximum.
        numHintView.setText("0/" + maxLength);
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});

        input.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (item.getSelection().getCandleSettings() == null) {
                    item.getSelection().setCandleSettings(new Selection());
                }
                item.getSelection().getCandleSettings().setNickname(s.toString());

                numHintView.setText(s.length() + "/" + maxLength);
            }

            @Override public void afterTextChanged(Editable s) {

            }
        });

        // The watcher is already attached, so restoring the text also stores it back and updates
        // the counter. Checking the toggle fires its listener only in paid mode and only when the
        // rank is 1.
        if (item.getSelection().getCandleSettings() != null) {
            input.setText(item.getSelection().getCandleSettings().getNickname());
            toggleButton.setChecked(item.getSelection().getCandleSettings().getRank() == 1);
        }

    }

    @Override public boolean isAvailable() {
        // Two checks run in order: a switched-on paid plate with empty text fails first, then any
        // text containing emoji fails, whichever mode is shown.
        if (toggleButton != null && toggleButton.isChecked() && StringUtils.isEmpty(input.getText().toString())) {
            Toast toast = Toast.makeText(activity, "请填写收费巧克力牌内容", Toast.LENGTH_SHORT);
            toast.show();
            VdsAgent.showToast(toast);
            return false;
        }
        if (input != null && StringUtils.containsEmoji(input.getText().toString())) {
            Toast toast = Toast.makeText(activity, "对不起，免费巧克力牌只支持中文、英文、数字及常用标点符号，请修改", Toast.LENGTH_SHORT);
            toast.show();
            VdsAgent.showToast(toast);
            return false;
        }
        return true;
    }

    @Override public double getTotalPrice() {
        // Rank times price, e.g. 1 × 6.0 = 6.0, or 0 when the toggle is off; missing settings
        // throw inside the try and the result is 0.
        try {
            int num = item.getSelection().getCandleSettings().getRank();
            double price = item.getSelection().getInscription().getPrice();

            return num * price;
        } catch (Exception e) {
            return 0;
        }
    }

    public View getView() {
        return rootView;
    }
}
