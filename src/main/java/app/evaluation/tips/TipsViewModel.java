package app.evaluation.tips;

import b.n.n;
import b.n.t;

public class TipsViewModel extends t {

    public n<String> text;

    /**
     * The text holder is created here, so it is non-null from construction on.
     */
    public TipsViewModel() {
        text = new n<>();
    }
}
