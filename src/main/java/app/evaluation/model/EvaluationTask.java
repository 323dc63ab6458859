package app.evaluation.model;

/**
 * One row of a task list (getAppTaskList / getAppImageTaskList). Status 0 means open.
 */
public class EvaluationTask {
    public String taskId;
    public String taskName;
    public String currentFinishNum;
    public String minUserNum;
    public String videoNum;
    public String typeNum;
    public String evaluateResource;
    public String videoRatio;
    public int status;
    public int evaluateMode;
    public int groupCount;
    public int compareCount;
    public int videoType;
}
