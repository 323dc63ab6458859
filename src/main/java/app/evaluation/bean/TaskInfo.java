package app.evaluation.bean;

/**
 * Plain data holder with public fields that callers read directly.
 */
public class TaskInfo {
    public String title;
    public String subtitle;
    public int total;
    public int status;
}
