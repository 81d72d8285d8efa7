// Stand-in for the Baidu location SDK (com.baidu.location), which no public registry serves:
// only the members the life SDK calls.
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
