/*
 * Form for the user's own profile: name, birthday, gender and a cropped avatar. The intent extra
 * type picks the mode: 0 starts from a blank Person with the title bar hidden, and any other value
 * edits the stored user info. The pickers write into the shared birth object. save checks name,
 * date and gender in that order, stores the profile, asks the server to update when a token
 * exists, and posts a UserEvent.
 */
package com.talnedor.tlpzbw;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talnedor.api.BirthdayApi;
import com.talnedor.app.entity.Birthday;
import com.talnedor.app.entity.UserEvent;
import com.talnedor.app.entity.Person;
import com.talnedor.app.utils.AppConstants;
import com.talnedor.app.utils.AppPrefs;
import com.talnedor.app.utils.DialogUtils;
import com.talnedor.tlpzbw.utils.DialogListeners;
import com.talnedor.app.utils.StringUtils;
import com.talnedor.tlpzbw.view.BirthdayPickerDialog;
import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoActivity;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TResult;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

public class BirthInfoActivity extends TakePhotoActivity {
    @BindView(R.id.selectBirth)
    TextView selectBirth;
    @BindView(R.id.radiogroup)
    RadioGroup genderGroup;
    @BindView(R.id.inputName)
    TextView nameTv;
    @BindView(R.id.ok)
    Button okBtn;
    @BindView(R.id.avatar)
    ImageView avatar;
    String avatarPath;
    private TakePhoto takePhoto;
    /**
     * Read from the intent in onCreate. Besides choosing the mode in setupView, it controls back,
     * which only closes the screen when type is 1, so a new profile cannot be dismissed with back.
     */
    public int type = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before the content view is set, so it comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(this).inflate(R.layout.birth_layout, null);
        setContentView(view);
        ButterKnife.bind(this);
        takePhoto = getTakePhoto();
        type = getIntent().getIntExtra("type", 0);
        setupView();
    }

    /**
     * The Person being edited; state -1 means no gender has been chosen yet, and the radio group
     * sets 1 for male and 0 otherwise.
     */
    Person birth;

    private void setupView() {
        if (type == 0) {
            birth = new Person();
            birth.setState(-1);
            setTitle("填写资料");
            findViewById(R.id.titleLayout).setVisibility(View.GONE);
        } else {
            birth = MyApplication.getInstance().getUserInfo();
            setTitle("修改资料");
            okBtn.setText("保存");
            selectBirth.setText(birth.getDisplayName());
            nameTv.setText(birth.getTitle());
            Glide.with(this).load(birth.getLinkUrl()).into(avatar);
        }
        genderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            @Instrumented
            public void onCheckedChanged(RadioGroup radioGroup, int checkId) {
                VdsAgent.onCheckedChanged(this, radioGroup, checkId);
                birth.setState(checkId == R.id.male ? 1 : 0);
            }
        });
        // The listener is attached before check, so checking a stored gender fires it and writes
        // the same state back.
        if (birth.getState() != -1) {
            genderGroup.check(birth.getState() == 1 ? R.id.male : R.id.female);
        }
    }

    /**
     * avatarPath was set when the picker started, so the cropped file at that path is both shown
     * and stored as the link URL.
     */
    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        Glide.with(this).load(avatarPath).into(avatar);
        birth.setLinkUrl(avatarPath);

    }

    @Override
    public void takeFail(TResult result, String msg) {
        super.takeFail(result, msg);
        Toast toast = Toast.makeText(this, "failed" + msg, Toast.LENGTH_SHORT);
        toast.show();
        VdsAgent.showToast(toast);
    }

    @OnClick(R.id.selectBirth)
    public void addBirth() {
        new BirthdayPickerDialog(this, birth).show(false, true, new BirthdayPickerDialog.OnBirthdaySelectedListener() {
            @Override
            public void onClick(Birthday birth) {
                // Copies the picked date into the edited person; the dialog's parameter shadows
                // the field, hence the qualified this.
                BirthInfoActivity.this.birth.copyStatsFrom(birth);

                selectBirth.setText(BirthInfoActivity.this.birth.getDisplayName());
            }
        });
    }

    @OnClick(R.id.avatar)
    public void chooseAvatar() {
        DialogUtils.showListDialog(this, "", new String[]{"从相册选择", "拍照"}, new DialogListeners.ButtonClickListener() {
            @Override
            public void onClick(int id) {
                // Crops to a 400 by 400 output with a square aspect, using the library's own crop
                // screen.
                CropOptions.Builder builder = new CropOptions.Builder();
                builder.setOutputX(400).setOutputY(400);
                builder.setAspectX(400).setAspectY(400);
                builder.setWithOwnCrop(true);
                // Each pick gets a new file named by the current time in milliseconds, and its
                // parent directories are created first so the library can write there.
                avatarPath = AppConstants.imageDir + System.currentTimeMillis() + ".jpg";
                File file = new File(avatarPath);
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }
                Uri uri = Uri.fromFile(file);
                // Item 0 picks from the gallery; any other item uses the camera.
                if (id == 0) {
                    takePhoto.onPickFromGalleryWithCrop(uri, builder.create());
                } else {
                    takePhoto.onPickFromCaptureWithCrop(uri, builder.create());
                }
            }
        });
    }
    /**
     * Validation stops at the first failure with a toast. The name is set on the person before the
     * date check, so it stays set even when save is rejected.
     */
    @OnClick(R.id.ok)
    public void save() {
        String nameStr = nameTv.getText().toString();
        if (StringUtils.isEmpty(nameStr)) {
            Toast toast = Toast.makeText(getApplicationContext(), "请填写姓名", Toast.LENGTH_SHORT);
            toast.show();
            VdsAgent.showToast(toast);
            return;
        }
        birth.setTitle(nameStr);
        if (!birth.hasDate()) {
            Toast toast = Toast.makeText(this, "请补充您的生日", Toast.LENGTH_SHORT);
            toast.show();
            VdsAgent.showToast(toast);
            return;
        }
        if (birth.getState() == -1) {
            Toast toast = Toast.makeText(this, "请选择性别", Toast.LENGTH_SHORT);
            toast.show();
            VdsAgent.showToast(toast);
            return;
        }

        AppPrefs.saveUserInfo(birth);
        // The profile is always saved locally; the server update runs only when a token is stored.
        if (AppPrefs.hasToken(getApplicationContext())) {
            BirthdayApi.updateCurrentUser(null);
        }
        EventBus.getDefault().post(new UserEvent("info_changed"));

        setResult(RESULT_OK);
        finish();
    }

    @OnClick(R.id.back)
    public void back() {
        if (type == 1) {
            finish();
        }
    }

    /**
     * Routed through back so the system back key follows the same type rule.
     */
    @Override
    public void onBackPressed() {
        back();
    }
}
