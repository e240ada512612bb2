/*
 * Builds a profile editing screen that updates a Person object from user taps. Tapping gender
 * flips its state, and tapping birth opens a birthday picker. Tapping the avatar starts a camera
 * shot or gallery pick followed by a square crop, and tapping address opens a province and city
 * wheel picker. City data is loaded once from the city database in initViews, and the address
 * picker reads those lists later. Image work runs as a chain of activity results: request 1 or 2
 * leads to cropImage, whose request 6 result is saved and shown as the avatar.
 */
package com.talnedor.tlpzbw;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talnedor.reminder.dao.CityDatabase;
import com.talnedor.app.entity.City;
import com.talnedor.app.entity.Birthday;
import com.talnedor.app.entity.Person;
import com.talnedor.app.utils.DialogUtils;
import com.talnedor.app.utils.ImageUtils;
import com.talnedor.tlpzbw.utils.DialogListeners;
import com.talnedor.tlpzbw.view.BirthdayPickerDialog;
import com.talnedor.tlpzbw.view.PickerItem;
import com.talnedor.tlpzbw.view.WheelPickerDialog;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class LuckChanceEditInfoActivity extends Activity {

    /**
     * Receives the edits made on this screen: state, birthday fields and link URL are written into
     * it by the click handlers and the crop result.
     */
    Person userProfile = new Person();
    private ImageView avatarView;
    private EditText nameEdit;
    private TextView genderText;
    private TextView birthText;
    private TextView addressText;
    private EditText signatureEdit;
    private EditText favoriteEdit;
    /**
     * Holds the camera output file path, which is set just before the camera launches. It is read
     * back when request 1 returns and replaced with the saved avatar path after a successful crop.
     */
    private String imagePath = "";
    private ArrayList<String> provinceNames = new ArrayList<String>();
    /**
     * Maps each province name to its city names. A province with no cities gets no entry, so
     * lookups here can return null.
     */
    private HashMap<String, ArrayList<String>> provinceCities = new HashMap<String, ArrayList<String>>();
    /**
     * Keyed by city name, so when two cities share a name the one listed later replaces the
     * earlier.
     */
    private HashMap<String, City> recordMap = new HashMap<String, City>();
    /**
     * The same name goes to onPageStart and onPageEnd, so each visit opens and closes one page
     * record.
     */
    String pageName = "LuckChanceEditInfoActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Must run before setContentView adds content, since Android throws when a window feature
        // is requested afterwards.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.luck_edit_info_layout);

        avatarView = (ImageView) this.findViewById(R.id.avatar);
        nameEdit = (EditText) this.findViewById(R.id.uname);
        genderText = (TextView) this.findViewById(R.id.gender);
        birthText = (TextView) this.findViewById(R.id.birth);
        addressText = (TextView) this.findViewById(R.id.address);
        signatureEdit = (EditText) this.findViewById(R.id.signature);
        favoriteEdit = (EditText) this.findViewById(R.id.fav);
        // Runs after the lookups above because the listeners it attaches use these view fields.
        initViews();
        initExtras();

    }

    public void initViews() {

        ArrayList<City> cities = CityDatabase.getInstance(getApplicationContext()).listAllCities();
        for (City city : cities) {
            recordMap.put(city.getName(), city);
        }

        // 获取省份 集合
        provinceNames = CityDatabase.getInstance(getApplicationContext()).listProvinces();
        // 遍历 省份
        for (String prov : provinceNames) {
            // 获取城市 集合
            ArrayList<City> cities2 = CityDatabase.getInstance(getApplicationContext()).listCitiesByProvince(prov);
            // 初始化城市
            if (cities2.size() > 0) {
                ArrayList<String> citieNmaes = new ArrayList<String>();
                for (City city : cities2) {
                    citieNmaes.add(city.getName());
                }
                provinceCities.put(prov, citieNmaes);
            }
        }

        genderText.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Toast toast = Toast.makeText(getApplicationContext(), "hello", Toast.LENGTH_SHORT);
                toast.show();
                VdsAgent.showToast(toast);
                // Flips state between 0 and 1. Any value other than 0 becomes 0, so after one tap
                // the state is always 0 or 1.
                userProfile.setState(userProfile.getState()==0?1:0);
                genderText.setText(userProfile.isDraft() ? "女" : "男");
            }
        });

        birthText.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                BirthdayPickerDialog picker = new BirthdayPickerDialog(LuckChanceEditInfoActivity.this);
                picker.show(false, new BirthdayPickerDialog.OnBirthdaySelectedListener(){

                    @Override
                    public void onClick(Birthday date) {
                        // Copies the picked birthday into the profile before the label updates. A
                        // lunar pick shows its festival name, any other shows the Chinese date
                        // string.
                        userProfile.copyStatsFrom(date);
                        birthText.setText(date.isLunar()?date.getFestivalName():date.getChineseDate());
                    }
                });
            }
        });

        avatarView.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                DialogUtils.showListDialog(LuckChanceEditInfoActivity.this, "", new String[]{"拍照", "从相册中选取"}, new DialogListeners.ButtonClickListener() {
                    @Override
                    public void onClick(int index) {
                        if (index == 0) {
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                            // The path is built in two steps: the directory first, so mkdirs can
                            // create it, then the file name appended below. This leaves imagePath
                            // as the full file path that onActivityResult reads for request 1.
                            imagePath = Environment.getExternalStorageDirectory().toString() + "/tlpzbw/images";
                            // The name is the current time as 14 digits (year, month, day, hour,
                            // minute, second) plus .jpg, so two shots in the same second map to
                            // the same file.
                            String fileName = (new SimpleDateFormat("yyyyMMddHHmmss")).format(new Date()) + ".jpg";
                            File file = new File(imagePath);
                            if (!file.exists()) {
                                file.mkdirs();
                            }
                            File outFile = new File(imagePath, fileName);
                            imagePath = imagePath + "/" + fileName;
                            // The camera writes the image to this file rather than into the result
                            // data. That is why request 1 reads imagePath and not the returned
                            // intent.
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(outFile));
                            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                            startActivityForResult(intent, 1);

                        } else if (index == 1) {
                            Intent intent = new Intent("android.intent.action.PICK", null);
                            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                    "image/*");
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                            try {
                                // Request code 2 sends the picked image Uri into cropImage in
                                // onActivityResult. If no app handles the pick intent, a long
                                // toast is shown instead.
                                startActivityForResult(intent, 2);
                            } catch (ActivityNotFoundException e) {
                                Toast toast = Toast.makeText(getApplicationContext(), "没有找到相册相关可用程序", Toast.LENGTH_LONG);
                                toast.show();
                                VdsAgent.showToast(toast);
                            }

                        }

                    }
                });
            }
        });

        addressText.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
               final WheelPickerDialog picker = new WheelPickerDialog(LuckChanceEditInfoActivity.this);
                picker.setHourItems(provinceNames);
                picker.setMode(1);
                // Seeds the city wheel with the first province's cities. get(0) assumes the
                // province list has at least one entry, and a province without cities gets an
                // empty list.
                ArrayList<String> firstCities = provinceCities.get(provinceNames.get(0));
                picker.setMinItems(firstCities == null ? new ArrayList<String>() : firstCities);
                picker.show();

                picker.setOnItemSelectedListener(new WheelPickerDialog.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(PickerItem selectedItem, int hourPos, int minPos) {
                        // Rebuilds the city wheel from the province at minPos, using an empty list
                        // when that province has no cities.
                        ArrayList<String> cities = provinceCities.get(provinceNames.get(minPos));
                        picker.setMinItemsAndRefresh(cities == null ? new ArrayList<String>() : cities);
                    }
                });

                picker.setOnConfirmListener(new WheelPickerDialog.OnConfirmListener() {
                    @Override
                    public void onConfirmTime(int hourPos, int minPos) {
                         String province = provinceNames.get(hourPos);
                         String space = "   ";
                         // When the province at hourPos has cities, the city is the one at minPos
                         // in its list, with three spaces before it, so the text reads "province   city".
                         ArrayList<String> cityList = provinceCities.get(provinceNames.get(hourPos));
                         String city = cityList == null ? "" : space+cityList.get(minPos);
                        addressText.setText(province+city);
                    }

                    @Override
                    public void onConfirm(int i) {

                    }
                });
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Any cancelled or failed pick, camera shot or crop stops here, so imagePath and the
        // avatar stay as they were.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // The three request codes differ, so at most one branch runs: 1 and 2 both feed cropImage,
        // and 6 comes back from that crop.
        if (requestCode == 1) {
            Uri uri = Uri.fromFile(new File(imagePath));
            cropImage(uri);
        }
        if (requestCode == 6) {
            if (data != null) {
                handleCropResult(data);
            }

        }
        if (requestCode == 2) {
            if (data != null) {
                Uri selectedImage = data.getData();
                cropImage(selectedImage);
            }
        }

    }


    /**
     * Reads the cropped bitmap from the extras under "data", which cropImage requests with
     * return-data. It writes the bitmap as a JPEG with a timestamp name under the headIcon folder,
     * then points imagePath and the profile link URL at that file and shows it through
     * ImageUtils.toCircle. If the extras or the bitmap are missing, nothing changes. An
     * IOException from saving is printed and skips the later steps, leaving the old path and
     * avatar in place.
     */
    private void handleCropResult(Intent returnedData) {

        Bundle extras = returnedData.getExtras();

        String basePath = Environment.getExternalStorageDirectory().toString()
                + "/tlpzbw/headIcon";
        File file = new File(basePath);
        if (!file.exists()) {
            file.mkdirs();
        }
        String fileName = (new SimpleDateFormat("yyyyMMddHHmmss")).format(new Date()) + ".jpg";

        String absolutPath = basePath + "/" + fileName;
        if (extras != null) {

            Bitmap bitmap = (Bitmap) extras.getParcelable("data");

            if (bitmap != null) {
                try {
                    ImageUtils.saveJpeg(bitmap,absolutPath);
                    imagePath = absolutPath;
                    userProfile.setLinkUrl("file://"+absolutPath);
                    // Decodes the file just written rather than the in-memory bitmap, so the shown
                    // avatar is what ended up on disk.
                    Bitmap bitmaps =  BitmapFactory.decodeFile(imagePath);
                    avatarView.setImageBitmap(ImageUtils.toCircle(bitmaps));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Opens the system crop screen for any image Uri, whether a camera file or a gallery item, and
     * the result returns as request 6.
     */
    public void cropImage(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");// crop=true 有这句才能出现裁剪页面.
        intent.putExtra("aspectX", 1);// 这两项为裁剪框的比例.
        intent.putExtra("aspectY", 1);// x:y=1:1
        intent.putExtra("outputX", 150);//图片输出大小
        intent.putExtra("outputY", 150);
        // Makes the cropped 150 by 150 bitmap come back inside the result extras, which
        // handleCropResult reads instead of a file.
        intent.putExtra("return-data", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        startActivityForResult(intent, 6);
    }

    public void initExtras() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Pairs with the calls in onPause, so the analytics session and page timing start here and
        // end when the screen leaves the foreground.
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(pageName);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(pageName);
    }
}
