/*
 * Runs a phone-number screen in one of three modes chosen by the "type" extra. Type 0 registers a
 * new account from phone, SMS code and password. Type 5 binds a social login (snsType, snsId,
 * token) to a phone. Type 3 changes the current account's bound phone. Requesting a code goes
 * through sendSmsCode, which on success stores the server's ticket in the shared field; submitting
 * then sends phone, code and that ticket to the API call for the mode. Error codes can divert into
 * an image captcha (loadCaptcha, showCaptchaDialog, verifyCaptcha, then sendSmsCode again) or a
 * voice code, while CodeCountDownTimer and startCountdown drive the resend label and swap
 * getCodeButton's listener.
 */
package com.talnedor.tlpzbw;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.BirthdayApi.SharePlatform;
import com.talnedor.api.RegisterToken;
import com.talnedor.api.LoginResult;
import com.talnedor.api.ParamRequest;
import com.talnedor.api.ResultCallback;
import com.talnedor.app.entity.UserAccount;
import com.talnedor.app.http.RequestParams;
import com.talnedor.app.utils.AppPrefs;
import com.talnedor.app.utils.AuthHelper;
import com.talnedor.app.utils.CommonUtils;
import com.talnedor.app.utils.DialogUtils;
import com.talnedor.tlpzbw.utils.DialogListeners;
import com.talnedor.app.utils.StringUtils;
import com.talnedor.app.utils.ThemeUtils;
import com.talnedor.app.utils.UserSettingSync;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class NewPhoneRegistActivity extends BaseActivity {
    /**
     * Screen mode read from the "type" extra, defaulting to 0; -1 is rejected in onCreate, and
     * only 0, 5 and 3 get mode-specific setup and submit handling.
     */
    private int type=0;
    private final int initialValue=0;
    /**
     * Number shown in the resend label; startCountdown resets it to 30 and each timer tick lowers
     * it by one.
     */
    private int countdownSeconds=30;
    /**
     * Forwarded to follow-up screens; also decides whether a finished SNS bind closes this
     * activity and whether registration opens the profile-completion screen.
     */
    private boolean fromStart = false;
    /**
     * Read from the "forLog" extra; after phone registration it sends the user to
     * NewPerfectUserActivity when the stored user info is incomplete.
     */
    private boolean forLogin = false;
    /**
     * Created and started only by startCountdown, so it stays null until a code is first
     * requested; each new countdown cancels and replaces it.
     */
    CodeCountDownTimer codeTimer;
    /**
     * Compared against SharePlatform ordinals to pick analytics events and the sign-in tag.
     */
    private int snsType;
    String snsId;
    /**
     * Social access token sent as "access_token" in submitSnsBind and forwarded to email
     * registration.
     */
    String token;
    /**
     * Filled from the "ticket" param of a successful SMS or voice code response. validateInput and
     * goNext refuse to continue while it is empty, and it is sent with register, changePhone and
     * the SNS bind request.
     */
    String ticket;

    private TextView hintPhone;
    private EditText phoneInput;
    private EditText codeInput;
    private EditText passwordInput;
    private TextView getCodeButton;
    private TextView wordsTop;
    private CheckBox agreementCheck;
    private CheckBox showPasswordCheck;
    private Button submitButton;
    /**
     * Analytics category used for most MobclickAgent events on this screen.
     */
    private final String eventCategory="New_Registration";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The window feature has to be requested before setContentView, and the theme is set
        // before super.onCreate so that it applies to the inflated layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setTheme(ThemeUtils.getThemeResId(getApplicationContext()));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_phone_regist_layout);

        type = getIntent().getIntExtra("type",0);//0:手机注册, 5:完善资料, 3:修改绑定
        snsId = getIntent().getStringExtra("snsId");
        snsType = getIntent().getIntExtra("snsType",0);
        token = getIntent().getStringExtra("token");
        fromStart = getIntent().getBooleanExtra("fromStart",false);
        forLogin = getIntent().getBooleanExtra("forLog",false);
        // Stops before any view lookup or listener setup; the return keeps the rest of onCreate
        // from running on a finishing activity.
        if(type==-1){
            showShortToast("不支持的类型");
            finish();
            return;
        }
        TextView titleTv = (TextView) findViewById(R.id.titleTv);
        hintPhone = (TextView) findViewById(R.id.HintPhone);
        phoneInput = (EditText) findViewById(R.id.inputPhone);
        codeInput = (EditText) findViewById(R.id.inputCode);
        // Tapping the code field only logs analytics, with an extra WeChat-specific event when the
        // social platform is weixin.
        codeInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(snsType==SharePlatform.weixin.ordinal()){
                    MobclickAgent.onEvent(getApplicationContext(),"weixin_login","input_code");
                }
                MobclickAgent.onEvent(getApplicationContext(),eventCategory,"input_code");
            }
        });
        getCodeButton = (TextView) findViewById(R.id.getCode);
        agreementCheck = (CheckBox) findViewById(R.id.userAgreement);
        // Shows the get-code button as active (red) when the phone field has any text and grey
        // when it is empty; the number itself is only checked later, in GetCodeClickListener.
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int len = s.length();
                getCodeButton.setTextColor(getResources().getColor(len>0? R.color.red:R.color.grey));
                getCodeButton.setBackgroundResource(len>0? R.drawable.btn_red_border_selector:R.drawable.btn_grey_border_selector);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        phoneInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(snsType==SharePlatform.weixin.ordinal()){
                    MobclickAgent.onEvent(getApplicationContext(),"weixin_login","input_number");
                }
                MobclickAgent.onEvent(getApplicationContext(),eventCategory,"number");
            }
        });
        wordsTop = (TextView) findViewById(R.id.wordsTop);
        passwordInput = (EditText)findViewById(R.id.password);
        passwordInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getApplicationContext(), eventCategory, "password");
            }
        });
        showPasswordCheck = (CheckBox)findViewById(R.id.eye);
        // Switches between visible and masked password input. Changing the input type can move the
        // cursor, so it is put back at the trimmed text's length, which is the end of the field
        // when the password has no surrounding spaces.
        showPasswordCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                MobclickAgent.onEvent(getApplicationContext(), eventCategory, "show_pw");
                if(isChecked){
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }else{
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                String pswForSetting = passwordInput.getText().toString().trim();
                passwordInput.setSelection(pswForSetting.length());
            }
        });
        submitButton = (Button) findViewById(R.id.fastIn);
        // Changes only the submit button's look; the actual agreement check happens in the submit
        // handler for type 5 and in validateInput for type 0.
        agreementCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                submitButton.setBackgroundResource(isChecked? R.drawable.btn_red_selector:R.drawable.btn_grey_selector);
            }
        });
        // Type 5 checks the agreement and then binds without forcing; type 0 validates and
        // registers with the stored ticket. Any other type does nothing here, and type 3 proceeds
        // through the action view and goNext.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(type==5){
                    if(!agreementCheck.isChecked()){
                        showShortToast("需要先同意用户协议");
                        return;
                    }
                    MobclickAgent.onEvent(getApplication(),"Bind_register","bind");
                    submitSnsBind(false);
                }else if(type==0){
                    MobclickAgent.onEvent(getApplicationContext(), eventCategory, "register");

                    if(!validateInput()) return;
                    String pswForSetting = passwordInput.getText().toString().trim();
                    String verifyCode = codeInput.getText().toString().trim();
                    String phone = phoneInput.getText().toString().trim();
                    register(phone, verifyCode, ticket, pswForSetting);
                }
            }
        });
        findViewById(R.id.action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goNext();
            }
        });
        findViewById(R.id.homeBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitPage();
            }
        });
        TextView word1 = (TextView)findViewById(R.id.word1);
        TextView word2 = (TextView)findViewById(R.id.word2);
        word1.setText(Html.fromHtml("<u>同意塔罗牌占卜屋</u>"));
        word2.setText(Html.fromHtml("<u>用户协议</u>"));
        // Opens the user agreement in WebBrowserActivity with style 0; SINGLE_TOP avoids stacking
        // a second copy if the browser is already on top.
        word2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(NewPhoneRegistActivity.this, WebBrowserActivity.class);
                intent.putExtra("style", 0);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                startActivity(intent);

            }
        });

        // Per-mode setup: type 0 shows the password row, the agreement and an email-registration
        // link; type 5 shows the agreement and hint text; type 3 hides the agreement and shows the
        // currently bound phone.
        if(type ==0){
            findViewById(R.id.pswLayout).setVisibility(View.VISIBLE);
            submitButton.setVisibility(View.VISIBLE);
            submitButton.setText("注册");
            titleTv.setText("新用户注册");
            hintPhone.setVisibility(View.GONE);

            // Paint.setFlags replaces every paint flag, anti-aliasing included, which is why
            // anti-aliasing is switched back on right after.
            wordsTop.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            wordsTop.getPaint().setAntiAlias(true);
            wordsTop.setText("海外手机用户请点这里");
            // Overseas users are sent to email registration, with the social-login extras
            // forwarded.
            wordsTop.setOnClickListener(new OpenEmailRegistListener());
            findViewById(R.id.agreeMentLayout).setVisibility(View.VISIBLE);
            // The first get-code tap sends an SMS directly; once the countdown ends,
            // CodeCountDownTimer installs a voice-capable listener instead.
            getCodeButton.setOnClickListener(new GetCodeClickListener(false));
        }else if(type ==5){
            if(snsType==SharePlatform.weixin.ordinal()){
                MobclickAgent.onEvent(getApplicationContext(),"weixin_login","completeinfo");
            }
            titleTv.setText("完善资料");
            findViewById(R.id.agreeMentLayout).setVisibility(View.VISIBLE);
            findViewById(R.id.hintWords).setVisibility(View.VISIBLE);
            wordsTop.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            wordsTop.getPaint().setAntiAlias(true);
            wordsTop.setText("海外手机用户请点这里");
            wordsTop.setVisibility(View.VISIBLE);
            wordsTop.setOnClickListener(new OpenEmailRegistListener());
            hintPhone.setVisibility(View.GONE);
            getCodeButton.setOnClickListener(new GetCodeClickListener(false));
            submitButton.setVisibility(View.VISIBLE);
            submitButton.setText("完成");
        }else if(type ==3){
            // Despite the variable name, this holds the phone stored on the current account, shown
            // as the existing binding.
            String nickNameString = AppPrefs.getUserAccount(getApplicationContext()).getPhone();
            titleTv.setText("修改绑定");
            findViewById(R.id.agreeMentLayout).setVisibility(View.GONE);
            wordsTop.setVisibility(View.VISIBLE);
            wordsTop.setText("手机号码只会用于帮助用户更好地体验塔罗牌占卜屋，不做其他用途，塔罗牌占卜屋尊重并会保护您的隐私。");
            hintPhone.setVisibility(View.VISIBLE);
            hintPhone.setText("绑定手机号:"+nickNameString);
            getCodeButton.setOnClickListener(new GetCodeClickListener(false));
        }
        // Only phone change uses the separate action view; the other modes submit through
        // submitButton.
        findViewById(R.id.action).setVisibility(type ==3? View.VISIBLE:View.GONE);
    }

    /**
     * Finishes the activity and logs a WeChat exit event for weixin logins.
     */
    private void exitPage(){
        finish();
        if(snsType==SharePlatform.weixin.ordinal()){
            MobclickAgent.onEvent(getApplicationContext(),"weixin_login","exit");
        }
    }

    /**
     * The default back handling already finishes the activity; exitPage is still called for its
     * analytics, followed by the generic exit event.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        exitPage();
        MobclickAgent.onEvent(getApplicationContext(), eventCategory, "exit");
    }

    /**
     * Registers through registerByPhone together with the stored user info. On success it builds a
     * logged-in UserAccount, signs it in through AuthHelper, and in onFinish decides where to go
     * next. The loading dialog opened in onStart is dismissed on both error and result.
     */
    public void register(final String phone,String code,String ticket,final String password){
        BirthdayApi.registerByPhone(phone, code,ticket,password,AppPrefs.getUserInfo(getApplicationContext()),new ResultCallback<RegisterToken>() {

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
            public void onResult(int code, RegisterToken arg) {
                dismissLoading();
                UserAccount user = new UserAccount();
                // A null response still proceeds to login, just without a token or uid and without
                // the analytics sign-in.
                if(arg!=null){
                    user.setToken(arg.getToken());
                    user.setUid(arg.getUid());
                }
                // Only the password's hashCode is kept, as text; for "abc" that is 97*961 + 98*31
                // + 99 = 96354, stored as "96354".
                user.setPassword(String.valueOf(password.hashCode()));
                // Both the email and phone fields are set to the phone number for phone-registered
                // accounts.
                user.setEmail(phone);
                user.setPhone(phone);
                user.setLoggedIn(true);
                if(arg!=null){
                    MobclickAgent.onProfileSignIn(StringUtils.buildSignedKey(arg.getUid()));
                }

                showShortToast("恭喜，注册成功！以后您可以用手机号登录塔罗牌占卜屋了");
                CommonUtils.trackEvent(NewPhoneRegistActivity.this,"Reg_done","phone");
                user.setPhoneVerified(1);
                AuthHelper.login(NewPhoneRegistActivity.this, new LoginResult(user), new AuthHelper.LoginListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onFinish() {

                        // The profile-completion screen opens when started from the launch flow,
                        // or for a login flow whose user info is incomplete. NEW_TASK is added
                        // because the activity is started while this one is finishing. In every
                        // case this screen then returns RESULT_OK.
                        if (fromStart||(forLogin&&!MyApplication.getInstance().getUserInfo().isComplete())) {
                            Intent intent = new Intent(NewPhoneRegistActivity.this, NewPerfectUserActivity.class);

                            intent.putExtra("fromStart", true);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                            startActivity(intent);
                        }
                        setResult(RESULT_OK);
                        finish();
                    }
                });

            }});

    }
    /**
     * Fetches an image captcha and its ticket, decodes the "img" param into a Bitmap, and shows
     * the input dialog. With no network it stops after a toast. A failed request, a null response
     * or an image that does not decode shows nothing.
     */
    public void loadCaptcha(){
        if(snsType==SharePlatform.weixin.ordinal()){
            MobclickAgent.onEvent(getApplicationContext(),"weixin_login","want_code");
        }

        if(!BirthdayApi.isNetworkConnected(getApplicationContext())){
            showShortToast("获取验证码失败，请检查网络链接");
            return;
        }
        BirthdayApi.requestVerifyCode(new ResultCallback<ParamRequest>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onError(ApiException e) {

            }

            @Override
            public void onResult(int code, ParamRequest arg) {
                if(arg==null) return;
                String imgString = arg.getParam("img");
                final String ticket = arg.getParam("ticket");
                final Bitmap bitmap = decodeCaptcha(imgString);
                if(bitmap!=null){
                    showCaptchaDialog(bitmap, ticket);
                }
            }
        });
    }
    /**
     * Accepts either plain Base64 or a data-URI style string. For "data:image/png;base64,AAAA" the
     * split yields two pieces and only "AAAA" is decoded. Bad Base64 throws and is caught,
     * returning null; bytes that are not an image make decodeByteArray return null.
     */
    public Bitmap decodeCaptcha(String hashHeader){
        String[] splits = hashHeader.split(",");
        if(splits.length>1){
            hashHeader = splits[1];
        }
        byte[] data;
        try {
            data = Base64.decode(hashHeader, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(data, 0, data.length);
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }
    /**
     * On confirm, empty input shows a toast and reopens the dialog with the same bitmap and
     * ticket; otherwise the code and ticket go on to verifyCaptcha.
     */
    public void showCaptchaDialog(final Bitmap bitmap,final String captchaTicket){
        View view = getLayoutInflater().inflate(R.layout.regist_email_code_dialog, null);
        final EditText inputView = (EditText)view.findViewById(R.id.input);
        ImageView imgView  = (ImageView)view.findViewById(R.id.codeImg);
        imgView.setImageBitmap(bitmap);
        DialogUtils.showViewDialog(NewPhoneRegistActivity.this, "验证", view, "确定", new DialogListeners.ButtonClickListener() {
            @Override
            public void onClick(int btnIndex) {
                String captchaCode = inputView.getText().toString().trim();
                if(StringUtils.isEmpty(captchaCode)){
                    showShortToast("输入的验证码为空");
                    showCaptchaDialog(bitmap, captchaTicket);
                }else{
                    verifyCaptcha(captchaCode, captchaTicket);
                }
            }
        });
    }
    /**
     * Checks the captcha text with the server and, once it passes, sends the SMS code using that
     * captcha code and the captcha's own ticket (this parameter, not the field).
     */
    public void verifyCaptcha(final String captchaCode,final String ticket){
        if(StringUtils.isEmpty(captchaCode)) return;
        BirthdayApi.validateCode(captchaCode,new ResultCallback<ParamRequest>() {
            @Override
            public void onStart() {
                showLoadingDialog("请稍候...");
            }

            @Override
            public void onError(ApiException e) {
                showShortToast(e.getMessage());
                dismissLoading();
            }

            @Override
            public void onResult(int code, ParamRequest arg) {
                dismissLoading();
                // 使用ticket获取验证码
                sendSmsCode(captchaCode, ticket);
            }
        });
    }
    /**
     * Sends an SMS code for the typed phone and the current type. The normal path passes empty
     * captcha values, and the captcha path passes the verified code and ticket.
     */
    public void sendSmsCode(String captchaCode,String ticket){
        String phone = phoneInput.getText().toString().trim();
        BirthdayApi.sendVerifyCodeWithTicket(phone, "", type, captchaCode, ticket, new ResultCallback<ParamRequest>() {

            @Override
            public void onStart() {
                showLoadingDialog("请稍候...");
            }

            @Override
            public void onError(ApiException e) {
                dismissLoading();
                // Skips all view and dialog work once the activity is closing, because the
                // response can arrive after the user has left.
                if(isFinishing()) return;
                // Code 428 switches to a voice code. The countdown is stopped, and both the
                // relabelled button and the confirm dialog restart the countdown and request a
                // voice call. The return skips the generic toast below.
                if(e.getCode()==428){
                    codeTimer.cancel();
                    getCodeButton.setText("重新发送");
                    getCodeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startCountdown();
                            requestVoiceCode();
                        }
                    });
                    DialogUtils.showConfirmDialogWithTitleAndListener(NewPhoneRegistActivity.this, e.getMessage(), "确定", new DialogListeners.ButtonClickListener() {
                        @Override
                        public void onClick(int btnIndex) {
                            startCountdown();
                            requestVoiceCode();
                        }
                    });
                    return;
                }
                showShortToast(e.getMessage());
                // Code 429 additionally starts the captcha flow. Every non-428 error stops the
                // countdown and makes the button clickable again, keeping its current listener.
                if(e.getCode()==429){
                    loadCaptcha();
                }
                codeTimer.cancel();
                getCodeButton.setText("重新发送");
                getCodeButton.setClickable(true);
            }

            @Override
            public void onResult(int code, ParamRequest arg) {
                dismissLoading();
                // A null response installs the voice-capable listener, so the next tap offers the
                // SMS or voice choice dialog.
                if(arg==null){
                    showShortToast("出了点错，请重新发送");
                    getCodeButton.setText("重新发送");
                    getCodeButton.setOnClickListener(new GetCodeClickListener(true));
                }else{
                    // Qualified with the outer instance because the parameter named ticket shadows
                    // the field; the server's new ticket is what register, bind and phone change
                    // later send.
                    NewPhoneRegistActivity.this.ticket = arg.getParam("ticket");
                    showShortToast("验证码发送成功");
                }
            }
        });

    }

    /**
     * Asks the server to call the typed phone with a code, passing an empty country and the
     * current type. Success stores the returned ticket the same way an SMS does, and errors or a
     * null response stop the countdown.
     */
    public void requestVoiceCode() {
        BirthdayApi.sendVoiceCodeWithCountry("", phoneInput.getText().toString().trim(), type, new ResultCallback<ParamRequest>() {

            @Override
            public void onStart() {
                showLoadingDialog("请稍候...");
            }

            @Override
            public void onError(ApiException e) {
                dismissLoading();
                showShortToast(e.getMessage());
                codeTimer.cancel();
                getCodeButton.setText("重新发送");
                getCodeButton.setClickable(true);
            }

            @Override
            public void onResult(int code, ParamRequest arg) {
                dismissLoading();
                if(arg==null){
                    showShortToast("出了点错，请重新发送");
                    codeTimer.cancel();
                    getCodeButton.setText("重新发送");
                    getCodeButton.setOnClickListener(new GetCodeClickListener(true));
                }else{
                    ticket = arg.getParam("ticket");
                    showShortToast("验证码发送成功");
                }
            }
        });
    }
    /**
     * Only the confirm button acts: it blocks further taps, restarts the countdown and requests
     * the voice call; cancel passes no listener.
     */
    public void showVoiceCallConfirm(){
        DialogUtils.showConfirmAndCancelDialog(this,"点击确认按钮之后，塔罗牌占卜屋将通过电话告知您验证码，请注意接听来电", "确认", new DialogListeners.ButtonClickListener() {
            @Override
            public void onClick(int btnIndex) {
                getCodeButton.setClickable(false);
                startCountdown();
                requestVoiceCode();
            }
        }, "取消", null);
    }
    /**
     * Offered after a countdown has run out. The voice option goes through a confirmation first,
     * while the SMS option silently returns if the number is invalid and otherwise resends like a
     * first request.
     */
    public void showNoCodeDialog(){
        DialogUtils.showDialogWithConfirmListeners(this, "", "没收到验证码？", "免费语音验证码", new DialogListeners.ButtonClickListener() {
            @Override
            public void onClick(int position) {
                showVoiceCallConfirm();
            }
        }, "发送短信验证码", new DialogListeners.ButtonClickListener() {
            @Override
            public void onClick(int position) {

                String phoneString = phoneInput.getText().toString();
                if(!StringUtils.isValidMobile(phoneString)) return;
                getCodeButton.setClickable(false);
                startCountdown();
                sendSmsCode("", "");
            }
        });
    }
    /**
     * Installed with useVoice false at setup and with true after a countdown ends or a code
     * request returns null. Both variants first reject a malformed phone with a toast.
     */
    class GetCodeClickListener implements View.OnClickListener{

        boolean useVoice=false;
        GetCodeClickListener(boolean isVoice){
            useVoice = isVoice;
        }
        @Override
        public void onClick(View v) {
            MobclickAgent.onEvent(getApplicationContext(), eventCategory, "get_code");
            String phoneString = phoneInput.getText().toString().trim();
            if(!StringUtils.isValidMobile(phoneString)) {
                showShortToast("您输入的手机号格式不对");

                return;
            }
            if(useVoice){
                showNoCodeDialog();
            }else{
                // Disabling clicks prevents repeated sends during the countdown;
                // setOnClickListener in the timer's onFinish makes the view clickable again, as do
                // the error paths.
                getCodeButton.setClickable(false);

                getCodeButton.setBackgroundResource(R.drawable.new_icon_code_grey);
                getCodeButton.setTextColor(getResources().getColor(R.color.grey));
                startCountdown();
                sendSmsCode("", "");
            }
        }
    }
    /**
     * Checks in order agreement, code, ticket and phone, stopping at the first failure with a
     * toast. An empty ticket means no code request has succeeded on this screen yet.
     */
    public boolean validateInput(){
        // 检查是否勾上同意用户协议

        if(!agreementCheck.isChecked()){
            showShortToast("请先同意塔罗牌占卜屋协议");
            return false;
        }
        String verifyCode = codeInput.getText().toString().trim();
        String phone = phoneInput.getText().toString().trim();

        if(StringUtils.isEmpty(verifyCode)){
            showShortToast("请输入验证码");
            return false;
        }

        if(StringUtils.isEmpty(ticket)){
            showShortToast("验证码不对");
            return false;
        }
        if(!StringUtils.isValidMobile(phone)){
            showShortToast("输入的手机号格式不对");
            return false;
        }
        return true;
    }
    // 校验输入后按类型进入下一步

    public void goNext(){
        // Same checks as validateInput except the agreement. Type 0 then hands ticket, code and
        // phone to NewSetPasswordActivity with request code 0, type 5 binds, and type 3 changes
        // the phone.
        String verifyCode = codeInput.getText().toString().trim();
        String phone = phoneInput.getText().toString().trim();

        if(StringUtils.isEmpty(verifyCode)){
            showShortToast("请输入验证码");
            return ;
        }

        if(StringUtils.isEmpty(ticket)){
            showShortToast("验证码不对");
            return ;
        }
        if(!StringUtils.isValidMobile(phone)){
            showShortToast("输入的手机号格式不对");
            return ;
        }
        if(type == 0){
            Intent intent = new Intent();
            intent.setClass(this, NewSetPasswordActivity.class);
            intent.putExtra("ticket",  ticket);
            intent.putExtra("verifyCode",  verifyCode);
            intent.putExtra("phone", phone);

            intent.putExtra("fromStart", fromStart);
            startActivityForResult(intent, 0);

        }else if(type == 5){
            submitSnsBind(false);

        }else if(type ==3){
            submitPhoneChange();
        }
    }
    /**
     * Relies on goNext having checked the inputs. On success the new phone is saved to local
     * preferences before returning RESULT_OK, so screens reading AppPrefs see the change.
     */
    public void submitPhoneChange(){

        final String verifyCode = codeInput.getText().toString().trim();
        final String phone = phoneInput.getText().toString().trim();
        BirthdayApi.changePhone(phone, verifyCode, ticket, new ResultCallback<ParamRequest>() {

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
            public void onResult(int code, ParamRequest arg) {
                dismissLoading();
                AppPrefs.savePhone(getApplicationContext(), phone, 1);
                showShortToast("恭喜，更改绑定手机成功，以后请使用新手机号登录。");
                setResult(RESULT_OK);
                finish();
            }
        });

    }
    /**
     * Sends the social identity, phone, code and ticket as one JSON body. forceConnect is true
     * only when retried from the bind-conflict dialog; the submit button and goNext pass false.
     */
    public void submitSnsBind(boolean forceConnect){
        String phone = phoneInput.getText().toString().trim();
        String verifyCode = codeInput.getText().toString().trim();
        JSONObject params = new JSONObject();
        try {
            // Concatenation makes every value a string; for example snsType 2 is sent as "2", and
            // force_connect likewise becomes "1" or "0".
            params.put("sns_type","" + snsType);
            params.put("sns_id", snsId);
            params.put("access_token", token);
            params.put("login",phone);
            params.put("force_connect",forceConnect? "1":"0");
            params.put("code", verifyCode);
            params.put("ticket", ticket);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        RequestParams requestParams = new RequestParams(params.toString());
        BirthdayApi.snsVerifyAndLogin(requestParams, new ResultCallback<LoginResult>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onError(ApiException e) {
                // Code 409 opens a dialog offering a forced bind or switching to phone login;
                // other errors only show the message.
                if(e.getCode()==409){
                    showBindConflictDialog(e.getMessage());

                }else{
                    showShortToast(e.getMessage());
                }
            }

            @Override
            public void onResult(int code, final LoginResult selection) {
                if(selection==null){
                    showShortToast("请重试");
                }else {

                    // Defaults to "QQ", so any snsType other than weixin or sina is tagged QQ in
                    // the analytics sign-in below.
                    String gaString = "QQ";
                    if (snsType==SharePlatform.qq.ordinal()){
                        MobclickAgent.onEvent(getApplicationContext(),"Reg_done","qq");
                        gaString = "QQ";
                    }else if(snsType==SharePlatform.weixin.ordinal()){
                        gaString = "WX";
                        MobclickAgent.onEvent(getApplicationContext(),"weixin_login","done");
                    }else if(snsType==SharePlatform.sina.ordinal()){
                        MobclickAgent.onEvent(getApplicationContext(), "Reg_done", "sina");
                        gaString  = "WB";
                    }

                    MobclickAgent.onProfileSignIn(gaString,StringUtils.buildSignedKey(selection.getUser().getUserId()));
                    // After login, an incomplete profile is pushed to the server and the user is
                    // sent to profile completion. This screen finishes only when it was not opened
                    // from the launch flow, so in that flow it stays in the back stack.
                    AuthHelper.login(NewPhoneRegistActivity.this, selection, new AuthHelper.LoginListener() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onFinish() {

                            if(!selection.getProfile().isComplete()){
                                // The update is fired with a null callback, so its outcome is not
                                // observed here.
                                BirthdayApi.updateUserProfile(MyApplication.getInstance().getUserInfo(),null);
                                Intent intent = new Intent();
                                intent.setClass(NewPhoneRegistActivity.this, NewPerfectUserActivity.class);
                                intent.putExtra("fromStart", fromStart);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                                startActivity(intent);
                            }

                            if (!fromStart) {
                                setResult(RESULT_OK);
                                finish();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Request code 0 is used by both NewSetPasswordActivity and NewRegistByEmailActivity, so
     * RESULT_OK from either one closes this screen and passes RESULT_OK upward.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode==RESULT_OK&&requestCode==0){
            setResult(RESULT_OK);
            finish();
        }else if (resultCode == RESULT_OK && requestCode == 0) {
            finish();
        }
    }

    /**
     * Forwards the flow and social-login extras to email registration. The social id goes under
     * the key "id" and the login flag under "forLog", and the result comes back through
     * onActivityResult.
     */
    class OpenEmailRegistListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.setClass(NewPhoneRegistActivity.this, NewRegistByEmailActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            intent.putExtra("fromStart",fromStart);
            intent.putExtra("snsType",snsType);
            intent.putExtra("id",snsId);
            intent.putExtra("forLog", forLogin);
            intent.putExtra("token",token);
            startActivityForResult(intent, 0);
        }
    }

    /**
     * "Bind" retries submitSnsBind with forceConnect set; the other choice opens LoginActivity and
     * closes this screen.
     */
    public void showBindConflictDialog(String msgString){
        DialogUtils.showDialogWithConfirmListeners(this, "", msgString, "绑定", new DialogListeners.ButtonClickListener() {
            @Override
            public void onClick(int position) {
                submitSnsBind(true);
            }
        }, "手机号直接登录", new DialogListeners.ButtonClickListener() {
            @Override
            public void onClick(int position) {
                // 跳到登录页面
                Intent intent = new Intent();
                intent.setClass(NewPhoneRegistActivity.this, LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                startActivity(intent);
                finish();
            }
        });
    }
    /**
     * Cancels a running countdown so no tick touches views after destroy, then uploads user
     * settings with UserSettingSync.
     */
    @Override
    protected void onDestroy() {
        if (codeTimer != null) {
            codeTimer.cancel();
        }
        super.onDestroy();
        new UserSettingSync(null).uploadSettings();
    }

    /**
     * Counts with the shared countdownSeconds field rather than millisUntilFinished. On finish it
     * restores the red look and installs the voice-capable listener, so the next tap offers SMS or
     * voice.
     */
    class CodeCountDownTimer extends CountDownTimer {

        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            getCodeButton.setText("重新发送");
            getCodeButton.setBackgroundResource(R.drawable.btn_red_border_selector);
            getCodeButton.setOnClickListener(new GetCodeClickListener(true));
            getCodeButton.setTextColor(getResources().getColor(R.color.red));

        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Each tick lowers the count by one, so the first tick after a reset to 30 shows
            // 29秒后重发; the clamp keeps the label from showing a negative number.
            countdownSeconds--;
            if(countdownSeconds<0) countdownSeconds=0;
            getCodeButton.setText(countdownSeconds+"秒后重发");
            getCodeButton.setBackgroundResource(R.drawable.new_icon_code_grey);
            getCodeButton.setTextColor(getResources().getColor(R.color.grey));

        }
    }
    /**
     * Resets the count to 30 and cancels any earlier timer so that two timers never decrement the
     * shared counter; the new one runs 30 * 1000 = 30000 ms with a tick every 1000 ms.
     */
    public void startCountdown(){
        countdownSeconds = 30;
        if(codeTimer!=null) codeTimer.cancel();
        codeTimer = new CodeCountDownTimer(countdownSeconds*1000, 1000);
        codeTimer.start();
    }
}
