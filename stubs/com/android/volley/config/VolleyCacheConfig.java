// Stand-in for the config package of the modified Volley the program was written against:
// the size of the file cache of downloaded images.
package com.android.volley.config;

public class VolleyCacheConfig {

	private int cacheSize = 5 * 1024 * 1024;

	public int getCacheSize() {
		return cacheSize;
	}

	public void setCacheSize(int cacheSize) {
		this.cacheSize = cacheSize;
	}
}
