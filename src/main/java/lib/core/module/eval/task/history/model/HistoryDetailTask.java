package lib.core.module.eval.task.history.model;

import java.io.Serializable;

/**
 * One judged audio item of a task's history: its media A and B and what was given for it.
 */
public class HistoryDetailTask implements Serializable {
    public String audioUrlA;
    public String audioUrlB;
    public int score;
    /** The per-key scores as the JSON text they were sent as; null for a single score. */
    public String resultMapString;
}
