/*
 * Hosts CreateTaskFragment behind a NavController in a view tree built entirely in code, so tests
 * need no layout XML. The test reads navController, titleBar and bottomNav directly through
 * package-private fields, and it navigates by the two integer destination ids.
 */
package com.baidu.lingjing.app.ui.home;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.NavGraph;
import androidx.navigation.NavGraphNavigator;
import androidx.navigation.NavigatorProvider;
import androidx.navigation.fragment.FragmentNavigator;
import androidx.navigation.fragment.NavHostFragment;

import com.baidu.lingjing.app.R;

/**
 * Test host of the create-task screen: a title bar, a NavHostFragment in R.id.nav_host_fragment
 * whose graph (built here) starts on an empty screen and has CreateTaskFragment, and a bottom
 * navigation.
 */
public class CreateTaskHostActivity extends AppCompatActivity {
    /**
     * These ids are used both as graph destination ids and by the test when it navigates and
     * checks the current destination.
     */
    static final int START = 1;
    static final int CREATE_TASK = 2;

    NavController navController;
    View titleBar;
    View bottomNav;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate so that AppCompat sees it when it sets up
        // the window.
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        titleBar = new View(this);
        titleBar.setId(R.id.main_title_bar);
        root.addView(titleBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 100));
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.nav_host_fragment);
        // A height of 0 with weight 1 makes the container fill whatever space the two fixed
        // 100-pixel bars leave.
        root.addView(container, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        bottomNav = new View(this);
        bottomNav.setId(R.id.bottom_navigation);
        root.addView(bottomNav, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 100));
        setContentView(root);

        NavHostFragment host = new NavHostFragment();
        // commitNow creates the NavHostFragment synchronously, so getNavController works on the
        // next line. Making it the primary navigation fragment lets it take back presses.
        getSupportFragmentManager().beginTransaction().add(R.id.nav_host_fragment, host)
                .setPrimaryNavigationFragment(host).commitNow();
        navController = host.getNavController();
        NavigatorProvider navigators = navController.getNavigatorProvider();
        FragmentNavigator fragments = navigators.getNavigator(FragmentNavigator.class);
        NavGraph graph = new NavGraph(navigators.getNavigator(NavGraphNavigator.class));
        graph.addDestination(destination(fragments, START, Fragment.class));
        graph.addDestination(destination(fragments, CREATE_TASK, CreateTaskFragment.class));
        // A NavGraph needs a start destination before setGraph; START is a plain empty Fragment
        // that the create screen returns to.
        graph.setStartDestination(START);
        navController.setGraph(graph);
    }

    private static FragmentNavigator.Destination destination(FragmentNavigator navigator, int id, Class<? extends Fragment> type) {
        FragmentNavigator.Destination destination = navigator.createDestination();
        destination.setId(id);
        destination.setClassName(type.getName());
        return destination;
    }
}
