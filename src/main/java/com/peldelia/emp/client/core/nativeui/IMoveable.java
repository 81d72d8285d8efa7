/*
 * Contract for container views that move to a pixel position over time2scroll milliseconds, on
 * both axes or on one.
 */
package com.peldelia.emp.client.core.nativeui;

/**
 * 可移动的容器视图（像素，time2scroll 为毫秒）
 */
public interface IMoveable {

	void moveTo(int x, int y, int time2scroll);

	void moveToX(int x, int time2scroll);

	void moveToY(int y, int time2scroll);
}
