/*
 * Lets the user write a note for each cart item passed in the "items" extra, with one inflated row
 * per item. The optional "shopHint" extra supplies placeholder hints, chosen by each item's sort
 * index. Typing writes the remark straight into the ShopCartItem objects. So when confirm is
 * tapped, the same list is returned as the activity result with no collection step.
 */
package com.talnedor.tlpzbw;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talnedor.app.entity.ShopCartItem;
import com.talnedor.app.entity.ShopHint;
import com.talnedor.app.utils.StringUtils;

import java.util.ArrayList;

public class ShopRemarkActivity extends BaseActivity {
    @BindView(R.id.container)
    LinearLayout container;
    @BindView(R.id.confirm)
    Button confirm;

    /**
     * Optional; when it is null, no input gets a hint.
     */
    private ShopHint shopHint;

    ArrayList<ShopCartItem> items = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_shop_remark);
        ButterKnife.bind(this);
        setTitle("商品留言");
        shopHint = (ShopHint) getIntent().getSerializableExtra("shopHint");
        items = (ArrayList<ShopCartItem>) getIntent().getSerializableExtra("items");
        // A missing or empty list leaves the container empty but keeps the screen open, and
        // confirm then returns that same missing or empty list.
        if (items == null || items.size() == 0) {
            showShortToast("程序员2B了");
            return;
        }
        addItemViews(items);
    }

    private void addItemViews(ArrayList<ShopCartItem> items) {
        for (ShopCartItem item : items) {
            container.addView(createItemView(item));
        }
    }

    /**
     * The generated binding attaches this to the confirm button; remarks already live on the
     * items, so the list is sent back unchanged with RESULT_OK.
     */
    @OnClick
    public void onclick() {
        Intent i = new Intent();
        i.putExtra("items", items);
        setResult(Activity.RESULT_OK, i);
        finish();
    }

    /**
     * Drops the fraction for whole values, so 12.0 becomes "12" while 12.5 stays "12.5"; a value
     * beyond int range does not survive the cast and takes the second branch.
     */
    public String formatNumber(double number) {
        int numberInt = (int) number;
        if (numberInt == number) {
            return numberInt + "";
        } else {
            return number + "";
        }
    }
    /**
     * Each row shows the image loaded from getCode(), the quantity as "x" plus getRating(), the
     * title from getId() and the spec from getSubtitle(); its input edits that item's remark.
     */
    private View createItemView(final ShopCartItem item) {
        View view = getLayoutInflater().inflate(R.layout.remak_item, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.img);
        TextView title = (TextView) view.findViewById(R.id.title);
        TextView skuName = (TextView) view.findViewById(R.id.skuName);
        TextView number = (TextView) view.findViewById(R.id.num);
        final EditText editText = (EditText) view.findViewById(R.id.input);
        TextView price = (TextView) view.findViewById(R.id.price);
        final TextView numLeft = (TextView) view.findViewById(R.id.numLeft);
        com.bumptech.glide.Glide.with(this).load(item.getCode()).into(imageView);
        number.setText("x" + item.getRating());
        title.setText(item.getId());
        skuName.setText("规格：" + item.getSubtitle());
        price.setText("¥" + formatNumber(item.getPrice()));
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke stores the whole current text on the item; the counter shows
                // length out of 140, e.g. "12/140", but does not itself limit input.
                item.setRemark(s.toString());
                numLeft.setText(s.length() + "/140");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        //留言已存在
        if (StringUtils.isNotEmpty(item.getRemark())) {
            // The watcher is attached before this call, so prefilling fires onTextChanged, which
            // rewrites the same remark and makes the counter show the existing length.
            editText.setText(item.getRemark());
            editText.setSelection(item.getRemark().length());
        }
        if (shopHint != null) {
            // Sort indexes 1 to 4 pick the matching hint; any other index leaves the input without
            // a hint.
            switch (item.getSortIndex()) {
                case 1:
                    editText.setHint(shopHint.getFirstHint());
                    break;
                case 2:
                    editText.setHint(shopHint.getSecondHint());
                    break;
                case 3:
                    editText.setHint(shopHint.getThirdHint());
                    break;
                case 4:
                    editText.setHint(shopHint.getFourthHint());
                    break;
            }
        }
        return view;
    }
}
