/*
 * Lets the user pick the type of an anniversary Person passed in as the "data" extra. A list built
 * by buildTypeList marks the type whose code equals the person's flag, and a text field allows a
 * custom name, which uses flag 0. Touching the field or tapping a list item changes the flag on
 * the same Person and refreshes the adapter so the check mark moves. Save copies the custom name
 * into the title when the flag is 0 and returns the edited Person as the "data" result with
 * RESULT_OK.
 */
package com.talnedor.tlpzbw;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnedor.app.entity.LifeStage;
import com.talnedor.app.entity.Person;
import com.talnedor.app.utils.StringUtils;
import com.talnedor.tlpzbw.view.MyListView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

public class ChooseAnniversaryTypeActivity extends BaseActivity {

    Person anniversary;
    AnniversaryTypeAdapter typeAdapter;
    EditText nameInput;
    private final String tag = "chooseAnni";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_anniversary);
        // This is the same object that the list, the touch handler and the save button change, and
        // it is returned on save.
        anniversary = (Person) getIntent().getSerializableExtra("data");
        MyListView listView = (MyListView) findViewById(R.id.listView);
        nameInput = (EditText) findViewById(R.id.inputEt);
        if(anniversary != null && anniversary.getFlag() == 0) { //自定义类型
            nameInput.setText(anniversary.getTitle());
        }
        nameInput.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                Log.e(tag, "onClick: ");
                if(anniversary == null)
                    return false;
                anniversary.setFlag(0); //自定义对象的type是0
                typeAdapter.notifyDataSetChanged();
                Log.e(tag, "onClick: type = other");
                return false;
            }
        });
        findViewById(R.id.save).setOnClickListener(new OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // For list types the title was already set by TypeClickListener, so only the
                // custom type needs a name check; a blank name after trimming keeps the screen
                // open.
                if(anniversary.getFlag() == 0) { //自定义类型
                    String name = nameInput.getText().toString().trim();
                    if(StringUtils.isEmpty(name)) {
                        showShortToast("请输入纪念日名称");
                        return;
                    }
                    anniversary.setTitle(name);
                }

                Intent intent = new Intent();
                intent.putExtra("data", anniversary);
                setResult(RESULT_OK, intent);
                finish();
                overridePendingTransition(0, R.anim.anim_right_out);
            }
        });

        typeAdapter = new AnniversaryTypeAdapter(buildTypeList());
        listView.setAdapter(typeAdapter);
    }

    /*
     * 按返回键
     *
     * @see android.app.Activity#onBackPressed()
     */
    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity; finishWithAnimation then applies the
        // right-out exit animation.
        super.onBackPressed();
        finishWithAnimation();
    }

    private void finishWithAnimation() {
        finish();
        overridePendingTransition(0, R.anim.anim_right_out);
    }

    /*
      * 按标题栏返回键
      */
    @Override
    @Instrumented
    public boolean onOptionsItemSelected(MenuItem item) {
        VdsAgent.onOptionsItemSelected(this, item);
        // true is returned for every item, not only for home.
        if (item.getItemId() == android.R.id.home) {
            finishWithAnimation();
        }
        VdsAgent.handleClickResult(new Boolean(true));
        return true;
    }

    class AnniversaryTypeAdapter extends BaseAdapter {

        public AnniversaryTypeAdapter(ArrayList<LifeStage> list) {
            types = list;
        }

        /**
         * Field initializers run before the constructor body, so the list passed in replaces this
         * empty one.
         */
        ArrayList<LifeStage> types = new ArrayList<LifeStage>();

        @Override
        public int getCount() {
            return types.size();
        }

        @Override
        public Object getItem(int position) {
            return types.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each row is inflated fresh and its state is set from the current flag, so
            // notifyDataSetChanged redraws every check mark.
            View view = getLayoutInflater().inflate(R.layout.choose_anniversary_type, null);
            LinearLayout itemLayout = (LinearLayout) view.findViewById(R.id.systemTypeLayout);
            TextView name = (TextView) view.findViewById(R.id.typename);
            ImageView selectHint = (ImageView) view.findViewById(R.id.selectedhint);
            ImageView line = (ImageView) view.findViewById(R.id.line);
            ImageView typeIcon = (ImageView) view.findViewById(R.id.dot);
            LifeStage type = types.get(position);
            int typeCode = type.getCode();
            // Code 8 gets the black dot and every other code gets the red dot.
            if(typeCode == 8)
                typeIcon.setBackgroundResource(R.drawable.circle_black_dot);
            else
                typeIcon.setBackgroundResource(R.drawable.circle_red_dot);
            // With no anniversary, the hint keeps its layout-defined visibility.
            if(anniversary != null)
                selectHint.setVisibility(anniversary.getFlag() == typeCode ? View.VISIBLE : View.GONE);
            name.setText(type.getLabel());
            itemLayout.setOnClickListener(new TypeClickListener(type));
            line.setVisibility(View.VISIBLE);
            return view;
        }

        class TypeClickListener implements OnClickListener {

            LifeStage type;

            public TypeClickListener(LifeStage lifeStage) {
                this.type = lifeStage;
            }

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Storing the code as the flag and the label as the title makes save keep this
                // title, because the flag is now non-zero. Clearing the name field removes custom
                // text typed earlier.
                anniversary.setFlag(type.getCode());
                anniversary.setTitle(type.getLabel());
                typeAdapter.notifyDataSetChanged();
                nameInput.setText("");
            }

        }

    }

    private ArrayList<LifeStage> buildTypeList() {
        ArrayList<LifeStage> list = new ArrayList<LifeStage>();
        // Codes 1 up to 8 (maxCode is exclusive) without 3 and 4 give six types: 1, 2, 5, 6, 7 and
        // 8.
        int minCode = 1, maxCode = 9;
        for(int code = minCode; code < maxCode; code++) {
            if(code == 4 || code == 3)
                continue;
            LifeStage type = new LifeStage(code);
            list.add(type);
        }
        return list;
    }

}
