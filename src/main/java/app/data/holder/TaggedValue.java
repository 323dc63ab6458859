package app.data.holder;

/**
 * Tagged value class
 */
public class TaggedValue {
    /**
     * 标记
     */
    public int tag;

    /**
     * 存储值
     */
    public Object value;
}
