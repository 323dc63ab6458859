/*
 * A plain data holder with no logic: every field is public and, apart from userResults, a String,
 * so numbers and flags stay as text until a reader parses them.
 */
package app.evaluation.bean;

import java.util.List;

/**
 * One task's results for the user (getAppTaskInfo), with one TaskInfo per judged item.
 */
public class HistoryRecord {
    public String id;
    public String userId;
    public String userName;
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
    public String userStatus;
    public String finishPercent;
    public String taskSubTypeName;
    public String videoListEncode;
    public String userResult;
    public String currUserId;
    /**
     * Stays null unless something sets it, so readers must check before iterating.
     */
    public List<TaskInfo> userResults;
    public String videoRatio;
}
