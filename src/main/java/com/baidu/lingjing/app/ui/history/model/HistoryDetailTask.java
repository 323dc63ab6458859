package com.baidu.lingjing.app.ui.history.model;

import java.io.Serializable;

/**
 * One judged item of a past task, as getAppTaskInfo's user_result rows give it: media A and B
 * ("r", "m"), the score given ("result"), the remark ("notes") and the resource error mark
 * ("resource_error", "1" or "").
 */
public class HistoryDetailTask implements Serializable {
    public String imageUrlA;
    public String imageUrlB;
    public int score;
    public String notes = "";
    public String resourceError = "";
}
