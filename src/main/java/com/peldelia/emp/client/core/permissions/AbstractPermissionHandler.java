/*
 * Base class for permission request callbacks. It carries a request code and a group code, set
 * through the constructor or the setters. The no-argument constructor leaves both at 0. Subclasses
 * receive the result in onPermissionCallback.
 */
package com.peldelia.emp.client.core.permissions;

/**
 * 权限请求的回调：BaseActivity.requestGroupPermissions 发起请求，
 * onRequestPermissionsResult 按 requestCode 交回这里。
 */
public abstract class AbstractPermissionHandler {

	private int requestCode;
	private int groupCode;

	public AbstractPermissionHandler() {
	}

	public AbstractPermissionHandler(int requestCode, int groupCode) {
		this.requestCode = requestCode;
		this.groupCode = groupCode;
	}

	public int getRequestCode() {
		return requestCode;
	}

	public void setRequestCode(int requestCode) {
		this.requestCode = requestCode;
	}

	public int getGroupCode() {
		return groupCode;
	}

	public void setGroupCode(int groupCode) {
		this.groupCode = groupCode;
	}

	/**
	 * permissions[i] pairs with grantResults[i], following Android's onRequestPermissionsResult.
	 */
	public abstract void onPermissionCallback(int requestCode, String[] permissions, int[] grantResults);
}
