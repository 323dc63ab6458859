// Stand-in for the certification SDK (the server-requested security check); only the members the app calls. Its color resources,
// which the app's res/ holds.
package certification.sdk.core;

import com.baidu.lingjing.app.R;

public final class ColorRes {
    public static final int certification_transparent = R.color.certification_transparent;
}
