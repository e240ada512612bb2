// Stand-in for GrowingIO's Configuration (com.growingio.android.sdk, not served here): holds the two
// switches the app sets; nothing reads them, since the stand-in reports nothing.
package com.growingio.android.sdk.collection;

public class Configuration {
    boolean debugMode;
    boolean testMode;

    public Configuration setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
        return this;
    }

    public Configuration setTestMode(boolean testMode) {
        this.testMode = testMode;
        return this;
    }
}
