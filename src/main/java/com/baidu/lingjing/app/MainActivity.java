package com.baidu.lingjing.app;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.navigation.NavController;

import app.login.LoginHelper;
import app.login.LoginLauncher;
import app.net.http.LoginStatusHandler;
import app.privacy.PrivacyDialogHelper;
import app.ui.listener.DrawerItemSelectedListener;
import app.ui.listener.OnLoginSuccessListener;

import com.google.android.material.navigation.NavigationView;

import org.json.JSONObject;

/**
 * The launcher and host screen: a title bar, the drawer with its items, and the screens the
 * drawer leads to.
 */
public class MainActivity extends AppCompatActivity {
    public Context context;
    public NavController navController;
    public DrawerLayout drawer;
    public TextView titleView;
    public NavigationView navigationView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_main);
        // The screens show the action bar while they are open and hide it again when they close.
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        titleView = findViewById(R.id.main_title);
        drawer = findViewById(R.id.drawer_layout);
        findViewById(R.id.main_menu_button).setOnClickListener(v -> drawer.openDrawer(GravityCompat.START));
        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(new DrawerItemSelectedListener(this));
        setLoggedIn(PrivacyDialogHelper.isAgreed() && LoginHelper.isLoggedIn());
    }

    public static void startLogin(MainActivity activity) {
        LoginLauncher.launchLogin(activity, new OnLoginSuccessListener(activity));
    }

    /**
     * A server answer that says the login is no longer valid shows the signed-out state.
     */
    public static void handleLoginResult(MainActivity activity, JSONObject json) {
        if (LoginStatusHandler.checkLoginStatus(json)) {
            activity.setLoggedIn(false);
        }
    }

    /**
     * The drawer's last item signs out when signed in and signs in otherwise.
     */
    public void setLoggedIn(boolean loggedIn) {
        navigationView.getMenu().findItem(R.id.nav_sign_out)
                .setTitle(loggedIn ? R.string.drawer_sign_out : R.string.drawer_sign_in);
    }
}
