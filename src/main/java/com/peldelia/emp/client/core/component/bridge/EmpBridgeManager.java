/*
 * Resolves a bridge name to a BaseBridge bound to the calling activity. getBridge handles the
 * built-in names: some are built fresh on every call, a few are cached in the shared static map
 * and rebound to the new context on reuse, and any other name falls through to createBridge, which
 * builds an instance by reflection. A null return means reflection could not create the bridge.
 */
package com.peldelia.emp.client.core.component.bridge;

import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.core.nativeAbility.BroadcastBridge;
import com.peldelia.emp.client.core.nativeAbility.ContactsBridge;
import com.peldelia.emp.client.core.nativeAbility.TimeZoneBridge;
import com.peldelia.emp.client.debug.Log;
import com.peldelia.emp.client.extend.ExtenedManager;

import java.util.HashMap;

/**
 * APP扩展BRIDGE管理类
 */
public class EmpBridgeManager {

	/**
	 * Process-wide cache keyed by bridge name. Only the five names stored in getBridge land here,
	 * so one instance serves every later activity that asks for that name.
	 */
	public static HashMap<String,BaseBridge> bridges = new HashMap<String,BaseBridge>();
	
	public static BaseBridge getBridge(BaseActivity context,String name){
		BaseBridge bridge = bridges.get(name);
		
		BaseBridge result = null;
		// These two names are checked before the cache, so a new instance is returned on every
		// call, even if the map holds an entry for the name.
		if("broadcastBridge".equals(name)){
			result = new BroadcastBridge(context);
			return result;
		}else if("serverBridge".equals(name)){
			result = new ServerBridge(context);
			return result;
		}
		// Cache miss. The first five names build an instance and store it. The others return a
		// fresh, uncached instance each time.
		if(bridge == null){
			if("pageBridge".equals(name)){
				result = new PageBridge(context);
				bridges.put(name, result);
			}else if("baseCapacityBridge".equals(name)){
				result = new BaseCapacityBridge(context);
				result.setContext(context);
				bridges.put(name, result);
			}else if("donwFileBridge".equals(name)){
				result = new DonwFileBridge(context);
				bridges.put(name, result);
			}else if("globalDataBridge".equals(name)){
				result = new GlobalDataBridge(context);
				bridges.put(name, result);
			}else if("empFileBridge".equals(name)){
				result = new EmpFileBridge(context);
				bridges.put(name, result);
			}else if("contactsBridge".equals(name)){
				result = new ContactsBridge(context);
				return result;
			}else if("shareBridge".equals(name)){
				result = new ShareBridge(context);
				return result;
			}else if("umBridge".equals(name)){
				result = new UmBridge(context);
				return result;
			}else if("wxPayshareBridge".equals(name)){
				result = new WXPayBridge(context);
				return result;
			}else if("aliPayBridge".equals(name)){
				result = new ALIPayBridge(context);
				return result;
			}else if("timeZoneBridge".equals(name)){
				result = new TimeZoneBridge(context);
				return result;
			}else if("FingerprintBridge".equals(name)){
				result = new FingerprintBridge(context);
				return result;
			}else{
				return createBridge(name, context);
			}
		}else{
			// Cache hit. Rebinding the context makes the shared instance act on the activity that
			// is asking for it now.
			bridge.setContext(context);
			return bridge;
		}
		return result;
	}
	
	/**
	 * Looks the name up in the extension registry first, then treats it as a fully qualified class
	 * name. The class needs an accessible no-argument constructor and must be a BaseBridge.
	 * Reflection failures are logged and yield null.
	 */
	public static BaseBridge createBridge(String name,BaseActivity context){
		Class<?> widgetClass = ExtenedManager.extendWidgetModel.get(name);			
		
		try {
			if(widgetClass==null)
				widgetClass = Class.forName(name);
			BaseBridge executor = (BaseBridge)widgetClass.newInstance();
			executor.setContext(context);
			return executor;
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		Log.e("create bridge","create model error:"+name);
		return null;
	}
	
}
