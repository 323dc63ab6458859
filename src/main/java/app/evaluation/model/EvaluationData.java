package app.evaluation.model;

import java.io.Serializable;
import java.util.HashMap;

/**
 * One evaluation item as the server hands it out (see EvaluationParser). It travels between
 * screens as the Intent extra "evaluation".
 */
public class EvaluationData implements Serializable {
    public String resultCode;
    public String message;
    public String title;
    public String videoWidth;
    public String videoHeight;
    public int videoNums;
    public int videoSeq;
    public String evaluateResource;
    public String result;
    public boolean isProf;
    public int isSwap;
    public String isFullscreen;
    public HashMap<String, String> subEvaluateNames;
    public HashMap<String, Integer> scores;
}
