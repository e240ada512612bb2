// Stand-in for Qiniu netdiag's task runner (com.qiniu.android.netdiag, shortened names as the app calls
// them, not served here): a(task) runs the task on a background thread (the app's tasks do blocking
// HTTP and report through a Handler).
package com.qiniu.android.netdiag;

public class g {

    public static void a(Runnable task) {
        new Thread(task).start();
    }
}
