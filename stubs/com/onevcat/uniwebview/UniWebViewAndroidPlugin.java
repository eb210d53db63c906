// Stand-in for the UniWebView plug-in's com.onevcat.uniwebview.UniWebViewAndroidPlugin activity.
// Shows the url of the "Person" extra (UniWebViewPerson) in a WebView inside its margins (px); when it is
// closed (finish(), which the back key also calls) it sends the broadcast "com.uniwebview.close" to this app.
package com.onevcat.uniwebview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

public class UniWebViewAndroidPlugin extends Activity {

    private static final String ACTION_CLOSE = "com.uniwebview.close";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UniWebViewPerson person = (UniWebViewPerson) getIntent().getSerializableExtra("Person");

        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        params.setMargins(person.getleft(), person.gettop(), person.getright(), person.getbottom());
        FrameLayout root = new FrameLayout(this);
        root.addView(webView, params);
        setContentView(root);

        webView.loadUrl(person.geturl());
    }

    @Override
    public void finish() {
        Intent intent = new Intent(ACTION_CLOSE);
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
        super.finish();
    }
}
