package app.evaluation.model;

import java.util.List;

/**
 * One named group of evaluation tasks and whether more pages follow. The items list may be null.
 */
public class EvaluationResult {
    public String name;
    public boolean hasMore;
    public List<EvaluationTask> items;
}
