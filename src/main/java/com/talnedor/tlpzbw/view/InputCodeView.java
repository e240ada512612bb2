/*
 * Row of single-character numeric boxes for entering a code, each drawn as an EditText above a
 * thin underline. Typing a digit moves focus to the next box. Typing into the last box, or
 * pressing the keyboard's done action in any box, calls onInputComplete. Backspace in an empty box
 * clears the previous box and focuses it. getCode joins whatever the boxes hold. Every call to
 * setNums or setVisible rebuilds all boxes, so text already typed is lost. Inflation from XML
 * builds them through onFinishInflate; a view created in code has no boxes until one of those
 * setters runs.
 */
package com.talnedor.tlpzbw.view;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnedor.tlpzbw.R;
import com.talnedor.app.utils.CommonUtils;
import com.talnedor.app.utils.StringUtils;

import java.util.ArrayList;

public class InputCodeView extends LinearLayout {

    /**
     * Number of boxes built; it stays at 4 until setNums changes it.
     */
    private int codeLength = 4;
    /**
     * When false, each box gets the numeric-password input type so digits are hidden; when true,
     * only the plain numeric raw type is set.
     */
    private boolean masked = true;
    /**
     * Kept in box order, so a box's tag is its index here and the focus moves use it to find
     * neighbours.
     */
    ArrayList<EditText> editTexts = new ArrayList<>();
    OnCodeCompleteListener listener;

    public InputCodeView(Context context) {
        super(context);
        init();
    }

    public InputCodeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setGravity(Gravity.CENTER);
    }

    /**
     * Rebuilds immediately, so any digits already entered are discarded.
     */
    public void setNums(int nums) {
        this.codeLength = nums;
        buildInputs();
    }

    /**
     * Stores the flag into masked and rebuilds; passing false switches the boxes to password
     * input.
     */
    public void setVisible(boolean hint) {
        this.masked = hint;
        buildInputs();
    }

    public int getNums() {
        return this.codeLength;
    }

    private void buildInputs() {
        // Clearing both the views and the list keeps tag indexes in step with editTexts after a
        // rebuild.
        removeAllViews();
        editTexts.clear();

        for (int index = 0; index < codeLength; index++) {
            final LinearLayout linearLayout = new LinearLayout(getContext());
            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            linearLayout.setLayoutParams(layoutParams);
            linearLayout.setOrientation(VERTICAL);

            final View view = new View(getContext());
            view.setBackgroundColor(getResources().getColor(R.color.white_al_50));

            final EditText editText = new EditText(getContext());
            linearLayout.addView(editText);
            linearLayout.addView(view);

            // The underline's params are read only after addView, because adding a child gives it
            // default LinearLayout params; before that getLayoutParams would be null.
            LayoutParams viewParam = (LayoutParams) view.getLayoutParams();
            viewParam.width = CommonUtils.dipToPx(getContext(),60);
            viewParam.height = CommonUtils.dipToPx(getContext(),0.5f);
            view.setLayoutParams(viewParam);

            LayoutParams layoutParams1 = (LayoutParams) editText.getLayoutParams();
            layoutParams1.width = CommonUtils.dipToPx(getContext(),60);
            layoutParams1.height = CommonUtils.dipToPx(getContext(),50);
            editText.setLayoutParams(layoutParams1);

            // The tag records the box's position for the text and key listeners below.
            editText.setTag(index);
            editText.setGravity(Gravity.CENTER);
            editText.setRawInputType(InputType.TYPE_CLASS_NUMBER);
            // Limits each box to one character, so every entered digit fires the watcher and moves
            // on.
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
            editText.setTextColor(getResources().getColor(R.color.white_light));
            editText.setTextSize(16);
            editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
            editText.setCursorVisible(true);
            editText.setBackgroundColor(getResources().getColor(R.color.transparent));
            if(!masked){
                editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
            }

             // The first box has no left margin and later ones get 15dp, so the row stays centred
             // without a leading gap; the same gap is applied to the underline.
             layoutParams1.leftMargin = index == 0 ? 0 : CommonUtils.dipToPx(getContext(),15);
            viewParam.leftMargin = index == 0 ? 0 : CommonUtils.dipToPx(getContext(),15);

            editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                    // Returning false lets the default done handling, such as closing the
                    // keyboard, still run after the listener.
                    if (i == EditorInfo.IME_ACTION_DONE) {
                        if (listener != null) {
                            listener.onInputComplete();
                        }
                    }
                    return false;
                }
            });

            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // A count of 0 means characters were removed rather than added, so deleting
                    // text does not move focus forward.
                    if (count == 0) {
                        return;
                    }
                    int tag = (Integer) editText.getTag();
                    // Example with 4 boxes: tags 0 to 2 pass focus to the next box, while tag 3 is
                    // the last and reports completion.
                    if (tag <= editTexts.size() - 2) {
                        editTexts.get(tag + 1).requestFocus();
                    } else {
                        if (listener != null) {
                            listener.onInputComplete();
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            editText.setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(View view, int i, KeyEvent keyEvent) {
                    // Backspace on an empty box clears and focuses the previous one
                    if (i == KeyEvent.KEYCODE_DEL && keyEvent.getAction() == KeyEvent.ACTION_DOWN
                            && (editText.getText().toString()).length() == 0) {
                        Integer tag = (Integer) editText.getTag();
                        int preIndex = tag - 1;
                        // The first box has no previous box, but the event is still consumed
                        // below.
                        if (preIndex >= 0) {
                            final int finalPreIndex = preIndex;
                            // The 50 ms delay runs the clear and focus change after the current
                            // key event finishes, rather than inside the key callback.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    EditText view = editTexts.get(finalPreIndex);
                                    view.setText("");
                                    view.requestFocus();
                                }
                            }, 50);
                        }
                        // Consuming the delete stops the empty box from handling it further.
                        return true;
                    }
                    return false;
                }
            });

            editTexts.add(editText);
            addView(linearLayout);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // XML inflation creates the boxes here once child inflation is done, using the default
        // length and mask flag.
        buildInputs();
    }

    /**
     * Empty boxes are skipped, so the result can be shorter than the box count. For example, boxes
     * "1", "", "3", "4" give "134".
     */
    public String getCode() {
        StringBuilder inputCode = new StringBuilder();
        for (EditText editText : editTexts) {
            String code = editText.getText().toString();
            if (StringUtils.isNotEmpty(code)) {
                inputCode.append(code);
            }
        }
        return inputCode.toString();
    }

    public interface OnCodeCompleteListener {
        void onInputComplete();
    }

    public void setOnListener(OnCodeCompleteListener onListener) {
        this.listener = onListener;
    }
}
