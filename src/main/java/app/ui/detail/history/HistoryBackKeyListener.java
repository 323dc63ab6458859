/*
 * Back-key handler for the history detail fragment's view: a back key-down pops the owner's
 * fragment back stack and consumes the event, while back key-ups and all other keys return false.
 */
package app.ui.detail.history;

import android.view.KeyEvent;
import android.view.View;

public class HistoryBackKeyListener implements View.OnKeyListener {

    public final HistoryDetailFragment owner;

    public HistoryBackKeyListener(HistoryDetailFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                owner.getFragmentManager().popBackStack();
                return true;
            }
        }
        return false;
    }
}
