// Stand-in for the certification SDK (the server-requested security check); only the members the app calls. Its layout resources,
// which the app's res/ holds.
package certification.sdk.core;

import com.baidu.lingjing.app.R;

public final class LayoutRes {
    public static final int certification_webview_layout = R.layout.certification_webview_layout;
    public static final int certification_webview_widget = R.layout.certification_webview_widget;
}
