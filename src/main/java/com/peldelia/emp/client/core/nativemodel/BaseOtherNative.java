/*
 * Abstract serializable base for the "other" native components, with no members of its own.
 */
package com.peldelia.emp.client.core.nativemodel;

import java.io.Serializable;

/**
 * 
 * @Description: 其他组件的基类
 */
public abstract class BaseOtherNative extends WidgetModel implements Serializable{
	private static final long serialVersionUID = 1L;
	
}
