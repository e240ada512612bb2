/*
 * Collects a name, gender, birth date and birth hour, then swaps the input form for a computed
 * bazi reading. initViews wires the form: the radio group, date picker and time picker write into
 * the shared birthInfo, hourIndex and minuteIndex fields, and the begin button checks them before
 * it sets resultShown and calls showResult. showResult animates the form away and fills the result
 * views through buildBaziText, buildWuxingText, fillPillarViews and fillScores, each of which
 * recomputes its values from birthInfo's solar date and hourIndex through BaziCalculator. A
 * contact returned by ImportContactActivity can prefill the form, and the back key first returns
 * from the result to an empty form, then closes the screen.
 */
package com.talnedor.tlpzbw;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talnedor.tlpzbw.calendar.CalendarUtils;
import com.talnedor.tlpzbw.calendar.SolarDate;
import com.talnedor.reminder.dao.BaziCalculator;
import com.talnedor.app.entity.Birthday;
import com.talnedor.app.entity.ShareInfo;
import com.talnedor.app.entity.Person;
import com.talnedor.app.utils.StringUtils;
import com.talnedor.app.utils.ThemeUtils;
import com.talnedor.tlpzbw.view.BirthdayPickerDialog;
import com.talnedor.tlpzbw.view.TimePickerDialog;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.text.DecimalFormat;

public class DivinerActivity extends BaseActivity {

    String tag = "DivinerActivity";
    ShareInfo settings = new ShareInfo();
    TextView birthText;
    private TextView timeText;
    private EditText nameEdit;
    /**
     * Shared input model. The listeners in initViews and onActivityResult write into it, and every
     * result builder reads its title, gender state and birth date from it. initViews replaces it
     * with a fresh Person, so anything stored here is lost on each reset.
     */
    private Person birthInfo;
    RadioButton girlRadio;
    RadioButton boyRadio;
    private LinearLayout backLayout;
    RelativeLayout topLayout;

    /**
     * Grows the result layout from nothing to full size about its centre. It is built in initViews
     * and started in showResult.
     */
    ScaleAnimation enterAnimation;
    private ScaleAnimation exitAnimation;

    /**
     * -1 means no birth hour has been picked yet. The begin button refuses to show a result while
     * it is -1, and handleBack sets it back to -1.
     */
    private int hourIndex = -1;
    /**
     * Written together with hourIndex by the time picker. It is never checked against -1, so it is
     * only read after a time pick has overwritten it.
     */
    private int minuteIndex = -1;

    /**
     * 0 while the input form is showing, 1 once a result has been shown. handleBack uses it to
     * decide between resetting the form and finishing.
     */
    private int resultShown = 0;

    private String baziUrlFormat = "https://tools.example/tool/bazi?name=%s&sex=%s&date=%s&time=%s";
    private String baziType = "bazi";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before ButterKnife.bind and initViews, because both look up views
        // in it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.diviner_container);
        ButterKnife.bind(this);
        setTitle("生辰八字");
        initViews();
    }

    /**
     * Opens the contact importer with request code 1. onActivityResult only handles that code.
     */
    @OnClick
    public void addFromContact() {
        startActivityForResult(new Intent(this, ImportContactActivity.class), 1);
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    /**
     * Runs on the back key. From the result screen it restores an empty form; from the form it
     * closes the activity.
     */
    public void handleBack() {
        if (resultShown == 1) {
            resultShown = 0;
            // Clearing the hour forces a new time pick before the next result. minuteIndex is left
            // alone because the next time pick overwrites it anyway.
            hourIndex = -1;
            birthText.setText("请选择生日");
            timeText.setText("请选择出生时辰");
            nameEdit.setText("");
            // setVisibility comes after clearAnimation, so the form ends up visible even if
            // clearing an unfinished exit animation runs its end listener, which hides topLayout.
            topLayout.clearAnimation();
            topLayout.setVisibility(View.VISIBLE);
            // Rebuilding the views also replaces birthInfo with a new Person, so the old birth
            // date is dropped. Gender goes back to girl, and the listeners and animations are
            // created again.
            initViews();

        } else {
            // Only reached while resultShown is 0, that is, while the form is showing.
            finish();
        }

    }

    /**
     * Handles the contact importer's reply. It needs RESULT_OK, request code 1 and a non-null
     * intent, and it reads the Person stored under the extra key "data".
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    if (data == null)
                        break;

                    Person person = (Person) data.getSerializableExtra("data");

                    // Name and gender are copied into the current model even when the imported
                    // birth date is ignored below.
                    birthInfo.setTitle(person.getTitle());
                    birthInfo.setState(person.getState());

                    // Checking a radio button can fire the group listener set in initViews, which
                    // stores the same 0 or 1 in birthInfo again.
                    girlRadio.setChecked(person.getState() == 0);
                    boyRadio.setChecked(person.getState() == 1);

                    nameEdit.setText(person.getTitle());

                    // The whole imported person replaces the model only if it is complete and no
                    // date has been picked yet. A date chosen by hand is never overwritten by an
                    // import. Once replaced, the label shows the display name for lunar dates and
                    // the alias for solar ones.
                    if (!person.isIncomplete() && !birthInfo.hasBirthDate()) {
                        birthInfo = person;
                        birthText.setText(person.isLunar() ? person.getDisplayName() : person.getAlias());

                    }

                    break;


            }

        }
    }

    /**
     * Looks up the form views, resets the model to a fresh Person with gender 0, and (re)attaches
     * every listener and animation. It runs on create and on each return from the result screen.
     */
    public void initViews() {
        topLayout = (RelativeLayout) findViewById(R.id.top_layout);

        birthInfo = new Person();

        nameEdit = (EditText) findViewById(R.id.name);

        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radiogroup);
        birthText = (TextView) findViewById(R.id.birth);
        timeText = (TextView) findViewById(R.id.time);
        girlRadio = (RadioButton) findViewById(R.id.girl);
        boyRadio = (RadioButton) findViewById(R.id.boy);
        // The form starts with girl selected, and setState(0) keeps the model in line with the
        // radio even before the listener fires.
        girlRadio.setChecked(true);
        birthInfo.setState(0);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            @Instrumented
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                VdsAgent.onCheckedChanged(this, group, checkedId);

                // Maps the checked button to the gender code used in buildBaziText: girl is 0 and
                // boy is 1. Any other id leaves the state unchanged.
                switch (group.getCheckedRadioButtonId()) {
                    case R.id.girl:
                        birthInfo.setState(0);
                        break;
                    case R.id.boy:
                        birthInfo.setState(1);
                        break;
                }

            }
        });

        birthText.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // On each selection the picked Birthday's values are copied into the existing
                // birthInfo rather than replacing the object. This lets hasBirthDate pass at the
                // begin button and keeps the name and gender already stored.
                new BirthdayPickerDialog(DivinerActivity.this).show(false, new BirthdayPickerDialog.OnBirthdaySelectedListener() {
                    @Override
                    public void onClick(Birthday type) {
                        birthInfo.copyStatsFrom(type);
                        // Lunar dates show their festival-style name and solar dates their Chinese
                        // date string. The darker colour marks the field as filled.
                        birthText.setText(type.isLunar() ? type.getFestivalName() : type.getChineseDate());
                        birthText.setTextColor(getResources().getColor(R.color.dark_light));
                    }
                });

            }
        });

        timeText.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);

                // The picker's listener copies both indices into the activity fields. The
                // parameters shadow those fields, so the DivinerActivity.this qualifier is needed
                // to reach them.
                com.talnedor.tlpzbw.view.TimePickerDialog timePickerDialog = new com.talnedor.tlpzbw.view.TimePickerDialog(DivinerActivity.this, 8, 8);
                timePickerDialog.setOnTimeSelectedListener(new com.talnedor.tlpzbw.view.TimePickerDialog.OnTimeSelectedListener() {

                    @Override
                    public void onTimeSelected(int hourIndex, int minuteIndex, String text) {

                        DivinerActivity.this.hourIndex = hourIndex;
                        DivinerActivity.this.minuteIndex = minuteIndex;

                        timeText.setText(text);
                    }
                });

            }

        });

        Button beginButton = (Button) findViewById(R.id.begin);


        backLayout = (LinearLayout) findViewById(R.id.back);

        // Shrinks the form to nothing about its own centre. The four 0.5f RELATIVE_TO_SELF pivots
        // put the pivot at the middle of the view on both axes.
        exitAnimation = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);

        exitAnimation.setDuration(500);

        // fillAfter keeps the form drawn at scale 0 once the 500 ms run ends, until the end
        // listener hides it.
        exitAnimation.setFillAfter(true);
        exitAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hiding the form and then clearing the animation removes the frozen scale-0
                // transform, so the next time the form is made visible it draws at full size.
                topLayout.setVisibility(View.GONE);
                topLayout.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Mirror of the exit animation: it grows from 0 to 1 about the centre in 500 ms and stays
        // at full size afterwards.
        enterAnimation = new ScaleAnimation(0.0f, 1f, 0.0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);

        enterAnimation.setDuration(500);
        enterAnimation.setFillAfter(true);

        beginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);

                // The name is trimmed first, so an input made only of spaces counts as empty, and
                // padding does not count toward the length check.
                String name = nameEdit.getText().toString().trim();

                if (StringUtils.isEmpty(name)) {
                    showShortToast("请输入姓名");
                    return;
                }

                // A trimmed name of one character, such as " 李 ", has length 1 and is rejected.
                if (name.length() < 2) {
                    showShortToast("佛说你的姓名不够长啊");
                    return;
                }

                // The title is stored before the date check, so a rejected attempt still leaves
                // the latest name in the model.
                birthInfo.setTitle(name);

                // The checks run in a fixed order: name, date, then hour. The first one that fails
                // shows its toast and stops the click.
                if (!birthInfo.hasBirthDate()) {
                    showShortToast("请选择生日");
                    return;
                }
                if (hourIndex == -1) {
                    showShortToast("请选择时辰");
                    return;
                }
                // The flag is set before the result is built, so the back key resets the form from
                // this point on.
                resultShown = 1;
                showResult();
            }
        });
    }

    /**
     * Starts both animations and then fills the result views while they play. Every builder below
     * assumes birthInfo has a birth date and hourIndex is not -1, which the begin button makes
     * sure of.
     */
    public void showResult() {

        //get rid of the top layout screen;
        topLayout.startAnimation(exitAnimation);
        backLayout.startAnimation(enterAnimation);

        // The header text and the five-element text are plain strings built in full before they
        // are set.
        TextView baziText = (TextView) findViewById(R.id.bazicontent);
        baziText.setText(buildBaziText());

        TextView wuxingText = (TextView) findViewById(R.id.mingcontent);
        wuxingText.setText(buildWuxingText());

        //display bazi
        fillPillarViews();
        //display jian dian 五行检点表
        fillScores();
    }

    /**
     * Builds the header block line by line: name, gender, birth date with birth hour, the two
     * solar terms of the birth month, the four pillars, and today's date as the assessment date.
     */
    public String buildBaziText() {

        StringBuilder bazi = new StringBuilder();
        bazi.append("姓名: " + birthInfo.getTitle());
        bazi.append("\n");
        // Gender 0 prints 女, and any other value prints 男.
        bazi.append("性别: " + (birthInfo.getState() == 0 ? "女" : "男"));
        bazi.append("\n");
        bazi.append("出生: 公元" + (birthInfo.isLunar() ? "(阴历)" : "(阳历)"));
        // A lunar birth shows its display name and hour branch first, with the alias and raw hour
        // and minute indices in brackets. A solar birth shows the reverse. The indices are printed
        // as picked, not converted to clock time.
        if (birthInfo.isLunar()) {
            bazi.append(birthInfo.getDisplayName());
            bazi.append(BaziCalculator.hourBranch(hourIndex) + "时");
            bazi.append("(" + birthInfo.getAlias() + hourIndex + "时" + minuteIndex + "分)");
        } else {
            bazi.append(birthInfo.getAlias() + hourIndex + "时" + minuteIndex + "分");
            bazi.append("(" + birthInfo.getDisplayName() + BaziCalculator.hourBranch(hourIndex) + "时)");
        }
        bazi.append("\n").append("当月节气 :");
        SolarDate solarDate = birthInfo.getBirthDate();
        // Both solar-term days are looked up for the year and month of the solar birth date,
        // whether or not the birth was entered as lunar. Each is printed with its name and
        // month/day.
        int firstDay = CalendarUtils.firstJieQiDay(solarDate.getYear(), solarDate.getMonth());
        bazi.append(CalendarUtils.jieQiName(solarDate.getYear(), solarDate.getMonth(), firstDay) + "(" + solarDate.getMonth() + "月" + firstDay + "日)，");
        int secondDay = CalendarUtils.secondJieQiDay(solarDate.getYear(), solarDate.getMonth());
        bazi.append(CalendarUtils.jieQiName(solarDate.getYear(), solarDate.getMonth(), secondDay) + "(" + solarDate.getMonth() + "月" + secondDay + "日)").append("\n");
        // The array holds four stem-branch strings in the order year, month, day, hour. Each is
        // labelled with 年, 月, 日 or 时.
        String[] stemBranch = BaziCalculator.stemAndBranch(solarDate.getYear(), solarDate.getMonth(), solarDate.getDay(), hourIndex);
        bazi.append("生辰八字 :" + stemBranch[0] + "年 " + stemBranch[1] + "月 " + stemBranch[2] + "日 " + stemBranch[3] + "时").append("\n");
        // The assessment date comes from SolarDate.today() at the moment the result is built.
        SolarDate todayDate = SolarDate.today();
        bazi.append("鉴定日期:" + todayDate.getYear() + "年" + todayDate.getMonth() + "月" + todayDate.getDay() + "日");
        return bazi.toString();

    }

    /**
     * Builds the five-element text from the solar birth date and hourIndex: the element of each
     * pillar, the nayin of each pillar, the year nayin as the life element, the day master, the
     * season, and BaziCalculator's count and hint strings.
     */
    public String buildWuxingText() {

        StringBuilder wuxingText = new StringBuilder();
        SolarDate solarDate = birthInfo.getBirthDate();


        wuxingText.append("八字五行： ");
        // Each pillar string is appended with a trailing space. Index 2 is the day pillar and is
        // used again below.
        String[] wuxingPillar = BaziCalculator.wuxingPillars(solarDate.getYear(), solarDate.getMonth(), solarDate.getDay(), hourIndex);
        for (String wuxing : wuxingPillar) {
            wuxingText.append(wuxing + " ");
        }
        wuxingText.append("\n");

        wuxingText.append("五行纳音: ");
        String[] naYinOfPillars = BaziCalculator.naYinOfPillars(solarDate.getYear(), solarDate.getMonth(), solarDate.getDay(), hourIndex);
        for (String nayin : naYinOfPillars) {
            wuxingText.append(nayin + " ");
        }
        wuxingText.append("\n");
        // The life element is taken from index 0 of the nayin array, the year pillar.
        wuxingText.append("本命属于" + naYinOfPillars[0] + "命。");

        wuxingText.append("五行" + BaziCalculator.dayMasterElement(solarDate.getYear(), solarDate.getMonth(), solarDate.getDay(), hourIndex) + "，");
        // The day master is the first character of the day pillar's element string. Unlike
        // fillScores, it is not trimmed here.
        String dayMain = wuxingPillar[2].substring(0, 1);
        wuxingText.append("日主天干为【" + dayMain + "】，");
        wuxingText.append("生于【");
        // The season is chosen from the solar month alone: 3–5 spring, 6–8 summer, 9–11 autumn,
        // and everything else, that is 12, 1 and 2, winter. For example, month 2 falls through to
        // winter.
        if (solarDate.getMonth() >= 3 && solarDate.getMonth() < 6) {
            wuxingText.append("春季】");
        } else if (solarDate.getMonth() >= 6 && solarDate.getMonth() < 9) {
            wuxingText.append("夏季】");
        } else if (solarDate.getMonth() >= 9 && solarDate.getMonth() < 12) {
            wuxingText.append("秋季】");
        } else {
            wuxingText.append("冬季】");
        }
        wuxingText.append("。");
        // The comment for the day master is looked up with the single character taken above.
        wuxingText.append("【" + BaziCalculator.dayStemComment(dayMain) + "】");

        wuxingText.append("八字五行个数:" + BaziCalculator.wuxingCount(solarDate.getYear(), solarDate.getMonth(), solarDate.getDay(), hourIndex) + "，");
        wuxingText.append("四季用神参考：" + BaziCalculator.godHint(solarDate.getYear(), solarDate.getMonth(), solarDate.getDay(), hourIndex));
        return wuxingText.toString();
    }

    /**
     * Decorates two titles with tinted side icons and fills the 4×4 pillar grid. Its rows hold the
     * nayin strings, the stem characters, the branch characters and the pillar strings, and its
     * columns run year, month, day, hour.
     */
    public void fillPillarViews() {
        TextView pillarText0 = (TextView) findViewById(R.id.mingpantitle);
        TextView pillarText1 = (TextView) findViewById(R.id.mingpansecond);
        TextView pillarText3 = (TextView) findViewById(R.id.baziwuxingtitle);

        ThemeUtils themeUtils = new ThemeUtils();
        // Both drawables are tinted with the same colour. A new ThemeUtils is built for each call.
        Drawable leftDrawable = themeUtils.createTintedDrawable(getApplicationContext(), R.drawable.diviner_drawable_left, Color.parseColor("#b85916"));
        themeUtils = new ThemeUtils();
        Drawable rightDrawable = themeUtils.createTintedDrawable(getApplicationContext(), R.drawable.diviner_drawable_right, Color.parseColor("#b85916"));
        // setCompoundDrawables draws with the bounds already set on each drawable, so the bounds
        // must be set before the drawables are attached, or they would draw at zero size.
        leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
        rightDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
        // The same two drawable instances are shared by both titles.
        pillarText1.setCompoundDrawables(leftDrawable, null, rightDrawable, null);
        pillarText3.setCompoundDrawables(leftDrawable, null, rightDrawable, null);

        TextView pillar01 = (TextView) findViewById(R.id.aa);
        TextView pillar02 = (TextView) findViewById(R.id.ab);
        TextView pillar03 = (TextView) findViewById(R.id.ac);
        TextView pillar04 = (TextView) findViewById(R.id.ad);
        TextView pillar11 = (TextView) findViewById(R.id.ba);
        TextView pillar12 = (TextView) findViewById(R.id.bb);
        TextView pillar13 = (TextView) findViewById(R.id.bc);
        TextView pillar14 = (TextView) findViewById(R.id.bd);
        TextView pillar21 = (TextView) findViewById(R.id.ca);
        TextView pillar22 = (TextView) findViewById(R.id.cb);
        TextView pillar23 = (TextView) findViewById(R.id.cc);
        TextView pillar24 = (TextView) findViewById(R.id.cd);
        TextView pillar31 = (TextView) findViewById(R.id.da);
        TextView pillar32 = (TextView) findViewById(R.id.db);
        TextView pillar33 = (TextView) findViewById(R.id.dc);
        TextView pillar34 = (TextView) findViewById(R.id.dd);

        SolarDate solarDate = birthInfo.getBirthDate();
        // Index 2 of both arrays is the day pillar. It names the chart's owner and gives the
        // element shown in brackets.
        String[] pillars = BaziCalculator.pillars(solarDate.getYear(), solarDate.getMonth(), solarDate.getDay(), hourIndex);
        String[] naYinPillars = BaziCalculator.naYinPillars(solarDate.getYear(), solarDate.getMonth(), solarDate.getDay(), hourIndex);
        pillarText0.setText("此命盘的主人是[" + pillars[2] + "]");
        // The bracketed element is the second character of the day pillar's nayin string.
        String mainNaYin = naYinPillars[2].substring(1, 2);
        pillarText1.setText("出生于" + pillars[0] + "年，日干代表命王，所以属[" + mainNaYin + "]");
        // Top row: the nayin strings, one per column in year, month, day, hour order.
        pillar01.setText(naYinPillars[0]);
        pillar02.setText(naYinPillars[1]);
        pillar03.setText(naYinPillars[2]);
        pillar04.setText(naYinPillars[3]);


        String[] stemAndBranchs = BaziCalculator.stemAndBranch(solarDate.getYear(), solarDate.getMonth(), solarDate.getDay(), hourIndex);
        // Second row: the first character, the stem, of each stem-branch string, such as 甲 from
        // 甲子.
        pillar11.setText(stemAndBranchs[0].subSequence(0, 1));
        pillar12.setText(stemAndBranchs[1].subSequence(0, 1));
        pillar13.setText(stemAndBranchs[2].subSequence(0, 1));
        pillar14.setText(stemAndBranchs[3].subSequence(0, 1));
        // Third row: the second character, the branch, of each string, such as 子 from 甲子.
        pillar21.setText(stemAndBranchs[0].subSequence(1, 2));
        pillar22.setText(stemAndBranchs[1].subSequence(1, 2));
        pillar23.setText(stemAndBranchs[2].subSequence(1, 2));
        pillar24.setText(stemAndBranchs[3].subSequence(1, 2));


        // Bottom row: the full pillar strings.
        pillar31.setText(pillars[0]);
        pillar32.setText(pillars[1]);
        pillar33.setText(pillars[2]);
        pillar34.setText(pillars[3]);
    }

    /**
     * Shows the five element scores and adds up the day master's own group against the other three
     * elements to rate the chart as weak, balanced or strong. It then picks one element as the
     * favourable one and writes it into two text views.
     */
    public void fillScores() {
        SolarDate solarDate = birthInfo.getBirthDate();
        // The scores come from a key built from the same date and hour. The order of the five
        // values is given by the comment below, not by the label order on screen.
        double[] scores = BaziCalculator.elementScores(BaziCalculator.baziKey(solarDate.getYear(), solarDate.getMonth(), solarDate.getDay(), hourIndex));
        TextView a = (TextView) findViewById(R.id.jian_a);
        TextView b = (TextView) findViewById(R.id.jian_b);
        TextView c = (TextView) findViewById(R.id.jian_c);
        TextView d = (TextView) findViewById(R.id.jian_d);
        TextView e = (TextView) findViewById(R.id.jian_e);

        TextView avalue = (TextView) findViewById(R.id.score_a);
        TextView bvalue = (TextView) findViewById(R.id.score_b);
        TextView cvalue = (TextView) findViewById(R.id.score_c);
        TextView dvalue = (TextView) findViewById(R.id.score_d);
        TextView evalue = (TextView) findViewById(R.id.score_e);

        // Labels run wood, fire, earth, metal, water, so the values below are set in that order
        // and not in array order.
        a.setText("木\n（日主自己）");
        b.setText("火\n（体智外泄）");
        c.setText("土\n（钱财享受）");
        d.setText("金\n（职位压力）");
        e.setText("水\n（保护求知）");

        // scores are ordered metal, water, wood, fire, earth
        double metalScore = scores[0];
        double waterScore = scores[1];
        double woodScore = scores[2];
        double fireScore = scores[3];
        double earthScore = scores[4];


        // These show each raw score through formatScore alone. A score of 0.25 shows as 2.50.
        avalue.setText(formatScore(woodScore));
        bvalue.setText(formatScore(fireScore));
        cvalue.setText(formatScore(earthScore));
        dvalue.setText(formatScore(metalScore));
        evalue.setText(formatScore(waterScore));


        // The day master is the first character of the day pillar's element string, trimmed. It
        // picks one of the five branches below.
        String dayMain = BaziCalculator.wuxingPillars(solarDate.getYear(), solarDate.getMonth(), solarDate.getDay(), hourIndex)[2].substring(0, 1).trim();
        StringBuilder tongleidefei = new StringBuilder();
        tongleidefei.append("[同类得分]：");

        String goodGod;
        // Each branch adds the day master's own element and the one paired with it in that branch
        // into common, and the other three into differ, all multiplied by 10. It then grades
        // common - differ: below -10 is 过弱, from -10 up to but not including 10 is 中和, and 10 or
        // more is 过硬.
        if (dayMain.equals("金")) {
            // Example: earth 0.2 and metal 0.3 give common 5. Water 0.1, wood 0.2 and fire 0.2
            // give differ 5. The difference is 0, which grades as 中和; since 0 is not above 0,
            // earth 0.2 > metal 0.3 fails and the result is 土.
            double common = earthScore * 10.0 +
                    metalScore * 10.0;
            // Values already multiplied by 10 go through formatScore, which multiplies by 10
            // again. Earth 0.2 shows as 20.00, while the thresholds work on common - differ in the
            // ×10 units.
            tongleidefei.append("土 " + formatScore(earthScore * 10.0));


            tongleidefei.append("，");
            tongleidefei.append("金 " + formatScore(metalScore * 10.0));


            tongleidefei.append("，");
            tongleidefei.append("合计" + formatScore(common));

            tongleidefei.append("，");

            tongleidefei.append("[异类得分]");
            tongleidefei.append("水 " + formatScore(waterScore * 10.0));
            tongleidefei.append("，");
            tongleidefei.append("木 " + formatScore(woodScore * 10.0));
            tongleidefei.append("，");
            tongleidefei.append("火 " + formatScore(fireScore * 10.0));
            tongleidefei.append("，");
            double differ = waterScore * 10.0 + woodScore * 10.0 + fireScore * 10.0;
            tongleidefei.append("合计" + formatScore(differ));
            tongleidefei.append("，");
            tongleidefei.append("[相差]:" + formatScore((common - differ)));
            tongleidefei.append("，");

            tongleidefei.append("[综合旺衰得分]:" + formatScore((common - differ)));
            tongleidefei.append("，");

            tongleidefei.append("[八字喜用神]:");

            // The same difference is shown twice, as [相差] and as the overall score, before it is
            // graded.
            if (common - differ < -10) {
                tongleidefei.append("八字过弱");
            } else if (common - differ >= -10 && common - differ < 10) {
                tongleidefei.append("八字中和");
            } else {
                tongleidefei.append("八字过硬");
            }

            tongleidefei.append("，");

            // Only a strictly positive difference takes the first path. A difference of exactly 0
            // goes to the else path even though it grades as 中和.
            if (common - differ > 0) {
                // The ternary takes the smaller of wood and fire. If water is below both, water is
                // chosen. Otherwise the choice goes to 木 when fire beats wood, and to 火 otherwise,
                // including a tie. For example, with water 0.1, wood 0.2 and fire 0.3, water is
                // chosen.
                if (waterScore < (woodScore > fireScore ? fireScore : woodScore)) {
                    goodGod = "水";
                } else if (fireScore > woodScore) {
                    goodGod = "木";
                } else {
                    goodGod = "火";
                }
            } else {
                // With a difference of 0 or less, the result is 金 when earth outscores metal.
                // Otherwise, including a tie, it is 土.
                if (earthScore > metalScore) {
                    goodGod = "金";
                } else {
                    goodGod = "土";
                }
            }
        } else if (dayMain.equals("木")) {

            // Wood day master: water and wood form the own group, and earth, metal and fire the
            // other. The grading and the choice below follow the metal branch with these elements.
            double common = waterScore * 10.0 +
                    woodScore * 10.0;
            tongleidefei.append("水 " + formatScore(waterScore * 10.0));
            tongleidefei.append("，");
            tongleidefei.append("木 " + formatScore(woodScore * 10.0));
            tongleidefei.append("，");
            tongleidefei.append("合计" + formatScore(common));

            tongleidefei.append("，");

            tongleidefei.append("[异类得分]");
            tongleidefei.append("土 " + formatScore(earthScore * 10.0));
            tongleidefei.append("，");
            tongleidefei.append("金 " + formatScore(metalScore * 10.0));
            tongleidefei.append("，");
            tongleidefei.append("火 " + formatScore(fireScore * 10.0));
            tongleidefei.append("，");
            double differ = earthScore * 10.0 + metalScore * 10.0 + fireScore * 10.0;
            tongleidefei.append("合计" + formatScore(differ));
            tongleidefei.append("，");
            tongleidefei.append("[相差]:" + formatScore((common - differ)));
            tongleidefei.append("，");

            tongleidefei.append("[综合旺衰得分]:" + formatScore((common - differ)));
            tongleidefei.append("，");

            tongleidefei.append("[八字喜用神]:");

            if (common - differ < -10) {
                tongleidefei.append("八字过弱");
            } else if (common - differ >= -10 && common - differ < 10) {
                tongleidefei.append("八字中和");
            } else {
                tongleidefei.append("八字过硬");
            }

            tongleidefei.append("，");

            // The smaller of metal and fire is compared with earth. If earth is lower, the result
            // is 土; otherwise it is 金 when fire beats metal, else 火.
            if (common - differ > 0) {
                if (earthScore < (metalScore > fireScore ? fireScore : metalScore)) {
                    goodGod = "土";
                } else if (fireScore > metalScore) {
                    goodGod = "金";
                } else {
                    goodGod = "火";
                }
            } else {
                if (waterScore > woodScore) {
                    goodGod = "木";
                } else {
                    goodGod = "水";
                }
            }
        }
        else if (dayMain.equals("水")) {

            // Water day master: water and metal form the own group, and earth, wood and fire the
            // other.
            double common = waterScore * 10.0 +
                    metalScore * 10.0;
            tongleidefei.append("水 " + formatScore(waterScore * 10.0));
            tongleidefei.append("，");
            tongleidefei.append("金 " + formatScore(metalScore * 10.0));
            tongleidefei.append("，");
            tongleidefei.append("合计" + formatScore(common));
            tongleidefei.append("，");

            tongleidefei.append("[异类得分]");
            tongleidefei.append("土 " + formatScore(earthScore * 10.0));
            tongleidefei.append("，");
            tongleidefei.append("木 " + formatScore(woodScore * 10.0));
            tongleidefei.append("，");
            tongleidefei.append("火 " + formatScore(fireScore * 10.0));
            tongleidefei.append("，");
            double differ = earthScore * 10.0 + woodScore * 10.0 + fireScore * 10.0;
            tongleidefei.append("合计" + formatScore(differ));
            tongleidefei.append("，");
            tongleidefei.append("[相差]:" + formatScore((common - differ)));
            tongleidefei.append("，");

            tongleidefei.append("[综合旺衰得分]:" + formatScore((common - differ)));
            tongleidefei.append("，");

            tongleidefei.append("[八字喜用神]:");

            if (common - differ < -10) {
                tongleidefei.append("八字过弱");
            } else if (common - differ >= -10 && common - differ < 10) {
                tongleidefei.append("八字中和");
            } else {
                tongleidefei.append("八字过硬");
            }

            tongleidefei.append("，");

            // Positive difference: 土 if earth is below both wood and fire; otherwise 木 when fire
            // beats wood, else 火. Difference of 0 or less: 金 when water beats metal, else 水.
            if (common - differ > 0) {
                if (earthScore < (woodScore > fireScore ? fireScore : woodScore)) {
                    goodGod = "土";
                } else if (fireScore > woodScore) {
                    goodGod = "木";
                } else {
                    goodGod = "火";
                }
            } else {
                if (waterScore > metalScore) {
                    goodGod = "金";
                } else {
                    goodGod = "水";
                }
            }
        }
        else if (dayMain.equals("火")) {

            // Fire day master: wood and fire form the own group, and earth, water and metal the
            // other.
            double common = woodScore * 10.0 +
                    fireScore * 10.0;
            tongleidefei.append("木 " + formatScore(woodScore * 10.0));
            tongleidefei.append("，");
            tongleidefei.append("火 " + formatScore(fireScore * 10.0));
            tongleidefei.append("，");
            tongleidefei.append("合计" + formatScore(common));
            tongleidefei.append("，");

            tongleidefei.append("[异类得分]");
            tongleidefei.append("土 " + formatScore(earthScore * 10.0));
            tongleidefei.append("，");
            tongleidefei.append("水 " + formatScore(waterScore * 10.0));
            tongleidefei.append("，");
            tongleidefei.append("金 " + formatScore(metalScore * 10.0));
            tongleidefei.append("，");
            double differ = earthScore * 10.0 + waterScore * 10.0 + metalScore * 10.0;
            tongleidefei.append("合计" + formatScore(differ));
            tongleidefei.append("，");
            tongleidefei.append("[相差]:" + formatScore((common - differ)));
            tongleidefei.append("，");

            tongleidefei.append("[综合旺衰得分]:" + formatScore((common - differ)));
            tongleidefei.append("，");

            tongleidefei.append("[八字喜用神]:");

            if (common - differ < -10) {
                tongleidefei.append("八字过弱");
            } else if (common - differ >= -10 && common - differ < 10) {
                tongleidefei.append("八字中和");
            } else {
                tongleidefei.append("八字过硬");
            }

            tongleidefei.append("，");

            // Positive difference: 土 if earth is below both water and metal; otherwise 金 when
            // water beats metal, else 水. Difference of 0 or less: 火 when wood beats fire, else 木.
            if (common - differ > 0) {
                if (earthScore < (waterScore > metalScore ? metalScore : waterScore)) {
                    goodGod = "土";
                } else if (waterScore > metalScore) {
                    goodGod = "金";
                } else {
                    goodGod = "水";
                }
            } else {
                if (woodScore > fireScore) {
                    goodGod = "火";
                } else {
                    goodGod = "木";
                }
            }
        }
        else {

            // Reached for 土 and for any day master character other than the four checked above.
            // Earth and fire form the own group, and wood, water and metal the other.
            double common = earthScore * 10.0 +
                    fireScore * 10.0;
            tongleidefei.append("土 " + formatScore(earthScore * 10.0));
            tongleidefei.append("，");
            tongleidefei.append("火 " + formatScore(fireScore * 10.0));
            tongleidefei.append("，");
            tongleidefei.append("合计" + formatScore(common));
            tongleidefei.append("，");

            tongleidefei.append("[异类得分]");
            tongleidefei.append("木 " + formatScore(woodScore * 10.0));
            tongleidefei.append("，");
            tongleidefei.append("水 " + formatScore(waterScore * 10.0));
            tongleidefei.append("，");
            tongleidefei.append("金 " + formatScore(metalScore * 10.0));
            tongleidefei.append("，");
            double differ = woodScore * 10.0 + waterScore * 10.0 + metalScore * 10.0;
            tongleidefei.append("合计" + formatScore(differ));
            tongleidefei.append("，");
            tongleidefei.append("[相差]:" + formatScore((common - differ)));
            tongleidefei.append("，");

            tongleidefei.append("[综合旺衰得分]:" + formatScore((common - differ)));
            tongleidefei.append("，");

            tongleidefei.append("[八字喜用神]:");

            if (common - differ < -10) {
                tongleidefei.append("八字过弱");
            } else if (common - differ >= -10 && common - differ < 10) {
                tongleidefei.append("八字中和");
            } else {
                tongleidefei.append("八字过硬");
            }

            tongleidefei.append("，");

            // Positive difference: 木 if wood is below both water and metal; otherwise 金 when water
            // beats metal, else 水. Difference of 0 or less: 火 when earth beats fire, else 土.
            if (common - differ > 0) {
                if (woodScore < (waterScore > metalScore ? metalScore : waterScore)) {
                    goodGod = "木";
                } else if (waterScore > metalScore) {
                    goodGod = "金";
                } else {
                    goodGod = "水";
                }
            } else {
                if (earthScore > fireScore) {
                    goodGod = "火";
                } else {
                    goodGod = "土";
                }
            }
        }

        // Every branch assigns goodGod on each path, so it is always set here.
        tongleidefei.append("八字喜" + goodGod + "，" + goodGod + "就是此命的「喜神」");


        TextView comText = (TextView) findViewById(R.id.tongleidefei);
        comText.setText(tongleidefei.toString());

        TextView fin = (TextView) findViewById(R.id.fin);
        // The closing sentence repeats the chosen element inside 〖〗.
        fin.setText("八字就是从这个平衡理论，去分析人一生的起落，这里，我们就选〖" + goodGod + "〗当做此命的「喜神」。");

    }

    /**
     * Scales a score by 10 and prints it with at least one integer digit and exactly two decimals.
     * For example, 0.1234 becomes 1.234 and prints as "1.23". DecimalFormat rounds half-even by
     * default and uses the default locale's symbols.
     */
    private String formatScore(double score) {
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        //格式化小数
        return decimalFormat.format(score * 10);
    }
}
