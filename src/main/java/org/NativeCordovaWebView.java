package org;

import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.core.nativemodel.baseui.NativeWebView;

/**
 * cordova 页面 (model "NativeCordovaWebView"): shows a page as NativeWebView does. The served
 * Cordova framework needs an AppCompatActivity host, which the pages' BaseActivity is not, so
 * Cordova plugins are not available to these pages.
 */
public class NativeCordovaWebView extends NativeWebView {

	private static final long serialVersionUID = 1L;

	public NativeCordovaWebView(BaseActivity context) {
		super(context);
	}
}
