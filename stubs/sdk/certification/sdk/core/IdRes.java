// Stand-in for the certification SDK (the server-requested security check); only the members the app calls. Its id resources,
// which the app's res/ holds.
package certification.sdk.core;

import com.baidu.lingjing.app.R;

public final class IdRes {
    public static final int root = R.id.root;
    public static final int certification_web_view = R.id.certification_web_view;
    public static final int certification_webview = R.id.certification_webview;
    public static final int certification_progress_bar = R.id.certification_progress_bar;
}
