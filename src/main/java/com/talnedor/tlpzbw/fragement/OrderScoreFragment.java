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
import com.talnedor.app.entity.NearbyUser;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * Dialog for choosing whether to use points on an order. The data comes from the NearbyUser passed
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
        Bundle data = getArguments();
        // This requires arguments to be set. A null "data" shows a toast and closes the dialog.
        NearbyUser nearbyUser = (NearbyUser) data.getSerializable("data");
        if (nearbyUser != null) {
            // Points can be used only for a VIP whose distance value, shown as the available
            // points, is non-zero.
            boolean canUseScore = nearbyUser.isVip() && nearbyUser.getDistance() != 0;
            if (canUseScore) {
                line.setVisibility(View.VISIBLE);
                bottomContainer.setVisibility(View.VISIBLE);
                labelOne.setText("不使用积分");
                labelTwo.setText(String.format("可用%d积分", nearbyUser.getDistance()));
                discountValue.setText("-\u00a5" + nearbyUser.getScore());
                setupCheckboxes(nearbyUser);
            } else {
                line.setVisibility(View.GONE);
                bottomContainer.setVisibility(View.GONE);
                // Option one is locked in a grey checked state, and option two gets no listener.
                cbOne.setClickable(false);
                cbOne.setFocusable(false);

                labelOne.setText(String.format("订单金额大于等于%d元可用", (int)nearbyUser.getLongitude()));
                cbOne.setBackgroundResource(R.drawable.checkbox_checked_grey);
            }
            ruleTv.setText(String.format("(非特价)商品金额≥%d元，积分≥%d积分", (int)nearbyUser.getLongitude(), (int)nearbyUser.getLatitude()));
            // The cast binds before the division. For example, 500 becomes 500/100 = 5 yuan, and
            // 250 becomes 2, not 2.5.
            dikouTv.setText("使用积分数量为" + (int)nearbyUser.getLatitude() + "的整数倍，" + (int)nearbyUser.getLatitude() + "积分抵扣" + (int)nearbyUser.getLatitude()/100 + "元，积分抵扣金额≤订单金额的" + nearbyUser.getAge() + "%");
        } else {
            Toast toast = Toast.makeText(getContext(), "参数错误", Toast.LENGTH_SHORT);
            toast.show();
            VdsAgent.showToast(toast);
            dismiss();
        }
    }

    ScoreChangeListener listener;

    /**
     * The online flag means "use points". Exactly one of the two boxes is drawn checked.
     */
    public void setupCheckboxes(NearbyUser nearbyUser) {
        cbOne.setBackgroundResource(nearbyUser.isOnline() ? R.drawable.checkbox_unchecked : R.drawable.checkbox_checked);
        cbTwo.setBackgroundResource(!nearbyUser.isOnline() ? R.drawable.checkbox_unchecked : R.drawable.checkbox_checked);
        cbOne.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The listener is told only when the choice actually changes. Both branches close
                // the dialog.
                if (nearbyUser.isOnline()) {
                    nearbyUser.setOnline(false);
                    setupCheckboxes(nearbyUser);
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
                if (nearbyUser.isOnline()) dismiss();
                else {
                    nearbyUser.setOnline(true);
                    setupCheckboxes(nearbyUser);
                    if (listener != null) listener.onCheckChanged(true);
                    dismiss();
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    public interface ScoreChangeListener {
        public void onCheckChanged(boolean canUseScore);
    }
}
