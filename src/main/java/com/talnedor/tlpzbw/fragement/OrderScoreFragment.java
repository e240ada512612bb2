/*
 * Dialog in which the user chooses, with two checkbox images, whether an order uses points, built
 * from the OrderScore in the "data" argument. ButterKnife fills the view fields in onCreateView,
 * and onDestroyView releases them. onActivityCreated either enables both choices or shows a grey,
 * unclickable first box with the minimum order amount, then fills the rule texts. A tap updates
 * the OrderScore's useScore flag, redraws the boxes, notifies the listener only when the value
 * changes, and closes the dialog.
 */
package com.talnedor.tlpzbw.fragement;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.talnedor.tlpzbw.R;
import com.talnedor.app.entity.OrderScore;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * Dialog for choosing whether to use points on an order. The data comes from the OrderScore passed
 * as "data" in the arguments.
 */
public class OrderScoreFragment extends BaseDialogFragment {
    @BindView(R.id.labelOne)
    TextView labelOne;

    @BindView(R.id.cbOne)
    ImageView cbOne;

    @BindView(R.id.line)
    View line;

    @BindView(R.id.labelTwo)
    TextView labelTwo;

    @BindView(R.id.discountValue)
    TextView discountValue;

    @BindView(R.id.cbTwo)
    ImageView cbTwo;

    @BindView(R.id.ruleTv)
    TextView ruleTv;

    @BindView(R.id.dikouTv)
    TextView dikouTv;

    @BindView(R.id.bottomContainer)
    LinearLayout bottomContainer;

    /**
     * Returned by ButterKnife.bind; onDestroyView uses it to clear the bound fields.
     */
    private Unbinder unbinder;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.order_score_layout, null);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The arguments must exist, since getSerializable is called on them without a null check.
        Bundle data = getArguments();
        OrderScore orderScore = (OrderScore) data.getSerializable("data");
        if (orderScore != null) {
            // Points can be used only for a VIP whose available points are non-zero.
            boolean canUseScore = orderScore.isVip() && orderScore.getAvailableScore() != 0;
            if (canUseScore) {
                line.setVisibility(View.VISIBLE);
                bottomContainer.setVisibility(View.VISIBLE);
                labelOne.setText("不使用积分");
                labelTwo.setText(String.format("可用%d积分", orderScore.getAvailableScore()));
                // The amount is prefixed with "-" and the sign U+00A5.
                discountValue.setText("-\u00a5" + orderScore.getDiscount());
                setupCheckboxes(orderScore);
            } else {
                line.setVisibility(View.GONE);
                bottomContainer.setVisibility(View.GONE);
                // Without usable points, only the first box shows, drawn checked in grey and
                // ignoring taps.
                cbOne.setClickable(false);
                cbOne.setFocusable(false);

                // The cast truncates the amount, so a minimum of 99.9 is shown as 99.
                labelOne.setText(String.format("订单金额大于等于%d元可用", (int)orderScore.getMinAmount()));
                cbOne.setBackgroundResource(R.drawable.checkbox_checked_grey);
            }
            ruleTv.setText(String.format("(非特价)商品金额≥%d元，积分≥%d积分", (int)orderScore.getMinAmount(), (int)orderScore.getScoreUnit()));
            // The cast applies before the division, so this is integer division: a unit of 100
            // gives 1 yuan and 250 gives 2.
            dikouTv.setText("使用积分数量为" + (int)orderScore.getScoreUnit() + "的整数倍，" + (int)orderScore.getScoreUnit() + "积分抵扣" + (int)orderScore.getScoreUnit()/100 + "元，积分抵扣金额≤订单金额的" + orderScore.getMaxPercent() + "%");
        } else {
            // Without an OrderScore, a short toast is shown and the dialog closes.
            Toast toast = Toast.makeText(getContext(), "参数错误", Toast.LENGTH_SHORT);
            toast.show();
            VdsAgent.showToast(toast);
            dismiss();
        }
    }

    /**
     * Assigned directly by the caller; when it is null, changes are still made but nobody is
     * notified.
     */
    ScoreChangeListener listener;

    /**
     * The useScore flag means "use points". Exactly one of the two boxes is drawn checked.
     */
    public void setupCheckboxes(OrderScore orderScore) {
        // The boxes are always opposite: useScore true checks cbTwo and unchecks cbOne.
        cbOne.setBackgroundResource(orderScore.isUseScore() ? R.drawable.checkbox_unchecked : R.drawable.checkbox_checked);
        cbTwo.setBackgroundResource(!orderScore.isUseScore() ? R.drawable.checkbox_unchecked : R.drawable.checkbox_checked);
        cbOne.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Picking "no points" changes and reports the value only when points were in use;
                // the dialog closes either way.
                if (orderScore.isUseScore()) {
                    orderScore.setUseScore(false);
                    // Redraws the boxes and sets new click listeners on both before the dialog
                    // closes.
                    setupCheckboxes(orderScore);
                    if (listener != null) listener.onCheckChanged(false);
                }
                dismiss();
            }
        });
        cbTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Points already in use means nothing changes and no listener call happens.
                if (orderScore.isUseScore()) dismiss();
                else {
                    orderScore.setUseScore(true);
                    setupCheckboxes(orderScore);
                    if (listener != null) listener.onCheckChanged(true);
                    dismiss();
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbind() nulls the bound fields; a second call throws IllegalStateException.
        unbinder.unbind();
    }

    public interface ScoreChangeListener {
        /**
         * Receives the new value of the useScore flag.
         */
        public void onCheckChanged(boolean canUseScore);
    }
}
