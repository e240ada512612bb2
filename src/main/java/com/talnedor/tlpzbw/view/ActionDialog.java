/*
 * Shows a title-less dialog with three actions (pick image, take photo, delete). Each click is
 * passed to the ActionListener held by the ActionDialogBase parent, and then the dialog closes
 * itself. The constructor removes the title before onCreate inflates the layout and wires the
 * three handlers. A caller attaches the listener through setActionListener, which returns the
 * dialog so calls can be chained.
 */
package com.talnedor.tlpzbw.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.talnedor.tlpzbw.R;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class ActionDialog extends com.talnedor.tlpzbw.view.DragSquareImage.ActionDialogBase {

    public ActionDialog(Context context) {
        super(context);
        hideTitle();
    }
    /**
     * requestWindowFeature only takes effect before content is set, so it is called from the
     * constructor, which runs before onCreate calls setContentView.
     */
    private void hideTitle() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_action_dialog);

        findViewById(R.id.pick_image).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Without a listener the click only closes the dialog; dismiss runs either way,
                // after the callback.
                if(actionListener!=null) actionListener.onPickImage(v);
                dismiss();
            }
        });

        findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if(actionListener!=null) actionListener.onDelete(v);
                dismiss();
            }
        });

        findViewById(R.id.take_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if(actionListener!=null) actionListener.onTakePhoto(v);
                dismiss();
            }
        });
    }

    @Override
    public View getDeleteButton() {
        return findViewById(R.id.delete);
    }

    /**
     * Stores into the field inherited from ActionDialogBase, which all three handlers read at
     * click time, so the listener may be set before or after onCreate.
     */
    @Override
    public com.talnedor.tlpzbw.view.DragSquareImage.ActionDialogBase setActionListener(com.talnedor.tlpzbw.view.DragSquareImage.ActionListener actionListener) {
        this.actionListener = actionListener;
        return this;
    }

}
