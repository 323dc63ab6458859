package app.evaluation.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.HashMap;

/**
 * One evaluation item as the server hands it out (see EvaluationParser): media A and B, its place
 * in the task, the score dimensions and what this user gave it before. It travels between screens
 * as the Intent extra "evaluation".
 */
public class EvaluationData implements Serializable {
    public String videoUrlA;
    public String videoUrlB;
    public String title;
    public String videoWidth;
    public String videoHeight;
    public int total;
    public int current;
    public String evaluateResource;
    public String expectedResult;
    public boolean hasKeys;
    public int swapFlag;
    public String fullScreenState;
    public HashMap<String, String> scoreKeyMap;
    public HashMap<String, Integer> scoreIndexMap;
    /** Reference media X of an A/B/X comparison; the server hands out none yet. */
    public String urlX;
    /** A history item's stored per-key scores as the JSON text it was sent as. */
    public String resultMapString;

    /**
     * An item can be shown when it has the given media URL.
     */
    public boolean isValid(String url) {
        return !TextUtils.isEmpty(url);
    }
}
