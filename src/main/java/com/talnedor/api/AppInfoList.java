package com.talnedor.api;

import com.talnedor.app.entity.AppInfo;

import java.util.ArrayList;

public class AppInfoList implements ApiModel {

    /**
     * Null until the first addApp, so getApps() returns null when nothing was added.
     */
    private ArrayList<AppInfo> apps = null;

    public ArrayList<AppInfo> getApps() {
        return apps;
    }
    public void addApp(AppInfo app) {
        if (apps == null) {
            apps = new ArrayList<>();
        }
        apps.add(app);
    }
}
