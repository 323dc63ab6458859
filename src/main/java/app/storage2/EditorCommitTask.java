/*
 * Wraps a preferences editor so its synchronous commit, which writes to disk, can run off the
 * calling thread.
 */
package app.storage2;

import android.content.SharedPreferences;

public final class EditorCommitTask implements Runnable {
    public final SharedPreferences.Editor editor;
    public EditorCommitTask(SharedPreferences.Editor editor) {
        this.editor = editor;
    }

    @Override
    public void run() {
        this.editor.commit();
    }
}
