/*
 * A screen that edits the add-ons of an order: per-unit priced extras with plus and minus
 * counters, numbered candles whose digits are picked in grids, and two optional message items that
 * are either free or switched on by a paid toggle. onCreate reads the order from the intent extra
 * "entity", and setupViews shows only the sections with a usable price or free allowance. It
 * restores counts, digits, texts and toggles from the order's saved Selection, if there is one.
 * Clicks and toggles change the shared count and price fields, and each change ends in
 * updateTotal. submitOrder packs those fields into a new Selection, stores it on the order and
 * returns the order as the activity result.
 */
package com.talnedor.tlpzbw;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.talnedor.app.entity.AccessoryPrice;
import com.talnedor.app.entity.CakeOrder;
import com.talnedor.app.entity.Selection;
import com.talnedor.app.entity.Tier;
import com.talnedor.app.entity.Variant;
import com.talnedor.app.utils.StringUtils;
import com.talnedor.app.utils.ThemeUtils;
import com.talnedor.tlpzbw.view.AdditionNumImg;
import com.talnedor.tlpzbw.view.MyGridView;
import com.talnedor.tlpzbw.view.NumberPickerDialog;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Registered as the click listener for every plus and minus button, so onClick tells them apart by
 * view id.
 */
public class OrderAdditionActivity extends BaseActivity implements View.OnClickListener{

    private final String logTag = "OrderAdditionActivity";
    String activityName = "OrderAdditionActivity";

    private MyGridView changeNumGrid;
    private MyGridView freeNumGrid;

    /**
     * The selection previously saved on the order, used only to seed the views; it may be null on
     * a first visit, and submitOrder replaces it with a freshly built one.
     */
    private Selection additionRecord;

    /**
     * One slot per paid numbered candle, holding a digit or -1 when unset; stays null when the
     * paid numbered-candle section is hidden, so every later use checks for null.
     */
    private DigitalNumAdapter changeNumAdapter;
    /**
     * Slots for the free numbered candles; null when the tier grants none.
     */
    private DigitalNumAdapter freeNumAdapter;

    ToggleButton chargeChocolateToggle;
    ToggleButton chargeCardToggle;

    EditText chocolateMsgEdit;
    EditText cardMsgEdit;
    EditText cardNameEdit;

    private TextView shoufeiCanjuNumView;
    private TextView shoufeiCandleNumView;
    private TextView shoufeiDigitalNumView;

    CakeOrder orderInfo;

    /**
     * Counts of the paid per-unit items; they stay 0 for hidden sections, so those sections add
     * nothing to the total.
     */
    private int shoufeiCanjuCount;
    private int shoufeiCandleCount;
    private int shoufeiDigitalCount;

    /**
     * Unit prices stay 0 unless their section is shown. chocolatePrice and cardPrice are flat
     * amounts that the toggles set to the full price or back to 0.
     */
    private double canjuPrice  = 0.0;
    private double candlePrice = 0.0;
    private double digitalCandlePrice = 0.0;
    private double chocolatePrice = 0.0;
    private double cardPrice = 0.0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so that the views inflated afterwards use it.
        setTheme(ThemeUtils.getThemeResId(getApplicationContext()));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_addition);

        // The same key is used when the edited order is returned in submitOrder.
        orderInfo = (CakeOrder) getIntent().getSerializableExtra("entity");

        // Without an order the screen cannot be built, so it shows a toast and closes; the return
        // keeps setupViews from running on a null order.
        if(orderInfo == null) {
            showShortToast("参数错误");
            finish();
            return;
        }

        setTitle(orderInfo.getGreeting());

        additionRecord = orderInfo.getCandleSettings();

        setupViews();
    }

    private void setupViews() {
        TextView tips = (TextView) findViewById(R.id.tips);
        tips.setText(orderInfo.getAddress());
        tips.setVisibility(StringUtils.isEmpty(orderInfo.getAddress()) ? View.GONE : View.VISIBLE);

        final AccessoryPrice canju = orderInfo.getCutlery();
        // The cutlery section appears only when a price exists and isZeroPrice rejects it; for
        // example, a unit price of 0.0 hides the section and canjuPrice stays 0.
        if (canju == null || isZeroPrice(canju.getUnitPrice())) {
            findViewById(R.id.canjuLine).setVisibility(View.GONE);
            findViewById(R.id.shoufeiCanjuLayout).setVisibility(View.GONE);
        } else {
            findViewById(R.id.shoufeiCanjuLayout).setVisibility(View.VISIBLE);
            TextView shoufeiCanjuPrice = (TextView) findViewById(R.id.shoufeiCanjuPrice);
            canjuPrice = canju.getUnitPrice();
            shoufeiCanjuPrice.setText("￥" + formatPrice(canju.getUnitPrice()) + "/套");

            shoufeiCanjuNumView = (TextView) findViewById(R.id.shoufeiCanjuNumTv);
            shoufeiCanjuCount = 0;
            if(additionRecord != null) {
                // The restored cutlery count is read from the userId field, which is where
                // submitOrder writes it.
                shoufeiCanjuCount = additionRecord.getUserId();
            }
            shoufeiCanjuNumView.setText("" + shoufeiCanjuCount);

            findViewById(R.id.shoufeiCanjuMin).setOnClickListener(this);
            findViewById(R.id.shoufeiCanjuAdd).setOnClickListener(this);
        }

        final AccessoryPrice candle = orderInfo.getCandles();

        if(candle == null || isZeroPrice(candle.getUnitPrice())) {
            findViewById(R.id.shoufeiCandleLayout).setVisibility(View.GONE);
            findViewById(R.id.canjuLine).setVisibility(View.GONE);
        } else {
            findViewById(R.id.shoufeiCandleLayout).setVisibility(View.VISIBLE);
            TextView shoufeiCandlePrice = (TextView) findViewById(R.id.shoufeiCandlePrice);
            candlePrice = candle.getUnitPrice();
            shoufeiCandlePrice.setText("￥" + formatPrice(candle.getUnitPrice()));

            shoufeiCandleCount = 0;
            if(additionRecord != null) {
                // The candle count is kept in the level field, the same field setLevel fills on
                // submit.
                shoufeiCandleCount = additionRecord.getLevel();
            }
            shoufeiCandleNumView = (TextView) findViewById(R.id.shoufeiCandleNum);
            shoufeiCandleNumView.setText("" + shoufeiCandleCount);
            findViewById(R.id.shoufeiCandleMin).setOnClickListener(this);
            findViewById(R.id.shoufeiCandleAdd).setOnClickListener(this);
        }
        final Tier digitalCandle = orderInfo.getDecoration();
        final LinearLayout digitalNumEdit = (LinearLayout) findViewById(R.id.digitalNumEdit);
        // The tier's weight serves as the paid price per numbered candle and its level as the
        // number of free ones; the whole block is hidden only when both are zero.
        if(digitalCandle == null || (isZeroPrice(digitalCandle.getWeight()) && digitalCandle.getLevel() == 0)){
            findViewById(R.id.freeDigitalCandleLayout).setVisibility(View.GONE);
            findViewById(R.id.shoufeiDigitalCandleLayout).setVisibility(View.GONE);
            findViewById(R.id.lazhuLine).setVisibility(View.GONE);
            digitalNumEdit.setVisibility(View.GONE);
        } else {
            if(digitalCandle.getLevel() != 0) {
                findViewById(R.id.freeDigitalCandleLayout).setVisibility(View.VISIBLE);

                // The free grid gets one slot per free candle. A saved list is padded with -1 up
                // to that count; for example, a count of 3 and saved [2] gives [2, -1, -1].
                int count = digitalCandle.getLevel();

                freeNumGrid = (MyGridView) findViewById(R.id.freeNumGrid);
                freeNumAdapter = new DigitalNumAdapter(count);
                if(additionRecord != null) {
                    freeNumAdapter = new DigitalNumAdapter(additionRecord.getFavoriteIds(), count);
                }
                freeNumGrid.setAdapter(freeNumAdapter);
            } else {
                findViewById(R.id.freeDigitalCandleLayout).setVisibility(View.GONE);
            }

            if(isZeroPrice(digitalCandle.getWeight())) {
                findViewById(R.id.shoufeiDigitalCandleLayout).setVisibility(View.GONE);
            } else {
                findViewById(R.id.shoufeiDigitalCandleLayout).setVisibility(View.VISIBLE);
                TextView shoufeiDigitalCandlePrice = (TextView) findViewById(R.id.shoufeiDigitalCandlePrice);
                digitalCandlePrice = digitalCandle.getWeight();
                shoufeiDigitalCandlePrice.setText("￥" + formatPrice(digitalCandle.getWeight()) + "/支");

                shoufeiDigitalCount = 0;
                shoufeiDigitalNumView = (TextView) findViewById(R.id.shoufeiDigitalCandleNum);
                // Each time the count text is set, the digit grid is shown or hidden from the
                // current shoufeiDigitalCount, so the field must be updated before setText, as
                // onClick does.
                shoufeiDigitalNumView.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        digitalNumEdit.setVisibility(shoufeiDigitalCount == 0 ? View.GONE : View.VISIBLE);
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });

                changeNumGrid = (MyGridView) findViewById(R.id.chageNumGrid);
                // The grid starts with no slots. When a saved record exists, the count and the
                // saved digit list are restored, and that list becomes the adapter's backing list,
                // so adding and removing slots edits it in place.
                changeNumAdapter = new DigitalNumAdapter(shoufeiDigitalCount);
                if(additionRecord != null) {
                    shoufeiDigitalCount = additionRecord.getStatus();
                    changeNumAdapter = new DigitalNumAdapter(additionRecord.getSelectedIds());
                }
                changeNumGrid.setAdapter(changeNumAdapter);

                // Setting the text fires the watcher above, which shows the digit grid only if the
                // restored count is non-zero.
                shoufeiDigitalNumView.setText("" + shoufeiDigitalCount);
                findViewById(R.id.shoufeiDigitalCandleMin).setOnClickListener(this);
                findViewById(R.id.shoufeiDigitalCandleAdd).setOnClickListener(this);
            }

        }

        final Variant chocolate = orderInfo.getInscription();
        // The inscription section stays hidden when there is neither a free allowance nor a price.
        if(chocolate == null || (chocolate.getFreeCount() == 0 && isZeroPrice(chocolate.getPrice()))) {
            findViewById(R.id.chocolateLayout).setVisibility(View.GONE);
        } else {
            findViewById(R.id.chocolateLayout).setVisibility(View.VISIBLE);
            chargeChocolateToggle = (ToggleButton) findViewById(R.id.chargeChocolateButton);

            int count = chocolate.getMaxLength();
            // The LengthFilter caps typed input at the variant's maximum length, and the hint
            // quotes the same number.
            InputFilter[] filters = {new InputFilter.LengthFilter(count)};
            chocolateMsgEdit = (EditText) findViewById(R.id.chocolateMsg);
            chocolateMsgEdit.setFilters(filters);
            chocolateMsgEdit.setHint(String.format("在这里写下留言(%d字以内)", count));
            // In the free case the charge title is hidden and no toggle listener is installed, so
            // chocolatePrice stays 0 and adds nothing to the total.
            if(chocolate.getFreeCount() != 0 && isZeroPrice(chocolate.getPrice())) {
                findViewById(R.id.chargeChocolateTitleLayout).setVisibility(View.GONE);
                findViewById(R.id.freeChocolateTitle).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.chargeChocolateTitleLayout).setVisibility(View.VISIBLE);
                findViewById(R.id.freeChocolateTitle).setVisibility(View.GONE);
                // Checking the toggle shows the message box and adds the full price; unchecking
                // hides the box and drops the price to 0, then the total is recomputed.
                chargeChocolateToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    @Instrumented
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        VdsAgent.onCheckedChanged(this, buttonView, isChecked);
                        chocolateMsgEdit.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                        chocolatePrice = (isChecked ? chocolate.getPrice() : 0);
                        updateTotal();
                    }
                });

                // CompoundButton notifies its listener only when the checked state actually
                // changes, so this call fires the listener only if the button was checked.
                chargeChocolateToggle.setChecked(false);
                TextView chargeChocolatePrice = (TextView) findViewById(R.id.chargeChocolatePrice);
                chargeChocolatePrice.setText("￥" + formatPrice(chocolate.getPrice()));
            }
            if(additionRecord != null) {
                // A saved rank of 1 restores the checked state, which through the listener
                // restores the price as well; submitOrder writes 1 only when chocolatePrice is
                // non-zero.
                chargeChocolateToggle.setChecked(additionRecord.getRank() == 1);
                if(StringUtils.isNotEmpty(additionRecord.getNickname())) {
                    chocolateMsgEdit.setText(additionRecord.getNickname());
                }
            }
        }
        final Variant card = orderInfo.getCustomText();
        if(card == null || (card.getFreeCount() == 0 && isZeroPrice(card.getPrice()))) {
            findViewById(R.id.cardLayout).setVisibility(View.GONE);
        } else {
            findViewById(R.id.cardLayout).setVisibility(View.VISIBLE);

            cardMsgEdit = (EditText) findViewById(R.id.cardMsg);
            cardNameEdit = (EditText) findViewById(R.id.cardName);
            chargeCardToggle = (ToggleButton) findViewById(R.id.chargeCardButton);

            int count = card.getMaxLength();
            InputFilter[] filters = {new InputFilter.LengthFilter(count)};
            cardMsgEdit.setFilters(filters);
            cardMsgEdit.setHint(String.format("留言(%d字以内)", count));

            //card price
            if(isZeroPrice(card.getPrice()) && card.getFreeCount() != 0) {
                //show free
                findViewById(R.id.freeCardTitle).setVisibility(View.VISIBLE);
                // When the card is free, the message and name boxes are always shown, because
                // there is no toggle to reveal them.
                findViewById(R.id.chargeCardLayout).setVisibility(View.GONE);
                cardMsgEdit.setVisibility(View.VISIBLE);
                cardNameEdit.setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.freeCardTitle).setVisibility(View.GONE);
                findViewById(R.id.chargeCardLayout).setVisibility(View.VISIBLE);
                TextView chargeCardPrice = (TextView) findViewById(R.id.chargeCardPrice);
                chargeCardPrice.setText("￥" + formatPrice(card.getPrice()));

                chargeCardToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    @Instrumented
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        VdsAgent.onCheckedChanged(this, buttonView, isChecked);
                        cardMsgEdit.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                        cardNameEdit.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                        // Mirrors the inscription toggle: the boxes follow the toggle, and
                        // cardPrice is either the full card price or 0.
                        cardPrice = (isChecked ? card.getPrice() : 0);
                        updateTotal();
                    }
                });

                chargeCardToggle.setChecked(false);
            }

            if(additionRecord != null) {
                if(StringUtils.isNotEmpty(additionRecord.getCity())) {
                    cardMsgEdit.setText(additionRecord.getCity());
                }
                if(StringUtils.isNotEmpty(additionRecord.getPhone())) {
                    cardNameEdit.setText(additionRecord.getPhone());
                }
                // A saved score of 1 restores the checked state; submitOrder sets score to 1 only
                // when this toggle is checked.
                chargeCardToggle.setChecked(additionRecord.getScore() == 1);
            }

        }

        ((TextView) findViewById(R.id.noteMsg)).setText(orderInfo.getRemark());

        // The first total reflects any restored counts and toggles, and the call also attaches the
        // confirm listener.
        updateTotal();
    }

    private String formatPrice(double price) {
        // The pattern always prints two decimals; for example, 12.5 becomes "12.50" and 3 becomes
        // "3.00".
        DecimalFormat df = new DecimalFormat("0.00");
        return df.format(price);
    }

    private void submitOrder() {
        // A new Selection is built on each submit, so any field not set below keeps its default
        // value rather than an earlier saved one.
        additionRecord = new Selection();
        additionRecord.setMode(orderInfo.getQuantity());
        additionRecord.setUserId(shoufeiCanjuCount);
        additionRecord.setLevel(shoufeiCandleCount);
        additionRecord.setStatus(shoufeiDigitalCount);
        // Free digits are stored even if some slots are still -1; only the paid slots are checked
        // just below.
        if(freeNumAdapter != null && freeNumAdapter.getCount() != 0) {
            additionRecord.setFavoriteIds(freeNumAdapter.getNums());
        }
        // Returning here comes before the order is updated and before setResult, so the screen
        // stays open and the order is unchanged.
        if (changeNumAdapter != null && changeNumAdapter.hasInvalidNum()) {
            showShortToast("还有收费数字蜡烛没有选择数字");
            return;
        }

        // Paid digits are saved only while the paid count is non-zero.
        if(changeNumAdapter != null && changeNumAdapter.getCount() != 0 && shoufeiDigitalCount != 0) {
            additionRecord.setSelectedIds(changeNumAdapter.getNums());
        }
        // Rank comes from chocolatePrice, so a free inscription is always saved with rank 0.
        additionRecord.setRank(chocolatePrice == 0 ? 0 : 1);
        if(chocolateMsgEdit != null) {
            String username = chocolateMsgEdit.getText().toString();
            additionRecord.setNickname(username);
        }
        // A non-null cardNameEdit means the card section was set up, which also guarantees that
        // cardMsgEdit was assigned.
        if(cardNameEdit != null) {
            String phonenumber = cardNameEdit.getText().toString();
            String address = cardMsgEdit.getText().toString();
            if(chargeCardToggle != null && chargeCardToggle.isChecked()) {
                additionRecord.setScore(1);
            }
            additionRecord.setPhone(phonenumber);
            additionRecord.setCity(address);
        }
        // Recomputing the total also refreshes the displayed amount before the total is stored as
        // the balance.
        double total =  updateTotal();
        additionRecord.setBalance(total);

        // The caller receives the edited order under the same "entity" key it used to send it.
        orderInfo.setCandleSettings(additionRecord);

        Intent data = new Intent();
        data.putExtra("entity", orderInfo);
        setResult(RESULT_OK, data);
        finish();

    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Each minus button clamps its count at 0, and each plus button has no upper bound except
        // the numbered-candle button.
        switch (v.getId()) {
            case R.id.shoufeiCanjuMin:
                shoufeiCanjuCount--;
                if(shoufeiCanjuCount < 0) {
                    shoufeiCanjuCount = 0;
                }
                break;
            case R.id.shoufeiCanjuAdd:
                shoufeiCanjuCount++;
                break;
            case R.id.shoufeiCandleMin:
                shoufeiCandleCount--;
                if(shoufeiCandleCount < 0) {
                    shoufeiCandleCount = 0;
                }
                break;
            case R.id.shoufeiCandleAdd:
                shoufeiCandleCount++;
                break;
            // Removing the last slot keeps the paid digit grid the same size as the count.
            case R.id.shoufeiDigitalCandleMin:
                shoufeiDigitalCount--;
                if(shoufeiDigitalCount < 0) {
                    shoufeiDigitalCount = 0;
                }
                if (changeNumAdapter != null) {
                    changeNumAdapter.removeItem();
                }
                break;
            case R.id.shoufeiDigitalCandleAdd:
                // A count above 4 means five candles are already chosen; for example, at 5 the
                // toast shows and neither the count nor the grid changes.
                if(shoufeiDigitalCount > 4) {
                    showShortToast("最多选择5个");
                } else {
                    shoufeiDigitalCount++;
                    if (changeNumAdapter != null) {
                        changeNumAdapter.addItem();
                    }
                }
                break;

        }

        // A count view is null when its section was hidden, so only the counters that exist are
        // refreshed.
        if(shoufeiCanjuNumView != null){
            shoufeiCanjuNumView.setText("" + shoufeiCanjuCount);
        }

        if(shoufeiCandleNumView != null) {
            shoufeiCandleNumView.setText("" + shoufeiCandleCount);
        }

        if(shoufeiDigitalNumView != null) {
            shoufeiDigitalNumView.setText("" + shoufeiDigitalCount);
        }
        updateTotal();
    }

    private double updateTotal() {
        // Worked example: cutlery 10 x 2 = 20, candles 1.5 x 4 = 6, numbered candles 3 x 2 = 6,
        // plus an inscription at 5 and no card, gives "￥37.00".
        double toatal = canjuPrice * shoufeiCanjuCount +
                candlePrice * shoufeiCandleCount +
                shoufeiDigitalCount * digitalCandlePrice +
                chocolatePrice +
                cardPrice;

        TextView totalPriceView = (TextView) findViewById(R.id.tv_amount);
        totalPriceView.setText("￥" + formatPrice(toatal));

        // setOnClickListener replaces any earlier listener, so repeated calls leave exactly one
        // confirm handler, which submits the order.
        findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                submitOrder();
            }
        });

        return toatal;
    }

    /**
     * Backs a digit grid: each entry is one candle's digit from 0 to 9, or -1 while no digit is
     * chosen.
     */
    class DigitalNumAdapter extends BaseAdapter{

        ArrayList<Integer> nums = new ArrayList<Integer>();
        /**
         * Set by addItem so that the next getView for the last position opens the number picker
         * for the new slot.
         */
        boolean isApend = false;

        /**
         * Creates count slots, all set to -1.
         */
        public DigitalNumAdapter(int count) {
            nums.clear();
            for(int i = 0; i < count; i++) {
                nums.add(-1);
            }
        }

        /**
         * Keeps the given list itself, so later changes are visible through that list.
         */
        public DigitalNumAdapter(ArrayList<Integer> selectedIds) {
            nums = selectedIds;
        }

        /**
         * Copies the saved digits and then pads with -1 up to count; if the saved list is already
         * that long or longer, it is kept as is.
         */
        public DigitalNumAdapter(ArrayList<Integer> freeIds, int count) {
            nums.addAll(freeIds);
            if(freeIds.size() < count) {
                int c = count - nums.size();
                for(int i = 0; i < c; i++) {
                    nums.add(-1);
                }
            }

        }

        /**
         * Returns the live backing list, not a copy.
         */
        public ArrayList<Integer> getNums() {
            return nums;
        }

        public void addItem() {
            nums.add(-1);
            isApend = true;
            notifyDataSetChanged();
        }

        public void removeItem() {
            // Clearing when one or no entry remains means removing from an empty list does nothing
            // instead of failing.
            if(nums.size() <= 1) {
                nums.clear();
            } else {
                nums.remove(nums.size() - 1);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return nums.size();
        }

        @Override
        public Object getItem(int position) {
            return nums.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Returns true as soon as any slot lies outside 0 to 9; for example, [3, -1] gives true,
         * and an empty list gives false.
         */
        public boolean hasInvalidNum() {
            boolean invalid = false;
            for(int i : nums) {
                if(!isDigitValid(i)) {
                    invalid = true;
                    break;
                }
            }
            return invalid;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = getLayoutInflater().inflate(R.layout.digitalnum_item,null);
            AdditionNumImg image = (AdditionNumImg) view.findViewById(R.id.digitalNum);
            // The cell shows its slot's digit, and its click listener is bound to this position.
            image.setNum(nums.get(position));

            image.setOnClickListener(new NumClickListener(position, image));

            Log.e(logTag, "getView: isAppend:" + isApend +  "  position:" + position + " count:" + getCount());
            // a freshly appended last item opens the number picker right away
            if(isApend && position == getCount() - 1) {
                image.performClick();
                isApend = false;
            }
            return view;
        }

        class NumClickListener implements View.OnClickListener {
            private AdditionNumImg imageView;
            int position = 0;

            public NumClickListener(int position,AdditionNumImg imageView) {
                this.position = position;
                this.imageView = imageView;
            }


            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                imageView.setBackgroundResource(R.drawable.num_focus);
                // The picker starts at the current digit, or at 5 when the slot is still unset.
                int curNum = isDigitValid(nums.get(position)) ? nums.get(position) : 5;
                NumberPickerDialog picker = new NumberPickerDialog(OrderAdditionActivity.this, curNum);
                picker.setListener(new NumberPickerDialog.OnNumberPickerListener() {
                    @Override
                    public void onNumberSelected(int num) {
                        // Writing the chosen digit into the slot and notifying the adapter
                        // rebuilds the cells, so the grid shows the new digit.
                        nums.set(position, num);
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onCancelled() {
                        // re-apply the current number to the image
                        imageView.setNum(imageView.getNum());
                    }
                });
            }
        }
    }

    private boolean isDigitValid(int i) {
        // Only single decimal digits from 0 to 9 count as valid; -1 marks an unset slot.
        return i >= 0 && i <= 9;
    }

    public boolean isZeroPrice(double price) {
        // Any price below 1e-8 counts as zero, for example 0.0 and 0.000000001, and so does any
        // negative price.
        return (price - 0.00d) < 0.00000001d;
    }

}
