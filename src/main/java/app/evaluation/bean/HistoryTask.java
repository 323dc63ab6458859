/*
 * A plain data holder with no logic, close to HistoryRecord but without per-item results. Most
 * fields are text, while taskType, taskSubType and evVideoNum are ints that default to 0.
 */
package app.evaluation.bean;

/**
 * One row of the user's history list (getUserEvaList).
 */
public class HistoryTask {
    public String id;
    public String userId;
    public String userName;
    public int taskType;
    public String taskName;
    public String createTime;
    public String updateTime;
    public String playMode;
    public String videoNum;
    public String minUserNum;
    public String userNum;
    public String currentFinishNum;
    public String status;
    public String evaluateResource;
    public String evDeviceType;
    public int taskSubType;
    public int evVideoNum;
    public String userStatus;
    public String finishPercent;
    public String taskSubTypeName;
    public String videoRatio;
}
