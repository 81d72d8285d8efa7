package com.peldelia.emp.client.core.nativeAbility.myvideo;

/**
 * Hooks the player calls as playback changes; a controller overrides those it needs.
 */
public interface IPlayerImpl {

	default void onPlay() {
	}

	default void onPause() {
	}

	default void onComplete() {
	}

	default void onError(int what, int extra) {
	}
}
