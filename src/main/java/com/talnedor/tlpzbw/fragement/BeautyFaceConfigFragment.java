/*
 * Dialog that edits four int settings, one SeekBar each, and reports them when it closes.
 * newInstance stores the starting array in the arguments. onActivityCreated reads that array back
 * into values, and bindSeekBars wires each bar to write its own slot and update its label. Any
 * dismissal, through the save button or otherwise, passes the current array to the listener in
 * onDismiss.
 */
package com.talnedor.tlpzbw.fragement;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnedor.tlpzbw.R;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * 设置磨皮，美白，保合，粉嫩
 */

public class BeautyFaceConfigFragment extends BaseDialogFragment {
    /**
     * Slot order is 0 meibai, 1 mopi, 2 baohe, 3 fennen; this placeholder is replaced by the
     * argument array in onActivityCreated.
     */
    int[] values = new int[4];
    @BindView(R.id.meibai_value)
    TextView meibaiTv;
    @BindView(R.id.mopi_value)
    TextView mopiTv;
    @BindView(R.id.baohe_value)
    TextView baoheTv;
    @BindView(R.id.fennen_value)
    TextView fennenTv;
    @BindView(R.id.seek_meibai)
    SeekBar seekMeibai;
    @BindView(R.id.seek_mopi)
    SeekBar seekMopi;
    @BindView(R.id.seek_baohe)
    SeekBar seekBaohe;
    @BindView(R.id.seek_fennen)
    SeekBar seekFennen;

    @BindView(R.id.save)
    View save;

    /**
     * Stays null unless setListener receives a non-null value; with no listener, the edited values
     * are not reported.
     */
    OnValuesChangedListener listener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so no container applies the layout params declared on the
        // layout's root.
        View v = inflater.inflate(R.layout.beautyface_layout, null);
        ButterKnife.bind(this, v);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // Only closes the dialog; the values are delivered by onDismiss.
                dismiss();
            }
        });
        return v;
    }

    public interface OnValuesChangedListener {
        void onValuesChanged(int[] values);
    }

    /**
     * The array is stored under "value" and read back in onActivityCreated. A null array makes
     * bindSeekBars fail on its first read, and one with fewer than four elements throws
     * ArrayIndexOutOfBoundsException there.
     */
    public static BeautyFaceConfigFragment newInstance(int[] values) {
        BeautyFaceConfigFragment fragment = new BeautyFaceConfigFragment();
        Bundle args = new Bundle();
        args.putIntArray("value", values);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.dimAmount = 0.f; //remove the gray background of dialog when startup
        window.setAttributes(params);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must run before bindSeekBars, which reads all four slots.
        values = getArguments().getIntArray("value");
        bindSeekBars();
    }

    private void bindSeekBars() {
        // The starting values are copied into locals before any listener exists, because the
        // setProgress calls below fire onProgressChanged. That callback overwrites each slot with
        // the progress the bar actually accepted, clamped to its range. For example, if a bar's
        // max were 100 and v0 were 150, values[0] would become 100 while the label would still
        // show 150.
        int[] vs = values;
        int v0 = vs[0];
        int v1 = vs[1];
        int v2 = vs[2];
        int v3 = vs[3];
        seekMeibai.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                values[0] = i;
                meibaiTv.setText(i + "");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            @Instrumented
            public void onStopTrackingTouch(SeekBar seekBar) {
                VdsAgent.onStopTrackingTouch(this, seekBar);
            }
        });
        seekMopi.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                values[1] = i;
                mopiTv.setText(i + "");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            @Instrumented
            public void onStopTrackingTouch(SeekBar seekBar) {
                VdsAgent.onStopTrackingTouch(this, seekBar);
            }
        });
        seekFennen.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // The listeners are not in slot order: the fennen bar writes slot 3 and the baohe
                // bar below writes slot 2.
                values[3] = i;
                fennenTv.setText(i + "");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            @Instrumented
            public void onStopTrackingTouch(SeekBar seekBar) {
                VdsAgent.onStopTrackingTouch(this, seekBar);
            }
        });
        seekBaohe.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                values[2] = i;
                baoheTv.setText(i + "");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            @Instrumented
            public void onStopTrackingTouch(SeekBar seekBar) {
                VdsAgent.onStopTrackingTouch(this, seekBar);
            }
        });
        // Setting progress triggers the listeners above. A value equal to the bar's current
        // progress fires no callback, so the labels are also set directly below.
        seekMeibai.setProgress(v0);
        seekMopi.setProgress(v1);
        seekBaohe.setProgress(v2);
        seekFennen.setProgress(v3);
        meibaiTv.setText("" + v0);
        mopiTv.setText("" + v1);
        baoheTv.setText("" + v2);
        fennenTv.setText("" + v3);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (listener != null) {
            // Passes the field itself, so the listener receives the same array instance this
            // dialog edited.
            listener.onValuesChanged(values);
        }
    }

    public void setListener(OnValuesChangedListener listener) {
        // A null argument is ignored, so an existing listener cannot be cleared this way.
        if (listener != null) {
            this.listener = listener;
        }
    }
}
