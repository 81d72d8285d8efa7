package com.tencent.tencentmap.mapsdk.vector.utils.animation;

import android.animation.Animator;
import android.animation.ValueAnimator;

import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;

/**
 * Stand-in for the Tencent map utility library: moves a marker along a path in the given time,
 * turning it to face its way when asked.
 */
public class MarkerTranslateAnimator {

	private final ValueAnimator animator;

	public MarkerTranslateAnimator(final Marker marker, long duration, final LatLng[] path, final boolean rotate) {
		animator = ValueAnimator.ofFloat(0, Math.max(path.length - 1, 0));
		animator.setDuration(duration);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float f = (Float) animation.getAnimatedValue();
				int i = Math.min((int) f, Math.max(path.length - 2, 0));
				LatLng a = path[i];
				LatLng b = path[Math.min(i + 1, path.length - 1)];
				float t = f - i;
				marker.setPosition(new LatLng(a.latitude + (b.latitude - a.latitude) * t,
						a.longitude + (b.longitude - a.longitude) * t));
				if (rotate && (a.latitude != b.latitude || a.longitude != b.longitude)) {
					marker.setRotation((float) Math.toDegrees(Math.atan2(b.longitude - a.longitude, b.latitude - a.latitude)));
				}
			}
		});
	}

	public void startAnimation() {
		animator.start();
	}

	public void addAnimatorListener(Animator.AnimatorListener listener) {
		animator.addListener(listener);
	}
}
