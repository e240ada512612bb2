/*
 * Plays one audio source, a local file path or a URL starting with "http", on a MediaPlayer, and
 * reports to a PlaybackCallback. Public methods and MediaPlayer callbacks do not call the listener
 * directly: they post small coded messages to a Handler, which makes the callback calls and also
 * starts and stops the progress Timer. The state field tracks 0 (idle), 1 (playing) and 2
 * (paused). Call setSource before play, and call release last.
 */
package com.talnedor.app.utils;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class AudioPlayer implements OnCompletionListener, OnPreparedListener {

	/**
	 * Every method here is called from the Handler's handleMessage, so it runs on the thread whose
	 * Looper the Handler is bound to.
	 */
	public interface PlaybackCallback {
		public void onPrepared();

		public void onPlayStart();

		public void onProgress(int position, int duration);

		public void onCompleted();

		public void onError(String errorInfo);

	}

	private PlaybackCallback listener = null;

	public int getState() {
		return state;
	}

	/**
	 * Takes 0 (idle or stopped), 1 (playing) or 2 (paused); play resumes only when it finds 2.
	 */
	private int state = 0;

	private String path = "";

	private MediaPlayer player = null;
	private Timer timer = null;


	public AudioPlayer() {
		initHandler();
		player = new MediaPlayer();
	}

	private Handler handler;
	/**
	 * Nothing here sets it, so it stays false and progress positions are reported in whole
	 * seconds.
	 */
	private boolean useMillis;

	private void initHandler() {
		// The no-argument Handler binds to the Looper of the thread that constructs this player.
		// Messages that arrive while no listener is set are dropped.
		handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				if (listener == null) {
					return;
				}
				if (msg.what == 0) {
					switch (msg.arg1) {
					case 0:
						listener.onPrepared();
						break;
					case 1:
						listener.onPlayStart();

						if (timer != null) {
							timer.cancel();
						}
						// Any earlier timer is cancelled first, so only one timer keeps firing. It
						// posts code 2 every 150 ms from its own thread, and the Handler turns
						// that into an onProgress call.
						timer = new Timer();
						state = 1;
						timer.schedule(new TimerTask() {

							@Override
							public void run() {
								postMessage(2, "");
							}
						}, 0, 150);

						break;
					case 2:
						// With useMillis false, a position of 12500 ms is reported as 12, while
						// the duration passed beside it stays in milliseconds.
						int position = useMillis ? getCurrentPosition()
								: getCurrentPosition() / 1000;
						listener.onProgress(position, getDuration());
						break;
					case 3:
						if (timer != null) {
							timer.cancel();
						}
						listener.onCompleted();
						break;
					case 4:
						if (timer != null) {
							timer.cancel();
						}
						state = 0;
						if (listener != null){
							if (msg.obj != null)
								listener.onError(msg.obj.toString());
						}
						break;
					default:
						break;
					}
				}
			}

		};
	}

	private void prepareSource() {
		// URLs skip the existence check. Local paths that don't exist post code 4 and return
		// before a data source is set.
		if (path.startsWith("http")) {
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
		}
		else {
			if (!new File(path).exists()) {
				postMessage(4, "要播放的文件不存在.");
				return;
			}
		}

		player.setOnPreparedListener(this);
		player.setOnCompletionListener(this);
		try {
			player.setDataSource(path);
		} catch (Exception e) {
			postMessage(4, e.toString());
		}
	}

	public void setSource(String path, PlaybackCallback playbackListener) {
		this.path = path;
		this.listener = playbackListener;
	}
	
	
	public void play() {

		// Resuming from a pause keeps the prepared source and its position, so it skips reset and
		// prepare.
		if (getState() == 2) {
			player.start();
			state = 1;
			postMessage(1, "");
		} else {
			
			if (player.isPlaying()) {
				player.stop();
			}
			// reset returns the player to its idle state, which setDataSource requires before a
			// new source can be set.
			player.reset();

			prepareSource();

			try {
				// The synchronous prepare blocks until the source is ready. If any step in this
				// block throws, code 4 is posted with the exception message.
				player.prepare();
				player.start();
				state = 1;
				System.out.println("开始播放");
				postMessage(1, "");
			} catch (Exception e) {
				e.printStackTrace();
				

				postMessage(4, e.getMessage());
				System.out.println("播放异常");
			}
		}

	}

	public int getDuration() {
		if (player == null) {
			return 0;
		}
		return player.getDuration();
	}

	public void pause() {
		if (player == null) {
			return;
		}
		state = 2;
		player.pause();
	}
	
	public int getCurrentPosition() {
		if (player == null) {
			return 0;
		}
		return player.getCurrentPosition();
	}

	public void stop() {
		if (player == null) {
			return;
		}
		player.stop();
		state = 0;
		postMessage(3, "");
	}

	public void release() {
		if (player == null) {
			return;
		}
		// stop throws IllegalStateException in states where stopping is not allowed. Catching it
		// lets release run anyway.
		try {
			player.stop();
		} catch (IllegalStateException e) {
		}
		player.release();
		// Once player is null, the getters return 0 and pause, stop and release do nothing.
		player = null;
		state = 0;
		if (timer != null) {
			timer.cancel();
		}
	}

	private void postMessage(int msgId, String errMsg) {
		// The message always has what = 0. arg1 carries the event code, and obj carries the text
		// that the error case forwards.
		Message msg = handler.obtainMessage();
		msg.what = 0;
		msg.arg1 = msgId;
		msg.obj = errMsg;
		handler.sendMessage(msg);
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// State is reset to 0 only when the player is not already playing.
		if (!mp.isPlaying()) {
			state = 0;
		}
		postMessage(0, "");
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		if (timer != null) {
			timer.cancel();
		}
		state = 0;
		postMessage(3, "");
	}

}
