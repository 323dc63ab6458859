// Stand-in for the certification SDK (the server-requested security check); only the members the app calls.
package certification.sdk.core.bridge;

import android.net.Uri;
import android.os.Bundle;

/** A bdrm:// command a check page navigates to, with its query as params. */
public class UrlCommand {
    public ResultCallback<String> callback;
    public Uri uri;
    public Bundle params;

    public UrlCommand(String url) {
        uri = Uri.parse(url);
        params = new Bundle();
        for (String name : uri.getQueryParameterNames()) {
            params.putString(name, uri.getQueryParameter(name));
        }
    }
}
