/*
 * Carries the parsed JSON body as the obj of the success message.
 */
package app.net.http;

import org.json.JSONObject;

public class JsonResult {

    /**
     * json data
     */
    public JSONObject data;
}
