package com.peldelia.emp.client.core.component.db;

/**
 * 一类消息的通知配置：点击通知打开的应用和页面（多个页面以 | 分隔）、通知方式与提示音
 */
public class MsgConfig {

    private String appId;
    private String url;
    private String msgType;
    /** 0 不通知；2 当前页即目标页时不通知；3 仅在后台时通知 */
    private String notifyType;
    private String audio;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public String getNotifyType() {
        return notifyType;
    }

    public void setNotifyType(String notifyType) {
        this.notifyType = notifyType;
    }

    public String getAudio() {
        return audio;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    @Override
    public String toString() {
        return "MsgConfig{appId=" + appId + ", url=" + url + ", msgType=" + msgType + ", notifyType=" + notifyType
                + ", audio=" + audio + "}";
    }
}
