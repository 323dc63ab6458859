/*
 * Pops the given fragment's back stack when the back key goes down and consumes that press; any
 * other key, and the back key's release, is left unconsumed.
 */
package app.evaluation.tips;

import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

public class VideoListBackKeyListener implements View.OnKeyListener {

    public final Fragment fragment;

    public VideoListBackKeyListener(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                fragment.getFragmentManager().popBackStack();
                return true;
            }
        }

        return false;
    }
}
