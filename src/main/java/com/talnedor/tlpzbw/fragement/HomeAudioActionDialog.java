/*
 * Shows a bottom sheet of actions for the home voice clip: toggle playback, edit the voice
 * introduction, or edit the background. newInstance stores the playing state and play callback in
 * static fields before it constructs the dialog, and the new instance copies that callback into
 * boundListener so onDestroy can tell whether the static slot still holds its own callback.
 * initView wires every view to onClick and sets the play label, and each action dismisses the
 * dialog after it runs.
 */
package com.talnedor.tlpzbw.fragement;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnedor.tlpzbw.ForumEditorActivity;
import com.talnedor.tlpzbw.R;
import com.talnedor.tlpzbw.VoiceIntroductionActivity;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class HomeAudioActionDialog extends BottomDialog implements View.OnClickListener {

    private RelativeLayout titleLayout;
    private View closeView;
    private ImageView closeIcon;
    private TextView playAudioText;
    private TextView setAudioText;
    private TextView setBackgroundText;
    private static boolean isPlaying;
    private static OnPlayListener listener;
    /**
     * Copied from the static listener when the instance is built; a later newInstance call may
     * replace the static value, so onDestroy compares against this copy and clears the static slot
     * only if it still holds this dialog's callback.
     */
    private final OnPlayListener boundListener = listener;

    /**
     * The static values must be set before the constructor runs, because the field initializer
     * reads listener into boundListener during construction.
     */
    public static HomeAudioActionDialog newInstance(boolean playing, OnPlayListener l){
        isPlaying = playing;
        listener = l;
        return new HomeAudioActionDialog();
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_home_audio_action;
    }

    @Override
    public void initView(View convertView) {
        titleLayout = (RelativeLayout) convertView.findViewById(R.id.ll_forum_dialog_permis_title);
        closeView = convertView.findViewById(R.id.title_close);
        closeIcon = (ImageView) convertView.findViewById(R.id.iv_close);
        playAudioText = (TextView) convertView.findViewById(R.id.tv_playaudio);
        setAudioText = (TextView) convertView.findViewById(R.id.tv_setaudio);
        setBackgroundText = (TextView) convertView.findViewById(R.id.tv_setbackground);

        closeView.setOnClickListener(this);
        closeIcon.setOnClickListener(this);
        playAudioText.setOnClickListener(this);
        setAudioText.setOnClickListener(this);
        setBackgroundText.setOnClickListener(this);

        // Runs after the view lookups because it writes to playAudioText.
        updatePlayText();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (listener == boundListener) {
            listener = null;
        }
    }

    private void updatePlayText(){
        // The label depends on the state captured by newInstance: true shows the pause text, false
        // shows the play text.
        if(isPlaying){
            playAudioText.setText("语音暂停");
        }else{
            playAudioText.setText("语音播放");
        }
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        switch(view.getId()){
            case R.id.title_close:
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.tv_playaudio:
                // Playback is left to the caller; when the static listener is null, for example
                // after another dialog's onDestroy cleared it, the tap only closes the dialog.
                if(listener != null)
                    listener.onPlay();
                dismiss();
                break;
            case R.id.tv_setaudio:
                //语音修改
                Intent intent = new Intent();
                intent.setClass(getContext(), VoiceIntroductionActivity.class);
                // The voice introduction screen is opened with isOnlyModify set to true.
                intent.putExtra("isOnlyModify", true);
                startActivity(intent);
                dismiss();
                break;
            case R.id.tv_setbackground:
                //背景修改
                Intent ii = new Intent();
                ii.setClass(getContext(), ForumEditorActivity.class);
                startActivity(ii);
                dismiss();
                break;
        }
    }


    public interface OnPlayListener{
        void onPlay();
    }
}
