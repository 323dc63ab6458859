// Stand-in for the certification SDK (the server-requested security check); only the members the app calls. Its web view.
package com.baidu.certification.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class CWebView extends WebView {
    public CWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
