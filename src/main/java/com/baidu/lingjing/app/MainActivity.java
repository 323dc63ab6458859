package com.baidu.lingjing.app;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import app.data.holder.TaggedValue;
import app.login.LoginHelper;
import app.login.LoginLauncher;
import app.net.client.HttpClient;
import app.net.http.LoginStatusHandler;
import app.privacy.PrivacyDialogHelper;
import app.storage.MMKVStorage;
import app.ui.listener.DrawerItemSelectedListener;
import app.ui.listener.LoginCallback;
import app.ui.listener.NavDestinationListener;
import app.ui.listener.OnLoginSuccessListener;
import app.update.UpdateHelper;
import app.update.UpdateInfo;

import com.google.android.material.navigation.NavigationView;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * The launcher and host screen: a title bar, the drawer with its items, and the screens the
 * drawer leads to (res/xml/nav_graph.xml, Home first). Once privacy consent is given it asks the
 * server for update news, which the about screen offers.
 */
public class MainActivity extends AppCompatActivity {
    public Context context;
    public NavController navController;
    public DrawerLayout drawer;
    public TextView titleView;
    public NavigationView navigationView;
    public UpdateHelper updateHelper;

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
        NavHostFragment navHost = (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        navController = navHost.getNavController();
        navController.addOnDestinationChangedListener(new NavDestinationListener(this));
        setLoggedIn(PrivacyDialogHelper.isAgreed() && LoginHelper.isLoggedIn());
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (PrivacyDialogHelper.isAgreed()) {
            HashMap<String, String> params = new HashMap<>();
            params.put("&BDUSS=", LoginHelper.getBduss());
            HttpClient.request("https://video-update.example/mvideoamis/clarity/api/checkUpdate?cmd=update", params,
                    new LoginCallback(this));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * A sign-in started from Home posts tag 10001 (LoginSuccessHandler).
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TaggedValue message) {
        if (message.tag == 10001) {
            setLoggedIn(true);
        }
    }

    public static void startLogin(MainActivity activity) {
        LoginLauncher.launchLogin(activity, new OnLoginSuccessListener(activity));
    }

    /**
     * The start-up answer: update news are kept for the about screen, and an answer that says the
     * login is no longer valid shows the signed-out state.
     */
    public static void handleLoginResult(MainActivity activity, JSONObject json) {
        JSONObject data = json.optJSONObject("data");
        if (data != null && data.has("versionCode")) {
            MMKVStorage.Holder.instance.put("", "key_update_info_json", data.toString());
        }
        if (LoginStatusHandler.checkLoginStatus(json)) {
            activity.setLoggedIn(false);
        }
    }

    public void showUpdateDialog(UpdateInfo info) {
        updateHelper = UpdateHelper.showUpdateDialog(this, info);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 2 && updateHelper != null) {
            updateHelper.onPermissionsResult(permissions, grantResults);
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
