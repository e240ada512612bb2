/*
 * Lets the user pick a zodiac sign and a gender for themselves and for a partner, then fetches and
 * shows a match score. initViews fills zodiacItems from two parallel arrays, sets type and state
 * to -1 on both Person objects and wires up the four pickers and the begin button. Type holds the
 * sign index 0–11 and state holds the gender, 0 for 女 and 1 for 男. Begin refuses to run until all
 * four are set. It then shrinks and hides the input panel and calls showMatchResult, which titles
 * the pairing and requests BirthdayApi.fetchZodiacMatch.
 */
package com.talnedor.tlpzbw;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.ParamRequest;
import com.talnedor.api.ResultCallback;
import com.talnedor.app.entity.Person;
import com.talnedor.app.utils.DialogUtils;
import com.talnedor.tlpzbw.utils.DialogListeners;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

public class ShengxiaoActivity extends BaseActivity{
    String tag="ShengxiaoActivity";
    /**
     * Positions here, in zodiacIcons and in each ZodiacItem.index must line up. A sign's position
     * is stored as the Person type and later used to look up its name.
     */
    private String[] zodiacNames={"鼠","牛","虎","兔","龙","蛇","马","羊","猴","鸡","狗","猪"};
    private int[] zodiacIcons={R.drawable.icon_shu,R.drawable.icon_niu,R.drawable.icon_hu,R.drawable.icon_tu,R.drawable.dragon,R.drawable.icon_she,R.drawable.icon_ma,R.drawable.icon_yang,R.drawable.icon_hou,R.drawable.icon_ji,R.drawable.icon_gou,
    R.drawable.icon_zhu};
    /**
     * Filled once in initViews; the grid adapter and the grid's item click both read it by
     * position.
     */
    private ArrayList<ZodiacItem> zodiacItems=new ArrayList<ShengxiaoActivity.ZodiacItem>();
    private Person selfInfo;
    private Person partnerInfo;
    private PopupWindow popupWindow;
    /**
     * Set from the most recent non-null response in showMatchResult.
     */
    ParamRequest matchResult;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shengxiao_container);
        this.setTitle("生肖配对");
        initViews();
    }

    public void initViews(){
        // Builds one item per sign from the parallel arrays, so 12 must match both array lengths.
        // For example, i = 4 gives the dragon icon, the name 龙 and index 4.
        for(int i=0;i<12;i++){
            ZodiacItem zodiacItem=new ZodiacItem();
            zodiacItem.iconRes=zodiacIcons[i];
            zodiacItem.index=i;
            zodiacItem.name=zodiacNames[i];
            zodiacItems.add(zodiacItem);
        }

        selfInfo=new Person();
        partnerInfo=new Person();
        // -1 marks an unset choice; the begin button checks both type and state against -1 before
        // it proceeds.
        selfInfo.setState(-1);
        partnerInfo.setState(-1);

        selfInfo.setType(-1);

        partnerInfo.setType(-1);

        // The input panel; begin animates it and then hides it to uncover the result views.
        final View front=findViewById(R.id.front);


        final TextView zuoshang_title, zuoshang_content, zuoxia_title, zuoxia_content, youshang_title, youshang_content, youxia_title, youxia_content;

        zuoshang_title = (TextView) findViewById(R.id.zuoshang_title);
        zuoshang_content = (TextView) findViewById(R.id.zuoshang_content);
        zuoxia_title = (TextView) findViewById(R.id.zuoxia_title);
        zuoxia_content = (TextView) findViewById(R.id.zuoxia_content);


        youshang_title = (TextView) findViewById(R.id.youshang_title);
        youshang_content = (TextView) findViewById(R.id.youshang_content);
        youxia_title = (TextView) findViewById(R.id.youxia_title);
        youxia_content = (TextView) findViewById(R.id.youxia_content);


        zuoshang_title.setText("生肖");
        zuoxia_title.setText("性别");


        youshang_title.setText("生肖");
        youxia_title.setText("性别");

        zuoshang_content.setText("选择生肖");
        zuoxia_content.setText("选择性别");


        youshang_content.setText("选择生肖");
        youxia_content.setText("选择性别");

        zuoxia_content.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The list order fixes the stored value: row 0 stores state 0 (女) and row 1 stores
                // 1 (男). This matches showMatchResult, which reads state 1 as 男生.
                DialogUtils.showListDialog(ShengxiaoActivity.this, "选择性别", new String[]{"女", "男"}, new DialogListeners.ButtonClickListener() {

                    @Override
                    public void onClick(int which) {
                        // A which of -99 leaves both the label and selfInfo unchanged.
                        if(which!=-99){
                            zuoxia_content.setText(which==0?"女":"男");
                            selfInfo.setState(which);
                        }
                    }
                });

            }
        });

        youxia_content.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                DialogUtils.showListDialog(ShengxiaoActivity.this, "选择性别", new String[]{"女", "男"}, new DialogListeners.ButtonClickListener() {

                    @Override
                    public void onClick(int which) {
                        // Same rule as the left gender picker, but the choice updates partnerInfo.
                        if(which!=-99){
                            youxia_content.setText(which==0?"女":"男");
                            partnerInfo.setState(which);
                        }
                    }
                });

            }
        });


        zuoshang_content.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                showZodiacPicker(new ZodiacPickListener(){

                    @Override
                    public void onItemPicked(ZodiacItem item) {
                        // The grid position becomes the sign index; for example, tapping the fifth
                        // cell stores type 4 and shows 龙.
                        if(item!=null){
                            selfInfo.setType(item.index);
                            zuoshang_content.setText(item.name);

                        }
                    }
                });
            }
        });

        youshang_content.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                showZodiacPicker(new ZodiacPickListener(){

                    @Override
                    public void onItemPicked(ZodiacItem item) {
                        if(item!=null){
                            partnerInfo.setType(item.index);
                            youshang_content.setText(item.name);
                        }
                    }
                });

            }
        });


        Button btn = (Button) findViewById(R.id.begin);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Signs are checked before genders, so with nothing selected the sign toast is the
                // one that appears.
                if(selfInfo.getType()==-1||partnerInfo.getType()==-1){
                    showShortToast("请选择生肖");
                    return;
                }
                if(selfInfo.getState()==-1||partnerInfo.getState()==-1){
                    showShortToast("请选择性别");
                    return;
                }
                // Shrinks the panel to half size about its own centre over 500 ms.
                ScaleAnimation animation = new ScaleAnimation(1.0f, 0.5f, 1.0f, 0.5f,Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                animation.setDuration(500);
                front.startAnimation(animation);
                animation.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Runs once the shrink finishes: the panel is cleared and hidden before
                        // the result request starts.
                        front.clearAnimation();
                        front.setVisibility(View.GONE);
                        showMatchResult();
                    }
                });
            }
        });
    }

    /**
     * Builds the title from the stored indices, then fetches the match. It relies on both type
     * values being 0–11, which the begin checks ensure. For example, self type 4 with state 1 and
     * partner type 0 with state 0 give 属龙 男生  VS  属鼠 女生.
     */
    public void showMatchResult(){

        TextView title=(TextView) findViewById(R.id.title);
        TextView shipeidu=(TextView) findViewById(R.id.shipeidu);
        TextView peidui=(TextView) findViewById(R.id.peidui);
        title.setText("属"+zodiacNames[selfInfo.getType()]+" "+(selfInfo.getState()==1?"男生":"女生")+"  VS  "+"属"+zodiacNames[partnerInfo.getType()]+" "+(partnerInfo.getState()==1?"男生":"女生"));
        // onStart shows the loading dialog, and both onError and onResult dismiss it. A null
        // result shows a toast and leaves the score fields as they were.
        BirthdayApi.fetchZodiacMatch(selfInfo,partnerInfo,new ResultCallback<ParamRequest>(){

            @Override
            public void onStart() {
                showLoadingDialog("请稍候...");
            }

            @Override
            public void onError(ApiException e) {
                dismissLoading();
                showShortToast(e.getMessage());
            }

            @Override
            public void onResult(int code,ParamRequest tResult) {
                dismissLoading();
                if(tResult==null){
                    showShortToast("大神逗你玩了，赶紧积攒人品去吧");
                    return;
                }
                matchResult=tResult;
                // The score and its description come from the supei and supeidesc parameters of
                // the response.
                shipeidu.setText("速配度："+tResult.getParam("supei"));
                peidui.setText(tResult.getParam("supeidesc"));
            }
        });

    }


    /**
     * Each call builds a new full-screen popup and stores it in popupWindow. The item click passes
     * the tapped item to listener and then dismisses that popup.
     */
    public void showZodiacPicker(final ZodiacPickListener listener) {
        View sex = getLayoutInflater().inflate(
                R.layout.xingzuochoice_layout, null);
        popupWindow = new PopupWindow(sex, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.ModePopupAnimation);
        GridView gv=(GridView) sex.findViewById(R.id.gv);
        gv.setAdapter(new ZodiacAdapter());
        ((TextView) sex.findViewById(R.id.title)).setText("选择生肖");
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                if(listener!=null){
                    ZodiacItem item=zodiacItems.get(position);
                    listener.onItemPicked(item);
                }
                popupWindow.dismiss();
            }
        });
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        // Centred on the ancher view with zero offset.
        View anchor = findViewById(R.id.ancher);
        popupWindow.showAtLocation(anchor, Gravity.CENTER,
                0, 0);
        VdsAgent.showAtLocation(popupWindow, anchor, Gravity.CENTER, 0, 0);

    }
    /**
     * Feeds zodiacItems to the picker grid; position serves as both the item id and the sign
     * index.
     */
    class ZodiacAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return zodiacItems.size();
        }

        @Override
        public Object getItem(int position) {
            return zodiacItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each cell shows the sign's icon as its background and the sign's name below.
            View view=getLayoutInflater().inflate(R.layout.xingzuochoice_item, null);
            ImageView icon=(ImageView) view.findViewById(R.id.icon);
            TextView title=(TextView) view.findViewById(R.id.title);
            ZodiacItem item=zodiacItems.get(position);
            icon.setBackgroundResource(item.iconRes);
            title.setText(item.name);
            return view;
        }

    }

    /**
     * Called from the grid item click with the item at the tapped position.
     */
    interface ZodiacPickListener{
        void onItemPicked(ZodiacItem item);
    }
    /**
     * One grid entry; index is its position in zodiacNames and becomes the Person type when
     * picked.
     */
    class ZodiacItem{
        int index;
        int iconRes;
        String name;
    }
}
