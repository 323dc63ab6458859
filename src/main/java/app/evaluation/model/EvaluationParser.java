/*
 * Builds an EvaluationData from a response object by reading its "data" child. Flat fields come
 * straight from opt lookups, then two maps are filled: one from a nested object and one from the
 * "result" string. Missing keys never throw; they leave default values instead.
 */
package app.evaluation.model;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class EvaluationParser {
    /**
     * Returns null only when the argument or its "data" object is absent; otherwise it returns an
     * object, possibly only partly filled.
     */
    public EvaluationData parse(JSONObject data) {
        if (data == null) {
            return null;
        }
        JSONObject inner = data.optJSONObject("data");
        if (inner == null) {
            return null;
        }
        EvaluationData evaluationData = new EvaluationData();

        // A missing string key gives an empty string and a missing int key gives 0, so total and
        // current default to 0.
        evaluationData.videoUrlA = inner.optString("r");
        evaluationData.videoUrlB = inner.optString("m");

        evaluationData.videoWidth = inner.optString("video_width");
        evaluationData.videoHeight = inner.optString("video_height");
        evaluationData.total = inner.optInt("video_nums");
        evaluationData.current = inner.optInt("video_seq");
        evaluationData.evaluateResource = inner.optString("evaluate_resource");
        evaluationData.expectedResult = inner.optString("result");
        // Only an exact 1 counts; an absent key, 0 or 2 all give false.
        evaluationData.hasKeys = inner.optInt("is_prof") == 1;
        evaluationData.swapFlag = inner.optInt("is_swap");
        evaluationData.fullScreenState = inner.optString("is_fullscreen");
        // A malformed "result" string throws here. The names already read are kept, scoreIndexMap stays
        // null, and the partly filled data is still returned.
        try {
            JSONObject jobjName = inner.optJSONObject("sub_evaluate_name");
            if(jobjName != null) {
                Iterator<String> it = jobjName.keys();
                // The map is created only when "sub_evaluate_name" is an object, so otherwise it
                // stays null; values are stored as text.
                evaluationData.scoreKeyMap = new HashMap<>();
                while (it.hasNext()) {
                    String key = it.next();
                    String value = jobjName.optString(key);
                    evaluationData.scoreKeyMap.put(key, value);
                }
            }
            // The "result" string is parsed as nested JSON only for professional results.
            // Otherwise scoreIndexMap stays null.
            if (evaluationData.hasKeys && !TextUtils.isEmpty(evaluationData.expectedResult)) {
                jobjName = new JSONObject(evaluationData.expectedResult);
                Iterator<String> it = jobjName.keys();
                evaluationData.scoreIndexMap = new HashMap<>();
                while (it.hasNext()) {
                    String key = it.next();
                    // Values that cannot be read as an int map to -1, e.g. {"a":3,"b":"x"} gives
                    // a=3 and b=-1.
                    int value = jobjName.optInt(key, -1);
                    evaluationData.scoreIndexMap.put(key, value);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return evaluationData;
    }
}
