// Stand-in for the UniWebView plug-in's com.onevcat.uniwebview.UniWebViewPerson: the page request
// (callback object name, margins in px, url) that MainActivity.Init passes to UniWebViewAndroidPlugin as extra "Person".
package com.onevcat.uniwebview;

import android.util.Log;

import java.io.Serializable;

public class UniWebViewPerson implements Serializable {

    private String name;
    private int top;
    private int left;
    private int bottom;
    private int right;
    private String url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int gettop() {
        return top;
    }

    public void settop(int top) {
        this.top = top;
    }

    public int getleft() {
        return left;
    }

    public void setleft(int left) {
        this.left = left;
    }

    public int getbottom() {
        return bottom;
    }

    public void setbottom(int bottom) {
        this.bottom = bottom;
    }

    public int getright() {
        return right;
    }

    public void setright(int right) {
        this.right = right;
    }

    public String geturl() {
        return url;
    }

    public void seturl(String url) {
        this.url = url;
    }

    public void ToLog() {
        Log.d("UniWebView", "Person name=" + name + " top=" + top + " left=" + left + " bottom=" + bottom
                + " right=" + right + " url=" + url);
    }
}
