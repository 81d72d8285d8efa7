/*
 * Wraps a page-defined dialog model. The view, canceledOnTouchOutside and canceledOnBackkeyPress
 * properties are read when the dialog is built, the view JSON becomes a native widget through the
 * hosting activity, and MyDialog produces the Android Dialog. show builds, displays and registers
 * it with the activity, and close hides the keyboard and dismisses it. The page is told of each
 * show and dismissal through customDialogShowed and customDialogClosed. A separate pair of methods
 * puts the same view into a floating window managed by the activity.
 */
package com.peldelia.emp.client.core.nativemodel.other;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.core.R;
import com.peldelia.emp.client.core.component.EventManager;
import com.peldelia.emp.client.core.nativeAbility.myvideo.DensityUtil;
import com.peldelia.emp.client.core.nativemodel.BaseWidgetModel;
import com.peldelia.emp.client.core.nativemodel.interf.INativeUIModel;
import com.peldelia.emp.client.uitl.Tools;

public class NativeDialog extends BaseWidgetModel {

	private static final long serialVersionUID = -2805676131094928196L;

	private String dialogType;
	private Dialog customDialog = null;

	private String viewModel;

	private boolean canceledOnTouchOutside = false;
	private boolean canceledOnBackkeyPress = true;
	private View windowAlertContainer;

	public NativeDialog(BaseActivity context) {
		super(context);
		//模型类型
		setType("emp-dialog");
		//当前视图
		setView(getFinalProperty("view"));
	}

	/**
	 * The dialog model holds no value: reads give null and writes are ignored.
	 */
	@Override
	public String getValue() {
		return null;
	}

	@Override
	public void setValue(String value) {
	}

	@Override
	public void render() {
		super.render();
		//当前视图
		setView(getFinalProperty("view"));
	}

	/**
	 * 打开 dialog
	 */
	public void show() {
		dialogBase();
		context.addDialog(this);
	}

	public void setView(String model) {
		this.viewModel = model;
	}

	/**
	 * 创建 dialog 内容视图
	 */
	private View createView() {
		View view = null;
		try {
			JSONObject o = JSONObject.parseObject(viewModel);
			// The activity turns the JSON into a UI model that fills its parent and is rendered
			// before its native widget is taken. Malformed JSON leaves the result null.
			INativeUIModel uiModel = context.createUIModel(o);
			uiModel.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
			uiModel.render();
			view = uiModel.getNativeWidget();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return view;
	}

	/**
	 * 关闭 dialog
	 */
	public void close() {
		try {
			InputMethodManager imm = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (customDialog != null) {
				// The keyboard is hidden first. If nothing has focus, this lookup throws and the
				// empty catch swallows it, and the finally block still dismisses the dialog.
				IBinder b = customDialog.getCurrentFocus().getWindowToken();
				imm.hideSoftInputFromWindow(b, 0);
			}
		} catch (Exception e) {
		} finally {
			if (customDialog != null) {
				customDialog.dismiss();
			}
		}
	}

	public void dialogBase() {
		MyDialog myDialog = new MyDialog(context);

		// Properties are re-read on each build, so changes between shows take effect. A null
		// touch-outside value keeps the last setting, while an empty one becomes false.
		setView(getFinalProperty("view"));
		setCanceledOnTouchOutside(getFinalProperty("canceledOnTouchOutside"));
		setCanceledOnBackkeyPress(getFinalProperty("canceledOnBackkeyPress"));
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		View view = createView();

		//黑白模式
		SharedPreferences sharedPreferences = context.getSharedPreferences("app-white-black", Context.MODE_PRIVATE);
		boolean grayMode = sharedPreferences.getBoolean("app-white-black", false);
		// When the stored preference is on, the content is drawn through a hardware layer whose
		// paint has zero saturation, giving a grey rendering.
		if(grayMode && view != null){ //黑白
			Paint paint = new Paint();
			ColorMatrix cm = new ColorMatrix();
			cm.setSaturation(0);
			ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
			paint.setColorFilter(f);
			view.setLayerType(View.LAYER_TYPE_HARDWARE, paint);
		}

		// Only the CustomDialog type gets the built view attached; other types reach create
		// without it.
		if ("CustomDialog".equals(dialogType)) {
			myDialog.setView(view, "CustomDialog", params);
		}
		customDialog = myDialog.create(dialogType);
		customDialog
				.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						// Fires on every dismissal, whether it comes from close, the back key or a
						// touch outside.
						EventManager.callBack(context, getModelId()
								+ "customDialogClosed", "");
					}
				});
		customDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
		customDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Returning true consumes the back key, so the dialog stays open when back-key
				// cancelling is off. Otherwise the default handling runs.
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& !canceledOnBackkeyPress) {
					return true;
				}
				return false;
			}
		});
		// The shown event is sent before show() is actually called.
		EventManager.callBack(context, getModelId() + "customDialogShowed", "");
		customDialog.show();
	}

	public void setCanceledOnTouchOutside(String isCanceled) {
		if (isCanceled != null)
			this.canceledOnTouchOutside = Boolean.parseBoolean(isCanceled);
	}

	public void setDialogType(String dialogType) {
		this.dialogType = dialogType;
	}

	public void setCanceledOnBackkeyPress(String canceledOnBackkeyPress) {
		if (!Tools.isStrEmpty(canceledOnBackkeyPress)) {
			this.canceledOnBackkeyPress = Boolean
					.parseBoolean(canceledOnBackkeyPress);
		}
	}

	/*** 创建悬浮窗**/
	public void showWindowDialog(String windowJson){
		JSONObject windowData = JSONObject.parseObject(windowJson);
		String reqX = windowData.getString("x");
		String reqY = windowData.getString("y");
		String reqgravity = windowData.getString("gravity");
		boolean reqisGlobal = windowData.getBoolean("isGlobal");

		// Missing or empty coordinates become 0. Any other text must parse as an integer and is
		// then passed through DensityUtil.dip2px.
		reqX=reqX==null||reqX.isEmpty()?"0":reqX;
		reqY=reqY==null||reqY.isEmpty()?"0":reqY;
		int x = DensityUtil.dip2px(context,Integer.parseInt(reqX));
		int y = DensityUtil.dip2px(context,Integer.parseInt(reqY));

		windowAlertContainer = View.inflate(context,R.layout.alert_window_dialog,null);

		windowAlertContainer = context.getLayoutInflater().inflate(R.layout.alert_window_dialog, null);
		FrameLayout fl_window_alert = (FrameLayout) windowAlertContainer.findViewById(R.id.ll_window_alert);
		// The window content is built from the current view property and placed in the inflated
		// frame. The container then goes to the activity with position, global flag and gravity.
		setView(getFinalProperty("view"));
		View lastView = createView();
		fl_window_alert.addView(lastView);
		context.addView(windowAlertContainer,x, y,reqisGlobal,reqgravity);

	}

	public void closeWindowDialog(){
		// Closing is handed wholly to the activity; no window reference from this model is passed.
		context.closeWindowDialog();

	}


}
