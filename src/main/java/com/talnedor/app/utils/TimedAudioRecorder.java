/*
 * Records microphone audio to a file whose name is derived from a caller-supplied name, with a
 * time limit, and reports progress to a RecordCallback. start prepares a MediaRecorder and posts a
 * start message. The Handler then launches a TickThread, which every 100 ms posts amplitude and
 * time-left messages, posts warnings near the limit and cancels once the limit has passed. The
 * state field, 1 while recording and 0 otherwise, ends that loop. stop releases the recorder
 * without a finish message, while cancel posts one so that onFinished runs.
 */
package com.talnedor.app.utils;

import android.app.Activity;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import java.io.File;

public class TimedAudioRecorder {

	public interface RecordCallback {
		public void onStart();

		public void onAmplitude(int amplitude);

		public void onFinished(File file, int durationSeconds);

		public void onError(String errorInfo);

		public void onTick(int timeLeftInSecond);

		public void onWarning();
	}

	private Activity activity;
	/**
	 * Read by prepare to set the recorder's maximum duration, so change it before start.
	 */
	private int maxSeconds = 119;

	private int startTimeMillis;

	private int warnSeconds = 5;

	private MediaRecorder recorder = null;
	private RecordCallback listener;


	private File outputFile = null;


	public int getState() {
		return state;
	}

	/**
	 * 1 while recording and 0 otherwise. The TickThread loops only while this is 1.
	 */
	private int state = 0;

	public TimedAudioRecorder(Activity context) {
		this.activity = context;
		initHandler();
	}

	public void initHandler() {
		// Event codes: 0 start, 1 error, 2 amplitude, 3 tick, 4 finished, 5 warning. Every
		// callback runs on the Looper thread that built this object.
		handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				if (listener == null) {
					return;
				}
				if (msg.what == 0) {
					switch (msg.arg1) {
					case 0:
						// A new TickThread is created for each start message. If start already
						// failed, state is 0 and the thread exits at once, but onStart still runs
						// before the queued error.
						tickThread = new TickThread();
						tickThread.start();
						listener.onStart();
						break;
					case 1:
						listener.onError(msg.obj == null ? "未知错误"
								: msg.obj.toString());
						break;
					case 2:
						listener.onAmplitude(getMaxAmplitude());
						break;
					case 3:
						listener.onTick(getTimeLeft());
						break;
					case 4:
						// The elapsed seconds are read before recorder is cleared. After cancel
						// the recorder is still set, so the real time is reported. If the recorder
						// was already null, 0 is reported.
						state = 0;
						listener.onFinished(getOutputFile(),
								getElapsedSeconds());
						recorder = null;
						break;
					case 5:
						listener.onWarning();
						break;
					default:
						break;
					}
				}
			}

		};
	}

	public String getStorageDir() {


		String dirVoice = "/365Shengri/Voice";

		String storageState = Environment.getExternalStorageState();
		// Uses a fixed Voice folder on external storage when it is mounted, and the app's cache
		// directory otherwise.
		if (storageState.equals(Environment.MEDIA_MOUNTED)) {
			return Environment.getExternalStorageDirectory().toString()
					+ dirVoice;
		} else
			return activity.getCacheDir().getAbsolutePath();

	}

	public void setMaxSeconds(int maxSeconds) {
		// A negative value becomes 120. Zero is accepted as given.
		this.maxSeconds = maxSeconds < 0 ? 120 : maxSeconds;
	}

	public void setWarnSeconds(int warnSeconds) {
		this.warnSeconds = warnSeconds;
	}

	public int getElapsedSeconds() {
		if (recorder == null) {
			return 0;
		}
		return (int) (System.currentTimeMillis() - startTimeMillis) / 1000;
	}

	public int getMaxAmplitude() {
		if (recorder == null) {
			return 0;
		}
		return recorder.getMaxAmplitude();
	}

	public int getTimeLeft() {
		if (recorder == null) {
			System.out.println("---------getTimeLeft----------recorder==null");
			return 0;
		}

		// With maxSeconds 119 and 100 seconds elapsed, this gives 19. It goes negative once the
		// limit has passed.
		return maxSeconds - getElapsedSeconds();
	}

	public void prepare(String fileName, int outputFormat, int audioEncoder,
			String extend, RecordCallback recordListener) {

		// Any previous recorder is stopped and released, so only one MediaRecorder exists at a
		// time.
		if (recorder != null) {
			recorder.stop();
			recorder.release();
			recorder = null;
		}

		this.listener = recordListener;

		String dirPath = getStorageDir() + File.separator;
		// The file name is the decimal hashCode of fileName followed by extend. The same fileName
		// always maps to the same path and overwrites the file there.
		String path = dirPath + (fileName).hashCode() + extend;
		File dir = new File(dirPath);
		if (!dir.exists()) {
			dir.mkdirs();
		}

		outputFile = new File(path);

		recorder = new MediaRecorder();
		recorder.setAudioEncodingBitRate(8000);
		recorder.setAudioChannels(1);
		// The recorder itself also stops at the limit, in milliseconds.
		recorder.setMaxDuration(maxSeconds * 1000);
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(outputFormat);
		recorder.setOutputFile(path);
		recorder.setAudioEncoder(audioEncoder);
	}

	public void start(String fileName, int outputFormat, int audioEncoder,
			String extend, RecordCallback recordListener) {

		prepare(fileName, outputFormat, audioEncoder, extend, recordListener);

		try {
			// The start message is only queued here. When start runs on the Handler's thread, the
			// message is handled after this method returns, by which time state is already 1.
			postMessage(0, "");
			recorder.prepare();
			recorder.start();
			startTimeMillis = (int) System.currentTimeMillis();
			state = 1;
		} catch (Exception e) {
			// On failure, the recorder is released and cleared, the error is posted and state goes
			// back to 0.
			recorder.release();
			recorder = null;
			postMessage(1, e.getMessage());
			state = 0;
		}
	}

	public void stop() {

		if (recorder != null) {

			// No finish message is posted. State 0 ends the TickThread loop.
			recorder.stop();
			recorder.release();
			recorder = null;
			state = 0;
		}

	}

	private File getOutputFile() {
		return this.outputFile;
	}

	private Handler handler;

	private void postMessage(int msgId, String errMsg) {
		Message msg = handler.obtainMessage();
		msg.what = 0;
		msg.arg1 = msgId;
		msg.obj = errMsg;
		handler.sendMessage(msg);
	}

	public void cancel() {
		if (recorder == null) {
			// A finish message is posted even without an active recorder, in which case onFinished
			// reports 0 seconds.
			postMessage(4, "");
			return;
		}
		state = 0;
		try {
			recorder.stop();
			recorder.release();
		} catch (Exception e) {
			System.out.println("无法停止");
		}
		postMessage(4, "");

	}



	private TickThread tickThread;

	class TickThread extends Thread {
		public void run() {
			super.run();

			while (TimedAudioRecorder.this.getState() == 1) {
				try {
					sleep(100);
					postMessage(2, "");
					postMessage(3, "");
					// Once inside the warning window, the warning is posted every cycle, about ten
					// times a second.
					if (getTimeLeft() <= warnSeconds) {
						postMessage(5, "");
					}
					if (getTimeLeft() < 0) {
						// cancel sets state to 0, which ends this loop after it posts the finish
						// message.
						cancel();
					}
				} catch (InterruptedException e) {

					e.printStackTrace();
				}
			}

		}
	}
}
