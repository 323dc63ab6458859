package app.evaluation.bean;

import java.util.List;

/**
 * One page of the history list: its HistoryTask entries, the total and whether more pages follow.
 */
public class TaskListResponse {
    public String total;
    public boolean hasMore;
    public List<HistoryTask> items;
}
