/*
 * Rotates a view around one camera axis from a start angle to an end angle, pivoting on a fixed
 * point, by rebuilding the transformation matrix on every frame. The optional listener fires once
 * when the unflipped angle enters the range 90 to 180, and fires again once it passes 270. The
 * flag multiplies only the angle that is drawn. For example, a flag of -1 mirrors the direction of
 * rotation, but the listener still fires at the same thresholds.
 */
package com.norvavel.ule.lifepay.ule.ui.animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class Rotate3DAnimation extends Animation {

	/**
	 * Start and end angles in degrees, blended linearly by interpolatedTime on each frame.
	 */
	private int mFromDegree;
	private int mToDegeree;

	/**
	 * Pivot point in the view's own coordinates; the matrix is shifted so that this point stays
	 * fixed while the view rotates.
	 */
	private int mCurrentX;
	private int mCurrentY;

	/**
	 * Records whether the listener has fired for crossing 90, so that each crossing fires it once
	 * instead of on every frame in that range.
	 */
	private boolean isChange = false;

	public RotateOrientation mCurrentRotate;

	private Camera mcamera = new Camera();

	private boolean isFillAfter;

	/**
	 * Multiplies only the angle passed to the camera; a value of 1 leaves the rotation unchanged.
	 */
	private float mFlag = 1;

	private onRotateStateEventListner onRotateState;

	public Rotate3DAnimation(int fromDeg, int toDeg, int currentX, int currentY) {
		mToDegeree = toDeg;
		mFromDegree = fromDeg;
		mCurrentX = currentX;
		mCurrentY = currentY;
		mCurrentRotate = RotateOrientation.RotateX;
	}

	public Rotate3DAnimation(int fromDeg, int toDeg, int currentX,
			int currentY, RotateOrientation rotate) {
		mToDegeree = toDeg;
		mFromDegree = fromDeg;
		mCurrentX = currentX;
		mCurrentY = currentY;
		mCurrentRotate = rotate;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		Matrix matrix = t.getMatrix();
		// For example, going from 0 to 360 with interpolatedTime 0.4 gives 144.
		float degree = mFromDegree
				+ (mToDegeree - mFromDegree) * interpolatedTime;
		float flagDegree = degree * mFlag;

		// The camera's rotate calls add to its current state, so save and restore keep one frame's
		// rotation from carrying into the next.
		mcamera.save();

		switch (mCurrentRotate) {
		case RotateX:
			mcamera.rotateX(flagDegree);
			break;
		case RotateY:
			mcamera.rotateY(flagDegree);
			break;
		case RotaetZ:
			mcamera.rotateZ(flagDegree);
			break;
		}
		mcamera.getMatrix(matrix);
		mcamera.restore();

		// The pre-translation moves the pivot to the origin before the camera matrix applies, and
		// the post-translation moves it back afterwards.
		matrix.preTranslate(-mCurrentX, -mCurrentY);
		matrix.postTranslate(mCurrentX, mCurrentY);

		// For a run from 0 to 360, the first frame above 90 sets isChange and calls the listener;
		// the first frame above 270 clears it and calls the listener again.
		if (degree > 90 && degree < 180) {
			if (!isChange && onRotateState != null) {
				isChange = true;
				onRotateState.onRotateStateChangeEventLister();
			}
		} else if (degree > 270) {
			if (isChange && onRotateState != null) {
				isChange = false;
				onRotateState.onRotateStateChangeEventLister();
			}
		}

		Log.d(toString(), "" + degree);

	}

	public static enum RotateOrientation {
		RotateX, RotateY, RotaetZ
	}

	/**
	 * 旋转状态接口
	 */
	public interface onRotateStateEventListner {
		public void onRotateStateChangeEventLister();
	}

	/**
	 * The listener is consulted only when it is non-null; without this call the flag stays at 1.
	 */
	public void setOnRotateStateEventListnerAndRotateFlag(
			onRotateStateEventListner tempRotateState, float tempFlag) {
		onRotateState = tempRotateState;
		mFlag = tempFlag;
	}

}
