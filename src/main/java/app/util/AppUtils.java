package app.util;

import java.util.HashMap;

/**
 * Parameters the app keeps for the length of the process (login_type after a web sign-in).
 */
public class AppUtils {
    public static HashMap<String, String> paramCache;
}
