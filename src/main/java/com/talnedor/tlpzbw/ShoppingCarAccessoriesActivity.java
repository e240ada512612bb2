/*
 * Builds an accessories editor for tableware, candles, digits, choices and cards for the cart
 * items in the "items" extra. Each item is expanded into one copy per unit, so every unit is set
 * up on its own. For each copy a column of views is added. Those that produce content are kept in
 * sections, and any change reported through the shared listener sums their prices again. Submit
 * checks that every section is available, then returns the expanded copies, the total price and
 * the "ticket" extra if it is present.
 */
package com.talnedor.tlpzbw;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talnedor.app.entity.ShopCartItem;
import com.talnedor.app.utils.CommonUtils;
import com.talnedor.app.utils.StringUtils;
import com.talnedor.tlpzbw.view.accessory.AccCandleView;
import com.talnedor.tlpzbw.view.accessory.AccCardView;
import com.talnedor.tlpzbw.view.accessory.AccChoiceView;
import com.talnedor.tlpzbw.view.accessory.AccDigitalView;
import com.talnedor.tlpzbw.view.accessory.AccMoreView;
import com.talnedor.tlpzbw.view.accessory.AccSkuView;
import com.talnedor.tlpzbw.view.accessory.AccTipView;
import com.talnedor.tlpzbw.view.accessory.ItemView;
import com.talnedor.tlpzbw.view.accessory.TablewareItemView;

import java.util.ArrayList;

public class ShoppingCarAccessoriesActivity extends BaseActivity {
    /**
     * Holds the per-unit copies, each with its rating set to 1; the local variable in onCreate
     * shadows this field.
     */
    ArrayList<ShopCartItem> items = new ArrayList<>();
    @BindView(R.id.container)
    LinearLayout container;
    @BindView(R.id.allPrice)
    TextView allPrice;
    private double totalPrice;
    /**
     * Only these views count toward the total price and the submit check; the sku, more and tip
     * views are left out.
     */
    public ArrayList<ItemView> sections = new ArrayList<>();
    private String ticket;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("餐具、蜡烛和定制语");
        setContentView(R.layout.shoppingcar_accessor_layout);
        ButterKnife.bind(this);
        ArrayList<ShopCartItem>  items = (ArrayList<ShopCartItem>) getIntent().getSerializableExtra("items");
        ticket = getIntent().getStringExtra("ticket");
        addAccessories(items);
        updateTotalPrice();
    }

    private void addAccessories(ArrayList<ShopCartItem> items) {
        // With nothing to edit, the activity finishes without setting a result.
        if (items == null || items.size() == 0) {
            finish();
            return;
        }
        for (ShopCartItem item : items) {
            // An item with rating 3 yields three copies, each with its own views; the views are
            // built while each copy still holds the original rating, since ratings are reset only
            // after the loop.
            int num = item.getRating();
            for (int i = 0; i < num; i++) {
                try {
                    if (false) {
                        throw (CloneNotSupportedException) null;
                    }
                    ShopCartItem item2 = (ShopCartItem) item.clone();
                    this.items.add(item2);
                    addItemViews(item2);
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
            }
        }
        // After expansion each copy stands for one unit, so three units of an item come back as
        // three items of rating 1.
        for (ShopCartItem item2 : this.items) {
            item2.setRating(1);
        }
    }

    /**
     * One listener is shared by every section view, so any change triggers a full recalculation of
     * the total.
     */
    ItemView.OnChangeListener listener = new ItemView.OnChangeListener() {
        @Override
        public void onChanged() {
            updateTotalPrice();
        }
    };

    /**
     * Views are added in a fixed order: sku, more, tableware, candle, digital, choice, card, tip.
     * A section is added only when it produces a view, and the sku view is added without any
     * check.
     */
    private void addItemViews(final ShopCartItem item) {
        AccSkuView sku = new AccSkuView(item, this, listener);
        container.addView(sku.getView());
        AccMoreView moreView = new AccMoreView(item, this, listener);
        if (moreView.getView() != null) {
            container.addView(moreView.getView());
        }

        final TablewareItemView tablewareItemView = new TablewareItemView(item, this, listener);
        if (tablewareItemView.getContentView() != null) {
            sections.add(tablewareItemView);
            container.addView(tablewareItemView.getContentView());
        }

        AccCandleView candle = new AccCandleView(item, this, listener);
        if (candle.getView() != null) {
            sections.add(candle);
            container.addView(candle.getView());
        }

        AccDigitalView digital = new AccDigitalView(item, this, listener);
        if (digital.getView() != null) {
            sections.add(digital);
            container.addView(digital.getView());
        }

        AccChoiceView choice = new AccChoiceView(item, this, listener);
        if (choice.getView() != null) {
            sections.add(choice);
            container.addView(choice.getView());
        }

        AccCardView cardView = new AccCardView(item, this, listener);
        if (cardView.getView() != null) {
            sections.add(cardView);
            container.addView(cardView.getView());
        }

        AccTipView tip = new AccTipView(item, this, listener);
        if (tip.getView() != null) {
            container.addView(tip.getView());
        }
    }

    @OnClick
    public void submit() {
        for (ItemView section : sections) {
            // The first unavailable section stops submission here with no result set.
            if (!section.isAvailable()) return;
        }
        Intent i = new Intent();
        i.putExtra("items", items);
        i.putExtra("totalPrice", totalPrice);
        if (StringUtils.isNotEmpty(ticket)) {
            i.putExtra("ticket", ticket);
        }
        setResult(Activity.RESULT_OK, i);
        finish();
    }


    private void updateTotalPrice() {
        // The total is rebuilt from zero on every call, so repeated changes never add up twice;
        // sections priced 10 and 5.5 give 15.5, shown through formatOneDecimal.
        totalPrice = 0D;
        for (ItemView section : sections) {
            double price = section.getTotalPrice();
            totalPrice = totalPrice + price;
        }
        this.allPrice.setText("¥" + CommonUtils.formatOneDecimal(totalPrice));
    }
}
