// Stand-in for Qiniu netdiag's Util (com.qiniu.android.netdiag, not served here): runInBack(task) runs
// the task on a background thread (the app's tasks do blocking HTTP and report through a Handler).
package com.qiniu.android.netdiag;

public class Util {

    public static void runInBack(Runnable task) {
        new Thread(task).start();
    }
}
