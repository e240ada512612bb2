/*
 * Receives the tab configuration for TabManager: a non-null result is stored on manager and
 * loaded, while null results and errors are ignored. manager must be set before the request
 * completes.
 */
package com.talnedor.app.utils;

import com.talnedor.api.ApiException;
import com.talnedor.api.ResultCallback;
import com.talnedor.app.entity.TabBar;

class TabConfigCallback implements ResultCallback<TabBar> {
    @Override
    public void onStart() {
    }

    @Override
    public void onResult(int code, TabBar result) {
        if(result == null) {
            return;
        }
        manager.tabConfig = result;
        manager.loadTabConfig(result);
    }

    TabManager manager;

    @Override
    public void onError(ApiException e) {
    }
}
