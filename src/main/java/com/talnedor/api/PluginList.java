package com.talnedor.api;

import com.talnedor.app.entity.ApkInfo;

import java.util.ArrayList;

public class PluginList implements ApiModel {
    private int count = 0;
    private ArrayList<ApkInfo> plugins = null;

    public ArrayList<ApkInfo> getPlugins() {
        return plugins;
    }

    /**
     * Plugins stay null until the first addPlugin, so getPlugins can return null.
     */
    public void addPlugin(ApkInfo plugin) {
        if (plugins == null) {
            plugins = new ArrayList<ApkInfo>();
        }
        plugins.add(plugin);
    }
}
