/*
 * Acts as a trampoline that carries a url on to CertificationActivity without showing anything of
 * its own. start adds FLAG_ACTIVITY_NEW_TASK when launched from a non-Activity context, which
 * Android requires there. onCreate forwards the extra, brings any existing certification screen to
 * the front, suppresses the transition and finishes at once.
 */
package com.baidu.certification.activity;

import app.common.ui.compat.util.ImmersiveUtil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class TransitActivity extends Activity {

    public String url;

    public static void start(Context context, String url) {
        Intent intent = new Intent(context, TransitActivity.class);
        intent.putExtra("url", url);
        // A plain Context such as an application context has no task of its own, so it needs
        // NEW_TASK to start an activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        int orientation = ImmersiveUtil.fixOrientation(this);
        super.onCreate(savedInstanceState);
        ImmersiveUtil.restoreOrientation(this, orientation);

        final Intent startIntent = getIntent();

        if(startIntent!=null){
            url = startIntent.getStringExtra("url");
        }

        Intent intent = new Intent(this,CertificationActivity.class);
        // REORDER_TO_FRONT brings a running CertificationActivity forward instead of stacking a
        // second one.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("url",url);
        startActivity(intent);
        // Called right after startActivity so that no animation plays, and the trampoline finishes
        // at once so it never stays in the back stack.
        overridePendingTransition(0,0);
        finish();

    }
}
