/*
 * Asks the user whether to update to the given version and, on confirmation, hands the download of
 * the given URL to the system DownloadManager, saving into the public Downloads folder. Before
 * queueing, earlier files whose names contain a marker are deleted from that folder. A static flag
 * in NiceConstants is set once a download is queued, so later confirmations from any instance only
 * show a toast; this class never clears the flag.
 */
package net.velletix.nice.widget;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

import net.velletix.nice.R;
import net.velletix.nice.utils.NiceConstants;

/**
 * 应用app检测是否更新对话框
 */
public class UpdateDialog extends AlertDialog implements View.OnClickListener {
	private static final String LOG_TAG = "MYUpdateDialog";
	
	private Context mContext;
	private String newVersionCode;
	private String url;

	public UpdateDialog(Context context, String newVersionCode, String url) {
		super(context);
		mContext = context;
		this.newVersionCode = newVersionCode;
		this.url = url;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		View view = LayoutInflater.from(mContext).inflate(
				R.layout.show_update_app_layout, null);
		setContentView(view);

		view.findViewById(R.id.btn_cu_positive).setOnClickListener(this);
		view.findViewById(R.id.btn_exit_dialog_negative).setOnClickListener(this);

		// The "{v}" placeholder is replaced with the version string passed to the constructor.
		String newVersionStr = "检测到新版本{v},是否现在更新";
		((TextView) findViewById(R.id.tv_exit_dialog_content)).setText(newVersionStr
				.replace("{v}", newVersionCode));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cu_positive:
			// The toast is shown before the download call, and the dialog is dismissed after it,
			// whichever branch downLoadApk takes.
			Toast.makeText(mContext, "开始下载", Toast.LENGTH_SHORT).show();
			downLoadApk(url);
			dismiss();
			break;

		case R.id.btn_exit_dialog_negative:
			dismiss();
			break;

		default:
			break;
		}
	}

	/** 下载服务器最新apk */
	@SuppressLint("NewApi")
	protected void downLoadApk(String url) {
		if(!NiceConstants.isUpdating){
			
			String downLoadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
			File dir = new File(downLoadDir);
			
			// Creates the folder when missing so it can be listed and written into.
			if(!dir.exists()){
				dir.mkdirs();
			}
			
			// 删除以前下载的版本
			String[] list = dir.list();
			// Removes earlier downloaded copies, meaning every file in Downloads whose name
			// contains "kk22". A folder that can't be listed has none to remove.
			for(String s : list == null ? new String[0] : list){
				if(s.contains("kk22")){
					File file = new File(dir, s);
					// Only regular files are deleted; a directory whose name contains the marker
					// is left alone.
					if(file.isFile()){
						file.delete();
					}
				}
				
			}
			
			DownloadManager manager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
			DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
			request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE|DownloadManager.Request.NETWORK_WIFI); // 设置允许使用的网络类型，这里是移动网络和wifi都可以
			request.setVisibleInDownloadsUi(true);
			
			String fileName = url.substring(url.lastIndexOf("/"));
			request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
			Log.i(LOG_TAG, "downLoadUrl:" + downLoadDir);
			Log.i(LOG_TAG, "url:" + url);
			Log.i(LOG_TAG, "fileName:" + fileName);
			
			manager.enqueue(request);
			// Set only after enqueue returns, so if building or queueing the request throws, the
			// flag stays false and a later tap tries again.
			NiceConstants.isUpdating = true;
		}else{
			Toast.makeText(mContext, "正在下载更新，请稍候...", Toast.LENGTH_SHORT).show();
		}
	}

}
