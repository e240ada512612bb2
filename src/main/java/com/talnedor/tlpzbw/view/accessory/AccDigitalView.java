/*
 * Builds the number-decoration row of a cart item, where the user adds rows that each hold one
 * digit from 0 to 9 and a count. The total count of free rows is capped by the decoration tier's
 * level, and paid rows are priced by its weight. Entries are stored in the candle settings object
 * as repeated ids: free ones in the favorite-id list, paid ones in the selected-id list.
 * createItemView wires each row's plus, minus and digit picker to those lists, canAddItem guards
 * new rows and free-row increments, and getTotalPrice charges only the paid list.
 */
package com.talnedor.tlpzbw.view.accessory;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talnedor.tlpzbw.R;
import com.talnedor.app.entity.ShopCartItem;
import com.talnedor.app.entity.Selection;
import com.talnedor.app.entity.Tier;
import com.talnedor.tlpzbw.view.NumberPickerDialog;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

public class AccDigitalView extends ItemView {

    View rootView;
    LinearLayout freeContainer;
    TextView freeNumView;
    TextView priceView;
    /**
     * Shows the paid entry count; createItemView's local numView shadows it, so code there reaches
     * this field as AccDigitalView.this.numView.
     */
    TextView numView;
    LinearLayout itemContainer;
    LinearLayout addFreeButton;
    LinearLayout addButton;
    /**
     * Hidden when the tier's weight counts as zero, so the paid section only appears for a priced
     * decoration.
     */
    LinearLayout chargeLayout;

    @Override
    public boolean isAvailable() {
        return true;
    }

    public AccDigitalView(final ShopCartItem item, final Activity activity, OnChangeListener listener) {
        super(item, activity, listener);
        // The layout is skipped, leaving getView null, when the decoration is missing, or when it
        // has a level of 0 together with a zero weight.
        if (item != null && item.getSelection() != null && item.getSelection().getDecoration() != null && !(item.getSelection().getDecoration().getLevel() == 0 && isZeroPrice(item.getSelection().getDecoration().getWeight()))) {

            rootView = activity.getLayoutInflater().inflate(R.layout.acc_digital_layout, null);
            freeContainer = (LinearLayout) rootView.findViewById(R.id.freeContainer);
            freeNumView = (TextView) rootView.findViewById(R.id.freeNum);
            priceView = (TextView) rootView.findViewById(R.id.price);
            numView = (TextView) rootView.findViewById(R.id.num);
            itemContainer = (LinearLayout) rootView.findViewById(R.id.container);
            addFreeButton = (LinearLayout) rootView.findViewById(R.id.addFree);
            addButton = (LinearLayout) rootView.findViewById(R.id.add);
            chargeLayout = (LinearLayout) rootView.findViewById(R.id.chargeLayout);

            final Tier tier = item.getSelection().getDecoration();
            View freeLayout = rootView.findViewById(R.id.freeLayout);
            // The free section starts visible only for a nonzero level, though saved free entries
            // below show it anyway.
            freeLayout.setVisibility(tier.getLevel() != 0 ? View.VISIBLE : View.GONE);
            freeNumView.setText(item.getSelection().getDecoration().getLevel() + "个");

            addFreeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    // A new free row starts at digit 0 with count 0. It is added only while every
                    // existing row has a nonzero count and their sum is below the level.
                    if (canAddItem(freeContainer, item.getSelection().getDecoration().getLevel())) {
                        freeContainer.addView(createItemView(0, 0, true, item));
                    }
                }
            });

            boolean isZeroPrice = isZeroPrice(item.getSelection().getDecoration().getWeight());
            chargeLayout.setVisibility(isZeroPrice ? View.GONE : View.VISIBLE);
            numView.setText("0个");
            priceView.setText("¥" + formatPrice(item.getSelection().getDecoration().getWeight()) + "/个");

            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    // Passing -1 lifts the cap, so paid rows only need every existing row to have
                    // a nonzero count.
                    if (canAddItem(itemContainer, -1)) {
                        itemContainer.addView(createItemView(0, 0, false, item));
                    }
                }
            });

            // Rebuilds the rows from saved settings. The lists may hold repeats, so one row is
            // made per distinct id with its count: favorites [3, 3, 7] give row 3 with count 2,
            // row 7 with count 1, and a free label of 3个.
            Selection selection = item.getSelection().getCandleSettings();
            if (selection != null) {
                ArrayList<Integer> favoriteIds = selection.getFavoriteIds();
                // Tracks the ids that already have a row, so a repeated id in the list does not
                // get a second row; it is cleared before the paid pass.
                ArrayList<Integer> usedIds = new ArrayList<>();
                if (favoriteIds != null && favoriteIds.size() != 0) {
                    for (int id : favoriteIds) {
                        if (!usedIds.contains(id)) {
                            freeContainer.addView(createItemView(id, selection.countFavoriteId(id), true, item));
                            usedIds.add(id);
                        }
                    }
                    rootView.findViewById(R.id.freeLayout).setVisibility(View.VISIBLE);
                }

                freeNumView.setText((favoriteIds != null ? favoriteIds.size() : 0) + "个");

                ArrayList<Integer> ids = selection.getSelectedIds();
                if (ids != null && ids.size() != 0) {

                    usedIds.clear();
                    for (int id : ids) {
                        if (!usedIds.contains(id)) {
                            itemContainer.addView(createItemView(id, selection.countSelectedId(id), false, item));

                            usedIds.add(id);
                        }
                    }
                }
                numView.setText((ids != null ? ids.size() : 0) + "个");
            }

        }
    }

    /**
     * Sums the count text of every row in the container. Any row still at 0 blocks with a toast;
     * after that, a max other than -1 blocks when the sum is at or above it. Example: max 3 with
     * rows of counts 2 and 1 gives 3 and refuses. Each child must be a LinearLayout with an
     * integer in its num text.
     */
    private boolean canAddItem(LinearLayout view, int max) {
        int count = view.getChildCount();
        int num = 0;
        for (int i = 0; i < count; i++) {
            LinearLayout child = (LinearLayout) view.getChildAt(i);
            TextView numView = (TextView) child.findViewById(R.id.num);
            int itemNum = Integer.valueOf(numView.getText().toString());
            if (itemNum == 0) {
                Toast toast = Toast.makeText(activity, "请完善已经添加的信息", Toast.LENGTH_SHORT);
                toast.show();
                VdsAgent.showToast(toast);
                return false;
            } else {
                num = num + itemNum;
            }
        }

        if (max != -1) {
            if (num >= max) {
                Toast toast = Toast.makeText(activity, "超过了最大免费数目，不能再添加", Toast.LENGTH_SHORT);
                toast.show();
                VdsAgent.showToast(toast);
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    /**
     * Inflates one row showing the digit id and its count, and wires its controls to the free or
     * paid list chosen by isFree. The shown digit and count are re-read from the row's own text
     * views on every tap, so the views, not local variables, hold the row's state.
     */
    private View createItemView(int id, int num, boolean isFree, ShopCartItem item) {
        final View itemView = activity.getLayoutInflater().inflate(R.layout.acc_digital_item, null);

        TextView inputView = (TextView) itemView.findViewById(R.id.input);
        final ImageView addView = (ImageView) itemView.findViewById(R.id.add);
        final ImageView minView = (ImageView) itemView.findViewById(R.id.min);
        final TextView numView = (TextView) itemView.findViewById(R.id.num);

        inputView.setText(id + "");
        numView.setText(num + "");


        addView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);

                // The check covers this row too, so a free row still at count 0 cannot be raised
                // here; its first entry comes from the digit picker.
                if (isFree && !canAddItem(freeContainer, AccDigitalView.this.item.getSelection().getDecoration().getLevel())) {
                    return;
                }

                if (item.getSelection().getCandleSettings() == null) {
                    item.getSelection().setCandleSettings(new Selection());
                }
                int selectId = Integer.valueOf(inputView.getText().toString());
                int num;
                if (isFree) {
                    item.getSelection().getCandleSettings().addFavoriteId(selectId);
                    num = item.getSelection().getCandleSettings().countFavoriteId(selectId);

                } else {
                    item.getSelection().getCandleSettings().addSelectedId(selectId);
                    num = item.getSelection().getCandleSettings().countSelectedId(selectId);

                    // Paid taps also refresh the section total to the size of the selected-id
                    // list, which counts repeats.
                    AccDigitalView.this.numView.setText(AccDigitalView.this.item.getSelection().getCandleSettings().getSelectedIds().size() + "个");
                }
                numView.setText(num + "");
                inputView.setText(selectId + "");

                notifyListener();
            }
        });

        inputView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                NumberPickerDialog dialog = new NumberPickerDialog(activity);
                dialog.setListener(new NumberPickerDialog.OnNumberPickerListener() {
                    @Override public void onNumberSelected(int num) {
                        if (item.getSelection().getCandleSettings() == null) {
                            item.getSelection().setCandleSettings(new Selection());
                        }
                        // The old digit is removed with removeFavoriteId or removeSelectedId, not
                        // the Once variants used by minus, unless the row still has count 0. The
                        // picked digit is then added once, and the row shows its resulting count.
                        int selectId = Integer.valueOf(inputView.getText().toString());
                        boolean hasEntries = Integer.valueOf(numView.getText().toString()) != 0;
                        int usedNum;
                        if (isFree) {
                            if (hasEntries) {
                                item.getSelection().getCandleSettings().removeFavoriteId(selectId);
                            }
                            item.getSelection().getCandleSettings().addFavoriteId(num);
                            usedNum = item.getSelection().getCandleSettings().countFavoriteId(num);
                        } else {
                            if (hasEntries) {
                                item.getSelection().getCandleSettings().removeSelectedId(selectId);
                            }
                            item.getSelection().getCandleSettings().addSelectedId(num);
                            usedNum = item.getSelection().getCandleSettings().countSelectedId(num);
                        }

                        // Example: a row at 4 with count 2 is switched to 6, which the picker only
                        // offers when 6 has no entries. The row drops its 4 entries and shows 6
                        // with its new count.
                        numView.setText(usedNum + "");
                        inputView.setText(num + "");

                        notifyListener();
                    }

                    @Override public void onCancelled() {

                    }
                });

                // Offers the digits 0 to 9 minus any already in the section's list, which also
                // drops the row's own current digit. The picker therefore never offers a digit
                // that already has entries in that section.
                ArrayList<Integer> ids = new ArrayList<>();
                for (int i = 0; i < 10; i++) {
                    ids.add(i);
                }

                if (item.getSelection().getCandleSettings() != null) {
                    ArrayList<Integer> selectIds = new ArrayList<>();
                    if (isFree) {
                        selectIds.addAll(item.getSelection().getCandleSettings().getFavoriteIds());
                    } else {
                        selectIds.addAll(item.getSelection().getCandleSettings().getSelectedIds());
                    }

                    for (int j : selectIds) {
                        // The cast selects remove(Object), which deletes the value j rather than
                        // the element at index j; a value already removed is simply not found.
                        ids.remove((Integer) j);
                    }
                }

                dialog.showWithOptions(ids);
            }
        });

        minView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                if (item.getSelection().getCandleSettings() == null) {
                    item.getSelection().setCandleSettings(new Selection());
                }
                // Removes a single entry of the row's digit. When the count reaches 0, the row is
                // taken out of its container and the section's add button is made visible again.
                int selectId = Integer.valueOf(inputView.getText().toString());
                int usedNum;
                if (isFree) {
                    item.getSelection().getCandleSettings().removeFavoriteIdOnce(selectId);
                    usedNum = item.getSelection().getCandleSettings().countFavoriteId(selectId);
                } else {
                    item.getSelection().getCandleSettings().removeSelectedIdOnce(selectId);
                    usedNum = item.getSelection().getCandleSettings().countSelectedId(selectId);
                }

                if (usedNum == 0) {
                    if (isFree) {
                        freeContainer.removeView(itemView);
                        addFreeButton.setVisibility(View.VISIBLE);
                    } else {
                        itemContainer.removeView(itemView);
                        addButton.setVisibility(View.VISIBLE);
                    }
                }
                if (!isFree) {
                    AccDigitalView.this.numView.setText(AccDigitalView.this.item.getSelection().getCandleSettings().getSelectedIds().size() + "个");
                }

                numView.setText(usedNum + "");
                inputView.setText(selectId + "");

                notifyListener();
            }
        });

        return itemView;
    }

    @Override public double getTotalPrice() {
        try {
            // Only paid entries are charged, repeats included: three selected ids at a weight of
            // 2.5 give 7.5. Missing settings make the chain throw and return 0.
            int num = item.getSelection().getCandleSettings().getSelectedIds().size();
            double weight = item.getSelection().getDecoration().getWeight();
            return num * weight;
        } catch (Exception e) {
            return 0;
        }
    }

    public View getView() {
        return rootView;
    }
}
