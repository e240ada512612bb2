/*
 * A centered, full-width dialog that charts an item's price trend. Arguments give the item id and
 * unit id. onActivityCreated sends them with the stored account's uid to the trend request, and a
 * non-empty rating list becomes the chart's data. Errors and empty results only show a toast.
 */
package com.talnedor.tlpzbw.fragement;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.talnedor.tlpzbw.R;
import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.ResultCallback;
import com.talnedor.app.entity.RatingList;
import com.talnedor.app.utils.AppPrefs;
import com.talnedor.tlpzbw.view.AChartView;

public class PriceTrendFragment extends DialogFragment {

    /**
     * Set in onCreateView, which runs before onActivityCreated starts the request that fills it.
     */
    AChartView chartView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.price_trend_view,null);
        chartView = (AChartView)view.findViewById(R.id.chartView);
        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getDialog().dismiss();
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.CENTER;
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(wl);
        // A fully transparent window background leaves only the inflated layout visible.
        window.setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle arguments = getArguments();
        // Without arguments no request is made and the chart stays empty; a missing itemId reads
        // as 0.
        if(arguments != null){
            int itemId = arguments.getInt("itemId");
            String unitId = arguments.getString("unitId");
            loadPriceTrend(itemId,unitId);
        }
    }

    private void loadPriceTrend(int itemId,String unitId) {
        // The uid is sent as a decimal string built by concatenation.
        BirthdayApi.getPriceTrend(""+AppPrefs.getUserAccount(getContext()).getUid(),itemId,unitId, new ResultCallback<RatingList>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onError(ApiException ex) {
                // Callbacks that arrive after the host activity is gone or finishing are dropped,
                // so no toast is shown then.
                if (getActivity() == null || getActivity().isFinishing())
                    return;
                Toast.makeText(getContext(),ex.getMessage(),Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResult(int acceptResult, RatingList result) {
                if (getActivity() == null || getActivity().isFinishing())
                    return;
                // A null result, a null list and an empty list all get the same toast and leave
                // the chart unchanged.
                if(result == null || result.getRatings() == null || result.getRatings().size() == 0){
                    Toast.makeText(getContext(),"数据异常",Toast.LENGTH_SHORT).show();
                    return;
                }
                chartView.setData(result.getRatings());
            }
        });
    }

}
