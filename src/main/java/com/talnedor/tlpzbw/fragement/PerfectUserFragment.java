/*
 * Collects an onboarding profile (name, gender, birthday and avatar), saves it on the device and
 * to the server, then leaves the screen. The launch arguments and the stored profile are read in
 * onActivityCreated, while onCreateView builds the views and requests remote user info to prefill
 * the avatar. The avatar flow chains activity results: camera (request 1) or gallery (request 2)
 * leads to the system crop (request 6), whose bitmap is written to a file that becomes the
 * profile's link URL. The gender listener, the birthday picker, the avatar flow and the remote
 * lookup all change the shared userProfile, which saveProfile validates and uploads.
 */
package com.talnedor.tlpzbw.fragement;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.talnedor.analytics.StatSdk;
import com.talnedor.analytics.event.DeviceInfo;
import com.talnedor.tlpzbw.MainFrameActivity;
import com.talnedor.tlpzbw.MyApplication;
import com.talnedor.tlpzbw.R;
import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.ParamRequest;
import com.talnedor.api.ResultCallback;
import com.talnedor.reminder.dao.ReminderDao;
import com.talnedor.app.entity.WechatUser;
import com.talnedor.app.entity.Birthday;
import com.talnedor.app.entity.Person;
import com.talnedor.app.utils.AppPrefs;
import com.talnedor.app.utils.CommonUtils;
import com.talnedor.app.utils.DialogUtils;
import com.talnedor.app.utils.ImageUtils;
import com.talnedor.tlpzbw.utils.DialogListeners;
import com.talnedor.app.utils.StringUtils;
import com.talnedor.tlpzbw.view.BirthdayPickerDialog;
import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Its click listeners read userProfile only when fired, after onActivityCreated has set it, even
 * though onCreateView wires them first.
 */
public class PerfectUserFragment extends BaseFragment {

    private ImageView avatarView;
    private EditText nameInput;
    private TextView birthView;
    private TextView skipView;
    private Button saveButton;
    private RadioGroup genderGroup;
    /**
     * Never null once onActivityCreated has run, because a blank Person replaces a missing stored
     * profile.
     */
    private Person userProfile;
    /**
     * Starts empty, then holds the camera output file path and later the saved cropped avatar
     * path.
     */
    private String photoPath = "";
    private String token;
    private String unionId;
    /**
     * Chooses in finishOnboarding between opening the main frame and simply finishing.
     */
    private boolean fromStart;

    public PerfectUserFragment() {
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        // Assumes the fragment was created with arguments; a missing "fromStart" key falls back to
        // false.
        fromStart = bundle.getBoolean("fromStart",false);
        token = bundle.getString("token");
        unionId = bundle.getString("unionId");
        userProfile = AppPrefs.getUserInfo(getActivity());
        if (userProfile == null){
            // A fresh Person lets the listeners and saveProfile change the profile without null
            // checks.
            userProfile = new Person();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_perfect_user, null);
        initViews(view);
        return view;
    }

    public void initViews(View v) {
        avatarView = (ImageView) v.findViewById(com.netease.nim.uikit.R.id.avatar);
        nameInput = (EditText) v.findViewById(R.id.inputname);
        birthView = (TextView) v.findViewById(R.id.inputBirth);
        saveButton = (Button) v.findViewById(R.id.saveBtn);
        skipView = (TextView) v.findViewById(R.id.tv_skip);
        genderGroup = (RadioGroup) v.findViewById(R.id.radiogroup);
        birthView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBirthPicker();
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveProfile();
            }
        });
        skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackEvent("skip");
                finishOnboarding();
            }
        });

        genderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Male stores state 1 and female stores 0; any other id leaves the state as it
                // was, and saveProfile checks hasGender before saving.
                if (checkedId == R.id.male) {
                    userProfile.setState(1);
                } else if (checkedId == R.id.female) {
                    userProfile.setState(0);
                }
            }
        });
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Choice index 0 starts the camera and index 1 opens the gallery; both results
                // come back through onActivityResult.
                DialogUtils.showChoiceDialog(getActivity(), "", new String[]{"拍照", "从相册选择"}, new int[]{-1, -2, -2}, new DialogListeners.ButtonClickListener() {
                    @Override
                    public void onClick(int which) {
                        if (which == 0) {
                            // 拍照
                            final Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                            photoPath = Environment.getExternalStorageDirectory().toString()
                                    + "/tlpzbw/images";
                            // A timestamp name keeps each capture distinct, down to one second.
                            String photoName = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())
                                    + ".jpg";
                            File fileDir = new File(photoPath);
                            if (!fileDir.exists()) {
                                fileDir.mkdirs();
                            }
                            File file = new File(photoPath, photoName);
                            // photoPath now names the full output file, because request 1 in
                            // onActivityResult builds the crop URI from this field.
                            photoPath += "/" + photoName;
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                            startActivityForResult(intent, 1);
                        }
                        if (which == 1) {
                            // 从相册图片
                            Intent intent = new Intent(Intent.ACTION_PICK, null);
                            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                            // If no app can handle the pick intent, the user sees a toast and no
                            // request is started.
                            try {
                                startActivityForResult(intent, 2);
                            } catch (ActivityNotFoundException e) {
                                showToast( "没有找到相册相关可用程序");
                            }
                        }
                    }
                });
            }
        });

        // Reads the arguments again because the token and unionId fields are filled in
        // onActivityCreated, which runs after onCreateView.
        loadUserInfo(getArguments().getString("token"), getArguments().getString("unionId"));
    }


    // 获取用户信息
    public void loadUserInfo(String token, String unionId) {
        // Errors are ignored, so the avatar keeps its layout default when the lookup fails.
        BirthdayApi.getWeixinUserInfo(token, unionId, new ResultCallback<WechatUser>() {
            @Override
            public void onError(ApiException ex) {
            }

            @Override
            public void onResult(int acceptResult, WechatUser userInfo) {
                if (userInfo != null) {
                    String name = userInfo.getNickname();
                    AppPrefs.saveWeixinUserInfo(getActivity(), name, userInfo.getHeadImgUrl());
                    Glide.with(PerfectUserFragment.this).load(userInfo.getHeadImgUrl()).placeholder(R.drawable.default_avator).into(avatarView);
                    // Updates the application-wide Person, which is separate from this screen's
                    // userProfile. It adopts the remote head image only when that Person has no
                    // link URL yet, and persists it either way.
                    Person person = MyApplication.getInstance().getUserInfo();
                    if (StringUtils.isEmpty(person.getLinkUrl())){
                        person.setLinkUrl(userInfo.getHeadImgUrl());
                        userProfile.setSingleFileUrl(userInfo.getHeadImgUrl());
                    }
                    AppPrefs.saveUserMsg(MyApplication.getInstance().getApplicationContext(),person,true);
                }
            }

            @Override
            public void onStart() {
            }
        });
    }


    public void showBirthPicker(){
        if (!userProfile.hasBirthday()) {
            // With no birthday chosen yet, the calendar type follows the last wheel choice. A
            // stored solar choice gives preSolar 1 and lunar 1^1 = 0; otherwise lunar becomes 1.
            int preSolar = AppPrefs.isWheelSolar(getActivity()) ? 1 : 0;
            userProfile.setLunar(preSolar ^ 1);
        }
        // Passes true when a birth year is already set (year non-zero), false otherwise.
        new BirthdayPickerDialog(getActivity(), this.userProfile).show(userProfile
                .getYear() == 0 ? false : true, new BirthdayPickerDialog.OnBirthdaySelectedListener() {
            @Override
            public void onClick(Birthday birth) {
                userProfile.setBirthday(birth);
                // Stores the inverse of isLunar so the next empty profile opens the same calendar
                // type.
                AppPrefs.setWheelSolar(MyApplication.getInstance().getApplicationContext(), !(PerfectUserFragment.this.userProfile.isLunar()));
                // The label changes only when the picked birthday is complete; otherwise the
                // previous text stays.
                if (!userProfile.hasBirthday()) {
                    return;
                } else {
                    birthView.setText(userProfile.getBirthdayText());
                }
            }
        });
    }

    public void saveProfile(){
        // Checks run in order: name, then gender, then birthday. The name and default privacy are
        // written into userProfile before the birthday check, so they persist even when that check
        // stops the save.
        if (nameInput.getText().toString().trim().equals("")) {
            showToast("请输入姓名");
            nameInput.requestFocus();
            InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            // Toggles the soft keyboard after focusing the empty name field.
            inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            return;
        }
        if (!userProfile.hasGender()) {
            showToast("请设置性别");
            return;
        }
        userProfile.setName(nameInput.getText().toString().trim());
        if (userProfile.isPrivacyUnset()) {
            userProfile.setPrivacy(0);
        }
        if (!userProfile.hasBirthday()) {
            showToast("请完善信息");
            return;
        }
        // Saves on the device first; the upload runs asynchronously and the screen closes without
        // waiting for it.
        AppPrefs.saveUserMsg(getActivity(), userProfile, true);
        BirthdayApi.updateUserInfo(userProfile, new ResultCallback<ParamRequest>() {
            @Override
            public void onError(ApiException ex) {
                // A failed upload marks the profile as needing sync, and a success clears that
                // mark.
                AppPrefs.setNeedSync(getActivity(), true);
            }

            @Override
            public void onResult(int acceptResult, ParamRequest result) {
                AppPrefs.setNeedSync(getActivity(), false);
                showToast("完善资料成功");
            }

            @Override
            public void onStart() {

            }
        });
        ReminderDao.getInstance().notifyChanged();
        // When handleExistingAccount navigates, the transition animation and analytics below are
        // skipped.
        if(handleExistingAccount()){
            return;
        }
        // An already running main frame is reached just by finishing; otherwise it is started in a
        // new task first.
        if(MyApplication.getInstance().isMainFrameStarted()){
            getActivity().finish();
        }else{
            Intent intent = new Intent(getActivity(), MainFrameActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            startActivity(intent);
            getActivity().finish();
        }
        getActivity().overridePendingTransition(CommonUtils.enterAnim(getActivity()), CommonUtils.exitAnim(getActivity()));
        trackEvent("save");
        MobclickAgent.onEvent(getActivity(), "Finish_birth_done");
    }


    public boolean handleExistingAccount(){
        // Navigation changes only when the device info has a channel id equal to one of the two
        // listed values. In that case the main frame opens with position 2, this activity
        // finishes, and true is returned.
        DeviceInfo deviceInfo = StatSdk.getCommonInfo(null);
        if(deviceInfo != null && !StringUtils.isEmpty(deviceInfo.getChannelId())){
            if(deviceInfo.getChannelId().equals("2121") || deviceInfo.getChannelId().equals("2120") ){
                Intent intent = new Intent();
                intent.setClass(getActivity(), MainFrameActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                intent.putExtra("position",2);
                startActivity(intent);
                getActivity().finish();
                return true;
            }
        }
        return false;
    }


    public void finishOnboarding(){
        // Coming from app start, the main frame is brought up (single top) with the back animation
        // before finishing. Otherwise the activity just finishes.
        if(fromStart){
            Intent intent = new Intent();
            intent.setClass(getActivity(), MainFrameActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            startActivity(intent);
            getActivity().overridePendingTransition(CommonUtils.backEnterAnim((Context) getActivity()), CommonUtils.backExitAnim(getActivity()));
            getActivity().finish();
        }else{
            getActivity().finish();
        }
    }
    /**
     * Asks the system crop activity for a 1:1 crop scaled to 300x300. With return-data set, the
     * bitmap comes back in the result extras under "data", which saveCroppedAvatar reads on
     * request 6.
     */
    public void cropImage(Uri uri) {

        // 调用系统的裁剪功能
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        startActivityForResult(intent, 6);
    }

    /**
     * The headIcon directory is created even when no bitmap arrives. The profile changes only
     * after the JPEG is written; an IOException is logged and leaves the avatar untouched.
     */
    private void saveCroppedAvatar(Intent picdata) {
        Bundle data = picdata.getExtras();
        String imagePath = Environment.getExternalStorageDirectory().toString()
                + "/tlpzbw/headIcon";
        File fileDir = new File(imagePath);
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
        String imageName = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())
                + ".jpg";
        imagePath += "/" + imageName;
        if (data != null) {
            Bitmap bitmap = data.getParcelable("data");
            if (bitmap != null) {
                try {
                    ImageUtils.saveJpeg(bitmap, imagePath);
                    photoPath = imagePath;
                    userProfile.setLinkUrl("file://"+imagePath);
                    showAvatar();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void showAvatar(){
        if (userProfile != null && !TextUtils.isEmpty(userProfile.getLinkUrl())){
            Glide.with(this).load(userProfile.getLinkUrl().startsWith("file")? userProfile.getLinkUrl().substring("file://".length()) : userProfile.getLinkUrl())
                    .placeholder(R.drawable.default_avator)
                    .fitCenter()
                    .into(avatarView);
        }
    }

    public void trackEvent(String what){
        // Skipped once the fragment is detached, since the event needs an activity context.
        if (getActivity() != null){
            CommonUtils.onEvent(getActivity(),"Finish_birth",what);
        }
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results return here, so no case below handles them.
        if (Activity.RESULT_OK != resultCode) {
            return;
        }
        switch (requestCode) {
            case 1:
                if (Activity.RESULT_OK == resultCode) {
                    cropImage(Uri.fromFile(new File(photoPath)));
                }
                break;
            case 2:
                // The gallery result carries the chosen image's content URI.
                cropImage(data.getData());
                break;
            case 6:
                if (data != null) {
                    saveCroppedAvatar(data);
                }
                break;
            default:
                break;
        }
    }
}
