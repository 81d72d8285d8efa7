/*
 * Gives every page model a settable model id and a readable type string.
 */
package com.peldelia.emp.client.core.nativemodel.interf;

import java.io.Serializable;

/**
 * 页面模型：由页面脚本创建，按模型 id 登记在页面（BaseActivity）上。
 */
public interface IModel extends Serializable {

	String getModelId();

	void setModelId(String modelId);

	String getType();
}
