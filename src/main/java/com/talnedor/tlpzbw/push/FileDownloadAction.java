/*
 * Downloads the file described by a DownloadInfo payload and, once the download finishes, opens
 * the activity named by activityName if there is one. It ends at once through notifyFinished when
 * DeviceInfo reports that storage is not ready.
 */
package com.talnedor.tlpzbw.push;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.talnedor.device.DeviceInfo;
import com.talnedor.app.utils.FileDownloader;

public class FileDownloadAction extends PushAction {


	private static final long serialVersionUID = -639842172242008471L;

	public FileDownloadAction(int type) {
		super(type);
	}
	
	@Override
	public void perform(Context context) {
		setContext(context);
		if(!DeviceInfo.isStorageReady(context)){
			notifyFinished();
			return;
		}
			
		 
		final DownloadInfo downInfo = (DownloadInfo)getPayload();
		final String filePath;
		// storageType 0 keeps the path as absolute, and any other value joins it to the external
		// storage directory with "/".
		if(downInfo.getStorageType() == 0)
			filePath = downInfo.getPath();
		else
			filePath = Environment.getExternalStorageDirectory() + "/" + downInfo.getPath();
		
		new FileDownloader(downInfo.getUrl(), filePath, new FileDownloader.DownloadCallback() {
			
			@Override
			public void onError(String error) {
				notifyFinished();
				
			}
			
			@Override
			public void onFinish() {
				// createIntent resolves activityName with the context stored by setContext at the
				// start of perform, so that call must come first.
				Intent intent = createIntent();
				if(intent != null){
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					getContext().startActivity(intent);
				}
				notifyFinished();
				
			}
			
			@Override
			public void onCancel() {
				notifyFinished();
				
			}
		});
	}
}
