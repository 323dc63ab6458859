package app.evaluation.bean;

import java.util.List;

/**
 * Response wrapper whose items hold the HistoryTask entries of one list.
 */
public class TaskListResponse {
    public String message;
    public boolean status;
    public List<HistoryTask> items;
}
