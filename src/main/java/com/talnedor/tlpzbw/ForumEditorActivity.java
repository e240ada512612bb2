/*
 * Shows the signed-in user's profile for editing and saves it back to the server. loadPerson
 * fetches the profile, then the member info, copies nickname and VIP fields into person and
 * renders everything with fillForm. Tapping a field opens a sub-screen under a fixed request code;
 * onActivityResult writes the returned value into person, sets edited and re-renders. Saving in
 * album mode (albumMode 1) first runs uploadImages, which walks the image grid one entry at a
 * time, then calls saveProfile; otherwise saveProfile runs at once. A successful save broadcasts
 * the update and finishes with RESULT_OK, and leaving with unsaved edits asks for confirmation
 * first.
 */
package com.talnedor.tlpzbw;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.ParamRequest;
import com.talnedor.api.QiniuUploadResp;
import com.talnedor.api.ResultCallback;
import com.talnedor.app.entity.Person;
import com.talnedor.app.entity.MemberInfo;
import com.talnedor.app.entity.Profile;
import com.talnedor.app.utils.AppConstants;
import com.talnedor.app.utils.Broadcasts;
import com.talnedor.app.utils.CameraChecker;
import com.talnedor.app.utils.CommonUtils;
import com.talnedor.app.utils.DialogUtils;
import com.talnedor.tlpzbw.utils.DialogListeners;
import com.talnedor.app.utils.QiniuUploader;
import com.talnedor.tlpzbw.view.DragSquareImage.DraggableSquareView;
import com.talnedor.tlpzbw.view.DragSquareImage.DragSquareAdapter;
import com.talnedor.tlpzbw.view.ActionDialog;
import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TResult;
import com.yanzhenjie.permission.AndPermission;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Also registered as the click listener for every field row, so one onClick switch routes all of
 * them.
 */
public class ForumEditorActivity extends BaseActivity implements View.OnClickListener{

    @BindView(R.id.avatar) CircleImageView avatar;
    @BindView(R.id.tv_nickName) TextView tvNickName;
    @BindView(R.id.tv_name) TextView tvName;
    @BindView(R.id.tv_sex) TextView tvSex;
    @BindView(R.id.tv_birth) TextView tvBirth;
    @BindView(R.id.tv_sign) TextView tvSign;
    @BindView(R.id.tv_emotion) TextView tvEmotion;
    @BindView(R.id.tv_hometown) TextView tvHometown;
    @BindView(R.id.tv_address) TextView tvAddress;
    @BindView(R.id.tv_vocation) TextView tvVocation;
    @BindView(R.id.tv_label) TextView tvLabel;
    @BindView(R.id.btn_save) Button btnSave;
    @BindView(R.id.voiceLayout) LinearLayout voiceLayout;
    @BindView(R.id.tv_voice) TextView tvVoice;
    @BindView(R.id.avatarLayout) LinearLayout avatarLayout;
    @BindView(R.id.iv_back) ImageView ivBack;
    @BindView(R.id.drag_square) DraggableSquareView dragSquare;
    @BindView(R.id.voiceLine) View voiceLine;

    /**
     * Assigned in setupListeners; showAvatarPicker and pickAvatarCamera use it, so a pick cannot
     * start before onCreate has run.
     */
    private TakePhoto takePhoto;
    /**
     * Target file for the cropped avatar, set in showAvatarPicker before the picker starts and
     * read back in takeSuccess.
     */
    private String imagePath;
    /**
     * Starts as an empty Person so field taps before the profile loads still have an object;
     * loadPerson and fillForm later replace it.
     */
    private Person person = new Person();
    /**
     * Created only by fillForm in album mode; while it is null, save goes straight to saveProfile
     * and activity results go to super.
     */
    private DragSquareAdapter dragAdapter;
    /**
     * Cursor into the adapter's image list for uploadImages; index 0 is the avatar slot, and the
     * save button resets it to 0.
     */
    private int uploadIndex = 0;
    /**
     * Remote URLs of the grid images after the avatar, in grid order; becomes the photo list when
     * the upload chain ends.
     */
    private List<String> uploadedUrls = new ArrayList<String>();
    /**
     * Set by any RESULT_OK in onActivityResult; exitEditor uses it to decide whether to confirm
     * before closing.
     */
    private boolean edited = false;
    /**
     * Ensures the grid is seeded from the profile once, so the re-renders after each field edit do
     * not overwrite images the user reordered or replaced.
     */
    private boolean listInitialized;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forum_editor);

        // Views must be bound before loadData and setupListeners, since both touch the bound
        // fields.
        ButterKnife.bind(this);
        loadData();
        setupListeners();
    }

    private void setupListeners() {
        takePhoto = getTakePhoto();
        // Prefixes the voice label with a colored asterisk via HTML markup.
        tvVoice.setText(Html.fromHtml("<font color='#ff3939'>*</font> 语音介绍"));
        
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this,v);
                // Resetting the cursor and list first means a second tap after a failed upload
                // starts again from the avatar, not from the middle, and no URL is added twice.
                if(person.getAlbumMode()==1 && dragAdapter!=null){
                    uploadIndex = 0;
                    uploadedUrls.clear();
                    uploadImages();
                }else{
                    saveProfile();
                }
            }
        });
        
        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this,v);
                showAvatarPicker();
            }
        });
        
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this,v);
                exitEditor();
            }
        });

        tvNickName.setOnClickListener(this);
        tvName.setOnClickListener(this);
        tvSex.setOnClickListener(this);
        tvBirth.setOnClickListener(this);
        tvSign.setOnClickListener(this);
        tvEmotion.setOnClickListener(this);
        tvHometown.setOnClickListener(this);
        tvAddress.setOnClickListener(this);
        tvVocation.setOnClickListener(this);
        tvLabel.setOnClickListener(this);
        voiceLayout.setOnClickListener(this);
    }

    private void loadData(){
        loadPerson();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this,v);
        switch (v.getId()){
                case R.id.tv_nickName:
                    if(person!=null){
                        // The first argument travels as the "type" extra (1 nickname, 2 real name)
                        // and the third is the request code matched in onActivityResult.
                        openNameEditor(1,person.getNickName(),1);
                    }

                break;
                case R.id.tv_name:
                    if(person != null){
                        openNameEditor(2,person.getName(),2);
                    }
                break;
                case R.id.tv_sex:
                    pickGender();
                break;
                case R.id.tv_birth:
                    openBirth();
                break;
                case R.id.tv_sign:
                    openSignature();
                break;
                case R.id.tv_emotion:
                    openEmotion();
                break;
                case R.id.tv_hometown:
                    pickHometown();
                break;
                case R.id.tv_address:
                    pickAddress();
                break;
                case R.id.tv_vocation:
                    openProfession();
                break;
                case R.id.tv_label:
                    openLabels();
                break;
                case R.id.voiceLayout:
                    openVoice();
                break;
        }
    }


    /**
     * The name extra is left out when empty, so the editor receives no "name" extra rather than an
     * empty one.
     */
    private void openNameEditor(int nickname, String name,int requestCode) {
        Intent intent  = new Intent(this,SetNameActivity.class);
        intent.putExtra("type",nickname);
        if(!TextUtils.isEmpty(name))
            intent.putExtra("name",name);

        startActivityForResult(intent,requestCode);
    }

    private void pickGender(){
        if(person==null)
            return;

        // Gender -1 means not set yet, so the picker opens directly (request 3); once set, a
        // change depends on certification state from the server.
        if(person.getGender() == -1){
            Intent intent = new Intent(this,SetSexActivity.class);
            startActivityForResult(intent,3);
            return;
        }

        BirthdayApi.getCertifyState(new ResultCallback<ParamRequest>() {
            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onResult(int code, ParamRequest request) {
                dismissLoading();
                // Nothing is shown if the screen is closing or the response is null.
                if(isFinishing() || request==null){
                    return;
                }

                String certifyState = request.getParam("certify_state");
                // State "0" offers certification, started under request 11 and handled like
                // request 3; state "1" with gender set only shows a toast; any other value does
                // nothing.
                if("0".equals(certifyState)){
                    DialogUtils.showTwoButtonDialogWithTitle(ForumEditorActivity.this,"提示信息",
                            "性别设置后不支持修改，如确需修改，请进行实名认证",
                            "实名认证", new DialogListeners.ButtonClickListener() {
                                @Override
                                public void onClick(int which) {
                                    Intent i = new Intent();
                                    i.setClass(ForumEditorActivity.this, UserCertifyActivity.class);
                                    i.putExtra("targetStr","编辑资料");
                                    startActivityForResult(i,11);
                                }
                            },"以后再说", null);
                }else if("1".equals(certifyState) && person.getGender() != -1){
                    showToast("性别设置后不可修改");
                }
            }

            @Override
            public void onError(ApiException e) {
                dismissLoading();
            }
        });
    }

    private void openSignature() {
        Intent intent = new Intent(this,SetSignatureActivity.class);
        if(person!=null)
            intent.putExtra("signature",person.getSignature());

        startActivityForResult(intent,4);
    }

    private void openProfession() {
        Intent intent = new Intent(this,SetProfessionActivity.class);
        startActivityForResult(intent,5);
    }

    private void openBirth() {
        Intent intent  = new Intent(this,SetBirthActivity.class);
        intent.putExtra("person",person);
        startActivityForResult(intent,6);
    }

    private void openEmotion() {
        Intent intent = new Intent(this,SetEmotionActivity.class);
        // Unlike openSignature there is no null check here, so person must be non-null.
        intent.putExtra("emotion",person.getEmotion());
        startActivityForResult(intent,7);
    }

    //添加标签
    public void openLabels()
    {
        // Labels depend on gender, so the screen silently does nothing until gender is set.
        if(person.getGender() == -1)
            return;
        Intent intent = new Intent(this, SetLabelActivity.class);
        intent.putExtra("gender",person.getGender());
        intent.putStringArrayListExtra("labels",person.getLabels());
        startActivityForResult(intent,10);
    }

    //选择家乡
    public void pickHometown()
    {
        // Hometown and address open the same city picker; only the request code (8 here, 9 for
        // address) tells the results apart.
        Intent intent = new Intent();
        intent.setClass(this, PickCityActivity.class);
        startActivityForResult(intent,8);
    }

    //选择所在地
    public void pickAddress()
    {
        Intent intent = new Intent();
        intent.setClass(this, PickCityActivity.class);
        startActivityForResult(intent,9);
    }

    private void openVoice() {
        Intent intent = new Intent();
        intent.setClass(this,VoiceIntroductionActivity.class);
        startActivityForResult(intent,12);
    }

    /**
     * Called by the photo library after the crop succeeds; the crop wrote its output to imagePath.
     */
    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        if(person==null)
            return;

        person.setAvatar("file://"+imagePath);
        Glide.with(this).load(imagePath).into(avatar);
    }

    @Override
    public void takeFail(TResult result, String msg) {
        super.takeFail(result, msg);
        // The library's failure message is appended directly after "failed".
        Toast toast = Toast.makeText(this,"failed"+msg,Toast.LENGTH_SHORT);
        toast.show();
        VdsAgent.showToast(toast);
    }

    public void showAvatarPicker() {
        String[] strs = new String[]{"从相册选择","拍照"};

        // Index 0 of the list dialog picks from the gallery; any other index uses the camera.
        DialogUtils.showListDialog(this, "", strs, index -> {
            CropOptions.Builder builder = new CropOptions.Builder();
            // Output 400x400 with aspect 400:400 gives a square crop.
            builder.setOutputX(400);
            builder.setOutputY(400);
            builder.setAspectX(400);
            builder.setAspectY(400);
            builder.setWithOwnCrop(true);

            //用于保存调用相机拍照后所生成的文件
            imagePath = AppConstants.imageDir + System.currentTimeMillis() + ".jpg";
            File file = new File(imagePath);
            if (!file.getParentFile().exists()) file.getParentFile().mkdirs();
            Uri imageUri = Uri.fromFile(file);

            if(index == 0){
                takePhoto.onPickFromGalleryWithCrop(imageUri, builder.create());
            }else {
                // When the CommonUtils device check returns true, camera availability is probed
                // directly instead of through a runtime permission request.
                if (CommonUtils.isOppoOrVivoBelowO()) {
                    if (CameraChecker.isCameraAvailable(ForumEditorActivity.this)) {
                        takePhoto.onPickFromCaptureWithCrop(imageUri, builder.create());
                    } else {
                        DialogUtils.showPermissionRequest(ForumEditorActivity.this, "需要拍照权限", "没有拍照权限，再好的颜也拍不出来",
                                Collections.singletonList("android.permission.CAMERA"));
                    }
                } else {
                    pickAvatarCamera(imageUri, builder);
                }
            }
        });
    }

    /**
     * Asks for CAMERA at runtime: when granted, capture and crop start; when refused for good, a
     * permission dialog is shown; otherwise an authorize dialog whose button calls this method
     * again, repeating the request.
     */
    private void pickAvatarCamera(final Uri imageUri, final CropOptions.Builder builder) {
        AndPermission.with(ForumEditorActivity.this).runtime().permission("android.permission.CAMERA")
                .onGranted(strings -> takePhoto.onPickFromCaptureWithCrop(imageUri, builder.create()))
                .onDenied(strings -> {
                    if (AndPermission.hasAlwaysDeniedPermission(ForumEditorActivity.this, new String[]{"android.permission.CAMERA"})) {
                        DialogUtils.showPermissionRequest(ForumEditorActivity.this, "需要拍照权限", "没有拍照权限，再好的颜也拍不出来", strings);
                    } else {
                        DialogUtils.showAuthorizeDialog(ForumEditorActivity.this, "需要拍照权限", "没有拍照权限，再好的颜也拍不出来",
                                which -> pickAvatarCamera(imageUri, builder));
                    }
                }).start();

    }

    private void loadPerson() {
        // fillForm runs only from the nested member-info callback, so the form is filled only when
        // both requests return data; the member request starts only after a non-null profile
        // arrives.
        BirthdayApi.getUserProfile(new ResultCallback<Person>() {
            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onResult(int code, Person feed) {
                dismissLoading();
                // The screen may have closed while the request ran, so the views are left alone.
                if (isFinishing()){
                    return;
                }

                if (feed != null){
                    person = feed;
                    //获取会员
                    BirthdayApi.getMemberInfo("", new ResultCallback<MemberInfo>() {
                        @Override
                        public void onStart() {
                            showLoadingDialog();
                        }

                        @Override
                        public void onResult(int code, MemberInfo memberInfo) {
                            dismissLoading();
                            if (isFinishing()){
                                return;
                            }
                            // Member info overrides the profile's nickname and VIP fields before
                            // rendering.
                            if (memberInfo != null){
                                if(person != null) {
                                    person.setNickName(memberInfo.getNickName());
                                    person.setVipState(memberInfo.getVipState());
                                    person.setVipLevel(memberInfo.getBackgroundsSet());
                                    if(memberInfo.getVipInfo() != null){
                                        person.setVipInfo(memberInfo.getVipInfo());
                                    }
                                }

                                setTextIfNotEmpty(memberInfo.getNickName(),tvNickName);
                                fillForm(person);
                            }
                        }

                        @Override
                        public void onError(ApiException e) {
                            dismissLoading();
                        }
                    });
                }
            }

            @Override
            public void onError(ApiException e) {
                dismissLoading();
            }
        });
    }

    /**
     * Sends the whole person object; a non-null response closes the screen with a result, an error
     * shows its message and keeps the screen open.
     */
    private void saveProfile() {
        if(person==null)
            return;

        BirthdayApi.updateUserProfile(person, new ResultCallback<ParamRequest>() {
            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onResult(int code, ParamRequest request) {
                dismissLoading();
                // A null response leaves the screen open with no message.
                if(isFinishing()|| request==null){
                    return;
                }

                finishWithResult();
            }

            @Override
            public void onError(ApiException e) {
                dismissLoading();
                showToast(e.getMessage());
            }
        });
    }

    /**
     * The argument becomes this.person, so passing a different Person (as the birth result does)
     * replaces the whole working profile.
     */
    private void fillForm(Person person) {
        if(person==null)
            return;

        this.person = person;
        // Album mode swaps the single avatar row for the draggable grid.
        if(this.person.getAlbumMode()==1) {
            dragSquare.setVisibility(View.VISIBLE);
            avatarLayout.setVisibility(View.GONE);
            // Adapter and its action dialog are created once and kept across re-renders.
            if(dragAdapter == null) {
                dragAdapter = new DragSquareAdapter(this,dragSquare);
                ActionDialog dialog = new ActionDialog(this);
                dragAdapter.setActionDialog(dialog);
            }
            if(!listInitialized){
                listInitialized = true;
                // Grid order is avatar first, then photos, the same order uploadImages expects
                // when it treats index 0 as the avatar.
                ArrayList<String> urls = new ArrayList<String>();
                urls.add(person.getAvatar());
                urls.addAll(this.person.getPhotos());
                dragAdapter.setImageUrls(urls);
            }
        }else{
            dragSquare.setVisibility(View.GONE);
            avatarLayout.setVisibility(View.VISIBLE);
            if(!TextUtils.isEmpty(person.getAvatar())) {
                Glide.with(this).load(person.getAvatar()).crossFade().into(avatar);
            }

        }

        if(this.person.getVoiceIntroFlag()==1){
            voiceLayout.setVisibility(View.VISIBLE);
            voiceLine.setVisibility(View.VISIBLE);
        }else{
            voiceLayout.setVisibility(View.GONE);
            voiceLine.setVisibility(View.GONE);
        }

        setTextIfNotEmpty(person.getNickName(),tvNickName);
        setTextIfNotEmpty(person.getName(),tvName);

        StringBuilder sb = new StringBuilder();
        // Gender 1 shows the male label and any other value except -1 the female label; -1 gives
        // an empty string, which leaves tvSex unchanged.
        if(person.getGender()!=-1){
            sb.append(person.getGender()==1?"男":"女");
        }

        setTextIfNotEmpty(sb.toString(),tvSex);

        if(person.hasBirthday()){
            setTextIfNotEmpty(person.getBirthday().getDateText(),tvBirth);
        }

        setTextIfNotEmpty(person.getSignature(),tvSign);

        if(person.getHometown()!=null){
            setTextIfNotEmpty(person.getHometown().getDisplayName(),tvHometown);
        }
        // The chosen location city takes precedence; addressText is the fallback only when no
        // location object exists.
        if(person.getFooterInfo()!=null){
            setTextIfNotEmpty(person.getFooterInfo().getCityName(),tvAddress);
        }else if(!TextUtils.isEmpty(person.getAddressText())){
            setTextIfNotEmpty(person.getAddressText(),tvAddress);
        }

        setTextIfNotEmpty(person.getEmotion(),tvEmotion);
        setTextIfNotEmpty(person.getProfession(),tvVocation);

        // Labels are joined with a trailing space each, e.g. ["a","b"] shows "a b ".
        if(person.getLabels()!=null && person.getLabels().size()>0){
            StringBuilder g = new StringBuilder();
            for(String l: person.getLabels()){
                g.append(l).append(" ");
            }

            setTextIfNotEmpty(g.toString(),tvLabel);
        }
        
        
    }

    /**
     * A null or empty value keeps the view's previous text, so a field cleared in person still
     * shows its old value.
     */
    private void setTextIfNotEmpty(String str,TextView tv) {
        if(!TextUtils.isEmpty(str))
            tv.setText(str);
    }

    //第一张图作为头像，其余本地图片依次上传，完成后保存资料
    private void uploadImages(){
        if(uploadIndex == 0){
            showLoadingDialog();
            person.setAvatar(dragAdapter.getImageUrls().get(uploadIndex));
            uploadIndex++;
            uploadImages();
        }else{
            if(uploadIndex<dragAdapter.getImageUrls().size()) {
                String url = dragAdapter.getImageUrls().get(uploadIndex);
                // Empty slots in the grid are skipped and leave no entry in the photo list.
                if(TextUtils.isEmpty(url)) {
                    uploadIndex++;
                    uploadImages();
                } else {
                    if(url.startsWith("file")) {
                        QiniuUploader.uploadAvatar(MyApplication.getInstance().getApplicationContext(), url.substring(7), "", new ResultCallback<QiniuUploadResp>() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onError(ApiException e) {
                                showToast("图片上传失败，请检查网络");
                                dismissLoading();
                            }

                            @Override
                            public void onResult(int code, QiniuUploadResp resp) {
                                uploadedUrls.add(resp.getUrl());
                                uploadIndex++;
                                uploadImages();
                            }
                        });
                    }else {
                        uploadedUrls.add(url);
                        uploadIndex++;
                        uploadImages();
                    }
                }
            }else{
                // All entries processed: the gathered URLs become the photos and the save request
                // follows.
                dismissLoading();
                person.setPhotos(uploadedUrls);
                saveProfile();
            }

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key so the same confirmation as the on-screen back button runs.
        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
            exitEditor();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void exitEditor() {
        // With no edits the screen closes at once; otherwise a dialog asks, and its cancel button
        // does nothing.
        if(!edited)
            finish();
        else {
            DialogUtils.showTwoButtonDialogWithTitle(this,"提醒","您有未保存的信息，确定退出吗？",
                    "确定", new DialogListeners.ButtonClickListener() {
                        @Override
                        public void onClick(int which) {
                            finish();
                        }
                    },"取消", new DialogListeners.ButtonClickListener() {
                        @Override
                        public void onClick(int which) {

                        }
                    });
        }
    }

    private void finishWithResult(){
        // The broadcast goes out before the result is set and the screen closes.
        Broadcasts.sendUpdateUminfoBroadcast(this);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // With an adapter present, results go to it and super does not receive them; super handles
        // them only when no adapter exists.
        if(dragAdapter!=null) {
            dragAdapter.onActivityResult(requestCode, resultCode, data);
        }else{
            super.onActivityResult(requestCode, resultCode, data);
        }

        if(resultCode == RESULT_OK) {
            // Any successful result marks the form edited, even for request codes not handled
            // below.
            edited = true;
            if(requestCode == 1){
                String name = data.getStringExtra("name");
                if(!TextUtils.isEmpty(name)){
                    person.setNickName(name);
                    fillForm(person);
                }
            } else  if (requestCode == 2) {
                    String name = data.getStringExtra("name");
                    // The real-name editor may also return a gender; -1 means none was sent and
                    // the current gender stays.
                    int gender = data.getIntExtra("gender",-1);
                    if(gender != -1)
                        person.setGender(gender);
                    if(!TextUtils.isEmpty(name)){
                        person.setName(name);
                        fillForm(person);
                    }
            } else if(requestCode == 3 || requestCode == 11){
                // Requests 3 and 11 both return a gender; an absent extra stores -1.
                int gender = data.getIntExtra("gender",-1);
                person.setGender(gender);
                fillForm(person);
            } else if(requestCode == 4) {
                String signature = data.getStringExtra("signature");
                person.setSignature(signature);
                fillForm(person);
            } else if(requestCode == 5) {
                String profession = data.getStringExtra("profession");
                person.setProfession(profession);
                fillForm(person);
            } else if(requestCode == 6) {
                    // The birth screen returns a whole Person, which fillForm adopts as the
                    // working profile.
                    Person p = (Person) data.getSerializableExtra("person");
                    if (p != null) {
                        fillForm(p);
                    }
            } else if(requestCode == 7) {
                    String emotion = data.getStringExtra("emotion");
                    person.setEmotion(emotion);
                    fillForm(person);

            } else if(requestCode == 8) {//获取返回的家乡信息
                    // Requests 8, 9 and 12 stop here on a null intent; the other branches read
                    // data without checking.
                    if (data == null) return;
                    Profile profile = (Profile) data.getSerializableExtra("data");
                    person.setHometown(profile);
                    fillForm(person);
            } else if(requestCode == 9) {//获取返回的所在地信息
                    if (data == null) return;
                    Profile profile = (Profile) data.getSerializableExtra("data");
                    person.setFooterInfo(profile);
                    fillForm(person);
            } else if(requestCode == 10) { //获取返回的标签信息
                    ArrayList<java.lang.String> label = (ArrayList<java.lang.String>) data.getSerializableExtra("labels");
                    person.setLabels(label);
                    fillForm(person);
            } else if(requestCode == 12){
                    if(data == null)
                        return;
                    String audioUrl = data.getStringExtra("audioUrl");
                    // The audio URL is stored without re-rendering, since the form shows no audio
                    // field.
                    person.setAudioUrl(audioUrl);
            }
        }
    }

}
