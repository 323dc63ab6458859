package app.evaluation.model;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class EvaluationParser {
    /**
     * Returns null when the input or its "data" object is missing. Otherwise each absent field
     * falls back to the opt* default.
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

        evaluationData.resultCode = inner.optString("r");
        evaluationData.message = inner.optString("m");

        evaluationData.videoWidth = inner.optString("video_width");
        evaluationData.videoHeight = inner.optString("video_height");
        evaluationData.videoNums = inner.optInt("video_nums");
        evaluationData.videoSeq = inner.optInt("video_seq");
        evaluationData.evaluateResource = inner.optString("evaluate_resource");
        evaluationData.result = inner.optString("result");
        // Only an integer 1 counts as professional. Any other value, or a missing key, gives
        // false.
        evaluationData.isProf = inner.optInt("is_prof") == 1;
        evaluationData.isSwap = inner.optInt("is_swap");
        evaluationData.isFullscreen = inner.optString("is_fullscreen");
        // A malformed "result" string throws here. The names already read are kept, scores stays
        // null, and the partly filled data is still returned.
        try {
            JSONObject jobjName = inner.optJSONObject("sub_evaluate_name");
            if(jobjName != null) {
                Iterator<String> it = jobjName.keys();
                evaluationData.subEvaluateNames = new HashMap<>();
                while (it.hasNext()) {
                    String key = it.next();
                    String value = jobjName.optString(key);
                    evaluationData.subEvaluateNames.put(key, value);
                }
            }
            // The "result" string is parsed as nested JSON only for professional results.
            // Otherwise scores stays null.
            if (evaluationData.isProf && !TextUtils.isEmpty(evaluationData.result)) {
                jobjName = new JSONObject(evaluationData.result);
                Iterator<String> it = jobjName.keys();
                evaluationData.scores = new HashMap<>();
                while (it.hasNext()) {
                    String key = it.next();
                    // A non-numeric score is stored as -1 rather than dropped.
                    int value = jobjName.optInt(key, -1);
                    evaluationData.scores.put(key, value);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return evaluationData;
    }
}
