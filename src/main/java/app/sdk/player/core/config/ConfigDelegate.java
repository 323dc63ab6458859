package app.sdk.player.core.config;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import app.core.AppGlobals;
import kotlin.Lazy;
import kotlin.LazyKt;

/**
 * The player's config: a JSON object kept under "config" in the "player_config" preferences.
 * With cacheEnabled the first load is kept in cachedValue; otherwise load() reads it each time.
 */
public class ConfigDelegate {
    public boolean cacheEnabled;
    public final Lazy<JSONObject> cachedValue = LazyKt.lazy(this::load);

    public JSONObject load() {
        Context context = AppGlobals.context;
        String json = context == null ? null
                : context.getSharedPreferences("player_config", Context.MODE_PRIVATE).getString("config", null);
        if (json != null) {
            try {
                return new JSONObject(json);
            } catch (JSONException e) {
                // an unreadable config counts as none
            }
        }
        return new JSONObject();
    }
}
