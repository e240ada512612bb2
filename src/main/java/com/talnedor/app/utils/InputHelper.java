/*
 * Turns clicks on an emoji grid into edits of one shared EditText. A single instance is shared
 * app-wide, and the listeners it creates read the EditText only when clicked. As a result,
 * setEditText must be called first, and the latest call applies to every listener already handed
 * out. The last grid cell sends a delete key, and any other cell inserts its label at the cursor.
 */
package com.talnedor.app.utils;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;

import com.talnedor.app.adapter.EmojiGridAdapter;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class InputHelper {
    private static InputHelper instance;
    private static Context context;
    private EditText editText;

    /**
     * Double-checked locking creates the instance once, but the static context is replaced on
     * every call.
     */
    public static InputHelper getInstance(Context context) {
        InputHelper.context = context;
        if (instance == null) {
            synchronized (InputHelper.class) {
                if (instance == null) {
                    instance = new InputHelper();
                }
            }
        }
        return instance;
    }

    public void setEditText(EditText editText) {
        this.editText = editText;
    }

    /**
     * The returned listener reads the editText field at click time rather than capturing it, so it
     * follows later setEditText calls.
     */
    public AdapterView.OnItemClickListener createItemClickListener(int type) {
        return new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                Adapter adapter = parent.getAdapter();
                // Clicks from grids backed by any other adapter type are ignored.
                if (adapter instanceof EmojiGridAdapter) {
                    EmojiGridAdapter ora = (EmojiGridAdapter) adapter;
                    // The last cell acts as the delete key
                    if (position == ora.getCount() - 1) {
                        // A single ACTION_DOWN DEL event makes the EditText delete the character
                        // before the cursor, as a keyboard would.
                        editText.dispatchKeyEvent(new KeyEvent(
                                KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                    } else {
                        String key = ora.getLabel(position);
                        // For example, with text "ab", the cursor at 1 and label "xy", the result
                        // is "axyb" with the cursor at 3. setText resets the selection, so it is
                        // restored afterwards.
                        int start = editText.getSelectionStart();
                        StringBuilder sb = new StringBuilder(editText.getText().toString());
                        sb.insert(start, key);
                        editText.setText(sb.toString());
                        editText.setSelection(start + key.length());
                    }
                }
            }
        };
    }
}
