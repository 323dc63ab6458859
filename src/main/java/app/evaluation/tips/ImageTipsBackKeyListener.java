package app.evaluation.tips;

import android.view.KeyEvent;
import android.view.View;

public class ImageTipsBackKeyListener implements View.OnKeyListener {

    public final ImageTipsFragment fragment;

    public ImageTipsBackKeyListener(ImageTipsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Only ACTION_DOWN is handled. When the fragment manager is null the key is not consumed and passes on to
            // other handlers.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (fragment.getFragmentManager() == null) {
                    return false;
                }
                fragment.getFragmentManager().popBackStack();
                return true;
            }
        }

        return false;
    }
}
