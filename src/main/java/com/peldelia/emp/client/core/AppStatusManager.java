/*
 * A process-wide holder of one status value; it starts as STATUS_FORCE_KILLED in each new process
 * and changes only through setAppStatus.
 */
package com.peldelia.emp.client.core;

/**
 * 记录应用的启动状态：进程被系统回收后重建时状态为 STATUS_FORCE_KILLED，
 * 正常经 StartUpActivity 启动后为 STATUS_NORMAL。
 */
public class AppStatusManager {

	public static final int STATUS_FORCE_KILLED = -1;
	public static final int STATUS_NORMAL = 1;

	private static final AppStatusManager instance = new AppStatusManager();

	private int appStatus = STATUS_FORCE_KILLED;

	public static AppStatusManager getInstance() {
		return instance;
	}

	public int getAppStatus() {
		return appStatus;
	}

	public void setAppStatus(int appStatus) {
		this.appStatus = appStatus;
	}
}
