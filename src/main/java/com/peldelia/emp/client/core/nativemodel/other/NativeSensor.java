/*
 * Connects the proximity sensor and the accelerometer to a native model and sends each reading as
 * an event named by the model id. Each start method builds its listener once and reuses it later.
 * It registers the listener at UI rate and reports "onPSFailure" or "onASFailure" when the sensor
 * service or the sensor is missing. Each stop method unregisters its listener but keeps it for the
 * next start.
 */
package com.peldelia.emp.client.core.nativemodel.other;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.peldelia.emp.client.core.component.EventManager;
import com.peldelia.emp.client.core.nativemodel.BaseOtherNative;

public class NativeSensor extends BaseOtherNative {
	/**
	 * Null when the system returns no sensor service; each method checks it first.
	 */
	private SensorManager sm = null;
	private SensorEventListener proximitySensorListener;
	private SensorEventListener accelerometerSensorListener;
	private Activity context;

	public NativeSensor(Activity context) {
		this.context = context;
		sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
	}

	public void startProximitySensor() {
		if (sm == null) {
			EventManager.callBack(context, getModelId() + "onPSFailure",
					EventManager.getArgs("start proximity sensor failure"));
		} else {
			if (proximitySensorListener == null) {
				proximitySensorListener = new SensorEventListener() {
					public void onAccuracyChanged(Sensor sensor, int accuracy) {
					}

					public void onSensorChanged(SensorEvent event) {
						// The first value is a distance, so a reading of 0.0 reports "near" and
						// 5.0 reports "far"; anything from 0.01 up counts as far.
						if (event.values[0] < 0.01) {
							EventManager.callBack(context, getModelId() + "onPSSuccess",
									EventManager.getArgs("near"));
						} else {
							EventManager.callBack(context, getModelId() + "onPSSuccess",
									EventManager.getArgs("far"));
						}
					}

				};
			}

			Sensor proximitySensor = sm.getDefaultSensor(Sensor.TYPE_PROXIMITY);
			if (proximitySensor != null) {
				sm.registerListener(proximitySensorListener, proximitySensor, SensorManager.SENSOR_DELAY_UI);
			} else {
				EventManager.callBack(context, getModelId() + "onPSFailure",
						EventManager.getArgs("start proximity sensor failure"));
			}
		}
	}

	/**
	 * Returns quietly when the service is missing or start was never called.
	 */
	public void stopProximitySensor() {
		if (sm == null) {
			return;
		}

		if (proximitySensorListener == null) {
			return;
		}

		sm.unregisterListener(proximitySensorListener);
	}

	public void startAccelerometerSensor() {
		if (sm == null) {
			EventManager.callBack(context, getModelId() + "onASFailure",
					EventManager.getArgs("start accelerometer sensor failure"));
		} else {
			if (accelerometerSensorListener == null) {
				accelerometerSensorListener = new SensorEventListener() {
					public void onAccuracyChanged(Sensor sensor, int accuracy) {
					}

					public void onSensorChanged(SensorEvent event) {
						float xf = event.values[0];
						float yf = event.values[1];
						float zf = event.values[2];
						float zAngle = event.values[0];

						// Sends the raw acceleration along x, y and z, in m/s² as Android reports
						// it, on every sensor change.
						EventManager.callBack(context, getModelId() + "onASSuccess",
								EventManager.getArgs(xf, yf, zf));
					}

				};
			}

			Sensor accelerometerSensor = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			if (accelerometerSensor != null) {
				sm.registerListener(accelerometerSensorListener, accelerometerSensor, SensorManager.SENSOR_DELAY_UI);
			} else {
				EventManager.callBack(context, getModelId() + "onASFailure",
						EventManager.getArgs("start accelerometer sensor failure"));
			}
		}
	}

	public void stopAccelerometerSensor() {
		if (sm == null) {
			return;
		}

		if (accelerometerSensorListener == null) {
			return;
		}

		sm.unregisterListener(accelerometerSensorListener);
	}
}
