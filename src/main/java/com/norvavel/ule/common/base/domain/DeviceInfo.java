package com.norvavel.ule.common.base.domain;

import java.io.Serializable;

/**
 * The device a request comes from; hosts hand in their own subclass.
 */
public class DeviceInfo implements Serializable {
	private static final long serialVersionUID = 1L;
}
