/*
 * Shows the installed app's version name and, when an update record is stored under
 * "key_update_info_json" in MMKV storage, a tappable notice for a newer version. onCreateView
 * reads the installed version name, parses the stored JSON into updateInfo and then calls
 * updateNewVersionView. updateNewVersionView compares version codes and wires the notice to an
 * update dialog. onAttach keeps the host activity in appContext, which onResume uses to set the
 * MainActivity title.
 */
package com.baidu.lingjing.app.ui.about;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.storage.MMKVStorage;
import app.update.UpdateHelper;
import app.update.UpdateInfo;

import com.baidu.lingjing.app.MainActivity;
import com.baidu.lingjing.app.R;

import org.json.JSONObject;

public class AboutFragment extends Fragment {
    public TextView           newVersionView;
    public TextView           versionView;
    public Context            appContext;
    public UpdateInfo updateInfo;

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about, container, false);
        newVersionView = view.findViewById(R.id.tv_new_version);
        versionView = view.findViewById(R.id.tv_version);

        Context context = getActivity();
        String appVersionName;
        try {
            // The checked NameNotFoundException is rethrown unchanged through sneakyThrow, so
            // onCreateView needs no throws clause.
            appVersionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // sneakyThrow never returns; writing throw in front of the call tells the compiler
            // this branch ends, so appVersionName is definitely assigned below.
            throw sneakyThrow(e);
        }
        versionView.setText(appVersionName);
        // A missing key yields the empty default, and the isEmpty check then skips parsing,
        // leaving updateInfo null and the notice untouched.
        String updateInfoJson = MMKVStorage.Holder.instance.getMMKV("").decodeString("key_update_info_json", "");
        try {
            if (!TextUtils.isEmpty(updateInfoJson)) {
                JSONObject response = new JSONObject(updateInfoJson);
                String title = response.optString("title");
                String content = response.optString("content");
                String url = response.optString("app_url");
                // optInt gives 0 when "force" is absent, and only the value 1 makes the update
                // forced in the constructor call below.
                int force = response.optInt("force");
                String md5 = response.optString("md5");
                int newVersionCode = response.optInt("versionCode");
                String newVersionName = response.optString("versionName");
                updateInfo = new UpdateInfo(newVersionCode, newVersionName, url, force == 1, md5, title, content);
                updateNewVersionView();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if(appContext instanceof MainActivity) {
            ((MainActivity) appContext).titleView.setText(appContext.getString(R.string.drawer_app_version));
        }
    }

    /**
     * Called after updateInfo is set: a null record hides the notice, otherwise the notice shows
     * only for a strictly higher version code.
     */
    public final void updateNewVersionView() {
        if (updateInfo != null) {
            try {
                long newVersionCode = updateInfo.versionCode;
                Context context = getActivity();
                long currentVersionCode;
                try {
                    PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                    // getLongVersionCode exists from API 28 (P); older devices fall back to the
                    // int versionCode field.
                    currentVersionCode = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? packageInfo.getLongVersionCode() : packageInfo.versionCode;
                } catch (Exception e) {
                    e.printStackTrace();
                    // With -1 as the fallback, any stored versionCode of 0 or more counts as newer
                    // and the notice is shown.
                    currentVersionCode = -1L;
                }
                // Example: stored 120 against installed 118 shows the notice; stored 118 against
                // 118 returns early without changing visibility.
                boolean needUpdate = newVersionCode > currentVersionCode;
                if (!needUpdate) return;
                newVersionView.setVisibility(View.VISIBLE);
                String newVersionTip = String.format(getString(R.string.new_version_tip_text), updateInfo.versionName);
                newVersionView.setText(newVersionTip);
                newVersionView.setOnClickListener(view -> {
                    // The host activity is checked at click time, so a MainActivity host shows its
                    // own dialog and any other host uses UpdateHelper.
                    if(getActivity() instanceof MainActivity){
                        ((MainActivity)getActivity()).showUpdateDialog(updateInfo);
                    }else {
                        UpdateHelper.showUpdateDialog(getActivity(), updateInfo);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            newVersionView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // appContext is the host activity, captured here before any view is created.
        appContext = getActivity();
    }

    // Rethrows a checked exception unchanged without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
