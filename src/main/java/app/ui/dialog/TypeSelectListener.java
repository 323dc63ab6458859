package app.ui.dialog;

/**
 * Type select listener.
 */
public interface TypeSelectListener
{
    /**
     * Called when selected.
     * @param index: type index.
     */
    void onSelected(int index);
}
