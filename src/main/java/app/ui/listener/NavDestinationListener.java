/*
 * Keeps the main screen's title in step with navigation by showing each new destination's label in
 * the title view.
 */
package app.ui.listener;

import android.os.Bundle;

import androidx.navigation.NavController;
import androidx.navigation.NavDestination;

import com.baidu.lingjing.app.MainActivity;

public class NavDestinationListener implements NavController.OnDestinationChangedListener {

    public final MainActivity activity;

    public NavDestinationListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDestinationChanged(NavController controller, NavDestination destination, Bundle arguments) {
        // A null destination is ignored, so the previous title stays.
        if (destination == null) {
            return;
        }
        activity.titleView.setText(destination.getLabel());
    }
}
