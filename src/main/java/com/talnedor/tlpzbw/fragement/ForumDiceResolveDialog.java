/*
 * Shows a bottom dialog that lists a dice result's explanation items, with a close icon and an ask
 * button. newInstance keeps its arguments in static fields, so whichever call ran last decides
 * what any instance shows. initView finds the views and dismisses at once when no result is
 * stored; otherwise it builds the adapter and hands off to bindListeners. The ask button closes
 * the dialog and asks the hosting DiceGameActivity to pose the question.
 */
package com.talnedor.tlpzbw.fragement;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.talnedor.tlpzbw.DiceGameActivity;
import com.talnedor.tlpzbw.R;
import com.talnedor.app.adapter.DiceExplainAdapter;
import com.talnedor.api.DiceResultList;
import com.talnedor.tlpzbw.view.MyListView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class ForumDiceResolveDialog extends BottomDialog {
    private MyListView listView;
    private ImageView closeView;
    private View footerView;
    private Button askButton;

    private DiceExplainAdapter adapter;

    private static DiceResultList diceResult;
    private static boolean resolved;
    private static int status;

    /**
     * isAsk is kept as resolved and later passed to askQuestion. A status of 1 relabels the ask
     * button.
     */
    public static ForumDiceResolveDialog newInstance(DiceResultList diceResult, boolean isAsk,int status) {
        ForumDiceResolveDialog diceDialog = new ForumDiceResolveDialog();
        ForumDiceResolveDialog.diceResult = diceResult;
        ForumDiceResolveDialog.resolved = isAsk;
        ForumDiceResolveDialog.status=status;
        return diceDialog;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_forum_dice_resolve;
    }

    @Override
    public void initView(View v) {
        closeView = (ImageView) v.findViewById(R.id.iv_close);
        listView = (MyListView) v.findViewById(R.id.ircy_resolve);
        // The ask button lives in a separate footer layout, inflated here with no parent, so it is
        // looked up in footerView rather than in v.
        footerView = View.inflate(getContext(), R.layout.dialog_forum_dice_resolve_footer, null);
        askButton = (Button) footerView.findViewById(R.id.btn_ask);

        // diceResult is set by newInstance; it is absent when the system restores the dialog.
        if (diceResult == null) {
            dismiss();
            return;
        }
        adapter = new DiceExplainAdapter(getActivity(), diceResult.getItems());

        bindListeners();
    }

    private void bindListeners() {
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this,view);
                dismiss();
            }
        });

        askButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this,view);
                resolveDice();
            }
        });

        // The adapter is attached here, after the null check in initView, so the list gets an
        // adapter only when a result exists.
        listView.setAdapter(adapter);
        if(status==1){
            askButton.setText("追问");
        }
    }

    private void resolveDice() {
        // dismiss runs first. askQuestion is called only when the host is a DiceGameActivity; any
        // other host just sees the dialog close.
        dismiss();
        FragmentActivity activity = getActivity();
        if (activity instanceof DiceGameActivity) {
            ((DiceGameActivity) activity).askQuestion(resolved);
        }
    }
}
