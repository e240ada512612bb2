/*
 * Builds the greeting-card row of a cart item in one of two modes, chosen by the card's count.
 * With count 0 it is a paid card that the user switches on with a toggle; otherwise it is a free
 * card whose name and message fields are always shown. Input goes straight into the item's candle
 * settings object, created on first use: the toggle state with setScore, the name with setPhone
 * and the message with setCity. isAvailable rejects a switched-on card with an empty message, and
 * getTotalPrice charges the card price once while the toggle is on.
 */
package com.talnedor.tlpzbw.view.accessory;

import android.app.Activity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.talnedor.tlpzbw.R;
import com.talnedor.app.entity.ShopCartItem;
import com.talnedor.app.entity.Selection;
import com.talnedor.app.utils.StringUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class AccCardView extends ItemView {

    /**
     * Stays null, as do the widget fields, when the selection has no card or offers a zero-count
     * card at zero price.
     */
    View rootView;

    TextView titleView;
    TextView priceView;
    ToggleButton toggleButton;
    EditText nameInput;
    EditText messageInput;

    public AccCardView(final ShopCartItem item, Activity activity, OnChangeListener listener) {
        super(item, activity, listener);
        if (item != null && item.getSelection() != null && item.getSelection().getCustomText() != null && !(item.getSelection().getCustomText().getCount() == 0 && isZeroPrice(item.getSelection().getCustomText().getPrice()))) {

            rootView = activity.getLayoutInflater().inflate(R.layout.acc_card_layout, null);
            titleView = (TextView) rootView.findViewById(R.id.title);
            priceView = (TextView) rootView.findViewById(R.id.price);
            toggleButton = (ToggleButton) rootView.findViewById(R.id.toggle);
            messageInput = (EditText) rootView.findViewById(R.id.cardMsg);
            nameInput = (EditText) rootView.findViewById(R.id.cardName);

            // Only the message field gets the length cap; the name field has none.
            int maxLength = item.getSelection().getCustomText().getMaxLength();
            messageInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});

            // 收费贺卡
            if (item.getSelection().getCustomText().getCount() == 0) {
                titleView.setText("收费贺卡");
                priceView.setText("¥" + formatPrice(item.getSelection().getCustomText().getPrice()) + "/张");

                toggleButton.setChecked(false);
                messageInput.setVisibility(View.GONE);
                nameInput.setVisibility(View.GONE);

                // 免费贺卡
            } else {
                titleView.setText("免费贺卡");
                priceView.setVisibility(View.GONE);

                // The toggle is hidden but still unchecked here, so isAvailable treats the free
                // card as valid without a message unless a saved nonzero score checks it below.
                toggleButton.setVisibility(View.GONE);
                toggleButton.setChecked(false);
                messageInput.setVisibility(View.VISIBLE);
                nameInput.setVisibility(View.VISIBLE);
            }


            // The score holds the paid-card count, 1 or 0, and getTotalPrice multiplies it by the
            // card price. The listener is notified so the total is recomputed.
            toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                @Instrumented
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    VdsAgent.onCheckedChanged(this, compoundButton, b);
                    if (item.getSelection().getCandleSettings() == null) {
                        item.getSelection().setCandleSettings(new Selection());
                    }

                    nameInput.setVisibility(b ? View.VISIBLE : View.GONE);
                    messageInput.setVisibility(b ? View.VISIBLE : View.GONE);
                    item.getSelection().getCandleSettings().setScore(b ? 1 : 0);
                    notifyListener();
                }
            });

            nameInput.addTextChangedListener(new TextWatcher() {
                @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                // Each keystroke overwrites the stored name, so the settings always hold the
                // field's full current text.
                @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (item.getSelection().getCandleSettings() == null) {
                        item.getSelection().setCandleSettings(new Selection());
                    }
                    item.getSelection().getCandleSettings().setPhone(s.toString());
                }

                @Override public void afterTextChanged(Editable s) {

                }
            });

            messageInput.addTextChangedListener(new TextWatcher() {
                @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (item.getSelection().getCandleSettings() == null) {
                        item.getSelection().setCandleSettings(new Selection());
                    }
                    item.getSelection().getCandleSettings().setCity(s.toString());
                }

                @Override public void afterTextChanged(Editable s) {

                }
            });

            // The listeners are attached before this restore. A saved nonzero score therefore
            // fires the toggle listener, which reveals the fields and calls notifyListener, and
            // setText runs both watchers, which write the restored texts back.
            if (item.getSelection().getCandleSettings() != null) {
                toggleButton.setChecked(item.getSelection().getCandleSettings().getScore() == 0 ? false : true);
                nameInput.setText(item.getSelection().getCandleSettings().getPhone());
                messageInput.setText(item.getSelection().getCandleSettings().getCity());
            }
        }
    }

    @Override public boolean isAvailable() {
        // A null toggle means the layout was never built, and an unchecked toggle means no paid
        // card is wanted; both cases pass.
        if (toggleButton != null && toggleButton.isChecked()) {
            boolean result = StringUtils.isNotEmpty(messageInput.getText().toString());
            if (!result) {
                Toast toast = Toast.makeText(activity, "请输入贺卡内容", Toast.LENGTH_SHORT);
                toast.show();
                VdsAgent.showToast(toast);
            }
            return result;
        } else {
            return true;
        }
    }

    @Override public double getTotalPrice() {
        // Card price times the score of 1 or 0, e.g. 8.0 × 1 = 8.0 when switched on; missing
        // settings throw inside the try and give 0.
        try {
            double price = item.getSelection().getCustomText().getPrice();
            int num = item.getSelection().getCandleSettings().getScore();

            return price * num;
        } catch (Exception e) {
            return 0;
        }
    }

    public View getView() {
        return rootView;
    }
}
