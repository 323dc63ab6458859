// Stand-in for the certification SDK (the server-requested security check); only the members the app calls. Its string resources,
// which the app's res/ holds.
package certification.sdk.core;

import com.baidu.lingjing.app.R;

public final class StringRes {
    public static final int certification_success = R.string.certification_success;
    public static final int certification_is_not_web_view_call = R.string.certification_is_not_web_view_call;
    public static final int certification_get_success = R.string.certification_get_success;
}
