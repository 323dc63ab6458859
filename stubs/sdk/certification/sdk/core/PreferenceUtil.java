// Stand-in for the certification SDK (the server-requested security check); only the members the app calls.
package certification.sdk.core;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtil {
    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("certification_sdk", Context.MODE_PRIVATE);
    }
}
