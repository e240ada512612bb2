/*
 * Shows a bottom dialog listing seven fixed voice options as a vertical list, with at most one
 * marked as selected. The selection lives in voiceItems as one map per entry, whose "type" value
 * is "checked" or "unchecked". setCheckedIndex rebuilds the list and marks one entry, initView
 * seeds it from the stored preference, and VoiceAdapter draws each map as a row. Tapping a row
 * clears every mark, marks that row, reports its index to the listener and redraws the list.
 */
package com.talnedor.tlpzbw.fragement;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aspsine.irecyclerview.IRecyclerView;
import com.talnedor.tlpzbw.R;
import com.talnedor.app.utils.AppPrefs;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 音色选择
 */

public class LiveMagicVoieDialog extends BottomDialog {
	private IRecyclerView recyclerView;
	private VoiceAdapter adapter;
	private ImageView closeButton;
    private OnVoiceSelectListener listener;
    /**
     * Backing list for the adapter; an entry's position is the index that setCheckedIndex takes
     * and the listener receives.
     */
    private ArrayList<Map<String,String>> voiceItems = new ArrayList<Map<String,String>>();
	/**
	 * Set this before the rows are bound, because bindVoiceItem attaches a click handler only when
	 * a listener is present; rows bound earlier stay unclickable until they are bound again.
	 */
	public void setOnVoiceSelectListener(OnVoiceSelectListener listener1){
		this.listener = listener1;
	}
	
	public static LiveMagicVoieDialog newInstance(){
		return new LiveMagicVoieDialog();
	}
	
	@Override
	public int getLayoutId() {
		return R.layout.dialog_live_magic_voice;
	}

	@Override
	public void initView(View view) {
		// Fills voiceItems before the adapter is attached, so the first layout already shows the
		// stored choice.
		setCheckedIndex(AppPrefs.getMagicVoice());
		closeButton = (ImageView) view.findViewById(R.id.close_voiece);
		recyclerView = (IRecyclerView) view.findViewById(R.id.voice_recyclerview);
		closeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				dismissDialog();
			}
		});
		// Falls back to getContext when the fragment has no activity.
		Context context = getActivity();	
		if (context == null) {
			context = getContext();
		}
		
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
		linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(linearLayoutManager);
		// Keeps an existing adapter if initView runs again; the adapter reads voiceItems directly,
		// so refilling that list is enough.
		if (adapter == null) {
			adapter = new VoiceAdapter();
		}
		recyclerView.setIAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Rebuilds all seven entries as unchecked, then marks the one at index. For example, index 2
	 * marks the third entry, while an index outside 0..6 (such as -1 from resetSelection) leaves
	 * every entry unchecked.
	 */
	private void setCheckedIndex(int index){
		voiceItems.clear();
		Map<String,String> map1 = new HashMap<String,String>();
		map1.put("name", "不使用");
		map1.put("type", "unchecked");
		voiceItems.add(map1);
		
		Map<String,String> map2 = new HashMap<String,String>();
		map2.put("name", "老男孩");
		map2.put("type", "unchecked");
		voiceItems.add(map2);
		
		Map<String,String> map3 = new HashMap<String,String>();
		map3.put("name", "小男孩");
		map3.put("type", "unchecked");
		voiceItems.add(map3);
		
		Map<String,String> map4 = new HashMap<String,String>();
		map4.put("name", "小女孩");
		map4.put("type", "unchecked");
		voiceItems.add(map4);
		
		Map<String,String> map5 = new HashMap<String,String>();
		map5.put("name", "猪八戒");
		map5.put("type", "unchecked");
		voiceItems.add(map5);
		
		Map<String,String> map6 = new HashMap<String,String>();
		map6.put("name", "空灵");
		map6.put("type", "unchecked");
		voiceItems.add(map6);
		
		Map<String,String> map7 = new HashMap<String,String>();
		map7.put("name", "绿巨人");
		map7.put("type", "unchecked");
		voiceItems.add(map7);
		if(index >=0 && index < voiceItems.size()){
			voiceItems.get(index).put("type", "checked");
		}
	}
	
	
	class VoiceAdapter extends RecyclerView.Adapter<VoiceViewHolder>{

		@Override
		public void onBindViewHolder(VoiceViewHolder holder, int position) {
			bindVoiceItem(holder, position);
		}

		@Override
		public VoiceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return inflateViewHolder(parent, viewType);
		}
		
		public VoiceViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
			// Returns null when the fragment has no activity; bindVoiceItem then skips the null
			// holder.
			if (getActivity() == null) {
				return null;
			}
			View v = LayoutInflater.from(getActivity()).inflate(R.layout.magic_voice_item, null);
			return new VoiceViewHolder(v);
		}
						
		public void bindVoiceItem(VoiceViewHolder holder, final int position) {
			// Skips a null holder or a position past the end of the list.
			if (holder == null || voiceItems.size() <= position) {
				return;
			}
			
			if(voiceItems.get(position) != null){
				if(!TextUtils.isEmpty(voiceItems.get(position).get("name"))){
					holder.nameView.setText(voiceItems.get(position).get("name"));
				}
				if(!TextUtils.isEmpty(voiceItems.get(position).get("type"))){
					// Any non-empty type other than "checked" shows the unchecked box; an empty
					// type leaves whatever image the recycled row already had.
					if(voiceItems.get(position).get("type").equals("checked")){
						holder.checkView.setImageResource(R.drawable.checkbox_checked);
					}else{
						holder.checkView.setImageResource(R.drawable.checkbox_live_voice_unchecked);
					}
				}
				if(listener != null){
					holder.itemView.setOnClickListener(new View.OnClickListener() {
						@Override
						@Instrumented
						public void onClick(View v) {
							VdsAgent.onClick(this, v);
							// resetSelection replaces every map, so the mark goes on the fresh
							// entry at position. Notifying afterwards redraws all rows, so the old
							// mark disappears.
							resetSelection();
							voiceItems.get(position).put("type", "checked");
							listener.onItemSelected(position);
							VoiceAdapter.this.notifyDataSetChanged();
						}
					});
				}
			}		
		}

		@Override
		public int getItemCount() {
			return voiceItems.size();
		}
	}
	
	
	class VoiceViewHolder extends RecyclerView.ViewHolder{
		private TextView nameView;
		private ImageView checkView;
		public VoiceViewHolder(View itemView) {
			super(itemView);
			nameView = (TextView) itemView.findViewById(R.id.voice_text);
			checkView = (ImageView) itemView.findViewById(R.id.cb_magic);
		}
	}
	
	/**
	 * Receives the list index of the tapped row, where 0 is the first entry.
	 */
	interface OnVoiceSelectListener{
		void onItemSelected(int index);
	}
	
	private void dismissDialog(){
		dismiss();
	}
	
	private void resetSelection(){
		setCheckedIndex(-1);	
	}
	
}
