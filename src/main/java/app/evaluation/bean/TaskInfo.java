package app.evaluation.bean;

/**
 * One judged item of a history task: media A and B ("r", "m"), its index in the task
 * ("video_id") and the score given ("result").
 */
public class TaskInfo {
    public String videoUrlA;
    public String videoUrlB;
    public int result;
    public int videoId;
}
