package app.evaluation.model;

import java.util.List;

/**
 * One named group of evaluation tasks with a selected flag. The items list may be null.
 */
public class EvaluationResult {
    public String name;
    public boolean selected;
    public List<EvaluationTask> items;
}
