/*
 * Runs a fixed sequence of network diagnostics and collects their output into one text report that
 * the user can share. A button click posts the first message to a main-thread Handler. Each step
 * (two pings, DNS lookup, traceroute, HTTP and HTTPS fetches, an image download, a public-IP
 * query) appends to the shared report, then posts the next step's code, so only one step runs at a
 * time. An arrow image swings back and forth until the final step stops it and brings the button
 * back. The button then shares device information plus the report.
 */
package com.talnedor.tlpzbw;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talnedor.analytics.StatManager;
import com.talnedor.api.ApiException;
import com.talnedor.app.download.DownloadTask;
import com.talnedor.app.utils.NetworkUtils;
import com.qiniu.android.netdiag.NsLookup;
import com.qiniu.android.netdiag.Output;
import com.qiniu.android.netdiag.Ping;
import com.qiniu.android.netdiag.TraceRoute;
import com.qiniu.android.netdiag.Util;

import java.io.File;
import java.io.IOException;

public class NetTestActivity extends BaseActivity {

    /**
     * Folder under external storage where the test image is downloaded. The path is read once,
     * when the class is initialised.
     */
    private static final String TEST_DIR = Environment.getExternalStorageDirectory().toString() + "/appfolder/test/";

    @BindView(R.id.img)
    ImageView img;
    @BindView(R.id.img_arrow)
    ImageView imgArrow;
    @BindView(R.id.msg)
    TextView msg;
    @BindView(R.id.send)
    Button btnSend;

    /**
     * apiHost is the target of the first ping, the DNS lookup and the traceroute. siteHost is used
     * only by the second ping.
     */
    private final String apiHost = "api.appvendor.example";
    private final String siteHost = "m.appsite.example";

    /**
     * Output of every step is appended here in run order and never cleared. Each share prepends
     * fresh base info to the same text, so sharing twice sends the same results twice.
     */
    StringBuilder report = new StringBuilder();

    private final String logTag = "NetTest";

    // Each test step posts the message of the next step when it is done
    Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Once the activity is finishing, any late message is dropped, so callbacks that
            // finish after the user leaves touch no views.
            if (isFinishing()) return;
            // Steps run in the order 0, 5, 1, 2, 3, 4, 6, 660. Each step posts the next code when
            // it ends. The Handler is built with no Looper argument on the main thread, so
            // handleMessage runs there even when a message is sent from a runInBack thread.
            if (msg.what == 0) {
                showShortToast("start Ping");
                startRotation();
                pingApiHost();
            } else if (msg.what == 5) {
                pingSiteHost();
            } else if (msg.what == 1){
                showShortToast("start Dns");
                dnsTest();
            }else if (msg.what == 2) {
                showShortToast("start TraceRoute");
                traceRoute();
            } else if (msg.what == 3) {
                showShortToast("start http");
                httpTest();
            } else if (msg.what == 4) {
                downloadTestImage();
            }else if (msg.what == 6) {
                checkPublicIp();
            } else if (msg.what == 660) {
                showShortToast("End");
                finishTest();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nettest_layout);
        setTitle("网络测试");
        ButterKnife.bind(this);
    }

    /**
     * The button's tag works as a one-shot "not yet tested" flag. When a tag is present, the click
     * starts the chain, clears the tag, relabels the button and hides it until finishTest shows it
     * again. When there is no tag, the click shares the report.
     */
    @OnClick
    void sendReport(Button btn) {
        if (btn.getTag() != null) {
            handler.sendEmptyMessage(0);
            btn.setTag(null);
            btn.setText("发送报告");
            msg.setVisibility(View.VISIBLE);
            btn.setVisibility(View.INVISIBLE);
        } else
           shareReport();
    }

    private void startRotation() {
        rotateForward(imgArrow);
    }

    /**
     * The swing loop in rotateListener checks this flag. Once finishTest sets it to false, the
     * next animation end starts no new swing.
     */
    boolean animating = true;
    private void finishTest() {
        if (isFinishing()) return;
        animating = false;
        imgArrow.clearAnimation();
        btnSend.setVisibility(View.VISIBLE);
        msg.setText("检测完成，感谢您的帮助！");
    }

    /**
     * Base info is built at share time, so its currentTime is when the user shares, not when the
     * tests ran. The intent is sent with ACTION_SEND directly, without a chooser.
     */
    private void shareReport() {
        String report = buildBaseInfo() + this.report.toString();
        Log.e(logTag, "report: " + report);
        Intent intent = new Intent();
        //设置分享行为
        intent.setAction(Intent.ACTION_SEND);
        //设置分享内容的类型
        intent.setType("text/*");
        //添加分享内容
        intent.putExtra(Intent.EXTRA_TEXT, report);
        startActivity(intent);
    }

    /**
     * The header is written before the trace starts. Each line the library writes is appended as
     * it arrives, and completion moves on to the HTTP step (3).
     */
    private void traceRoute() {
        report.append(formatHeader("TraceRoute start:"));
        TraceRoute.start(apiHost, new Output() {

            @Override
            public void write(String s) {
                report.append(s + "\n");
            }
        }, new TraceRoute.Callback(){

            @Override
            public void complete(TraceRoute.Result traceRouteResult) {
                handler.sendEmptyMessage(3);
            }
        });
    }

    /**
     * The library's Output lines are discarded; only the resolved records are kept, one per line.
     * A null or empty result writes "error". An exception thrown while starting the lookup is
     * caught, and traceroute (2) is still posted, so the chain continues.
     */
    private void dnsTest(){
        try {
            report.append(formatHeader("Dns begin"));
            NsLookup.start(apiHost, new Output() {

                @Override
                public void write(String s) {
                }
            }, new NsLookup.Callback() {

                @Override
                public void complete(NsLookup.Result dnsResult) {
                    com.qiniu.android.netdiag.localdns.Record[] records = dnsResult.records;
                    if (records == null || records.length == 0) {
                        report.append("error\n");
                    } else {
                        for(com.qiniu.android.netdiag.localdns.Record r : records) {
                            report.append(r.toString() + "\n");
                        }
                    }
                    handler.sendEmptyMessage(2);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            report.append("Dns error:"+e.getMessage()+"\n");
            handler.sendEmptyMessage(2);
        }
    }

    /**
     * The header is appended only inside complete, so the header and the ping result land
     * together. Completion posts 5, which pings siteHost next.
     */
    private void pingApiHost() {
        Ping.start(apiHost, 4, new Output() {

            @Override
            public void write(String s) {
            }
        }, new Ping.Callback() {

            @Override
            public void complete(Ping.Result result) {
                report.append(formatHeader("Ping "+apiHost+":"));
                report.append(result.result);
                handler.sendEmptyMessage(5);
            }
        });
    }
    /**
     * Same as pingApiHost but for siteHost. Completion posts 1, which starts the DNS lookup.
     */
    private void pingSiteHost() {
        Ping.start(siteHost, 4, new Output() {

            @Override
            public void write(String s) {
            }
        }, new Ping.Callback() {

            @Override
            public void complete(Ping.Result result) {
                report.append(formatHeader("Ping "+siteHost+":"));
                report.append(result.result);
                handler.sendEmptyMessage(1);
            }
        });
    }

    /**
     * Runs off the main thread, because the HTTP calls block. The same URL, carrying the device
     * UDID, is fetched first over http (replaceFirst changes only the leading scheme) and then
     * over https.
     */
    private void checkPublicIp() {
        Util.runInBack(new Runnable(){

            @Override
            public void run() {
                try {
                    String host = "https://api.appvendor.example/myip?udid="+ StatManager.getInstance().getCommonInfo(getApplicationContext()).getUdid();
                    report.append(formatHeader("get My Ip:"));
                    report.append("http get Ip:" + NetworkUtils.httpGet(host.replaceFirst("https", "http")));
                    report.append("\n");
                    report.append("https get Ip：" + NetworkUtils.httpGet(host));
                    report.append("\n");
                    handler.sendEmptyMessage(660);
                } catch (IOException e) {
                    e.printStackTrace();
                    report.append("get My Ip error:" + e.getMessage());
                    handler.sendEmptyMessage(660);
                }
            }
        });
    }

    /**
     * Centres text between two runs of 25 '=' and ends with a newline; for example "BaseInfo"
     * becomes 25 '=' + "BaseInfo" + 25 '=' + "\n".
     */
    private String formatHeader(String text) {
        return String.format("=========================%s=========================\n", text);
    }

    /**
     * Produces a header followed by one line each for time zone, current time in milliseconds,
     * network type, UDID, brand, model and OS release.
     */
    private String buildBaseInfo() {
        String header = formatHeader("BaseInfo");
        String tzInfo = NetworkUtils.getTimeZoneInfo()+"\n";
        String time = "currentTime:"+System.currentTimeMillis();
        String netType = "NetType:"+NetworkUtils.getNetworkType(this);
        String udid = "UDID:"+ StatManager.getInstance().getCommonInfo(this).getUdid();
        String brand = "BRAND:"+ Build.BRAND;
        String model = "MODEL:"+ Build.MODEL;
        String ver = "RELEASE API VERSION:"+ Build.VERSION.RELEASE;
        return header+tzInfo+time+"\n"+netType+"\n"+udid+"\n"+brand+"\n"+model+"\n"+ver+"\n";
    }

    /**
     * Fetches the URL over https and then over http, writing millisecond timestamps around the
     * https call. replace swaps every "https", and here that occurs only in the scheme.
     */
    private void httpTest() {
        Util.runInBack(new Runnable(){

            @Override
            public void run() {
                try {
                    String host = "https://api.appvendor.example/splash";
                    String res = NetworkUtils.httpGet(host);
                    report.append(formatHeader("https get:"+host+" beginTime:"+System.currentTimeMillis()));
                    report.append("https response:"+res+"\n");
                    report.append("https end___"+System.currentTimeMillis()+"\n");
                    host = host.replace("https", "http");
                    res = NetworkUtils.httpGet(host);
                    report.append("http get Start--------"+System.currentTimeMillis()+"\n");
                    report.append("http response:"+res+"\n");
                    handler.sendEmptyMessage(4);
                } catch (IOException e) {
                    report.append("http get Error:" + e.getMessage());
                    handler.sendEmptyMessage(4);
                }
            }
        });
    }

    /**
     * The file name is the current time in milliseconds, so each run writes a new file into
     * TEST_DIR. Both success and error post 6 to move on to the public-IP step. Progress events
     * are ignored.
     */
    private void downloadTestImage() {

        DownloadTask task = new DownloadTask("http://img.appcdn.example/goods/2016/09/FnrKCsyI7rM0oUoziiSD5PIu7-ku.png", TEST_DIR, System.currentTimeMillis()+"", new DownloadTask.DownloadListener() {
            @Override
            public void onStart() {
                report.append(formatHeader("start obtain test img"));
            }

            @Override
            public void onError(ApiException e) {
                report.append("obtain test img failed:"+e.getMessage()+"\n");
                handler.sendEmptyMessage(6);
            }

            @Override
            public void onProgress(long progress, long max) {
            }

            @Override
            public void onComplete(File file) {
                report.append("obtain test img success!\n");
                handler.sendEmptyMessage(6);
            }

            @Override
            public void onCancel() {
                report.append("obtain test img cancel\n");
            }
        });
        task.execute();
    }

    /**
     * The pivot is centred horizontally and set at 117/136 of the height, using integer maths. For
     * example, a 80x136 view pivots at (40, 117), and a height of 68 gives 7956/136 = 58. The view
     * swings from -30 to 30 degrees in 500 ms, then rotateListener takes over.
     */
    private void rotateForward(View v) {
        v.setPivotX(v.getWidth() / 2);
        v.setPivotY(v.getHeight() * 117 / 136);
        ObjectAnimator animator = ObjectAnimator.ofFloat(v, "rotation", -30, 30);
        animator.setDuration(500);
        animator.addListener(rotateListener);
        animator.start();
    }

    /**
     * Mirror of rotateForward: it swings from 30 back to -30 degrees with the same pivot, duration
     * and listener.
     */
    private void rotateBackward(View v) {
        v.setPivotX(v.getWidth() / 2);
        v.setPivotY(v.getHeight() * 117 / 136);
        ObjectAnimator animator = ObjectAnimator.ofFloat(v, "rotation", 30, -30);
        animator.setDuration(500);
        animator.addListener(rotateListener);
        animator.start();
    }

    /**
     * Direction of the swing that just ended. It starts true because startRotation begins with a
     * forward swing, and it flips after every end. The field shares its name with the
     * rotateForward method.
     */
    boolean rotateForward = true;
    Animator.AnimatorListener rotateListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // Each animation end starts the opposite swing, so the arrow keeps rocking until
            // animating is false or the activity is finishing.
            if (!animating || isFinishing()) return;
            if (rotateForward) {
                rotateBackward(imgArrow);
            } else {
                rotateForward(imgArrow);
            }
            rotateForward = !rotateForward;
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    };
}
