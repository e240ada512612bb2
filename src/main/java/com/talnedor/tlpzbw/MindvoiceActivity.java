package com.talnedor.tlpzbw;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.talnedor.app.entity.MindVoiceInfo;

/**
 * Hands a MindVoiceInfo to the recording screen and passes that screen's result back to its own caller.
 */
public class MindvoiceActivity  extends BaseActivity {
	private final int requestCode = 1;
	private MindVoiceInfo voiceInfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_mind_voice);
		setTitle("语音祝福");
		loadVoiceInfo();
	}

	public void loadVoiceInfo() {
		voiceInfo = (MindVoiceInfo) getIntent().getSerializableExtra("MindVoiceInfo");
		// A missing extra becomes an empty MindVoiceInfo, so the recorder never receives null.
		if(voiceInfo == null) {
			voiceInfo = new MindVoiceInfo();
		}
		findViewById(R.id.btn_enterVoice).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MindvoiceActivity.this, RecordedMindvoiceActivity.class);
				intent.putExtra("MindVoiceInfo", voiceInfo);
				startActivityForResult(intent, requestCode);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result from the recorder, including a cancel, is returned as RESULT_OK with the same
		// data, and this screen closes.
		if(requestCode == MindvoiceActivity.this.requestCode) {
			setResult(RESULT_OK, data);
			finish();
		}
	}

}
