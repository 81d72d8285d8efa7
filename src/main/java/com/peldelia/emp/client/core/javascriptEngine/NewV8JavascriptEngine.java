/*
 * Runs page scripts in a single V8 runtime and lets them call into Java through one global
 * function, jstojava. A script calls jstojava(name, param1, param2); the callback turns the three
 * arguments into strings and dispatches on the name to the matching EmpBridge method, returning
 * its string result or an empty string. bind acquires the runtime's locker for the calling thread
 * and creates the bridge, and unbind drops it. releaseLocker gives the lock up unless the main
 * thread is the holder. dispose and exit close the runtime; after dispose, both evaluate methods
 * return at once because je is null.
 */
package com.peldelia.emp.client.core.javascriptEngine;

import android.content.Context;
import android.os.Looper;
import android.util.Log;

import com.eclipsesource.v8.JavaCallback;
import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.core.component.EmpBridge;
import com.peldelia.emp.client.uitl.Tools;

import java.io.IOException;
import java.io.InputStream;

public class NewV8JavascriptEngine implements IJavascriptEngine{

	// 页面脚本为空或执行失败时显示的"页面未找到"页面
	private static final String NOT_FOUND_PAGE = "Emp.page.setId('_body_689170428');var _nav_2023446650=new Emp.Nav({'id':'_nav_2023446650','title':'\u9875\u9762\u672a\u627e\u5230','enableLeft':'true'});Emp.page.add(_nav_2023446650);var _div_687602849=new Emp.Panel({'layout':'VBox','hAlign':'center','width':'360','id':'_div_687602849','vAlign':'middle','height':'640'});_div_687602849.addEvent('onClick',goBack);var _input_1921460207=new Emp.Label({'id':'_input_1921460207','value':'\u8be5\u9875\u9762\u672a\u627e\u5230\uff0c\u8bf7\u68c0\u67e5'});_div_687602849.add(_input_1921460207);var _input_1142751812=new Emp.Label({'id':'_input_1142751812','value':'\u70b9\u51fb\u7a7a\u767d\u5904\u8fd4\u56de\u4e0a\u4e00\u9875'});_div_687602849.add(_input_1142751812);Emp.page.add(_div_687602849);function goBack(){$M.page.goBack()}Emp.page.render();";
	
	EmpBridge empBrdiger = null;
	BaseActivity context = null;
	private V8 je ;
	
	public NewV8JavascriptEngine()
	{
		
		// Instance field initialisers, including javaCallback declared below, run before this
		// body, so the callback already exists when it is registered.
		je = V8.createV8Runtime();
		je.registerJavaMethod(javaCallback, "jstojava");
	}
	
	private JavaCallback javaCallback = new JavaCallback() {

		@Override
		public Object invoke(V8Object receiver, V8Array parameters) {
			// Only the first three arguments are used, each converted with toString whatever its
			// JavaScript type; any extra arguments are ignored.
			String returnValue = callJavaMethod(
					parameters.get(0).toString(),
					parameters.get(1).toString(),
					parameters.get(2).toString());
			// receiver and parameters are native V8 handles, closed here to free them before the
			// string goes back to the script.
			receiver.close();
			parameters.close();
			return returnValue;
		}

		
		public String callJavaMethod(String name, String param1, String param2)
		{
			// Before bind, or after unbind or dispose, there is no bridge, and every call returns
			// the text "{}".
			if(empBrdiger == null)
				return "{}";
			
			Log.e("V8", " javascript callback,invoke bridget:" + name + "," + param1 + "," + param2);
			
			// Branches that return hand the bridge's string back to the script; the rest, and any
			// unknown name, fall through to the empty string at the end.
			if("createPage".equals(name))
			{
				empBrdiger.createPage(param1);
			}
			else if("fireModelMethod".equals(name))
			{
				return empBrdiger.fireModelMethod(param1,param2);
			}
			else if("fireMsgMethod".equals(name))
			{
				return empBrdiger.fireMsgMethod(param1,param2);
			}
			else if("fireBridgeMethod".equals(name))
			{
				return empBrdiger.fireBridgeMethod(param1,param2);
			}
			else if("goTo".equals(name))
			{
				empBrdiger.goTo(param1);
			}
			else if("getAllApps".equals(name))
			{
				String theReturnValue = empBrdiger.getAllApps();
				Log.d("return value", theReturnValue);
				return theReturnValue;
			}
			else if("log".equals(name))
			{
				empBrdiger.log(param1,param2);
			}
			else if("log2".equals(name))
			{
				empBrdiger.log(param1,param2);
			}
			else if("openInstalledApp".equals(name))
			{
				empBrdiger.openInstalledApp(param1,param2);
			}
			else if("setCurrentAppId".equals(name))
			{
				empBrdiger.setCurrentAppId(param1);
			}
			else if("goBack".equals(name))
			{
				empBrdiger.goBack(param1);
			}
			else if("createUIModel".equals(name))
			{
				return empBrdiger.createUIModel(param1);
			}
			else if("fireStaticMethod".equals(name))
			{
				return empBrdiger.fireStaticMethod(param1,param2);
			}
			else if("alert".equals(name))
			{
				empBrdiger.alert(param1);
			}
			else if("toast".equals(name))
			{
				empBrdiger.toast(param1);
			}
			else if("includeFile".equals(name))
			{
				empBrdiger.includeFile(param1);
			}
			else if("getContextValue".equals(name))
			{
				return empBrdiger.getContextValue(param1);
			}
			else if("setContextValue".equals(name))
			{
				empBrdiger.setContextValue(param1,param2);
			}
			else if("setInterval".equals(name))
			{
				return empBrdiger.setInterval(param1,param2);
			}
			else if("clearInterval".equals(name))
			{
				empBrdiger.clearInterval(param1);
			}
			else if("clearAllInterval".equals(name))
			{
				empBrdiger.clearAllInterval();
			}
			else if("saveClientConfig".equals(name))
			{
				empBrdiger.saveClientConfig(param1);
			}
			else if("setCurrentSkinId".equals(name))
			{
				empBrdiger.setCurrentSkinId(param1);
			}
			else if("getClientConfig".equals(name))
			{
				return empBrdiger.getClientConfig();
			}
			else if("getCurrentAppConfig".equals(name))
			{
				return empBrdiger.getCurrentAppConfig();
			}
			else if("getCurrentAppId".equals(name))
			{
				return empBrdiger.getCurrentAppId();
			}
			
			else if("pauseDownFile".equals(name)){
				empBrdiger.pauseDownFile(param1);
			}
			else if("deleteDownFile".equals(name)){
				empBrdiger.deleteDownFile(param1);
			}
			else if("pauseDownFile".equals(name)){
				empBrdiger.pauseDownFile(param1);
			}
			else if("reStartDownFile".equals(name)){
				empBrdiger.reStartDownFile(param1,param2);
			}
			else if("debug".equals(name))
			{
				// debug's result is converted with toString before it goes back to the script.
				return empBrdiger.debug(param1).toString();
			}
			else if("pause".equals(name))
			{
				empBrdiger.pause(param1);
			}
			else if("createNativeObject".equals(name))
			{
				return empBrdiger.createNativeObject(param1);
			}
			else if("clearTimeout".equals(name))
			{
				empBrdiger.clearTimeout(param1);
			}
			else if("checkActivity".equals(name))
			{
				return empBrdiger.checkActivity();
			}
			else if("showSystemAlert".equals(name))
			{
				empBrdiger.showSystemAlert(param1);
			}
			else if("initPostSlideWindow".equals(name))
			{
				empBrdiger.initPostSlideWindow(param1);
			}
			else if("showPostSlideWindow".equals(name))
			{
				empBrdiger.showPostSlideWindow(param1);
			}
			
			return "";
		}
	};

	
	public void exit(){
		je.close();
	}

	@Override
	public void bind(Context context) {
		
		// The lock is acquired only when the current thread does not already hold it, so repeated
		// bind calls on one thread are allowed.
		if(!je.getLocker().hasLock()){
			je.getLocker().acquire();
		}
		
		// Each bind replaces the bridge, so later jstojava calls act on the activity passed most
		// recently; a context that is not a BaseActivity makes the cast throw ClassCastException.
		empBrdiger = new EmpBridge((BaseActivity)context);
		
	}

	@Override
	public void unbind() {
		empBrdiger = null;

	}


	@Override
	public void evaluate(InputStream input) {
		
		if(je==null)return;
		try {
			System.currentTimeMillis();
			// The buffer is sized by input.available() and filled by one read call, and the bytes
			// become a String in the platform's default charset.
			byte[] b = new byte[input.available()];
			input.read(b);
			String  jsString = new String(b);
			try {
				// Empty script text and any exception while the script runs both lead to
				// NOT_FOUND_PAGE being executed instead.
				if(Tools.isStrEmpty(jsString)){
					je.executeVoidScript(NOT_FOUND_PAGE);
				}else{
					je.executeVoidScript(jsString);					
				}
			}catch(Exception e){
				com.peldelia.emp.client.debug.Log.e("界面运行", "执行JS代码"+e.toString(), e);
				Log.e("v8 ", "evaluate"+e.toString());
				je.executeVoidScript(NOT_FOUND_PAGE);
			}
		} catch (IOException e1) {
			e1.printStackTrace();
			// An IOException while reading also runs NOT_FOUND_PAGE, and the finally block closes
			// the stream in every case.
			je.executeVoidScript(NOT_FOUND_PAGE);
		}finally{
			try {
				input.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void evaluate(String jsString) {
		
		if(je==null)return;
		
		try {
			// Unlike the stream version, a failing script string is only logged and no fallback
			// page is run.
			je.executeVoidScript(jsString);
		} catch (Exception e) {
			e.printStackTrace();
			com.peldelia.emp.client.debug.Log.e("界面运行", "执行JS代码"+e.toString(), e);
			Log.e("v8 ", "evaluateString"+e.toString());
		}
	}

	@Override
	public void dispose() {

		je.close();
	
		empBrdiger = null;
		
		// Setting je to null turns later evaluate and releaseLocker calls into no-ops.
		je = null;
	}

	
	@Override
	public void releaseLocker() {
		if(je != null){
			// The lock is released only by a thread that holds it and is not the main thread, so a
			// runtime locked to the main thread stays locked.
			if (je.getLocker().hasLock()
					&& je.getLocker().getThread() != Looper.getMainLooper()
							.getThread() ) {
				je.getLocker().release();
			}
		}
	}
}
