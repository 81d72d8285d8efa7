/*
 * Widget that shows a document in a SuperFileView. The "url" property picks the source. A URL
 * starting with "local" is resolved as a resource path or copied out of assets into the work
 * directory. Any other URL is cached under the app's external files directory, named by its last
 * path segment, and downloaded with DownFile if it is missing. The loading flag and mPopupWindow
 * are shared by setUrl, the download callbacks and onDestroy, so a progress popup appears only
 * when a download is still running after 200 ms.
 */
package com.peldelia.emp.client.core.nativemodel.baseui;

import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.core.R;
import com.peldelia.emp.client.core.component.downfile.DownFile;
import com.peldelia.emp.client.core.component.downfile.DownFileProcess;
import com.peldelia.emp.client.core.nativemodel.BaseWidgetModel;
import com.peldelia.emp.client.manager.AppManager;
import com.peldelia.emp.client.manager.ResourceManager;
import com.peldelia.emp.client.uitl.Assets;
import com.peldelia.emp.client.uitl.FileUtil;
import com.peldelia.emp.client.uitl.Log4j;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;

public class NativeDocView extends BaseWidgetModel implements Serializable{

	private SuperFileView mDocumentView;
	private PopupWindow   mPopupWindow;
	private DownFile      mDownFile; 
	public NativeDocView(BaseActivity context) {
		super(context);
	}
	
	@Override
	public void creatUi() {
		super.creatUi();
		setNativeWidget(mDocumentView= new SuperFileView(context));
		context.setNativeDocView(this);
	}
	@Override
    public void render(){
    	super.render();
    	setUrl(getProperty("url"));
    }
	
	/**
	 * A null or empty URL does nothing. The listener set here decides which file the view
	 * displays, and show() is called only after it is in place.
	 */
	public void setUrl(String url){
		Log.e("setUrl", String.valueOf(url));
		if(url==null||url.length()==0){
			return ;
		}
		if (url.startsWith("local")) {
			loadLocalFile(url);
			return;
		} else {
			String fileName = url.substring(url.lastIndexOf("/")+1);
			mDocumentView.setOnGetFilePathListener((view)->{
				File file = new File(context.getExternalFilesDir(null).getAbsolutePath()+ "/" + fileName);
				if(file.exists()) {
					//文件已经存在，直接显示
					view.displayFile(file);
				} else {
					//文件没有下载，现下载，再显示
					loading = true;
					downFile(view, url, fileName);
					//延时设置加载对话框 
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							if(loading) {
								showLoading();
							}
						}
					}, 200);
				}
			});
			
			
		}
		mDocumentView.show();
	}
	
	private void loadLocalFile(String fileUrl) {
		File file;
		String url = ResourceManager.getResourcePathFormSrc(fileUrl.substring(7));
		// A resolved path that already exists is opened directly. Otherwise the asset form of the
		// path is copied once into the work directory and opened from there.
		if (FileUtil.isFileExist(url)) {
			file = new File(url);
		} else {
			String file_name = ResourceManager.convertToAssetPath(url).replace("assets://", "");
			String dataSpacePath = getFileInDataPath(file_name);
			if (!FileUtil.isFileExist(dataSpacePath)){
				try {
					Assets.assetsFileToDataSpace(context, file_name, dataSpacePath);
				} catch (IOException e) {
					// A failed copy is only logged. The file then does not exist, and the listener
					// below shows the failure toast.
					e.printStackTrace();
				}
			}
			
			file = new File(dataSpacePath);
		}
		final File f = file;
		mDocumentView.setOnGetFilePathListener((view)->{
			if(f.exists()) {
				//文件已经存在，直接显示
				view.displayFile(f);
			} else {
				Toast.makeText(context, "文件打开失败", Toast.LENGTH_SHORT).show();
			}
		});
		mDocumentView.show();
		
	}
	
	/**
	 * Removes the current app's template prefix and keeps the remaining directory part under the
	 * work directory, creating it if needed. "systemTemplate/apps/A1/res/skins/default/doc/x.pdf"
	 * leads to the directory workDir + "A1/doc/", and that directory plus "x.pdf" is returned.
	 */
	private String getFileInDataPath(String file_name){
		String srcDir = "systemTemplate/apps/"+AppManager.getCurrentAppId()+File.separator+"res/skins/default";
		file_name = file_name.replace(srcDir, "");
		File file = new File(file_name);
		String fileDirName = file_name.replace(file.getName(), "");
		
		String desPath = ResourceManager.getWordDir() + AppManager.getCurrentAppId() + fileDirName;
		
		if (!FileUtil.isFileExist(desPath)) {
			FileUtil.creatDir(desPath);
		}
		
		return desPath + file.getName();
	}
	
	
	private boolean loading = false;
	/**
	 * Downloads to the same external-files path the setUrl listener checks, so a later call finds
	 * the file cached. Progress is only logged.
	 */
	private void downFile(SuperFileView superFileView, String url,String fileName) {
		
		mDownFile = new DownFile(context, url,context.getExternalFilesDir(null).getAbsolutePath()+ "/"+fileName, new DownFileProcess(){
			@Override
			public void loading(int sum_len, int down_len) {
				Log4j.debug("下载进度："+down_len+"  总进度："+sum_len);
			}
			@Override
			public void onSuccess(File file) {
				// The flag is cleared before hideLoading so that a delayed show still pending sees
				// that loading has ended.
				loading = false;
				superFileView.displayFile(file);
				hideLoading();
			}
			

			@Override
			public void onFailure(int statusCode, String msg) {
				loading = false;
				Toast.makeText(context, "加载失败", Toast.LENGTH_SHORT).show();
				hideLoading();
			}
		});
		mDownFile.start();
	}
	
	
	/**
	 * 显示加载对话框
	 */
	private void showLoading() {
		// A popup the full width and 500 px high, centred on the decor view. It is not focusable,
		// and touches outside do not dismiss it.
		View view = context.getLayoutInflater().inflate(R.layout.layout_progress, null);
		mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, 500, true);
		mPopupWindow.setContentView(view);
		mPopupWindow.setTouchable(true);
		mPopupWindow.setFocusable(false);
		mPopupWindow.setOutsideTouchable(false);
		mPopupWindow.showAtLocation(context.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
	}
	/**
	 * 取消加载对话框
	 */
	private void hideLoading() {
		// Does nothing when no popup exists. Clearing the field makes the next showLoading create
		// a new popup.
		if(mPopupWindow != null) {
			if(mPopupWindow.isShowing()) {
				mPopupWindow.dismiss();
			}
			mPopupWindow = null;
		}
	}
	public void onDestroy() {
		// Stops the document display if the view was created, then removes any loading popup that
		// is still showing.
		if(mDocumentView != null)
			mDocumentView.onStopDisplay();
		hideLoading();
	}

}
