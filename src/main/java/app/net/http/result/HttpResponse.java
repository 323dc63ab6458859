package app.net.http.result;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Http response: headers, status code, reason and body.
 */
public class HttpResponse {

    /**
     * TreeMap keeps header names sorted and compares them case-sensitively.
     */
    public Map<String, List<String>> headers = new TreeMap<>();
    public int statusCode;
    public String reason;
    public String body;
}
