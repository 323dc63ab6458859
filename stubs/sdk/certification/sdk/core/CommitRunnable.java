// Stand-in for the certification SDK (the server-requested security check); only the members the app calls.
package certification.sdk.core;

import android.content.SharedPreferences;

public class CommitRunnable implements Runnable {
    private final SharedPreferences.Editor editor;

    public CommitRunnable(SharedPreferences.Editor editor) {
        this.editor = editor;
    }

    @Override
    public void run() {
        editor.commit();
    }
}
