// Stand-in for the NetEase push client's com.netease.push.utils.NotifyMessage: what a pushed notification shows.
package com.netease.push.utils;

public class NotifyMessage {

    public int mIcon;
    public String mTitle;
    public String mMsg;

    @Override
    public String toString() {
        return "NotifyMessage{mIcon=" + mIcon + ", mTitle=" + mTitle + ", mMsg=" + mMsg + "}";
    }
}
