package app.sdk.security.plugin;

import java.util.HashMap;
import java.util.Map;

/**
 * The running security SDK: the services its plugins registered, by name. instance is null until
 * SofireLauncher.startProcess ran.
 */
public class SofirePlugin {
    public static SofirePlugin instance;

    public final Map<String, Object> services = new HashMap<>();

    public synchronized Object getService(String name) {
        return services.get(name);
    }
}
