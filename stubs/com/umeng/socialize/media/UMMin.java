// Stand-in for the Umeng share SDK (com.umeng.socialize.media), which no registry serves:
// a mini-program share.
package com.umeng.socialize.media;

public class UMMin extends UMWeb {

    String path;
    String userName;

    public UMMin(String url) {
        super(url);
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
