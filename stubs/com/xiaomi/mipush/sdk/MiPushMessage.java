// Stand-in for the Xiaomi MiPush SDK (com.xiaomi.mipush.sdk), which is not public: a pushed
// message as the receiver sees it.
package com.xiaomi.mipush.sdk;

public class MiPushMessage {

    private final String content;

    public MiPushMessage(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    @Override
    public String toString() {
        return "MiPushMessage{content=" + content + "}";
    }
}
