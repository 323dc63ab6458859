/*
 * Checks the first-launch consent and sign-in flow through the main activity's drawer and home
 * screen. Before each test freshProcess resets the static state so nothing is agreed and nobody is
 * signed in, then the activity is built without a server. A tap that needs consent shows
 * PrivacyDialogHelper's dialog, and the button chosen decides whether consent is stored, the
 * player core loaded and login initialised.
 */
package com.baidu.lingjing.app;

import static com.baidu.lingjing.app.SignedInServer.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.Menu;

import app.login.LoginHelper;
import app.login.LoginLauncher;
import app.privacy.PrivacyDialogHelper;
import app.session.Session;
import app.video.series.PlayerBootstrap;

import base.util.BaseUtils;

import com.baidu.cyberplayer.sdk.CyberPlayerManager;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityDrawerTest {
    private MainActivity activity;
    private Menu menu;

    @Before
    public void firstLaunch() {
        // the process state of a first launch: nothing agreed, nobody signed in
        SignedInServer.freshProcess();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        menu = activity.navigationView.getMenu();
    }

    /**
     * Fires the drawer item as a tap would and runs the looper so any dialog it raises is showing.
     */
    private void tapDrawer(int id) {
        menu.performIdentifierAction(id, 0);
        idle();
    }

    /**
     * Fails unless the privacy dialog is up, then taps the given button in it and runs the looper.
     */
    private void answerPrivacyDialog(int button) {
        assertTrue(PrivacyDialogHelper.dialog.isShowing());
        PrivacyDialogHelper.dialog.findViewById(button).performClick();
        idle();
    }

    @Test
    public void consentIsStoredAndStartsThePlayerCoreOnlyOnAgree() {
        tapDrawer(R.id.nav_history);
        answerPrivacyDialog(R.id.dialog_privacy_browse);
        assertFalse(PrivacyDialogHelper.isAgreed());
        assertFalse(PlayerBootstrap.initialized);

        tapDrawer(R.id.nav_history);
        answerPrivacyDialog(R.id.dialog_privacy_agree);
        // Clearing the in-memory flag forces isAgreed to read the stored value, which proves the
        // agree tap persisted it.
        PrivacyDialogHelper.agreed = false;
        assertTrue("read back from storage", PrivacyDialogHelper.isAgreed());
        // Agreeing also loads the player core and brings LoginHelper to init state 2.
        assertTrue(CyberPlayerManager.isCoreLoaded(23));
        assertEquals(2, LoginHelper.initState);
    }

    @Test
    public void signInFromHomeFillsTheSessionShowsSignOutAndRunsQueuedCallbacksOnce() {
        AtomicInteger runs = new AtomicInteger();
        activity.findViewById(R.id.video_evaluation_layout).performClick();
        idle();
        answerPrivacyDialog(R.id.dialog_privacy_agree);
        // The callback passed to launchLogin must run once on success; the later session refresh
        // must not run it again, which the count of 1 after the second idle checks.
        LoginLauncher.launchLogin(activity, runs::incrementAndGet);
        idle();
        assertTrue(LoginHelper.isLoggedIn());
        assertEquals("uid-tester", Session.getInstance().uid);
        assertEquals("tester", Session.getInstance().displayName);
        assertEquals(activity.getString(R.string.drawer_sign_out), menu.findItem(R.id.nav_sign_out).getTitle().toString());
        assertEquals(1, runs.get());
        Session.getInstance().refresh();
        idle();
        assertEquals(1, runs.get());
    }

    @Test
    public void signOutFromTheDrawerClearsTheSession() {
        // While signed out, the sign-out item first asks for consent and then signs in, after
        // which it is titled as sign-out.
        tapDrawer(R.id.nav_sign_out);
        answerPrivacyDialog(R.id.dialog_privacy_agree);
        assertTrue(LoginHelper.isLoggedIn());
        assertEquals(activity.getString(R.string.drawer_sign_out), menu.findItem(R.id.nav_sign_out).getTitle().toString());

        tapDrawer(R.id.nav_sign_out);
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The right button of the confirm dialog signs out: the dialog closes, the session uid is
        // cleared, the item reads sign-in again, and after a refresh the stored user_login flag is
        // false.
        confirm.findViewById(R.id.view_dialog_right).performClick();
        idle();
        assertFalse(confirm.isShowing());
        assertFalse(LoginHelper.isLoggedIn());
        assertNull(Session.getInstance().uid);
        assertEquals(activity.getString(R.string.drawer_sign_in), menu.findItem(R.id.nav_sign_out).getTitle().toString());
        Session.getInstance().refresh();
        assertEquals("false", BaseUtils.getString("user_login", "false"));
    }
}
