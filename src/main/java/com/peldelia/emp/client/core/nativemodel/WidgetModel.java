/*
 * Base data model for a UI-tree widget. It holds the widget's JSON properties, model id, type,
 * tag, owning activity and a selfDeal flag. The typed property readers turn any failure into null,
 * and that includes a properties object that was never set. setProperty writes straight into the
 * same shared JSONObject.
 */
package com.peldelia.emp.client.core.nativemodel;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.core.nativemodel.interf.IModel;

/**
 * 
 * @Description:数据模型基类
 */
public class WidgetModel implements IModel {
	private static final long serialVersionUID = -7249603785316006616L;
	protected JSONObject properties = null;// 模型属性
	protected JSONObject defaultProperties = null;// 模型默认属性
	protected String modelId = null; // 对应ui树中的模型id
	protected String type = null;
	protected String tag = null;
	protected BaseActivity context= null;
	/**
	 * A plain flag that is stored and returned by setSelfDeal/getSelfDeal; nothing in this class
	 * reads it.
	 */
	protected boolean selfDeal = false;
	
	
	public BaseActivity getContext() {
		return context;
	}

	public void setContext(BaseActivity context) {
		this.context = context;
	}

	/**
	 * 返回模型Id
	 */
	public String getModelId() {
		return modelId;
	}

	/**
	 * 设置模型Id
	 */
	public void setModelId(String modelId) {
		this.modelId = modelId;
	}

	/**
	 * 返回所有属性 JSONObject
	 */
	public JSONObject getProperties() {
		return properties;
	}
	/**
	 * 设置模属性 JSONObject
	 */
	public void setProperties(JSONObject properties) {
		this.properties = properties;
	}

	/**
	 * 获取模型的某个属性值
	 */
	public String getProperty(String key) {
		// Catching Throwable means a missing properties object, or a value that cannot be
		// converted to a String, yields null instead of an exception.
		try {
			return properties.getString(key);
		} catch (Throwable e) {
			return null;
		}
	}
	/**
	 * Returns null on any failure, such as the value not being convertible to a JSONObject or
	 * properties being null.
	 */
	public JSONObject getPropertyJSONObject(String key) {
		try {
			return properties.getJSONObject(key);
		} catch (Throwable e) {
			return null;
		}
	}
	public JSONArray getPropertyJSONArray(String key) {
		try {
			return properties.getJSONArray(key);
		} catch (Throwable e) {
			return null;
		}
	}
	
	/**
	 * 设置模型的某个属性值
	 */
	public void setProperty(String key, Object value) {
		// A JSONException from put is rethrown as a RuntimeException with a fixed message; any
		// other exception passes through unchanged.
		try {
			properties.put(key, value);
		} catch (JSONException e) {
			throw new RuntimeException("Model's properties is null");
		}
	}

	/**
	 * 返回模型类型，如button...
	 */
	public String getType() {
		return type;
	}

	/**
	 * 设置模型类型
	 */
	public void setType(String type) {
		this.type = type;
	}

	/**
	 * 返回HTML tag
	 */
	public String getTag() {
		return tag;
	}

	/**
	 * 设置模型HTML tag
	 */
	public void setTag(String tag) {
		this.tag = tag;
	}

	public void setSelfDeal(boolean selfDeal) {
		this.selfDeal = selfDeal;
	}
	
	public boolean getSelfDeal() {
		return this.selfDeal;
	}
}
