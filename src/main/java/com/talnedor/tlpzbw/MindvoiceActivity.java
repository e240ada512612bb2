package com.talnedor.tlpzbw;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.talnedor.app.entity.Tag3;

/**
 * Hands a Tag3 to the recording screen and passes that screen's result back to its own caller.
 */
public class MindvoiceActivity  extends BaseActivity {
	private final int requestCode = 1;
	private Tag3 voiceInfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_mind_voice);
		setTitle("语音祝福");
		loadVoiceInfo();
	}

	public void loadVoiceInfo() {
		voiceInfo = (Tag3) getIntent().getSerializableExtra("MindVoiceInfo");
		// A missing extra becomes an empty Tag3, so the recorder never receives null.
		if(voiceInfo == null) {
			voiceInfo = new Tag3();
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
