package com.talnedor.tlpzbw;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnedor.app.entity.Person;
import com.talnedor.app.utils.ContactLoader;
import com.talnedor.tlpzbw.fragement.ImportAllFragment;
import com.talnedor.tlpzbw.fragement.ImportHasBirthFragment;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

/**
 * 导入通讯录：两个 tab，“有生日”列出通讯录里带生日的联系人供批量添加，“全部”列出全部联系人供邀请。
 * 两个 fragment 通过 PermissionCallback 请求通讯录权限。
 */
public class ImportActivity extends BaseActivity {
    private static final int REQUEST_CONTACTS = 1;

    public interface PermissionCallback {
        void requestPermission();
    }

    private ImportHasBirthFragment hasBirthFragment;
    private ImportAllFragment allFragment;
    private TextView[] tabs;
    private Fragment[] fragments;
    private int containerId;

    private PermissionCallback permissionCallback = new PermissionCallback() {
        @Override
        public void requestPermission() {
            ActivityCompat.requestPermissions(ImportActivity.this,
                    new String[]{Manifest.permission.READ_CONTACTS}, REQUEST_CONTACTS);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("导入通讯录");

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout tabLayout = new LinearLayout(this);
        tabLayout.setOrientation(LinearLayout.HORIZONTAL);
        String[] names = new String[]{"有生日", "全部"};
        tabs = new TextView[names.length];
        for (int i = 0; i < names.length; i++) {
            final int index = i;
            TextView tab = new TextView(this);
            tab.setText(names[i]);
            tab.setGravity(Gravity.CENTER);
            int padding = (int) (getResources().getDisplayMetrics().density * 12);
            tab.setPadding(0, padding, 0, padding);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    selectTab(index);
                }
            });
            tabLayout.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            tabs[i] = tab;
        }
        root.addView(tabLayout);
        FrameLayout container = new FrameLayout(this);
        containerId = savedInstanceState == null ? View.generateViewId() : savedInstanceState.getInt("container_id");
        container.setId(containerId);
        root.addView(container, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        if (savedInstanceState == null) {
            hasBirthFragment = ImportHasBirthFragment.newInstance();
            allFragment = ImportAllFragment.newInstance();
            getSupportFragmentManager().beginTransaction()
                    .add(container.getId(), hasBirthFragment, "has_birth")
                    .add(container.getId(), allFragment, "all")
                    .commitNow();
        } else {
            hasBirthFragment = (ImportHasBirthFragment) getSupportFragmentManager().findFragmentByTag("has_birth");
            allFragment = (ImportAllFragment) getSupportFragmentManager().findFragmentByTag("all");
        }
        hasBirthFragment.setAuthCallback(permissionCallback);
        allFragment.setListener(permissionCallback);
        fragments = new Fragment[]{hasBirthFragment, allFragment};
        selectTab(0);
    }

    /**
     * fragment 的界面在 onStart 后才建好，所以在这里读通讯录或显示无权限。
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (hasPermission()) {
            new LoadTask().execute();
        } else {
            hasBirthFragment.showNoPermission();
            allFragment.showNoPermission();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("container_id", containerId);
    }

    private boolean hasPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED;
    }

    private void selectTab(int index) {
        android.support.v4.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            if (i == index) {
                ft.show(fragments[i]);
            } else {
                ft.hide(fragments[i]);
            }
            tabs[i].setTextColor(getResources().getColor(i == index ? R.color.red : R.color.grey));
        }
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CONTACTS && hasPermission()) {
            new LoadTask().execute();
            allFragment.auth();
        }
    }

    /**
     * 读出通讯录，把有生日的交给“有生日”tab。
     */
    class LoadTask extends AsyncTask<Void, Void, ArrayList<Person>> {
        @Override
        protected ArrayList<Person> doInBackground(Void... voids) {
            ArrayList<Person> births = new ArrayList<Person>();
            for (Person p : new ContactLoader().loadAllContacts(getContentResolver())) {
                if (p.hasBirthday()) {
                    births.add(p);
                }
            }
            return births;
        }

        @Override
        protected void onPostExecute(ArrayList<Person> births) {
            if (isFinishing()) {
                return;
            }
            if (births.isEmpty()) {
                hasBirthFragment.showNoBirth();
            } else {
                hasBirthFragment.showBirths(births);
            }
        }
    }
}
